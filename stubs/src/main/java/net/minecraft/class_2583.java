/* Stand-in for Minecraft's Style (class_2583): colour, bold and font; unset parts come from the parent. */
package net.minecraft;

public record class_2583(Integer color, Boolean bold, class_11719 font) {

    public static final class_2583 field_24360 = new class_2583(null, null, null);

    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb, bold, font);
    }

    public class_2583 method_10982(Boolean value) {
        return new class_2583(color, value, font);
    }

    public class_2583 method_27704(class_11719 value) {
        return new class_2583(color, bold, value);
    }

    public class_2583 withParent(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                font != null ? font : parent.font);
    }
}
