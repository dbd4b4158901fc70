package pl.garnolio.mixin;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.garnolio.GarnoLioState;

@Mixin(EntityRenderer.class)
public class ExtractStateMixin {

    /** Zapamiętuje w render state nick gracza, jeśli encja jest graczem. */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void tierypl$rememberPlayer(Entity entity, EntityRenderState state, float partialTicks, CallbackInfo ci) {
        ((GarnoLioState) state).tierypl$setPlayer(entity instanceof Player player ? player.getScoreboardName() : null);
    }
}
