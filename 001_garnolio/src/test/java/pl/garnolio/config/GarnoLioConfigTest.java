/*
 * Tests load, save and changedOnDisk of GarnoLioConfig on the settings file in the loader's config
 * folder, deleted before each test so every test starts with no file.
 */
package pl.garnolio.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;

class GarnoLioConfigTest {

    private final Path file = FabricLoader.getInstance().getConfigDir().resolve("tierypl.json");

    @BeforeEach
    void removeFile() throws Exception {
        Files.deleteIfExists(file);
    }

    @Test
    void missingOrUnreadableFileGivesDefaultsWrittenToDisk() throws Exception {
        // A missing file and then an unparsable one both give defaults, and load writes them back
        // to disk.
        GarnoLioConfig config = GarnoLioConfig.load();

        assertEquals(GarnoLioConfig.NameTagPosition.LEFT, config.nametagPosition);
        assertTrue(Files.readString(file).contains("\"displayMode\": \"HIGHEST\""));

        Files.writeString(file, "{ not json");
        assertEquals("sword", GarnoLioConfig.load().selectedMode);
        assertTrue(Files.readString(file).contains("\"selectedMode\": \"sword\""));
    }

    @Test
    void badValuesFallBackToDefaultsAndGoodOnesStay() throws Exception {
        Files.createDirectories(file.getParent());
        // Each invalid value falls back on its own while valid ones stay: SIDEWAYS to LEFT,
        // overall to sword, 0 minutes to 10, a null separator to PIPE.
        Files.writeString(file, """
                {"nametagPosition": "SIDEWAYS", "displayMode": "MODE", "selectedMode": "overall",
                 "cacheMinutes": 0, "separator": null, "colors": false, "tabPosition": "RIGHT"}""");

        GarnoLioConfig config = GarnoLioConfig.load();

        assertEquals(GarnoLioConfig.NameTagPosition.LEFT, config.nametagPosition);
        assertEquals(GarnoLioConfig.DisplayMode.MODE, config.displayMode);
        assertEquals("sword", config.selectedMode);
        assertEquals(10, config.cacheMinutes);
        assertEquals(GarnoLioConfig.Separator.PIPE, config.separator);
        assertFalse(config.colors);
        assertEquals(GarnoLioConfig.TabPosition.RIGHT, config.tabPosition);
    }

    @Test
    void onlyAnOutsideEditCountsAsAChange() throws Exception {
        // A save by the config itself is no change, a later modification time is one, load accepts
        // it again, and a deleted file counts as no change.
        GarnoLioConfig config = GarnoLioConfig.load();
        config.save();
        assertFalse(GarnoLioConfig.changedOnDisk());

        // Only the time moves, 5000 ms forward, so the content stays as saved.
        Files.setLastModifiedTime(file, FileTime.fromMillis(Files.getLastModifiedTime(file).toMillis() + 5000));
        assertTrue(GarnoLioConfig.changedOnDisk());

        GarnoLioConfig.load();
        assertFalse(GarnoLioConfig.changedOnDisk());
        Files.delete(file);
        assertFalse(GarnoLioConfig.changedOnDisk());
    }
}
