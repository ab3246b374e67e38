/*
 * On client start, registers the Ogg Opus stream provider under ".opus", then lets event listeners
 * add their own formats to the same registry.
 */
package net.alrenix.magnumopus.client

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.alrenix.magnumopus.client.audio.OggOpusAudioStream
import net.alrenix.magnumopus.client.audio.SoundFormatRegistry
import net.alrenix.magnumopus.client.event.audio.SoundFormatRegistrationCallback

@Environment(EnvType.CLIENT)
object MagnumOpusClient : ClientModInitializer {

    override fun onInitializeClient() {
        SoundFormatRegistry.register(".opus", OggOpusAudioStream)

        // Runs after the built-in entry, so listeners find ".opus" already present and can replace
        // it by registering that extension again.
        SoundFormatRegistrationCallback.EVENT.invoker().register(SoundFormatRegistry)
    }
}
