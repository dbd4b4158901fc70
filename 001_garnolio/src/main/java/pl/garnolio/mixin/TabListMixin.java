package pl.garnolio.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import pl.garnolio.TierFormatter;
import pl.garnolio.GarnoLio;
import pl.garnolio.config.GarnoLioConfig;

/** Dokleja tier obok nicku gracza w liście tab. */
@Mixin(PlayerTabOverlay.class)
public class TabListMixin {

    @ModifyReturnValue(method = "getNameForDisplay", at = @At("RETURN"))
    private Component tierypl$addTier(Component original, PlayerInfo info) {
        GarnoLioConfig config = GarnoLio.config();
        // With no config loaded, or the tab tag turned off, the vanilla name is returned
        // unchanged.
        if (config == null || config.tabPosition == GarnoLioConfig.TabPosition.OFF) {
            return original;
        }
        // A null tag means there is nothing to show for this name, so the original is returned
        // as-is.
        Component tag = GarnoLio.tagFor(info.getProfile().name(), false);
        // LEFT places the tag before the name; any other position places it after.
        return tag == null
                ? original
                : TierFormatter.beside(original, tag, config.tabPosition == GarnoLioConfig.TabPosition.LEFT, config);
    }
}
