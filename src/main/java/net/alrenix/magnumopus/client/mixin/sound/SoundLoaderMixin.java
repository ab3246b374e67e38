/*
 * Sends loads of ids that SoundFormatRegistry maps to an AudioStreamProvider through that
 * provider, and leaves all other ids to the target's own results. Both hooks run after the target
 * method returns and look up a provider by id. On a hit, each replaces the returned future with
 * one that opens the resource through field_18943 on the executor from class_156.method_18349().
 * The streaming hook passes the opened input and the repeat flag to createStream. The full-load
 * hook decodes everything into a class_4231 and also records its future in field_18944 under the
 * same id.
 */
package net.alrenix.magnumopus.client.mixin.sound;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.alrenix.magnumopus.MagnumOpus;
import net.alrenix.magnumopus.client.audio.AudioStreamProvider;
import net.alrenix.magnumopus.client.audio.SoundFormatRegistry;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_4231;
import net.minecraft.class_4234;
import net.minecraft.class_4237;
import net.minecraft.class_5912;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

@Environment(EnvType.CLIENT)
@Mixin(class_4237.class)
public class SoundLoaderMixin {
    @Shadow @Final private class_5912 field_18943;
    @Shadow @Final private Map<class_2960, CompletableFuture<class_4231>> field_18944;

    // Override method_19744 (returns CompletableFuture<class_4234>) to decode streaming audio for custom formats.
    @ModifyReturnValue(
            method = "method_19744",
            at = @At("RETURN")
    )
    private CompletableFuture<class_4234> magnumopus$streamCustomFormat(
            CompletableFuture<class_4234> original,
            @Local(argsOnly = true) class_2960 id,
            @Local(argsOnly = true) boolean repeatInstantly
    ) {
        AudioStreamProvider provider = SoundFormatRegistry.getProvider(id);
        // A null provider means the registry does not handle this id, so the target's own future
        // passes through untouched.
        if (provider == null) return original;

        return CompletableFuture.supplyAsync(() -> {
            try {
                // Opening and decoding run inside the task, so an IOException completes the
                // returned future exceptionally instead of being thrown to the caller.
                return provider.createStream(field_18943.open(id), repeatInstantly);
            } catch (IOException e) {
                // CompletionException is unchecked, which lets the checked IOException leave the
                // supplier lambda while keeping the id in the message.
                throw new CompletionException("Failed to open audio stream: " + id, e);
            }
        }, class_156.method_18349());
    }

    // Override static-load (returns CompletableFuture<class_4231>) to decode fully buffered audio
    // for custom formats.
    // Stores the result in field_18944 so the cached future is the custom-format one.
    @ModifyReturnValue(
            method = "method_19743(Lnet/minecraft/class_2960;)Ljava/util/concurrent/CompletableFuture;",
            at = @At("RETURN")
    )
    private CompletableFuture<class_4231> magnumopus$staticCustomFormat(
            CompletableFuture<class_4231> original,
            @Local(argsOnly = true) class_2960 id
    ) {
        AudioStreamProvider provider = SoundFormatRegistry.getProvider(id);
        if (provider == null) return original;

        CompletableFuture<class_4231> future = CompletableFuture.supplyAsync(() -> {
            try {
                // readAll consumes the whole opened resource at once, and its buffer and format
                // become the class_4231 result.
                AudioStreamProvider.AudioData data = provider.readAll(field_18943.open(id));
                return new class_4231(data.getBuffer(), data.getFormat());
            } catch (IOException e) {
                MagnumOpus.LOGGER.error("IO error loading audio {}: {}", id, e.getMessage(), e);
                throw new CompletionException(e);
            } catch (Throwable t) {
                // Any other failure, such as one thrown by the provider or the class_4231
                // constructor, is logged with the id and rethrown wrapped, so the future carries
                // it too.
                MagnumOpus.LOGGER.error("Unexpected error loading audio {}: {}", id, t.getMessage(), t);
                throw new CompletionException(t);
            }
        }, class_156.method_18349());
        // The future is stored at once, before decoding finishes, so a lookup in field_18944 in
        // the meantime already gets the pending custom-format future.
        field_18944.put(id, future);
        return future;
    }
}
