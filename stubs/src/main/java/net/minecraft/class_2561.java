/* Stand-in for Minecraft's Text (class_2561): literal and translatable text components. */
package net.minecraft;

public interface class_2561 extends class_5348 {

    static class_5250 method_43473() {
        return new class_5250("", null);
    }

    static class_5250 method_43470(String text) {
        return new class_5250(text, null);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }
}
