/* Stand-in for Minecraft's ChatHud (class_338): keeps the lines added to the chat. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {

    private final List<class_2561> lines = new ArrayList<>();

    public void method_1812(class_2561 message) {
        lines.add(message);
    }

    public List<class_2561> lines() {
        return lines;
    }
}
