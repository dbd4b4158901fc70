/* Stand-in for Minecraft's KeyBinding (class_304) and its Category (class_11900): counts presses. */
package net.minecraft;

public class class_304 {

    private final String id;
    private int timesPressed;

    /**
     * Type, code and category are dropped, whereas Minecraft's KeyBinding keeps them.
     */
    public class_304(String id, class_3675.class_307 type, int code, class_11900 category) {
        this.id = id;
    }

    public String method_1431() {
        return id;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public void press() {
        timesPressed++;
    }

    public record class_11900(class_2960 id) {

        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
