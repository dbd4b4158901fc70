/* Stand-in for Minecraft's TextWidget (class_7842): a line of text. */
package net.minecraft;

public class class_7842 extends class_339 {

    private final class_327 font;

    public class_7842(int x, int y, int width, int height, class_2561 message, class_327 font) {
        super(x, y, width, height, message);
        this.font = font;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The text goes at the top-left corner, whereas Minecraft aligns it within the widget's
        // bounds.
        context.method_51439(font, method_25369(), method_46426(), method_46427(), 0xFFFFFF, true);
    }
}
