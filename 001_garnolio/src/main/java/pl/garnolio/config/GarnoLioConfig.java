/*
 * Holds the user settings as public fields with default values, serialized with Gson to a JSON
 * file. load either parses and repairs the file or writes the defaults. A static last-modified
 * time, updated by both load and save, lets changedOnDisk detect edits made outside the game.
 */
package pl.garnolio.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import pl.garnolio.GarnoLio;
import pl.garnolio.data.Modes;

/**
 * Ustawienia zapisywane w config/tierypl.json.
 */
public final class GarnoLioConfig {

    public enum NameTagPosition { LEFT, RIGHT, ABOVE, BELOW, OFF }

    public enum TabPosition { OFF, LEFT, RIGHT }

    public enum DisplayMode { HIGHEST, MODE, POINTS, RANK }

    public enum Separator { PIPE, BRACKETS, SPACE }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The file sits in the Fabric config directory, and its file name is fixed.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("tierypl.json");

    public boolean enabled = true;

    public NameTagPosition nametagPosition = NameTagPosition.LEFT;
    public TabPosition tabPosition = TabPosition.LEFT;
    public boolean chatTags = true;

    public DisplayMode displayMode = DisplayMode.HIGHEST;
    public String selectedMode = "sword";
    public boolean fallbackToHighest = true;

    public boolean showModeIcon = true;
    public boolean includeRetired = true;
    public boolean colors = true;
    public Separator separator = Separator.PIPE;

    /** Minuty życia wpisu w cache'u. Po wygaśnięciu tag aktualizuje się po kolejnym zobaczeniu nicka. */
    public int cacheMinutes = 10;

    /** mtime pliku przy ostatnim odczycie lub zapisie - detekcja zmian z zewnątrz. */
    private static long lastModified;

    /**
     * The modification time is recorded before reading. A missing file, a failed parse, or a null
     * result falls through to the defaults.
     */
    public static GarnoLioConfig load() {
        lastModified = modifiedTime();
        if (Files.isRegularFile(FILE)) {
            try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
                GarnoLioConfig config = GSON.fromJson(reader, GarnoLioConfig.class);
                // Gson returns null for an empty file, which then falls through to the defaults.
                if (config != null) return config.sanitize();
            } catch (IOException | RuntimeException e) {
                GarnoLio.LOGGER.warn("Nie można wczytać {}, używam domyślnych ustawień", FILE, e);
            }
        }
        GarnoLioConfig config = new GarnoLioConfig();
        // Writing the defaults replaces an unreadable file with a valid one.
        config.save();
        return config;
    }

    public void save() {
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE, StandardCharsets.UTF_8)) {
                GSON.toJson(this, writer);
            }
            // Taken after the write, so this process's own save is not later reported as an
            // external change.
            lastModified = modifiedTime();
        } catch (IOException e) {
            GarnoLio.LOGGER.warn("Nie można zapisać {}", FILE, e);
        }
    }

    /**
     * True, gdy plik zmienił się od ostatniego odczytu lub zapisu.
     * Usunięty plik nie jest zmianą.
     */
    public static boolean changedOnDisk() {
        long onDisk = modifiedTime();
        // A deleted file reads as 0 and returns false. A file edited in an editor has a new time
        // and returns true.
        return onDisk != 0L && onDisk != lastModified;
    }

    private static long modifiedTime() {
        try {
            // 0 marks a missing file or an I/O error.
            return Files.isRegularFile(FILE) ? Files.getLastModifiedTime(FILE).toMillis() : 0L;
        } catch (IOException e) {
            return 0L;
        }
    }

    /** Brakujące lub błędne wartości z wczytanego pliku zastępujemy domyślnymi. */
    private GarnoLioConfig sanitize() {
        // Fields are only checked here, and booleans are never corrected. selectedMode must match
        // a slug in Modes.ALL, so "overall" is reset to "sword". A cacheMinutes value of 0 or less
        // becomes 10.
        GarnoLioConfig defaults = new GarnoLioConfig();
        if (nametagPosition == null) nametagPosition = defaults.nametagPosition;
        if (displayMode == null) displayMode = defaults.displayMode;
        if (tabPosition == null) tabPosition = defaults.tabPosition;
        if (separator == null) separator = defaults.separator;
        if (selectedMode == null || Modes.ALL.stream().noneMatch(mode -> mode.slug().equals(selectedMode))) {
            selectedMode = defaults.selectedMode;
        }
        if (cacheMinutes < 1) cacheMinutes = defaults.cacheMinutes;
        return this;
    }
}
