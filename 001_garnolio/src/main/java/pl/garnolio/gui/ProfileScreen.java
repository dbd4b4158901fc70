/*
 * Looks up one player and draws their profile panel with bust, rank line, title and a grid of tier
 * cards. The first init starts a single background fetch and hands its result back to the client
 * thread, where draw reads it. Each frame draw sizes the panel from contentHeight, moves the back
 * button under it and switches on result: looking up, not found, failed, or the full profile. The
 * card grid stops at the panel bottom, so tiers that do not fit are not shown.
 */
package pl.garnolio.gui;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;

import pl.garnolio.TierFormatter;
import pl.garnolio.GarnoLio;
import pl.garnolio.data.Modes;
import pl.garnolio.data.PlayerTiers;
import pl.garnolio.data.TieryApi;

/** Profile view: body bust, rank, points, title, and a grid of tier cards. */
public class ProfileScreen extends TieryScreen {
    // Fraction of the body render's height drawn as the bust.
    private static final float BUST_RATIO = 0.62f;
    private static final int PANEL_W = 310;
    private static final int COLS = 3;
    private static final int CELL_W = 68;
    private static final int CELL_H = 22;

    private final String nick;
    private class_4185 backButton;
    /**
     * Null until the fetch completes; it is only assigned on the client thread, the same thread
     * that draws.
     */
    private TieryApi.Result result;
    /**
     * Init can run again, and this flag keeps each rebuild from starting another fetch.
     */
    private boolean requested;

    public ProfileScreen(String nick, class_437 parent) {
        super(class_2561.method_43470(nick), parent);
        this.nick = nick;
    }

    @Override
    protected void method_25426() {
        if (!requested) {
            requested = true;
            GarnoLio.BACKGROUND.execute(() -> {
                TieryApi.Result fetched = GarnoLio.api().fetchPlayer(nick);
                // The result is handed back through execute so result is written on the thread
                // that reads it in draw.
                class_310.method_1551().execute(() -> result = fetched);
            });
        }
        // The label depends on whether a parent screen exists; either way the button closes this
        // screen through method_25419.
        backButton = method_37063(class_4185.method_46430(
                        parent == null ? class_5244.field_24334 : class_5244.field_24339,
                        b -> method_25419())
                .method_46434(field_22789 / 2 - 75, field_22790 - 26, 150, 20)
                .method_46431());
    }

    @Override
    protected void draw(Gfx g, int mouseX, int mouseY) {
        drawLogo(g, 4, 28);

        int panelX = field_22789 / 2 - PANEL_W / 2;
        int panelY = 38;
        // The panel fits its content but always ends at least 32px above the screen bottom.
        int panelH = Math.min(field_22790 - panelY - 32, contentHeight());
        int panelBottom = panelY + panelH;
        // Integer.MIN_VALUE is 0x80000000, a half-transparent black fill.
        g.fill(panelX, panelY, panelX + PANEL_W, panelBottom, Integer.MIN_VALUE);
        // The back button sits 6px under the panel, but never lower than 26px from the bottom.
        backButton.method_46419(Math.min(field_22790 - 26, panelBottom + 6));
        g.outline(panelX, panelY, panelX + PANEL_W, panelBottom, 0x40FFFFFF);

        switch (result) {
            case null -> g.textCentered(class_2561.method_43469("tierypl.msg.looking_up", nick),
                    field_22789 / 2, panelY + 30, 0xAAAAAA);
            case TieryApi.Result.NotFound ignored ->
                    g.textCentered(class_2561.method_43469("tierypl.msg.not_found", nick),
                            field_22789 / 2, panelY + 30, 0xFF6B6B);
            case TieryApi.Result.Failed failed ->
                    g.textCentered(class_2561.method_43469("tierypl.msg.error", failed.reason()),
                            field_22789 / 2, panelY + 30, 0xFF6B6B);
            case TieryApi.Result.Found found ->
                    drawProfile(g, found.tiers(), panelX, panelY, panelBottom);
        }
    }

    private int contentHeight() {
        if (result instanceof TieryApi.Result.Found found) {
            // Ceiling division into 3-column rows: 7 tiers give 3 rows, so 52 + 66 + 4 = 122, with
            // 96 as the minimum; other states use 70.
            int rows = Math.max(1, (found.tiers().tiers().size() + COLS - 1) / COLS);
            return Math.max(96, 52 + rows * CELL_H + 4);
        }
        return 70;
    }

    private void drawProfile(Gfx g, PlayerTiers player, int panelX, int panelY, int panelBottom) {
        int bustW = 80;
        int bx = panelX + 8;
        int by = panelY + 8;

        RemoteTextures.Tex body = player.uuid().isEmpty() ? null
                : RemoteTextures.get(RemoteTextures.bodyUrl(player.uuid()));
        if (body != null) {
            // Crop the body render to its upper part, scaled to the bust width.
            int srcH = Math.round(body.height() * BUST_RATIO);
            int bustH = bustW * srcH / body.width();
            g.image(body.id(), bx, by, bustW, bustH, 0, 0, body.width(), srcH,
                    body.width(), body.height());
        } else {
            // A faint placeholder box stands in while the body image loads or when there is no
            // UUID.
            g.fill(bx, by, bx + bustW, by + 100, 0x30FFFFFF);
        }

        int infoX = panelX + bustW + 18;
        g.textScaled(class_2561.method_43470(player.nickname()).method_27694(style -> style.method_10982(true)),
                infoX, panelY + 9, 1.5f, 0xFFFFFF);
        class_2561 rankLine = class_2561.method_43473()
                .method_10852(class_2561.method_43470("#" + player.rank()).method_27694(style -> style.method_36139(0xF2CC60)))
                .method_10852(class_2561.method_43470("  \u2022  ").method_27694(style -> style.method_36139(0x666666)))
                .method_10852(class_2561.method_43470(player.points() + " pkt").method_27694(style -> style.method_36139(0xFFD86B)));
        g.text(rankLine, infoX, panelY + 25, 0xFFFFFF);
        if (!player.title().isEmpty()) {
            g.text(class_2561.method_43470(player.title()), infoX, panelY + 36, 0xAAAAAA);
        }

        List<PlayerTiers.Tier> tiers = player.sortedTiers();
        int gridY = panelY + 52;
        if (tiers.isEmpty()) {
            g.text(class_2561.method_43471("tierypl.msg.no_tiers"), infoX, gridY, 0xAAAAAA);
            return;
        }

        for (int i = 0; i < tiers.size(); i++) {
            PlayerTiers.Tier tier = tiers.get(i);
            // i % 3 picks the column and i / 3 the row, e.g. i = 4 lands 68px right and 22px down.
            int cx = infoX + (i % COLS) * CELL_W;
            int cy = gridY + (i / COLS) * CELL_H;
            // Stops at the first card that would cross the panel bottom; because the panel height
            // is capped by the screen height, the remaining tiers are not drawn.
            if (cy + CELL_H > panelBottom) break;
            // Card background, leaving a small gap between neighbouring cards.
            g.fill(cx, cy, cx + CELL_W - 4, cy + CELL_H - 3, 0x40000000);
            drawModeIcon(g, tier.modeSlug(), cx + 2, cy + 2, 15);
            g.textScaled(class_2561.method_43470(Modes.label(tier.modeSlug())), cx + 20, cy + 2,
                    0.75f, 0x9A9A9A);
            g.text(TierFormatter.tier(tier, GarnoLio.config(), false), cx + 20, cy + 10, 0xFFFFFF);
        }

    }
}
