/*
 * After method_45913 finishes with a class_3300, adds to field_40577 every id-to-resource entry
 * that each registered resource finder yields from that same manager, so custom-format files join
 * the collected map.
 */
package net.alrenix.magnumopus.client.mixin.sound;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.alrenix.magnumopus.client.audio.SoundFormatRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_7654;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(targets = "net/minecraft/class_1144$class_4009")
public abstract class SoundManagerSoundsListMixin {
    @Shadow private Map<class_2960, class_3298> field_40577;

    @Inject(method = "method_45913", at = @At("TAIL"))
    private void magnumopus$includeCustomFormatSoundFiles(class_3300 resourceManager, CallbackInfo ci) {
        for (class_7654 finder : SoundFormatRegistry.allResourceFinders()) {
            // putAll overwrites any id already present, so for duplicate ids a later finder's
            // resource replaces an earlier one.
            field_40577.putAll(finder.method_45113(resourceManager));
        }
    }
}
