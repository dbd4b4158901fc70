/* Stand-in for Minecraft's DrawContext (class_332): no rendering; texts, buttons and images are recorded
   with their position after the matrix transform. Fills are backgrounds and are not recorded. */
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {

    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    private final List<String> drawn = new ArrayList<>();

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public void method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        record("text \"" + text.getString() + "\"", x, y);
    }

    /**
     * The body is empty, whereas Minecraft fills the rectangle, so fills leave no record.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    /**
     * Nothing is drawn, and the UV and region arguments are ignored.
     */
    public void method_25302(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        boolean missing = class_310.method_1551().method_1531().method_4619(texture) == null;
        record("image " + texture + " " + width + "x" + height + (missing ? " MISSING" : ""), x, y);
    }

    public void record(String what, int x, int y) {
        Vector2f at = matrices.transformPosition(x, y, new Vector2f());
        drawn.add(what + " at " + Math.round(at.x) + "," + Math.round(at.y));
    }

    public List<String> drawn() {
        return drawn;
    }
}
