package net.alrenix.magnumopus.client.mixin.sound;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.alrenix.magnumopus.client.audio.SoundFormatRegistry;
import net.minecraft.class_1111;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

@Environment(EnvType.CLIENT)
@Mixin(class_1111.class)
public abstract class SoundMixin {
    @Shadow @Final private class_2960 field_5469;

    /**
     * Replaces the sound's resource path with the one resolved by the format registry,
     * keeping the original path when the registry has none.
     */
    @ModifyReturnValue(
            method = "method_4766",
            at = @At("RETURN")
    )
    public class_2960 magnumopus$fixCustomFormatPath(class_2960 original) {
        // The lookup uses field_5469 itself, not the value the original method returned, so
        // registry mappings are keyed by the unmodified field.
        class_2960 resolved = SoundFormatRegistry.resolveResourcePath(field_5469);
        return resolved != null ? resolved : original;
    }
}
