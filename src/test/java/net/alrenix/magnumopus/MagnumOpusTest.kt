package net.alrenix.magnumopus

import host.Loader
import net.alrenix.magnumopus.client.audio.*
import net.alrenix.magnumopus.client.audio.SoundFormatRegistry as Registry
import net.alrenix.magnumopus.client.event.audio.SoundFormatRegistrationCallback
import net.alrenix.magnumopus.util.magnumOpusDevLogger
import net.minecraft.*
import org.apache.logging.log4j.core.*
import org.apache.logging.log4j.core.appender.AbstractAppender
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.io.File
import java.io.IOException
import java.util.concurrent.CompletionException

fun id(path: String) = class_2960.method_60655("demo", path)

/** The mod as the stand-in loader starts it, with two listeners of another mod. */
object Game {
    val handed = mutableListOf<String>()
    // Every call is delegated to OggOpusAudioStream, but the object is distinct, so assertSame can
    // tell which provider a registration left in place.
    val other = object : AudioStreamProvider by OggOpusAudioStream {}

    init {
        SoundFormatRegistrationCallback.EVENT.register { handed += "first"; it.register(".sound", other) }
        // This runs after the first listener, so a.sound is already supported; the test expects
        // "true true".
        SoundFormatRegistrationCallback.EVENT.register { handed += "${it.isSupported(id("a.opus"))} ${it.isSupported(id("a.sound"))}" }
        // The game is started only after both listeners are registered, so the client entrypoint's
        // event reaches them in order.
        Loader.start()
    }
}

class MagnumOpusTest {
    /**
     * The first instance triggers Game's init, so the game is started before any test body runs.
     */
    private val other = Game.other
    private val loader = class_4237(class_3300(File("example")))

    @Test fun `client start`() {
        assertSame(OggOpusAudioStream, Registry.getProvider(id("a.opus")))
        assertEquals(listOf("first", "true true"), Game.handed)
        assertEquals(listOf(MagnumOpus), Loader.entrypoints("main"))
    }

    @Test fun `registry rules`() {
        // An extension without its leading dot is rejected.
        assertThrows<IllegalArgumentException> { Registry.register("opus", other) }
        Registry.register(".opus", other)
        assertSame(other, Registry.getProvider(id("a.opus")))
        // This restores the built-in provider, because the registry is shared and `client start`
        // expects it for .opus.
        Registry.register(".opus", OggOpusAudioStream)
        assertEquals(id("sounds/x.opus"), Registry.allResourceFinders().first().method_45112(id("x")))
        Registry.register(".b.opus", other)
        // .b.opus also matches here, yet only .opus is removed.
        assertEquals(id("a.b"), Registry.stripExtension(id("a.b.opus")))
    }

    @Test fun `sound list and location`() {
        // The stub returns keys sorted by their text, which gives the list a fixed order;
        // broken.opus is listed because listing does not decode.
        val found = class_1144.class_4009().apply { method_45913(class_3300(File("example"))) }.found().keys
        val names = listOf("ambient/wind.opus", "broken.opus", "music/theme.opus", "step.ogg")
        assertEquals(names.map { id("sounds/$it") }, found.toList())
        assertEquals(id("sounds/music/theme.opus"), class_1111(id("music/theme.opus")).method_4766())
        assertEquals(id("sounds/step.ogg"), class_1111(id("step")).method_4766())
    }

    @Test fun `static load`() {
        val wind = loader.method_19743(id("sounds/ambient/wind.opus"))
        assertEquals(2, wind.join().format.channels)
        // Two 16-bit channels take 4 bytes per frame, so 24000 frames are 96000 bytes, half a
        // second at 48 kHz.
        assertEquals(24000 * 4, wind.join().sample.remaining())
        // This reads the loader's private cache by reflection to check that the future is stored
        // under its id.
        val stored = class_4237::class.java.getDeclaredField("field_18944").apply { isAccessible = true }[loader]
        assertSame(wind, (stored as Map<*, *>)[id("sounds/ambient/wind.opus")])
        val log = capture { assertThrows<CompletionException> { loader.method_19743(id("sounds/broken.opus")).join() } }
        assertEquals(listOf("ERROR IO error loading audio demo:sounds/broken.opus: Not an Ogg Opus stream"), log)
    }

    @Test fun streaming() {
        val theme = loader.method_19744(id("sounds/music/theme.opus"), false).join()
        assertEquals(1, theme.method_19719().channels)
        // Mono 16-bit audio takes 2 bytes per sample, so 96000 bytes are 48000 samples, one
        // second; the sequence stops at the first empty buffer.
        assertEquals(96000, generateSequence { theme.method_19720(4096).remaining().takeIf { it > 0 } }.sum())
        val looped = loader.method_19744(id("sounds/music/theme.opus"), true).join()
        // 100000 bytes run past the 96000-byte end, so the repeating stream starts again, and its
        // last 4000 bytes match the first 4000.
        val pcm = ByteArray(100000).also { looped.method_19720(100000).get(it) }
        assertArrayEquals(pcm.copyOf(4000), pcm.copyOfRange(96000, 100000))
        val missing = assertThrows<CompletionException> { loader.method_19744(id("sounds/missing.opus"), false).join() }
        assertTrue(missing.cause is IOException)
    }

    @Test fun `other formats pass through`() {
        // .ogg is left to the game, whose cache hands back the same failed future.
        assertSame(loader.method_19743(id("sounds/step.ogg")), loader.method_19743(id("sounds/step.ogg")))
        assertThrows<IOException> { OggOpusAudioStream.readAll(File("example/assets/demo/sounds/step.ogg").inputStream()) }
    }

    @Test fun `data generation`() = assertEquals(1, Loader.generateData().single().packs.size)

    @Test fun `dev log`() {
        assertEquals(listOf<String>(), capture { magnumOpusDevLogger("quiet") })
        System.setProperty("fabric.development", "true")
        assertEquals(listOf("INFO DEV - [ hi ]"), capture { magnumOpusDevLogger("hi") })
        System.clearProperty("fabric.development")
    }

    private fun capture(block: () -> Unit) = mutableListOf<String>().also { lines ->
        val appender = object : AbstractAppender("test", null, null, true, null) {
            override fun append(event: LogEvent) { lines += "${event.level} ${event.message.formattedMessage}" }
        }
        (MagnumOpus.LOGGER as Logger).addAppender(appender.apply { start() })
        block()
        (MagnumOpus.LOGGER as Logger).removeAppender(appender)
    }
}
