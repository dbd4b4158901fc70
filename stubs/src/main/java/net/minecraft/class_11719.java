/* Stand-in for Minecraft's StyleSpriteSource (class_11719); class_11721 is its font variant. */
package net.minecraft;

public interface class_11719 {

    record class_11721(class_2960 id) implements class_11719 {
    }
}
