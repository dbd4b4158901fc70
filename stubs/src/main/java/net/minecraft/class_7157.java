/* Stand-in for Minecraft's CommandRegistryAccess (class_7157): client commands here need no registries. */
package net.minecraft;

public final class class_7157 {
}
