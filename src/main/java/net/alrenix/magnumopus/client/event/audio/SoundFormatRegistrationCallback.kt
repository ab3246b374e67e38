/*
 * Client-only Fabric event that hands a SoundFormatRegistry to each registered listener, fired
 * through EVENT.invoker().register(registry).
 */
package net.alrenix.magnumopus.client.event.audio

import kotlin.jvm.JvmField

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.event.Event
import net.fabricmc.fabric.api.event.EventFactory
import net.alrenix.magnumopus.client.audio.SoundFormatRegistry

@Environment(EnvType.CLIENT)
fun interface SoundFormatRegistrationCallback {
    companion object {
        @JvmField
        val EVENT: Event<SoundFormatRegistrationCallback> = EventFactory.createArrayBacked(
            SoundFormatRegistrationCallback::class.java
        ) { listeners: Array<SoundFormatRegistrationCallback> ->
            object : SoundFormatRegistrationCallback {
                override fun register(registry: SoundFormatRegistry) {
                    // Listeners run in the order they were registered and all receive the same
                    // registry; with no listeners the invoker does nothing.
                    for (callback in listeners) callback.register(registry)
                }
            }
        }
    }

    fun register(registry: SoundFormatRegistry)
}
