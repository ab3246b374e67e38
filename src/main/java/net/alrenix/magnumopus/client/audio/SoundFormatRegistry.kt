/*
 * Maps file extensions to a resource finder and an AudioStreamProvider, and answers lookups for
 * resource IDs by matching the end of the ID's path against registered extensions. Entries are
 * tried in insertion order, so if one extension is a suffix of another, whichever was registered
 * first wins. Registering an extension again replaces its entry but keeps its original position in
 * that order.
 */
package net.alrenix.magnumopus.client.audio

import java.util.LinkedHashMap

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_7654

@Environment(EnvType.CLIENT)
object SoundFormatRegistry {

    @Environment(EnvType.CLIENT)
    private data class Entry(val resourceFinder: class_7654, val provider: AudioStreamProvider)

    private val registry = LinkedHashMap<String, Entry>()

    @JvmStatic
    fun register(extension: String, provider: AudioStreamProvider) {
        /**
         * Extensions without the leading dot fail with IllegalArgumentException.
         */
        require(extension.startsWith('.')) { "Extension must start with '.', got: '$extension'" }
        registry[extension] = Entry(
            class_7654("sounds", extension),
            provider,
        )
    }

    @JvmStatic
    fun allResourceFinders(): Collection<class_7654> =
        registry.values.map { it.resourceFinder }

    @JvmStatic
    fun getProvider(id: class_2960): AudioStreamProvider? = entry(id)?.provider

    @JvmStatic
    fun getResourceFinder(id: class_2960): class_7654? = entry(id)?.resourceFinder

    @JvmStatic
    fun isSupported(id: class_2960): Boolean = entry(id) != null

    @JvmStatic
    fun resolveResourcePath(id: class_2960): class_2960? {
        val path = id.method_12832()
        val (ext, entry) = registry.entries.firstOrNull { path.endsWith(it.key) } ?: return null
        // For example, with ".opus" registered, the path "music/a.opus" becomes "music/a" before
        // the entry's finder is applied to it.
        val stripped = class_2960.method_60655(id.method_12836(), path.removeSuffix(ext))
        return entry.resourceFinder.method_45112(stripped)
    }

    @JvmStatic
    fun stripExtension(id: class_2960): class_2960? {
        val path = id.method_12832()
        val ext = registry.keys.firstOrNull { path.endsWith(it) } ?: return null
        return class_2960.method_60655(id.method_12836(), path.removeSuffix(ext))
    }

    private fun entry(id: class_2960): Entry? {
        val path = id.method_12832()
        return registry.entries.firstOrNull { path.endsWith(it.key) }?.value
    }
}
