/* Stand-in for Minecraft's TextureManager (class_1060): a map of registered textures; a texture not
   registered is loaded from assets/<namespace>/<path> on the class path, or is missing. */
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class class_1060 {

    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public void method_4615(class_2960 id) {
        class_1044 old = textures.remove(id);
        if (old != null) {
            old.close();
        }
    }

    public class_1044 method_4619(class_2960 id) {
        class_1044 texture = textures.get(id);
        if (texture != null) {
            return texture;
        }
        String path = "assets/" + id.namespace() + "/" + id.path();
        try (InputStream in = class_1060.class.getClassLoader().getResourceAsStream(path)) {
            // Missing or unreadable files give null here, whereas Minecraft's TextureManager falls
            // back to its missing texture.
            if (in == null) {
                return null;
            }
            texture = new class_1043(id::toString, class_1011.method_4309(in));
        } catch (IOException e) {
            return null;
        }
        method_4616(id, texture);
        return texture;
    }
}
