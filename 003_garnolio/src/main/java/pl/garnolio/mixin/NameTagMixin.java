package pl.garnolio.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1007;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import pl.garnolio.NameTags;

@Mixin(class_1007.class)
public class NameTagMixin {

    /**
     * Only the second matching method_3926 call (ordinal 1) is wrapped. The original call runs
     * only when NameTags.render invokes the callback, so render decides whether the name is drawn
     * and which text is passed.
     */
    @WrapOperation(method = "method_4213(Lnet/minecraft/class_742;Lnet/minecraft/class_2561;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;IF)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_922;method_3926(Lnet/minecraft/class_1297;Lnet/minecraft/class_2561;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;IF)V", ordinal = 1))
    private void tierypl$renderName(
            class_1007 renderer,
            class_1297 entity, class_2561 name, class_4587 poseStack, class_4597 buffer,
            int packedLight, float partialTick, Operation<Void> operation) {
        // Only players get a player name passed on; other entities pass null
        NameTags.render(entity instanceof class_1657 player ? player.method_5820() : null, name, poseStack,
                newName -> operation.call(renderer, entity, newName, poseStack, buffer, packedLight, partialTick));
    }
}
