/* Stand-in for Minecraft's LivingEntityRenderer (class_922). */
package net.minecraft;

public abstract class class_922<T extends class_1297, S extends class_10017> extends class_897<T, S> {
}
