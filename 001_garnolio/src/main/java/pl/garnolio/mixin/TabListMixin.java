/*
 * Replaces the tab list's display name for a player with the same text plus a tier tag, placed
 * left or right according to the config. The original text is returned unchanged when the config
 * is absent, the tab position is OFF, or tagFor finds no tag.
 */
package pl.garnolio.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import pl.garnolio.TierFormatter;
import pl.garnolio.GarnoLio;
import pl.garnolio.config.GarnoLioConfig;

/** Dokleja tier obok nicku gracza w liście tab. */
@Mixin(class_355.class)
public class TabListMixin {

    @ModifyReturnValue(method = "method_1918", at = @At("RETURN"))
    private class_2561 tierypl$addTier(class_2561 original, class_640 info) {
        GarnoLioConfig config = GarnoLio.config();
        if (config == null || config.tabPosition == GarnoLioConfig.TabPosition.OFF) {
            return original;
        }
        // The tag is looked up by the name from the player entry's profile, with false as the
        // second argument.
        class_2561 tag = GarnoLio.tagFor(info.method_2966().name(), false);
        return tag == null
                ? original
                : TierFormatter.beside(original, tag, config.tabPosition == GarnoLioConfig.TabPosition.LEFT, config);
    }
}
