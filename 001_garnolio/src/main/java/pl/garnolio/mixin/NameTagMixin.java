package pl.garnolio.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1007;
import net.minecraft.class_10017;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_2561;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import pl.garnolio.GarnoLioState;
import pl.garnolio.NameTags;

@Mixin(class_1007.class)
public class NameTagMixin {

    /**
     * The super call that draws the name label is wrapped. The original call runs only when
     * NameTags.render invokes the callback, so render decides whether the name is drawn and which
     * text is passed.
     */
    @WrapOperation(method = "method_4213(Lnet/minecraft/class_10055;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_922;method_3926(Lnet/minecraft/class_10017;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V"))
    private void tierypl$renderName(
            class_1007 renderer,
            class_10017 state, class_4587 poseStack, class_11659 queue,
            class_12075 camera, Operation<Void> operation) {
        // Only players have a nick in their render state; other entities pass null
        class_2561 name = state.field_53337;
        // The label is drawn from the state, so each text is set there for the call and the
        // original name is put back afterwards.
        NameTags.render(((GarnoLioState) state).tierypl$getPlayer(), name, poseStack, newName -> {
            state.field_53337 = newName;
            operation.call(renderer, state, poseStack, queue, camera);
            state.field_53337 = name;
        });
    }
}
