package pl.garnolio.gui;

import net.minecraft.class_2960;

/** Textures loaded from remote image URLs. */
public class RemoteTextures {
    /** A registered texture id with its pixel size. */
    public record Tex(class_2960 id, int width, int height) {}
}
