package pl.garnolio.gui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import pl.garnolio.GarnoLio;

/** Textures loaded from remote image URLs. */
public class RemoteTextures {
    private static final String SKINS = System.getProperty("tierypl.skins", "https://mc-heads.net");

    /** A registered texture id with its pixel size. */
    public record Tex(class_2960 id, int width, int height) {}

    /**
     * Empty while the download runs and after it failed, so a failed URL is not asked for again
     * until releaseAll. Like LeaderboardStore, only the client thread touches this map.
     */
    private static final Map<String, Optional<Tex>> TEXTURES = new HashMap<>();

    public static String faceUrl(String uuid) {
        return SKINS + "/avatar/" + uuid + "/16";
    }

    public static String bodyUrl(String uuid) {
        return SKINS + "/body/" + uuid + "/128";
    }

    /** The loaded texture, or null while it loads or after it failed; the first call starts the download. */
    public static Tex get(String url) {
        Optional<Tex> tex = TEXTURES.get(url);
        if (tex == null) {
            TEXTURES.put(url, Optional.empty());
            download(url);
            return null;
        }
        return tex.orElse(null);
    }

    private static void download(String url) {
        GarnoLio.BACKGROUND.execute(() -> {
            byte[] bytes = GarnoLio.api().fetchBytes(url);
            class_310.method_1551().execute(() -> {
                // Only land on URLs still wanted: releaseAll may have run meanwhile.
                if (bytes == null || !TEXTURES.containsKey(url)) {
                    return;
                }
                try {
                    class_1011 image = class_1011.method_4309(new ByteArrayInputStream(bytes));
                    class_2960 id = GarnoLio.id("remote/" + Integer.toHexString(url.hashCode()));
                    class_310.method_1551().method_1531().method_4616(id, new class_1043(id::toString, image));
                    TEXTURES.put(url, Optional.of(new Tex(id, image.method_4307(), image.method_4323())));
                } catch (IOException e) {
                    GarnoLio.LOGGER.debug("Nie udało się odczytać obrazka {}", url, e);
                }
            });
        });
    }

    /** Destroys every registered texture and forgets all entries. */
    public static void releaseAll() {
        for (Optional<Tex> tex : TEXTURES.values()) {
            tex.ifPresent(loaded -> class_310.method_1551().method_1531().method_4615(loaded.id()));
        }
        TEXTURES.clear();
    }
}
