/* Stand-in for Minecraft's TextFieldWidget (class_342): keeps its text, takes typed characters and
   backspace, and calls its listener on each change. */
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {

    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder;
    private Consumer<String> listener;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 narration) {
        super(x, y, width, height, narration);
    }

    /**
     * Text that is already longer is not trimmed here, unlike Minecraft's setMaxLength.
     */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_1852(String value) {
        text = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (listener != null) {
            listener.accept(text);
        }
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1863(Consumer<String> listener) {
        this.listener = listener;
    }

    @Override
    public boolean charTyped(char c) {
        // Characters are appended at the end and any character is taken, whereas Minecraft's field
        // inserts at its cursor and rejects invalid characters.
        if (text.length() < maxLength) {
            method_1852(text + c);
        }
        return true;
    }

    @Override
    public boolean keyPressed(int key) {
        // 259 is backspace.
        if (key == 259 && !text.isEmpty()) {
            method_1852(text.substring(0, text.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        String shown = text.isEmpty() && placeholder != null ? placeholder.getString() : text;
        context.record("field \"" + shown + "\"" + (method_25370() ? " focused " : " ") + bounds(),
                method_46426(), method_46427());
    }
}
