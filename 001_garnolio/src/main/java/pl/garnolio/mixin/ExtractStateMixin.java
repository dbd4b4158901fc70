/*
 * Runs after the render state is filled for an entity and writes the entity's name into that state
 * through GarnoLioState. Non-player entities store null, so a state never keeps a name from an
 * earlier player.
 */
package pl.garnolio.mixin;

import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.garnolio.GarnoLioState;

@Mixin(class_897.class)
public class ExtractStateMixin {

    /** Zapamiętuje w render state nick gracza, jeśli encja jest graczem. */
    @Inject(method = "method_62354", at = @At("TAIL"))
    private void tierypl$rememberPlayer(class_1297 entity, class_10017 state, float partialTicks, CallbackInfo ci) {
        ((GarnoLioState) state).tierypl$setPlayer(entity instanceof class_1657 player ? player.method_5820() : null);
    }
}
