// Stand-in loader, the start: calls the entrypoints in fabric.mod.json, then plays the game's part on a folder.
package host

import com.google.gson.JsonParser
import net.alrenix.magnumopus.client.audio.SoundFormatRegistry
import net.fabricmc.api.*
import net.fabricmc.fabric.api.datagen.v1.*
import net.minecraft.*
import org.apache.logging.log4j.Level
import org.apache.logging.log4j.core.config.Configurator
import java.io.File
import java.util.concurrent.*

object Loader {
    val mod = JsonParser().parse(Loader::class.java.getResource("/fabric.mod.json")!!.readText()).asJsonObject!!

    /** With the kotlin adapter the object's INSTANCE, else a new instance. */
    fun entrypoints(kind: String) = mod["entrypoints"].asJsonObject[kind].asJsonArray.map {
        val entry = if (it.isJsonObject) it.asJsonObject else null
        // Only a plain class name or an object's value is read, so Fabric's Class::member notation
        // fails in Class.forName, and a kind missing from fabric.mod.json throws instead of giving
        // an empty list.
        val type = Class.forName(entry?.get("value")?.asString ?: it.asString)
        if (entry?.get("adapter")?.asString == "kotlin") type.getField("INSTANCE")[null] else type.getConstructor().newInstance()
    }

    /** Logs at INFO, as the game does, then calls the main and the client entrypoints. */
    fun start() {
        Configurator.setRootLevel(Level.INFO)
        entrypoints("main").forEach { (it as ModInitializer).onInitialize() }
        entrypoints("client").forEach { (it as ClientModInitializer).onInitializeClient() }
    }

    fun generateData() = entrypoints("fabric-datagen").map {
        FabricDataGenerator(mod["id"].asString).apply { (it as DataGeneratorEntrypoint).onInitializeDataGenerator(this) }
    }
}

fun main(args: Array<String>) {
    Loader.start()
    if (java.lang.Boolean.getBoolean("fabric-api.datagen")) {
        Loader.generateData().forEach { println("data generation: ${it.packs.size} pack(s) for ${it.modId}") }
    }
    val resources = class_3300(File(args.getOrElse(0) { "." }))
    val soundList = class_1144.class_4009().apply { method_45913(resources) }
    val soundLoader = class_4237(resources)
    for (file in soundList.found().keys) {
        println(file)
        val id = class_2960.method_60655(file.method_12836(), file.method_12832().removePrefix("sounds/"))
        if (!SoundFormatRegistry.isSupported(id)) continue
        val location = class_1111(id).method_4766()
        println("  location: $location")
        report("static", soundLoader.method_19743(location)) { "${it.format}, ${it.sample.remaining()} bytes" }
        report("streamed", soundLoader.method_19744(location, false)) { stream ->
            stream.use { "${it.method_19719()}, ${generateSequence { it.method_19720(65536).remaining().takeIf { n -> n > 0 } }.sum()} bytes" }
        }
    }
}

private fun <T> report(kind: String, sound: CompletableFuture<T>, describe: (T) -> String) = println(
    "  $kind: " + try { describe(sound.join()) } catch (e: CompletionException) { "failed: ${e.cause}" }
)
