/*
 * Builds a settings screen where each option is a button labelled "name: value". Clicking a button
 * advances the value in the GarnoLioConfig from GarnoLio.config(), saves it and calls
 * method_41843. A preview row above the buttons renders a fixed sample player through
 * TierFormatter with the current settings. Enum options step through their constants and wrap
 * around, booleans flip, and the cache time cycles through fixed minute steps. Closing saves once
 * more and returns to the parent screen.
 */
package pl.garnolio.gui;

import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_5250;
import net.minecraft.class_7842;
import net.minecraft.class_7919;

import pl.garnolio.TierFormatter;
import pl.garnolio.GarnoLio;
import pl.garnolio.config.GarnoLioConfig;
import pl.garnolio.data.Modes;
import pl.garnolio.data.PlayerTiers;

/**
 * The scrollless config screen: every option is a cycling button with tooltip,
 * and the preview line shows the current tag through the real TierFormatter —
 * changing an option changes the example immediately.
 */
public class ConfigScreen extends class_437 {
    /**
     * Used by nextCache: 5 goes to 10, 15 goes to 30, and 60 or anything higher wraps back to 5.
     */
    private static final int[] CACHE_STEPS = {5, 10, 30, 60};

    /**
     * Fixed sample player for the preview line; of its three tiers, only the pot tier is created
     * with the retired flag set.
     */
    private static final PlayerTiers SAMPLE = new PlayerTiers("Gracz", "", 148, "Szef Wszystkich Szefów", 3, List.of(
        PlayerTiers.Tier.parse("pot", "HT1", true),
        PlayerTiers.Tier.parse("uhc", "LT2", false),
        PlayerTiers.Tier.parse("sword", "HT3", false)));

    /**
     * Passed to GarnoLio.setScreen when this screen closes.
     */
    private final class_437 parent;

    public ConfigScreen(class_437 parent) {
        super(class_2561.method_43471("tierypl.config.title"));
        this.parent = parent;
    }

    private static GarnoLioConfig cfg() {
        return GarnoLio.config();
    }

    @Override
    protected void method_25426() {
        // Every supplier and toggle lambda below captures this one object, so toggles write
        // straight into it.
        GarnoLioConfig c = cfg();
        int w = 155;
        // Two 155-wide columns with a 10-pixel gap; for example, a field_22789 of 400 puts left at
        // 40 and right at 205. The title sits at y 12, the preview at 22, and button rows start at
        // 46, spaced 24 apart.
        int left = this.field_22789 / 2 - w - 5;
        int right = this.field_22789 / 2 + 5;
        int y = 34;

        centered(this.field_22785, 12);
        previewLines(y - 12);
        y += 12;

        option(left, y, w, "enabled", () -> onOff(c.enabled), () -> c.enabled = !c.enabled);
        option(right, y, w, "display", () -> key("display", c.displayMode), () -> c.displayMode = next(c.displayMode));
        y += 24;

        option(left, y, w, "nametag", () -> key("position", c.nametagPosition), () -> c.nametagPosition = next(c.nametagPosition));
        class_4185 modeBtn = option(right, y, w, "mode", () -> class_2561.method_43470(Modes.label(c.selectedMode)), () -> c.selectedMode = Modes.next(c.selectedMode));
        // This button and the fallback button set field_22763 from the same displayMode == MODE
        // test, evaluated when they are built.
        modeBtn.field_22763 = c.displayMode == GarnoLioConfig.DisplayMode.MODE;
        y += 24;

        class_4185 fallbackBtn = option(left, y, w, "fallback", () -> onOff(c.fallbackToHighest), () -> c.fallbackToHighest = !c.fallbackToHighest);
        fallbackBtn.field_22763 = c.displayMode == GarnoLioConfig.DisplayMode.MODE;
        option(right, y, w, "show_icon", () -> onOff(c.showModeIcon), () -> c.showModeIcon = !c.showModeIcon);
        y += 24;

        option(left, y, w, "retired", () -> onOff(c.includeRetired), () -> c.includeRetired = !c.includeRetired);
        option(right, y, w, "colors", () -> onOff(c.colors), () -> c.colors = !c.colors);
        y += 24;

        option(left, y, w, "separator", () -> key("separator", c.separator), () -> c.separator = next(c.separator));
        option(right, y, w, "cache", () -> class_2561.method_43470(c.cacheMinutes + " min"), () -> c.cacheMinutes = nextCache(c.cacheMinutes));
        y += 24;

        option(left, y, w, "tab", () -> key("position", c.tabPosition), () -> c.tabPosition = next(c.tabPosition));
        option(right, y, w, "chat", () -> onOff(c.chatTags), () -> c.chatTags = !c.chatTags);
        y += 24;

        // Clears GarnoLio.cache() and relabels this same button; no config value changes, so
        // nothing is saved.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("tierypl.config.clear_cache"), b -> {
                GarnoLio.cache().clear();
                b.method_25355(class_2561.method_43471("tierypl.msg.cache_cleared"));
            })
            .method_46434(this.field_22789 / 2 - w / 2, y, w, 20)
            .method_46431());

        // Placed 27 pixels above the bottom edge; it calls method_25419, which saves and returns
        // to the parent.
        this.method_37063(class_4185.method_46430(class_5244.field_24334, b -> method_25419())
            .method_46434(this.field_22789 / 2 - 100, this.field_22790 - 27, 200, 20)
            .method_46431());
    }

    private class_4185 option(int x, int y, int w, String key, Supplier<class_2561> value, Runnable toggle) {
        // value.get() runs once here, so the label holds the value as it was when the button was
        // built.
        class_4185 btn = class_4185.method_46430(label(class_2561.method_43471("tierypl.config." + key), value.get()), b -> {
                toggle.run();
                // Saving after every toggle keeps the change even if the screen is never closed
                // through method_25419.
                cfg().save();
                method_41843();
            })
            .method_46434(x, y, w, 20)
            .method_46436(class_7919.method_47407(class_2561.method_43471("tierypl.config." + key + ".tooltip")))
            .method_46431();
        return this.method_37063(btn);
    }

    private static class_2561 label(class_2561 name, class_2561 value) {
        return class_2561.method_43473().method_10852(name).method_27693(": ").method_10852(value);
    }

    /**
     * The example line: how the tag renders at the configured nametag
     * position, or the bare nick when no tag is shown.
     */
    private void previewLines(int y) {
        GarnoLioConfig c = cfg();
        class_5250 nick = class_2561.method_43470(SAMPLE.nickname());
        class_2561 tag = TierFormatter.tag(SAMPLE, c);
        class_2561 prefix = class_2561.method_43471("tierypl.config.preview").method_27694(s -> s.method_36139(0xAAAAAA));
        // The bare nick is shown when tags are disabled, the formatter returns no tag, or the
        // nametag position is OFF.
        if (!c.enabled || tag == null || c.nametagPosition == GarnoLioConfig.NameTagPosition.OFF) {
            centered(class_2561.method_43473().method_10852(prefix).method_10852(nick), y);
            return;
        }
        switch (c.nametagPosition) {
            case LEFT, RIGHT -> {
                class_2561 tagged = TierFormatter.beside(nick, tag, c.nametagPosition == GarnoLioConfig.NameTagPosition.LEFT, c);
                centered(class_2561.method_43473().method_10852(prefix).method_10852(tagged), y);
            }
            // ABOVE and BELOW are shown on a single row joined by "  /  ", with the tag first for
            // ABOVE and the nick first for BELOW.
            case ABOVE -> centered(class_2561.method_43473()
                .method_10852(prefix).method_10852(TierFormatter.line(tag, c))
                .method_10852(class_2561.method_43470("  /  ").method_27694(s -> s.method_36139(0x666666)))
                .method_10852(nick), y);
            case BELOW -> centered(class_2561.method_43473()
                .method_10852(prefix).method_10852(nick)
                .method_10852(class_2561.method_43470("  /  ").method_27694(s -> s.method_36139(0x666666)))
                .method_10852(TierFormatter.line(tag, c)), y);
            // OFF has already returned above, so no listed constant reaches this branch.
            default -> {
            }
        }
    }

    private void centered(class_2561 text, int y) {
        // Centres on the screen width; for example, a text 120 wide on a 400-wide screen starts at
        // x 140.
        int w = this.field_22793.method_27525(text);
        this.method_37063(new class_7842(this.field_22789 / 2 - w / 2, y, w, 9, text, this.field_22793));
    }

    private static class_2561 onOff(boolean v) {
        return v ? class_5244.field_24332 : class_5244.field_24333;
    }

    private static class_2561 key(String group, Enum<?> value) {
        // For example, group display with value MODE gives tierypl.config.display.mode;
        // Locale.ROOT keeps lowercasing independent of the user's locale.
        return class_2561.method_43471("tierypl.config." + group + "." + value.name().toLowerCase(Locale.ROOT));
    }

    private static <E extends Enum<E>> E next(E e) {
        E[] all = e.getDeclaringClass().getEnumConstants();
        // getDeclaringClass handles constants with their own bodies; the modulo wraps the last
        // constant back to the first.
        return all[(e.ordinal() + 1) % all.length];
    }

    private static int nextCache(int current) {
        for (int step : CACHE_STEPS) {
            if (step > current) {
                return step;
            }
        }
        // Reached when no step is larger than current, for example 60 or 100, and restarts the
        // cycle at 5.
        return CACHE_STEPS[0];
    }

    @Override
    public void method_25419() {
        // Saves before switching screens so the settings persist even without a final button
        // click.
        cfg().save();
        GarnoLio.setScreen(parent);
    }

    @Override
    public void method_25432() {
        // The superclass method runs first, and the GUI cleanup is scheduled afterwards.
        super.method_25432();
        GarnoLio.scheduleGuiCleanup();
    }
}
