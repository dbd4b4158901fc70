/* Stand-in for Fabric Loader's FabricLoader: the mods found in fabric.mod.json files on the class path,
   their entrypoints, the config folder (config/ in the game folder) and the development flag (system
   property fabric.development). */
package net.fabricmc.loader.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    /** One mod's metadata: what fabric.mod.json says. */
    public record Mod(String id, String name, JsonObject entrypoints) {
    }

    /** An entrypoint object with the name of the mod that declares it. */
    public record EntrypointContainer<T>(String modName, T entrypoint) {
    }

    private final List<Mod> mods = new ArrayList<>();

    private FabricLoader() {
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    String id = json.get("id").getAsString();
                    mods.add(new Mod(id, json.has("name") ? json.get("name").getAsString() : id,
                            json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public List<String> getModIds() {
        return mods.stream().map(Mod::id).toList();
    }

    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }

    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return getEntrypointContainers(key, type).stream().map(EntrypointContainer::entrypoint).toList();
    }

    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        List<EntrypointContainer<T>> result = new ArrayList<>();
        for (Mod mod : mods) {
            JsonArray names = mod.entrypoints().has(key) ? mod.entrypoints().getAsJsonArray(key) : new JsonArray();
            for (JsonElement name : names) {
                try {
                    // Each entry is read as a plain class name, so adapter objects and
                    // Class::member references fail here, whereas Fabric Loader accepts both.
                    Class<?> found = Class.forName(name.getAsString(), true, FabricLoader.class.getClassLoader());
                    // A new instance is built on every call, whereas Fabric Loader creates each
                    // entrypoint once and reuses it.
                    result.add(new EntrypointContainer<>(mod.name(), type.cast(found.getConstructor().newInstance())));
                } catch (ReflectiveOperationException e) {
                    // Fabric Loader throws EntrypointException here instead.
                    throw new IllegalStateException("Cannot create entrypoint " + name + " of " + mod.id(), e);
                }
            }
        }
        return result;
    }
}
