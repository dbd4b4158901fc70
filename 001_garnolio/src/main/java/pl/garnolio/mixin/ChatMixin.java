/*
 * Rewrites the class_2561 argument of class_338's method_1812 at its head, so the method goes on
 * with whatever ChatTags.decorate returns for the incoming message.
 */
package pl.garnolio.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import pl.garnolio.ChatTags;

/** Dokleja tier przed nickiem nadawcy w wiadomościach na czacie. */
@Mixin(class_338.class)
public class ChatMixin {

    @ModifyVariable(method = "method_1812(Lnet/minecraft/class_2561;)V", at = @At("HEAD"), argsOnly = true)
    private class_2561 tierypl$decorate(class_2561 message) {
        return ChatTags.decorate(message);
    }
}
