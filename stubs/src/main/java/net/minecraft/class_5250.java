/* Stand-in for Minecraft's MutableText (class_5250): content, style and appended siblings; translations
   come from the assets/<namespace>/lang/en_us.json files on the class path. */
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.UnaryOperator;

import net.fabricmc.loader.api.FabricLoader;

public class class_5250 implements class_2561 {

    private static Map<String, String> translations;

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object... args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styler) {
        style = styler.apply(style);
        return this;
    }

    /** fillStyle: the given style, with what it leaves unset taken from this text's own. */
    public class_5250 method_27696(class_2583 given) {
        style = given.withParent(style);
        return this;
    }

    @Override
    public <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 parent) {
        class_2583 own = style.withParent(parent);
        Optional<T> result = visitor.accept(own, content());
        for (int i = 0; result.isEmpty() && i < siblings.size(); i++) {
            result = siblings.get(i).method_27658(visitor, own);
        }
        return result;
    }

    @Override
    public String toString() {
        // Gives the plain string, whereas Minecraft's MutableText prints its content, style and
        // siblings.
        return getString();
    }

    private String content() {
        if (key == null) {
            return literal;
        }
        String template = translations().getOrDefault(key, key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof class_5348 text ? text.getString() : String.valueOf(args[i]);
        }
        try {
            // Java's String.format accepts any specifier and flattens text arguments to strings,
            // whereas Minecraft reads only %s and %n$s and keeps arguments as styled text.
            return String.format(Locale.ROOT, template, shown);
        } catch (IllegalFormatException e) {
            return template;
        }
    }

    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            translations = new HashMap<>();
            // Only en_us files on the class path are read, with no language choice or resource
            // packs as in Minecraft.
            List<String> namespaces = new ArrayList<>(List.of("minecraft"));
            namespaces.addAll(FabricLoader.getInstance().getModIds());
            for (String namespace : namespaces) {
                String path = "assets/" + namespace + "/lang/en_us.json";
                try (InputStream in = class_5250.class.getClassLoader().getResourceAsStream(path)) {
                    if (in != null) {
                        translations.putAll(new Gson().<Map<String, String>>fromJson(
                                new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType()));
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(path, e);
                }
            }
        }
        return translations;
    }
}
