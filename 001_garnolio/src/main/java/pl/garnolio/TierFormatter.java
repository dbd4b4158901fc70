package pl.garnolio;

import java.util.Optional;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

import pl.garnolio.config.GarnoLioConfig;
import pl.garnolio.data.Modes;
import pl.garnolio.data.PlayerTiers;

/**
 * Builds the tag components drawn next to a player. Colours are baked into the component
 * and only apply when {@code colors} is enabled.
 */
public final class TierFormatter {

    private static final int GOLD = 0xF2CC60;
    private static final int SILVER = 0xC9D6E3;
    private static final int BRONZE = 0xD9854C;
    private static final int PURPLE = 0xA090C8;
    private static final int RETIRED = 0xAAAAAA;
    private static final int MUTED = 0xC4C4C4;
    private static final int POINTS = 0xFFD86B;

    private static final class_2960 ICON_FONT = GarnoLio.id("icons");

    private TierFormatter() {
    }

    /** The tag component for a player's tiers according to the configured display mode. */
    public static class_2561 tag(PlayerTiers tiers, GarnoLioConfig cfg) {
        if (tiers == null) {
            return null;
        }
        // RANK and POINTS yield no tag for values of zero or below, which covers an empty profile.
        // For example, rank 3 gives "#3" and 120 points give "120 pkt".
        return switch (cfg.displayMode) {
            case HIGHEST -> tier(tiers.highest(cfg.includeRetired), cfg);
            case MODE -> {
                Optional<PlayerTiers.Tier> inMode = tiers.inMode(cfg.selectedMode, cfg.includeRetired);
                // If the selected mode has no eligible tier, the highest overall is used only when
                // fallbackToHighest is set.
                if (inMode.isEmpty() && cfg.fallbackToHighest) {
                    inMode = tiers.highest(cfg.includeRetired);
                }
                yield tier(inMode, cfg);
            }
            case RANK -> tiers.rank() <= 0 ? null : colored("#" + tiers.rank(), POINTS, cfg);
            case POINTS -> tiers.points() <= 0 ? null : colored(tiers.points() + " pkt", POINTS, cfg);
        };
    }

    public static class_2561 tier(Optional<PlayerTiers.Tier> tier, GarnoLioConfig cfg) {
        return tier.map(value -> tier(value, cfg, cfg.showModeIcon)).orElse(null);
    }

    public static class_2561 tier(PlayerTiers.Tier tier, GarnoLioConfig cfg, boolean withIcon) {
        class_5250 result = class_2561.method_43473();
        // A glyph of 0 means the mode has no icon. In that case neither the icon nor its space is
        // added.
        if (withIcon && Modes.glyph(tier.modeSlug()) != 0) {
            result.method_10852(icon(tier.modeSlug())).method_27693(" ");
        }
        return result.method_10852(colored(tier.displayLabel(), color(tier), cfg));
    }

    /** The mode glyph from the custom icon font. */
    public static class_5250 icon(String modeSlug) {
        // The icon is always white, even when colors is off, so surrounding styles do not tint the
        // glyph.
        return class_2561.method_43470(String.valueOf(Modes.glyph(modeSlug)))
                .method_27694(style -> style.method_27704(new class_11719.class_11721(ICON_FONT)).method_36139(0xFFFFFF));
    }

    /** The tier's colour: plain grey when retired, otherwise from its level. */
    public static int color(PlayerTiers.Tier tier) {
        return tier.retired() ? RETIRED : levelColor(tier.level());
    }

    public static int levelColor(int level) {
        // Level 1 is gold, 2 silver and 3 bronze. Every other level, including 4 and 5, is purple.
        return switch (level) {
            case 1 -> GOLD;
            case 2 -> SILVER;
            case 3 -> BRONZE;
            default -> PURPLE;
        };
    }

    /** Joins a name with a tag on the configured side, per the chosen separator style. */
    public static class_2561 beside(class_2561 name, class_2561 tag, boolean tagFirst, GarnoLioConfig cfg) {
        class_5250 result = class_2561.method_43473();
        return tagFirst
                ? result.method_10852(wrapped(tag, cfg)).method_10852(separator(cfg)).method_10852(name)
                : result.method_10852(name).method_10852(separator(cfg)).method_10852(wrapped(tag, cfg));
    }

    /** A tag on its own line. */
    public static class_2561 line(class_2561 tag, GarnoLioConfig cfg) {
        return wrapped(tag, cfg);
    }

    /** Tag as it appears in chat, ready to sit directly before the player's name. */
    public static class_2561 prefix(class_2561 tag, GarnoLioConfig cfg) {
        return class_2561.method_43473().method_10852(wrapped(tag, cfg)).method_10852(separator(cfg));
    }

    private static class_2561 wrapped(class_2561 tag, GarnoLioConfig cfg) {
        // Only BRACKETS wraps the tag, and its brackets use the muted colour.
        if (cfg.separator != GarnoLioConfig.Separator.BRACKETS) {
            return tag;
        }
        return class_2561.method_43473()
                .method_10852(colored("[", MUTED, cfg)).method_10852(tag).method_10852(colored("]", MUTED, cfg));
    }

    private static class_2561 separator(GarnoLioConfig cfg) {
        // PIPE gives " | ". Every other separator gives a single space.
        return cfg.separator == GarnoLioConfig.Separator.PIPE
                ? colored(" | ", MUTED, cfg) : class_2561.method_43470(" ");
    }

    private static class_5250 colored(String text, int rgb, GarnoLioConfig cfg) {
        class_5250 result = class_2561.method_43470(text);
        // With colors off the literal has no colour of its own and takes the colour of whatever
        // contains it.
        return cfg.colors ? result.method_27694(style -> style.method_36139(rgb)) : result;
    }
}
