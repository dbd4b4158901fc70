/* Stand-in for Minecraft's MatrixStack (class_4587): keeps the translation only. */
package net.minecraft;

public class class_4587 {

    private float x;
    private float y;
    private float z;

    public void method_46416(float dx, float dy, float dz) {
        x += dx;
        y += dy;
        z += dz;
    }

    public float y() {
        return y;
    }
}
