/*
 * Contract for a per-format audio source: it either wraps an input stream as a class_4234,
 * honoring a repeat flag, or reads the whole input at once into an AudioData.
 */
package net.alrenix.magnumopus.client.audio

import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer

import javax.sound.sampled.AudioFormat

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_4234

@Environment(EnvType.CLIENT)
interface AudioStreamProvider {

    @Throws(IOException::class)
    fun createStream(input: InputStream, repeat: Boolean): class_4234

    @Throws(IOException::class)
    fun readAll(input: InputStream): AudioData

    /**
     * Pairs the read bytes with the AudioFormat that describes them.
     */
    @Environment(EnvType.CLIENT)
    data class AudioData(val buffer: ByteBuffer, val format: AudioFormat)
}
