/* Stand-in for Minecraft's ClickableWidget (class_339): bounds, message, active flag and focus. */
package net.minecraft;

public abstract class class_339 {

    public boolean field_22763 = true;
    private int x;
    private int y;
    protected final int width;
    protected final int height;
    private class_2561 message;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public boolean method_25370() {
        return focused;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    /**
     * Checks bounds only; Minecraft's also requires the widget to be active and visible.
     */
    public boolean method_25405(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** Draws the widget; the stand-in records it. */
    public abstract void method_25394(class_332 context, int mouseX, int mouseY, float delta);

    /** A left click inside an active widget. */
    public void onClick() {
    }

    public boolean charTyped(char c) {
        return false;
    }

    public boolean keyPressed(int key) {
        return false;
    }

    protected String bounds() {
        return width + "x" + height + (field_22763 ? "" : " inactive");
    }
}
