/*
 * Each test feeds fixed inputs to Tier.parse, PlayerTiers or Modes and compares the exact results.
 */
package pl.garnolio.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

/** The rules of tier labels, their order, and the list of modes. */
class PlayerTiersTest {

    @Test
    void labelsGiveLevelAndHighFlag() {
        // Labels are trimmed and upper-cased; LT12 and HT0 give 1, LT9 and a bare HT give 5, so
        // the level stays within 1 to 5, and a retired tier shows R before its label.
        assertEquals(new PlayerTiers.Tier("pot", "LT3", 3, false, false), PlayerTiers.Tier.parse("pot", " lt3 ", false));
        assertEquals(new PlayerTiers.Tier("pot", "HT2", 2, true, true), PlayerTiers.Tier.parse("pot", "HT2", true));
        assertEquals(1, PlayerTiers.Tier.parse("pot", "LT12", false).level());
        assertEquals(1, PlayerTiers.Tier.parse("pot", "HT0", false).level());
        assertEquals(5, PlayerTiers.Tier.parse("pot", "LT9", false).level());
        assertEquals(5, PlayerTiers.Tier.parse("pot", "HT", false).level());
        assertEquals("RHT2", PlayerTiers.Tier.parse("pot", "HT2", true).displayLabel());
    }

    @Test
    void highestAndModeTiersHonourRetired() {
        PlayerTiers.Tier retiredHt1 = PlayerTiers.Tier.parse("pot", "HT1", true);
        PlayerTiers.Tier lt1 = PlayerTiers.Tier.parse("uhc", "LT1", false);
        PlayerTiers.Tier ht2 = PlayerTiers.Tier.parse("sword", "HT2", false);
        PlayerTiers tiers = new PlayerTiers("A", "", 0, "", 0, List.of(ht2, retiredHt1, lt1));

        // Retired HT1 wins only when retired tiers count; otherwise LT1 beats HT2 as the lower
        // level, and pot without retired is empty. The sort gives HT1, LT1, HT2.
        assertEquals(Optional.of(retiredHt1), tiers.highest(true));
        assertEquals(Optional.of(lt1), tiers.highest(false));
        assertEquals(Optional.empty(), tiers.inMode("pot", false));
        assertEquals(Optional.of(retiredHt1), tiers.inMode("pot", true));
        assertEquals(Optional.empty(), PlayerTiers.empty("A").highest(true));
        assertEquals(List.of(retiredHt1, lt1, ht2), tiers.sortedTiers());
    }

    @Test
    void modesHaveLabelsGlyphsAndCycle() {
        // Null gives label ?, bedwars has a label but glyph 0; next wraps castplay to vanilla and
        // sends overall to vanilla too.
        assertEquals("CrystalPvP", Modes.label("vanilla"));
        assertEquals("Bedwars", Modes.label("bedwars"));
        assertEquals("?", Modes.label(null));
        assertEquals('\uE000', Modes.glyph("overall"));
        assertEquals('\uE001', Modes.glyph("vanilla"));
        assertEquals(0, Modes.glyph("bedwars"));
        assertEquals("axe", Modes.next("sword"));
        assertEquals("vanilla", Modes.next("castplay"));
        assertEquals("vanilla", Modes.next("overall"));
    }
}
