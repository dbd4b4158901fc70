/*
 * Game sessions set online players, let lookups land over ticks and read back the tab list, name
 * tags and chat, changing positions through clicks on the settings screen; tests split or slice
 * the output at command echoes.
 */
package pl.garnolio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.garnolio.GameSession.after;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import stubs.api.ApiServer;

/** The tier tags in the tab list, above heads and in chat, and the lookups behind them, run in the game. */
class TagsTest {

    /**
     * Marcepan's expected tag: an icon glyph, a space and HT1.
     */
    private static final String HT1 = "\uE006 HT1";

    @Test
    void tabListTagFollowsItsPosition() {
        String out = GameSession.run("players Marcepan Nobody", "tab", "tick 20", "tab", "/tierysettings", "tick",
                "click 100 170", "esc", "tab", "/tierysettings", "tick", "click 100 170", "esc", "tab");

        // Index 0 is the text before the first tab dump, so tabs[n] follows the n-th; each click
        // at 100,170 moves the tag from left to right, then drops it.
        String[] tabs = out.split("> tab\n");
        assertTrue(tabs[2].startsWith("tab: " + HT1 + " | Marcepan\ntab: Nobody\n"), out);
        assertTrue(tabs[3].startsWith("tab: Marcepan | " + HT1 + "\n"), out);
        assertTrue(tabs[4].startsWith("tab: Marcepan\ntab: Nobody\n"), out);
    }

    @Test
    void nameTagShowsTheTagBesideAboveOrBelowTheName() {
        String out = GameSession.run("players Marcepan Nobody", "tab", "tick 20", "nametags", "/tierysettings", "tick",
                "click 100 75", "nametags", "click 100 75", "nametags", "click 100 75", "nametags", "click 100 75", "nametags");

        // Each click at 100,75 moves the tag from before the name to after it, then onto a second
        // line offset by 0.259, first after the name and then before it, and finally hides it.
        String[] tags = out.split("> nametags\n");
        assertTrue(tags[1].startsWith("nametag Marcepan: \"" + HT1 + " | Marcepan\" y=0.000\nnametag Nobody: \"Nobody\" y=0.000\n"), out);
        assertTrue(tags[2].startsWith("nametag Marcepan: \"Marcepan | " + HT1 + "\" y=0.000\n"), out);
        assertTrue(tags[3].startsWith("nametag Marcepan: \"Marcepan\" y=0.000  \"" + HT1 + "\" y=0.259\n"), out);
        assertTrue(tags[4].startsWith("nametag Marcepan: \"" + HT1 + "\" y=0.000  \"Marcepan\" y=0.259\n"), out);
        assertTrue(tags[5].startsWith("nametag Marcepan: \"Marcepan\" y=0.000\n"), out);
    }

    @Test
    void chatTagGoesBeforeTheSenderKeepingCodes() {
        // Kasztan is not among the online players, so the first of its lines passes unchanged and
        // only the one after 20 ticks carries LT5; the §a code is repeated before the nick so it
        // keeps its colour behind the tag.
        String out = GameSession.run("players Marcepan", "tab", "tick 20", "chat <Marcepan> hello",
                "chat §a<Marcepan>§r hi", "chat Kasztan: hey", "tick 20", "chat Kasztan: hey", "chat hello world",
                "/tierysettings", "tick", "click 300 170", "chat <Marcepan> hello");

        assertTrue(out.contains("chat: <" + HT1 + " | Marcepan> hello\n"), out);
        assertTrue(out.contains("chat: §a<" + HT1 + " | §aMarcepan>§r hi\n"), out);
        assertTrue(out.contains("chat: Kasztan: hey\n") && out.contains("chat: \uE006 LT5 | Kasztan: hey\n"), out);
        assertTrue(out.contains("chat: hello world\n"), out);
        assertTrue(after(out, "click 300 170").contains("chat: <Marcepan> hello\n"), out);
    }

    @Test
    void tagContentFollowsTheSettings() {
        // The file is written before start, so the first tab after 20 ticks already uses RANK in
        // brackets.
        Path dir = GameSession.newDir("{\"displayMode\": \"RANK\", \"separator\": \"BRACKETS\"}");
        try (GameSession game = new GameSession(GameSession.API, dir, Map.of())) {
            String out = game.send("players Marcepan Zoey", "tab", "tick 20", "tab").finish();

            assertTrue(after(out, "tick 20").contains("tab: [#1] Marcepan\ntab: [#2] Zoey\n"), out);
        }
    }

    @Test
    void onlinePlayersArePrefetchedOnlyWhenTagsShow() {
        // Both sessions log to the shared API; only the one with tags shown looked up its online
        // player.
        Path off = GameSession.newDir("{\"enabled\": false}");
        try (GameSession shown = new GameSession();
             GameSession hidden = new GameSession(GameSession.API, off, Map.of())) {
            shown.send("players Borowik", "tick 105").finish();
            hidden.send("players James", "tick 105").finish();
        }

        List<String> log = GameSession.API.log();
        assertTrue(log.contains("GET /api/v1/players/borowik 200"), log.toString());
        assertFalse(log.contains("GET /api/v1/players/james 200"), log.toString());
    }

    @Test
    void rateLimitedLookupsPauseAll() {
        // With a budget of 1 the server starts answering 429; the first 429 must be the last
        // logged request, so nothing was sent after it during 60 ticks.
        try (ApiServer limited = GameSession.startApi(1);
             GameSession game = new GameSession(limited, GameSession.newDir(), Map.of())) {
            game.send("players Marcepan Zoey Kapibara_PL Wiewior", "tab", "tick 60").finish();

            List<String> log = limited.log();
            int first429 = log.indexOf(log.stream().filter(line -> line.endsWith(" 429")).findFirst().orElseThrow());
            assertEquals(log.size() - 1, first429, log.toString());
        }
    }
}
