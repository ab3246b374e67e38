// Stand-in for the parts of Minecraft that the mod names, under their intermediary names: plain behaviour.
package net.minecraft

import java.io.*
import java.nio.ByteBuffer
import java.util.concurrent.*
import javax.sound.sampled.AudioFormat

/** Identifier. */
data class class_2960(private val namespace: String, private val path: String) {
    fun method_12836() = namespace
    fun method_12832() = path
    override fun toString() = "$namespace:$path"

    companion object {
        @JvmStatic fun method_60655(namespace: String, path: String) = class_2960(namespace, path)
    }
}

/** ResourceFactory. */
fun interface class_5912 {
    @Throws(IOException::class)
    fun open(id: class_2960): InputStream
}

/** Resource: one file. */
class class_3298(val file: File)

/** ResourceManager over a folder holding assets/<namespace>/<path>. */
class class_3300(private val root: File) : class_5912 {
    override fun open(id: class_2960): InputStream =
        File(root, "assets/${id.method_12836()}/${id.method_12832()}").inputStream()

    fun findResources(directory: String, filter: (class_2960) -> Boolean): MutableMap<class_2960, class_3298> =
        File(root, "assets").listFiles().orEmpty().flatMap { namespace ->
            File(namespace, directory).walk().filter { it.isFile }
                .map { class_2960(namespace.name, it.relativeTo(namespace).invariantSeparatorsPath) to class_3298(it) }
        }.filter { filter(it.first) }.toMap(sortedMapOf(compareBy(class_2960::toString)))
}

/** ResourceFinder: the files in one directory with one extension. */
class class_7654(private val directory: String, private val extension: String) {
    fun method_45112(id: class_2960) =
        class_2960(id.method_12836(), "$directory/${id.method_12832()}$extension")

    fun method_45113(resourceManager: class_3300) =
        resourceManager.findResources(directory) { it.method_12832().endsWith(extension) }
}

/** AudioStream: PCM in chunks, an empty one at the end. */
interface class_4234 : Closeable {
    fun method_19719(): AudioFormat
    fun method_19720(size: Int): ByteBuffer
}

/** StaticSound. */
class class_4231(val sample: ByteBuffer, val format: AudioFormat)

/** Util. */
object class_156 {
    @JvmStatic fun method_18349(): Executor = ForkJoinPool.commonPool()
}

/** Sound: method_4766 gives the file that it is played from. */
class class_1111(private val field_5469: class_2960) {
    fun method_4766() = class_7654("sounds", ".ogg").method_45112(field_5469)
}

/** SoundManager. */
class class_1144 {
    /** SoundList: the sound files found. */
    class class_4009 {
        private var field_40577: Map<class_2960, class_3298> = emptyMap()

        fun found() = field_40577

        fun method_45913(resourceManager: class_3300) {
            field_40577 = class_7654("sounds", ".ogg").method_45113(resourceManager)
        }
    }
}

/** SoundLoader: sounds whole (method_19743, cached) or streamed (method_19744). */
class class_4237(private val field_18943: class_5912) {
    private val field_18944: MutableMap<class_2960, CompletableFuture<class_4231>> = HashMap()

    fun method_19743(id: class_2960): CompletableFuture<class_4231> =
        field_18944.computeIfAbsent(id) { CompletableFuture.failedFuture(noVorbis(it)) }

    fun method_19744(id: class_2960, repeatInstantly: Boolean): CompletableFuture<class_4234> =
        CompletableFuture.failedFuture(noVorbis(id))

    private fun noVorbis(id: class_2960) = UnsupportedOperationException("the stand-in game decodes no Ogg Vorbis: $id")
}
