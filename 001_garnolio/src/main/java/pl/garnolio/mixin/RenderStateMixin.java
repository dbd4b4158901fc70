/*
 * Adds a name field to the entity render state, read and written through GarnoLioState; it stays
 * null until ExtractStateMixin sets it.
 */
package pl.garnolio.mixin;

import net.minecraft.class_10017;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import pl.garnolio.GarnoLioState;

/** Dokleja do renderowego stanu encji nick gracza. */
@Mixin(class_10017.class)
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
