/* Stand-in for Minecraft's OrderedRenderCommandQueue (class_11659): records each submitted label with
   its vertical offset. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11659 {

    private final List<String> labels = new ArrayList<>();

    public void method_73482(class_4587 matrices, class_243 position, int yOffset, class_2561 text,
                             boolean notSneaking, int light, double squaredDistance, class_12075 camera) {
        labels.add(String.format(java.util.Locale.ROOT, "\"%s\" y=%.3f", text.getString(), matrices.y() + yOffset));
    }

    public List<String> labels() {
        return labels;
    }
}
