package pl.garnolio.mixin;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import pl.garnolio.GarnoLioState;

/** Dokleja do renderowego stanu encji nick gracza. */
@Mixin(EntityRenderState.class)
public class RenderStateMixin implements GarnoLioState {

    @Unique
    private String tierypl$player;

    @Override
    public String tierypl$getPlayer() {
        return tierypl$player;
    }

    @Override
    public void tierypl$setPlayer(String name) {
        this.tierypl$player = name;
    }
}
