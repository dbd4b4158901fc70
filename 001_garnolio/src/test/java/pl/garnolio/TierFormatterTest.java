/*
 * Checks TierFormatter on one player, Gracz with 148 points and rank 3, holding a retired pot HT1,
 * uhc LT2 and sword HT3. JUnit builds a new instance per test, so each test gets fresh cfg and
 * tiers.
 */
package pl.garnolio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import pl.garnolio.config.GarnoLioConfig;
import pl.garnolio.data.PlayerTiers;

class TierFormatterTest {

    private final GarnoLioConfig cfg = new GarnoLioConfig();
    private final PlayerTiers tiers = new PlayerTiers("Gracz", "", 148, "", 3, List.of(
            PlayerTiers.Tier.parse("pot", "HT1", true),
            PlayerTiers.Tier.parse("uhc", "LT2", false),
            PlayerTiers.Tier.parse("sword", "HT3", false)));

    @Test
    void displayModesPickTheTag() {
        cfg.showModeIcon = false;
        assertEquals("RHT1", text(TierFormatter.tag(tiers, cfg)));
        cfg.includeRetired = false;
        assertEquals("LT2", text(TierFormatter.tag(tiers, cfg)));

        // In MODE the sword tier shows, pot, which holds only the retired tier, falls back to the
        // highest LT2, and with fallback off gives null.
        cfg.displayMode = GarnoLioConfig.DisplayMode.MODE;
        assertEquals("HT3", text(TierFormatter.tag(tiers, cfg)));
        cfg.selectedMode = "pot";
        assertEquals("LT2", text(TierFormatter.tag(tiers, cfg)));
        cfg.fallbackToHighest = false;
        assertNull(TierFormatter.tag(tiers, cfg));

        // RANK gives #3 but null for an empty player, and POINTS gives 148 pkt but null for a null
        // player.
        cfg.displayMode = GarnoLioConfig.DisplayMode.RANK;
        assertEquals("#3", text(TierFormatter.tag(tiers, cfg)));
        assertNull(TierFormatter.tag(PlayerTiers.empty("A"), cfg));
        cfg.displayMode = GarnoLioConfig.DisplayMode.POINTS;
        assertEquals("148 pkt", text(TierFormatter.tag(tiers, cfg)));
        assertNull(TierFormatter.tag(null, cfg));
    }

    @Test
    void separatorsJoinTagAndName() {
        class_2561 name = class_2561.method_43470("Gracz");
        class_2561 tag = class_2561.method_43470("HT3");

        // True puts the tag before the name; BRACKETS wraps the tag, prefix adds a trailing space,
        // and with SPACE line gives the bare tag.
        assertEquals("HT3 | Gracz", text(TierFormatter.beside(name, tag, true, cfg)));
        cfg.separator = GarnoLioConfig.Separator.BRACKETS;
        assertEquals("Gracz [HT3]", text(TierFormatter.beside(name, tag, false, cfg)));
        assertEquals("[HT3] ", text(TierFormatter.prefix(tag, cfg)));
        cfg.separator = GarnoLioConfig.Separator.SPACE;
        assertEquals("HT3", text(TierFormatter.line(tag, cfg)));
        assertEquals("HT3 Gracz", text(TierFormatter.beside(name, tag, true, cfg)));
    }

    @Test
    void coloursFollowLevelAndRetiredAndTheIconUsesItsFont() {
        List<class_2583> styles = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        // tiers().get(2) is the sword HT3; the visitor collects every non-empty part with its
        // style.
        TierFormatter.tier(tiers.tiers().get(2), cfg, true).method_27658((style, text) -> {
            if (!text.isEmpty()) {
                styles.add(style);
                texts.add(text);
            }
            return Optional.empty();
        }, class_2583.field_24360);

        assertEquals(List.of("\uE006", " ", "HT3"), texts);
        // The icon part is white and set in the icons font with no other style; the label carries
        // 0xD9854C, while the retired pot tier gets 0xAAAAAA.
        assertEquals(new class_2583(0xFFFFFF, null, new class_11719.class_11721(GarnoLio.id("icons"))), styles.get(0));
        assertEquals(0xD9854C, styles.get(2).color());
        assertEquals(0xAAAAAA, TierFormatter.color(tiers.tiers().get(0)));
        assertEquals(0xA090C8, TierFormatter.levelColor(5));

        cfg.colors = false;
        // With colours off, the uhc tier drawn without an icon must have no colour on its text.
        class_2561 plain = TierFormatter.tier(tiers.tiers().get(1), cfg, false);
        assertEquals(Optional.of(true), plain.method_27658((style, text) -> text.isEmpty() ? Optional.empty()
                : Optional.of(style.color() == null), class_2583.field_24360));
    }

    private static String text(class_2561 text) {
        return text.getString();
    }
}
