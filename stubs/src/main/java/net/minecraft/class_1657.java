/* Stand-in for Minecraft's PlayerEntity (class_1657): a named player. */
package net.minecraft;

public class class_1657 extends class_1297 {

    private final String name;

    public class_1657(String name) {
        this.name = name;
    }

    public String method_5820() {
        return name;
    }

    @Override
    public class_2561 method_5476() {
        return class_2561.method_43470(name);
    }
}
