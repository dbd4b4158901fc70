/* Stand-in for Minecraft's InputUtil (class_3675): key types and the unbound key. */
package net.minecraft;

public final class class_3675 {

    public static final class_306 field_16237 = new class_306(class_307.field_1668, -1);

    private class_3675() {
    }

    /** Key type: keyboard symbol, scan code or mouse. */
    public enum class_307 { field_1668, field_1671, field_1672 }

    /** A key: its type (method_1442) and code (method_1444). */
    public record class_306(class_307 method_1442, int method_1444) {
    }
}
