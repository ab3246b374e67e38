package net.alrenix.magnumopus.client.audio

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer

import javax.sound.sampled.AudioFormat

import io.github.jaredmdobson.concentus.OpusDecoder
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_4234
import org.gagravarr.ogg.OggFile
import org.gagravarr.opus.OpusFile

/**
 * Ogg Opus sounds, decoded to 48 kHz, 16-bit signed little-endian PCM.
 */
@Environment(EnvType.CLIENT)
object OggOpusAudioStream : AudioStreamProvider {

    override fun createStream(input: InputStream, repeat: Boolean): class_4234 {
        // The file is kept so that a repeating stream can decode it again from the start.
        val file = input.use { it.readBytes() }
        return object : class_4234 {
            private var decoder = Decoder(file.inputStream())

            override fun method_19719() = decoder.format

            override fun method_19720(size: Int): ByteBuffer {
                val pcm = ByteArrayOutputStream(size)
                while (!decoder.next(pcm, size) && repeat) decoder = Decoder(file.inputStream())
                return direct(pcm)
            }

            override fun close() = decoder.file.close()
        }
    }

    override fun readAll(input: InputStream): AudioStreamProvider.AudioData = input.use {
        val decoder = Decoder(it)
        val pcm = ByteArrayOutputStream()
        decoder.next(pcm)
        AudioStreamProvider.AudioData(direct(pcm), decoder.format)
    }

    private fun direct(pcm: ByteArrayOutputStream): ByteBuffer =
        ByteBuffer.allocateDirect(pcm.size()).put(pcm.toByteArray()).flip()

    // 120 ms, the longest Opus packet.
    private const val MAX_PACKET_SAMPLES = 5760

    private class Decoder(input: InputStream) {
        val file = try {
            OpusFile(OggFile(input))
        } catch (e: IllegalArgumentException) {
            throw IOException("Not an Ogg Opus stream", e)
        }
        val format = AudioFormat(48000f, 16, file.info.numChannels, true, false)
        private val opus = OpusDecoder(format.sampleRate.toInt(), format.channels)
        private val pcm = ByteArray(MAX_PACKET_SAMPLES * format.frameSize)

        // Samples per channel decoded so far, pre-skip included, as granule positions count them.
        private var position = 0L

        /** Writes the PCM of the next packets to [out] until it holds [size] bytes; false at the end. */
        fun next(out: ByteArrayOutputStream, size: Int = Int.MAX_VALUE): Boolean {
            while (out.size() < size) {
                val packet = file.nextAudioPacket ?: return false
                val samples = opus.decode(packet.data, 0, packet.data.size, pcm, 0, MAX_PACKET_SAMPLES, false).toLong()
                // The pre-skip is dropped at the start, and the page's granule position marks the end.
                val from = (file.info.preSkip - position).coerceIn(0, samples)
                val to = (packet.granulePosition - position).coerceIn(from, samples)
                out.write(pcm, (from * format.frameSize).toInt(), ((to - from) * format.frameSize).toInt())
                position += samples
            }
            return true
        }
    }
}
