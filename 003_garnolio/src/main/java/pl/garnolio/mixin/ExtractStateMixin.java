/*
 * Applies to class_897 without members or injections, so changes nothing.
 */
package pl.garnolio.mixin;

import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_897.class)
public class ExtractStateMixin {

}
