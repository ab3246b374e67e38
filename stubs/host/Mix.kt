// Stand-in loader, build step: the real Mixin applies the mod's mixins to the stand-in game in target/classes.
package host

import com.llamalad7.mixinextras.MixinExtrasBootstrap
import org.objectweb.asm.ClassReader
import org.objectweb.asm.tree.ClassNode
import org.spongepowered.asm.launch.MixinBootstrap
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual
import org.spongepowered.asm.mixin.*
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory
import org.spongepowered.asm.service.*
import java.io.File
import java.net.URL

fun main() {
    val classes = File(HostMixinService::class.java.protectionDomain.codeSource.location.toURI())
    MixinBootstrap.init()
    val transformer = (MixinService.getService() as HostMixinService).createTransformer()
    MixinExtrasBootstrap.init()
    Loader.mod["mixins"].asJsonArray.forEach { Mixins.addConfiguration(it.asString) }
    MixinEnvironment.getDefaultEnvironment().side = MixinEnvironment.Side.CLIENT
    File(classes, "net/minecraft").walk().filter { it.extension == "class" }.forEach {
        val name = it.relativeTo(classes).invariantSeparatorsPath.removeSuffix(".class").replace('/', '.')
        it.writeBytes(transformer.transformClassBytes(name, name, it.readBytes()))
    }
}

/** Reads class files from the class path for Mixin; named in META-INF/services. */
class HostMixinService : MixinServiceAbstract(), IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
    private data class Key(val name: String) : IPropertyKey

    private val properties = HashMap<IPropertyKey, Any?>()

    fun createTransformer() = getInternal(IMixinTransformerFactory::class.java).createTransformer()

    override fun getName() = "stand-in loader"
    override fun isValid() = true
    override fun getInitialPhase() = MixinEnvironment.Phase.DEFAULT
    override fun getClassProvider() = this
    override fun getBytecodeProvider() = this
    override fun getTransformerProvider(): ITransformerProvider? = null
    override fun getClassTracker(): IClassTracker? = null
    override fun getAuditTrail(): IMixinAuditTrail? = null
    override fun getPlatformAgents() = emptyList<String>()
    override fun getPrimaryContainer() = ContainerHandleVirtual(name)
    override fun getResourceAsStream(name: String) = javaClass.classLoader.getResourceAsStream(name)

    override fun getClassPath(): Array<URL>? = null
    override fun findClass(name: String) = findClass(name, true)
    override fun findClass(name: String, initialize: Boolean): Class<*> = Class.forName(name, initialize, javaClass.classLoader)
    override fun findAgentClass(name: String, initialize: Boolean) = findClass(name, initialize)

    override fun getClassNode(name: String) = getClassNode(name, true)
    override fun getClassNode(name: String, runTransformers: Boolean) = getClassNode(name, runTransformers, 0)
    /**
     * runTransformers is ignored, so the node is always parsed from the untransformed class file
     * found on the class path.
     */
    override fun getClassNode(name: String, runTransformers: Boolean, readerFlags: Int) = ClassNode().also { node ->
        val file = getResourceAsStream(name.replace('.', '/') + ".class") ?: throw ClassNotFoundException(name)
        file.use { ClassReader(it).accept(node, readerFlags) }
    }

    override fun resolveKey(name: String): IPropertyKey = Key(name)
    override fun setProperty(key: IPropertyKey, value: Any?) { properties[key] = value }
    @Suppress("UNCHECKED_CAST")
    override fun <T> getProperty(key: IPropertyKey) = properties[key] as T
    @Suppress("UNCHECKED_CAST")
    override fun <T> getProperty(key: IPropertyKey, defaultValue: T) = (properties[key] ?: defaultValue) as T
    override fun getPropertyString(key: IPropertyKey, defaultValue: String?) = properties[key]?.toString() ?: defaultValue
}
