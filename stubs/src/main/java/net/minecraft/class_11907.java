/* Stand-in for Minecraft's KeyInput interface (class_11907). */
package net.minecraft;

public interface class_11907 {

    int key();

    /** Enter or keypad Enter. */
    default boolean method_74230() {
        return key() == 257 || key() == 335;
    }
}
