/*
 * Runs the game in a child process per GameSession and feeds it console lines such as commands,
 * ticks, clicks at x,y, scrolls and key names. Each test checks what the game prints, mostly the
 * slice after the last echo of a line as cut by after(). Sessions from the no-argument constructor
 * share GameSession.API, so tests that count requests clear its log first. Some tests also read
 * the settings file the game wrote, or start their own API server or environment to reach failure
 * and debug paths.
 */
package pl.garnolio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.garnolio.GameSession.after;

import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

import stubs.api.ApiServer;

/** The start, the commands, the keys, the settings and the mod's screens, run in the game. */
class ScreensTest {

    /**
     * Checks that /tier completes to all five mod commands, that the four key names print no
     * error, and that start-up wrote nametagPosition LEFT.
     */
    @Test
    void startWritesDefaultsAndRegistersKeysAndCommands() throws Exception {
        try (GameSession game = new GameSession()) {
            String out = game.send("suggest /tier", "key menu", "key config", "key cycle_mode", "key toggle").finish();

            assertTrue(out.contains("suggestions: tiery tieryodswiez tieryrefresh tieryustawienia tierysettings"), out);
            assertFalse(out.contains("error"), out);
            assertTrue(Files.readString(game.config()).contains("\"nametagPosition\": \"LEFT\""));
        }
    }

    @Test
    void leaderboardOpensOnTheNextTickAndPages() {
        // The first screen dump follows the /tiery echo directly and already names the
        // leaderboard; after 40 ticks page one shows #1 with a remote image, Marcepan with 165
        // pkt, and 1 / 2.
        String out = GameSession.run("/tiery", "screen", "tick 40", "screen", "click 290 250", "screen", "scroll 240 150 1", "screen");

        assertTrue(after(out, "/tiery").startsWith("> /tiery\n> screen\nscreen: TieryPL leaderboard"), out);
        String first = after(out, "tick 40");
        assertTrue(first.contains("text \"#1\" at 14,100\n  image tierypl:remote/"), first);
        assertTrue(first.contains("text \"Marcepan\" at 53,100\n  text \"165 pkt\""), first);
        assertTrue(first.contains("text \"1 / 2\""), first);
        // Page 2 starts at #12, so with #1 at the top of page 1 a page holds 11 rows; scrolling by
        // 1 afterwards brings page 1 back.
        assertTrue(after(out, "click 290 250").contains("text \"#12\" at 14,100\n"), out);
        assertTrue(after(out, "scroll 240 150 1").contains("text \"1 / 2\""), out);
    }

    @Test
    void failedLeaderboardShowsTheErrorAndAClickRetries() throws Exception {
        // A server is started only to take a free port and then closed, so the session's URLs
        // point at a port where nothing listens until the retry.
        ApiServer down = GameSession.startApi(0);
        int port = down.port();
        down.close();
        try (GameSession game = new GameSession(down, GameSession.newDir(), Map.of())) {
            game.send("/tiery", "tick 40", "screen").await("Click to try again");
            // This server opens on that same port, so the click at 240,200 reaches it; the output
            // then holds both the earlier Error text and the loaded Marcepan row.
            try (ApiServer up = new ApiServer(port, 0, ApiServer.defaultData())) {
                String out = game.send("click 240 200", "tick 40", "screen").finish();

                assertTrue(after(out, "tick 40").contains("text \"Marcepan\""), out);
                assertTrue(out.contains("text \"Error: "), out);
            }
        }
    }

    @Test
    void modeTabShowsTierColumns() {
        // Two ticks after opening, a click at 240,70 selects the Sword tab; Marcepan and Zoey
        // share row y 114 at x 12 and 104, so each tier level gets its own column.
        String out = GameSession.run("/tiery", "tick 2", "click 240 70", "tick 40", "screen");

        String screen = after(out, "screen");
        assertTrue(screen.contains("text \"\uE006 Sword\" at 219,86"), screen);
        assertTrue(screen.contains("text \"TIER\" at 23,101\n  text \"1\" at 89,101\n  text \"Marcepan\" at 12,114\n  text \"HT1\""), screen);
        assertTrue(screen.contains("text \"Zoey\" at 104,114\n  text \"LT2\""), screen);
    }

    @Test
    void leaderboardLeadsToProfilesAndSettings() {
        // A click on the first row at y 104 opens Marcepan's profile, typing Zoey and enter opens
        // hers, and the last enter, the one after() finds for the nick -, shows the invalid-nick
        // text.
        String out = GameSession.run("/tiery", "tick 40", "click 240 104", "tick 20", "screen", "esc",
                "type Zoey", "enter", "tick 20", "screen", "esc", "type -", "enter", "screen", "click 464 16", "screen");

        assertTrue(after(out, "click 240 104").contains("screen: Marcepan\n"), out);
        assertTrue(after(out, "enter").contains("text \"That is not a valid nick\""), out);
        assertTrue(out.contains("screen: Zoey\n"), out);
        assertTrue(after(out, "click 464 16").contains("screen: TieryPL settings"), out);
    }

    @Test
    void profileCommandShowsThePlayerOrRefuses() {
        // Zoey's profile shows an image, #2 with 110 pkt and UHC HT2; the click at 240,145 closes
        // it, an unknown nick shows not found, and a-b is refused with an error line and no
        // screen.
        String out = GameSession.run("/tiery Zoey", "tick 40", "screen", "click 240 145", "screen",
                "/tiery Nobody1", "tick 20", "screen", "esc", "/tiery a-b", "screen");

        String zoey = after(out, "tick 40");
        assertTrue(zoey.contains("image tierypl:remote/"), zoey);
        assertTrue(zoey.contains("text \"#2  •  110 pkt\""), zoey);
        assertTrue(zoey.contains("text \"Łuczniczka\""), zoey);
        assertTrue(zoey.contains("text \"UHC\" at 271,92\n  text \"HT2\""), zoey);
        assertTrue(after(out, "click 240 145").contains("screen: none"), out);
        assertTrue(out.contains("text \"Player Nobody1 not found\""), out);
        assertTrue(after(out, "/tiery a-b").startsWith("> /tiery a-b\nerror: That is not a valid nick\n> screen\nscreen: none"), out);
    }

    @Test
    void nickSuggestionsComeFromOnlinePlayers() {
        // Only the online nicks starting with Zo are offered; Marcepan is left out.
        String out = GameSession.run("players Zoey Zoey_lol Marcepan", "suggest /tiery Zo");

        assertTrue(out.contains("suggestions: Zoey Zoey_lol\n"), out);
    }

    @Test
    void refreshCommandsClearTheCache() {
        // The tag appears once 20 ticks let the lookup land; right after /tieryrefresh the tab
        // shows the bare nick, since no tick has passed for a new lookup.
        String out = GameSession.run("players Marcepan", "tab", "tick 20", "tab", "/tieryrefresh", "tab", "/tieryodswiez");

        assertTrue(after(out, "tick 20").contains("HT1 | Marcepan"), out);
        assertTrue(after(out, "/tieryrefresh").startsWith("> /tieryrefresh\nfeedback: Tier cache cleared\n> tab\ntab: Marcepan\n"), out);
        assertTrue(after(out, "/tieryodswiez").contains("feedback: Tier cache cleared"), out);
    }

    @Test
    void settingsCommandsOpenTheSettings() {
        String out = GameSession.run("/tieryustawienia", "screen", "esc", "/tierysettings", "screen");

        assertTrue(after(out, "/tieryustawienia").contains("screen: TieryPL settings"), out);
        assertTrue(after(out, "/tierysettings").contains("screen: TieryPL settings"), out);
    }

    @Test
    void settingsButtonsCycleSaveAndPreview() throws Exception {
        try (GameSession game = new GameSession()) {
            // The Mode button starts inactive, so the click at 300,50 must turn Show to Tier in
            // mode, which lets the click at 300,74 move Mode from Sword to Axe; both changes reach
            // the file.
            String out = game.send("/tierysettings", "screen", "click 300 50", "click 300 74", "screen",
                    "click 240 195", "screen", "click 240 250", "screen").finish();

            String before = after(out, "/tierysettings");
            assertTrue(before.contains("button \"Mode: Sword\" 155x20 inactive"), before);
            String changed = after(out, "click 300 74");
            assertTrue(changed.contains("text \"Preview: \uE003 RHT1 | Gracz\""), changed);
            assertTrue(changed.contains("button \"Show: Tier in mode\" 155x20 at"), changed);
            assertTrue(changed.contains("button \"Mode: Axe\" 155x20 at"), changed);
            assertTrue(after(out, "click 240 195").contains("button \"Tier cache cleared\""), out);
            assertTrue(after(out, "click 240 250").contains("screen: none"), out);
            String file = Files.readString(game.config());
            assertTrue(file.contains("\"displayMode\": \"MODE\"") && file.contains("\"selectedMode\": \"axe\""), file);
        }
    }

    @Test
    void keysOpenScreensCycleModeAndToggleTags() throws Exception {
        try (GameSession game = new GameSession()) {
            String out = game.send("key cycle_mode", "actionbar", "key toggle", "actionbar",
                    "key menu", "screen", "key config", "screen").finish();

            // Cycling the mode from Sword to Axe also stores displayMode MODE, as the file check
            // shows, and toggle saves enabled false.
            assertTrue(out.contains("actionbar: Tier mode: Axe\n"), out);
            assertTrue(out.contains("actionbar: Tier tags off\n"), out);
            assertTrue(after(out, "key menu").contains("screen: TieryPL leaderboard"), out);
            assertTrue(after(out, "key config").contains("screen: TieryPL settings"), out);
            String file = Files.readString(game.config());
            assertTrue(file.contains("\"enabled\": false") && file.contains("\"selectedMode\": \"axe\"")
                    && file.contains("\"displayMode\": \"MODE\""), file);
        }
    }

    @Test
    void editedConfigIsReloadedWithBadValuesReset() throws Exception {
        try (GameSession game = new GameSession()) {
            // The echo wait puts the edit after start-up; 45 ticks later POINTS is in use, and
            // SIDEWAYS, reset to LEFT, puts the points before the nick.
            game.send("players Marcepan", "tab", "tick 10").await("> tick 10");
            Files.writeString(game.config(), "{\"displayMode\": \"POINTS\", \"nametagPosition\": \"SIDEWAYS\"}");
            String out = game.send("tick 45", "nametags").finish();

            assertTrue(after(out, "nametags").contains("nametag Marcepan: \"165 pkt | Marcepan\""), out);
        }
    }

    @Test
    void remoteImagesAreReleasedWhenTheModScreensAreLeft() {
        GameSession.API.log().clear();
        String out = GameSession.run("/tiery", "tick 40", "esc", "tick 2", "/tiery", "tick 40", "screen");

        // This avatar request must appear twice, once per opening of the leaderboard, so leaving
        // the mod's screens dropped the image instead of keeping it.
        String face = "GET /avatar/1dab49d32163c22997851ab0cb2ed761/16 200";
        assertEquals(2, GameSession.API.log().stream().filter(face::equals).count(), GameSession.API.log().toString());
        assertTrue(after(out, "screen").contains("text \"#1\" at 14,100\n  image tierypl:remote/"), out);
    }

    @Test
    void leaderboardStaysCachedWhileInTheModScreens() {
        GameSession.API.log().clear();
        // Going to settings and back with esc shows the rows again while the overall category was
        // fetched only once.
        String out = GameSession.run("/tiery", "tick 40", "click 464 16", "esc", "screen");

        assertTrue(after(out, "esc").contains("text \"Marcepan\""), out);
        assertEquals(1, GameSession.API.log().stream().filter(line -> line.contains("category=overall")).count());
    }

    @Test
    void modMenuOpensTheSettingsWithItsScreenAsParent() {
        // Esc from settings opened through the Mods entry returns to the Mods screen.
        String out = GameSession.run("mods", "screen", "click 250 35", "screen", "esc", "screen");

        assertTrue(after(out, "mods").contains("text \"TieryPL\""), out);
        assertTrue(after(out, "click 250 35").contains("screen: TieryPL settings"), out);
        assertTrue(after(out, "esc").contains("screen: Mods"), out);
    }

    @Test
    void debugVariableOpensEachScreenInADevelopmentEnvironment() {
        // The variable lists the leaderboard then Zoey's profile; only the session with
        // fabric.development set opens them, one per 100 ticks, while the other still has no
        // screen.
        Map<String, String> env = Map.of("TIERYPL_DEBUG_OPEN", "menu,profile:Zoey");
        try (GameSession dev = new GameSession(GameSession.API, GameSession.newDir(), env, "-Dfabric.development=true");
             GameSession plain = new GameSession(GameSession.API, GameSession.newDir(), env)) {
            String out = dev.send("tick 100", "screen", "tick 100", "screen").finish();

            assertTrue(out.contains("screen: TieryPL leaderboard") && after(out, "tick 100").contains("screen: Zoey"), out);
            assertTrue(plain.send("tick 100", "screen").finish().contains("screen: none"));
        }
    }
}
