/* Stand-in for Minecraft's Identifier (class_2960): namespace:path, with the real character rules. */
package net.minecraft;

public record class_2960(String namespace, String path) {

    public class_2960 {
        // Throws IllegalArgumentException; Minecraft throws its InvalidIdentifierException
        // instead.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9/._-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in identifier: " + namespace + ":" + path);
        }
    }

    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
