/* Stand-in for Minecraft's ButtonWidget (class_4185) with its Builder (class_7840). */
package net.minecraft;

public class class_4185 extends class_339 {

    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.record("button \"" + method_25369().getString() + "\" " + bounds(), method_46426(), method_46427());
    }

    @Override
    public void onClick() {
        onPress.method_25306(this);
    }

    public interface class_4241 {
        void method_25306(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** The stand-in shows no tooltips. */
        public class_7840 method_46436(class_7919 tooltip) {
            return this;
        }

        /**
         * Unlike Minecraft's builder, the built button gets no narration supplier.
         */
        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
