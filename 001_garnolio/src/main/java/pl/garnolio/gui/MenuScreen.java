/*
 * Shows a leaderboard per category taken from LeaderboardStore, with a nick search box, a settings
 * button and one square tab per category. Init lays out the widgets and derives listTop, listW and
 * rowsPerPage, which pageCount, entryAt and the draw helpers all share, so hit-testing matches
 * what is drawn. The Overall category draws one ranked list paged by rowsPerPage, while other
 * categories draw side-by-side level columns that share one page index. Page changes come from the
 * arrow buttons, scrolling and tabs, and draw clamps page to the current page count every frame. A
 * valid search or a click on a row opens ProfileScreen, and a click while the category has failed
 * retries its load.
 */
package pl.garnolio.gui;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_7919;

import pl.garnolio.TierFormatter;
import pl.garnolio.GarnoLio;
import pl.garnolio.data.Leaderboard;
import pl.garnolio.data.Modes;
import pl.garnolio.data.PlayerTiers;
import pl.garnolio.data.TieryApi;

/** Leaderboard: category tabs, Overall top-100 as a plain list, mode tabs as a multi-column grid. */
public class MenuScreen extends TieryScreen {
    // Settings cog icon drawn over the gear button.
    private static final class_2960 GEAR = GarnoLio.id("textures/gui/gear.png");
    private static final int ROW_H = 12;         // list row height
    private static final int MAX_LIST_W = 640;   // widest the list may grow
    private static final int TAB = 20;           // category tab square, icon drawn centered

    /**
     * Slug of the shown category, used both as the LeaderboardStore key and as the key into tabs;
     * starts on Overall.
     */
    private String category = Modes.OVERALL;
    /**
     * Zero-based page index, which may briefly fall outside the valid range until draw clamps it.
     */
    private int page;
    private String search = "";
    /**
     * Set when the typed nick fails validation, cleared on every edit of the field, and drawn
     * under the box while non-null.
     */
    private class_2561 searchError;

    private class_342 searchBox;
    private class_4185 gearButton;
    private class_4185 prevButton;
    private class_4185 nextButton;
    /**
     * Insertion order keeps the tabs in category order; keyed by slug so draw can outline the
     * selected tab and paint its icon.
     */
    private final Map<String, class_4185> tabs = new LinkedHashMap<>();

    /**
     * listTop, rowsPerPage and listW are only valid after init has run, and every paging and
     * hit-test method depends on them.
     */
    private int listTop;
    private int rowsPerPage;
    private int listW;
    private static final int COL_GAP = 4;
    private static final int HEADER_H = 14;      // mode column header band

    public MenuScreen(class_437 parent) {
        super(class_2561.method_43471("tierypl.menu.title"), parent);
    }

    @Override
    protected void method_25426() {
        // Init can run again and rebuild every widget, so old tab buttons are dropped first or
        // draw would also paint icons on stale buttons.
        tabs.clear();
        // The gear button has empty text because draw paints the cog texture over it; it is a 20px
        // square placed 6px from the top-right corner.
        gearButton = method_37063(class_4185.method_46430(class_2561.method_43473(),
                b -> GarnoLio.setScreen(new ConfigScreen(this)))
                .method_46434(field_22789 - 26, 6, 20, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43471("tierypl.menu.settings")))
                .method_46431());

        int searchW = 180;
        // Centers the field, the 4px gap and the 50px button together (180 + 54 = 234 wide); on a
        // 400px screen sx = 200 - 117 = 83.
        int sx = field_22789 / 2 - (searchW + 54) / 2;
        searchBox = new class_342(field_22793, sx, 36, searchW, 18, class_2561.method_43471("tierypl.menu.search"));
        searchBox.method_1880(16);
        // Refills the field from search, so a re-init keeps what was typed.
        searchBox.method_1852(search);
        searchBox.method_47404(class_2561.method_43471("tierypl.menu.search_hint"));
        // Mirrors every edit into search and clears any error, so a stale "bad nick" message
        // disappears once the user types again.
        searchBox.method_1863(value -> {
            search = value;
            searchError = null;
        });
        method_37063(searchBox);
        method_37063(class_4185.method_46430(class_2561.method_43471("tierypl.menu.search"),
                b -> openSearch()).method_46434(sx + searchW + 4, 35, 50, 20).method_46431());

        // Top category tabs, one square button per mode.
        int count = Modes.CATEGORIES.size();
        int stride = TAB + 2;
        // Tabs are spaced 2px apart with no gap after the last one, e.g. 6 categories give 6 * 22
        // - 2 = 130px, which is then centered.
        int tabsW = count * stride - 2;
        int x = field_22789 / 2 - tabsW / 2;
        for (Modes.Mode c : Modes.CATEGORIES) {
            // Each lambda captures its own category, so every tab selects its own slug.
            class_4185 tab = class_4185.method_46430(class_2561.method_43473(), b -> selectCategory(c.slug()))
                    .method_46434(x, 60, TAB, TAB)
                    .method_46436(class_7919.method_47407(class_2561.method_43470(c.label())))
                    .method_46431();
            method_37063(tab);
            tabs.put(c.slug(), tab);
            x += stride;
        }

        listTop = 98;
        // The list keeps a 10px margin on each side but never grows wider than 640px.
        listW = Math.min(field_22789 - 20, MAX_LIST_W);
        // Rows that fit between listTop and the 30px pager strip, e.g. height 300 gives (300 - 98
        // - 30) / 12 = 14 rows; the floor is 3 on tiny screens.
        rowsPerPage = Math.max(3, (field_22790 - listTop - 30) / ROW_H);
        // The arrows change page unchecked; draw disables them at the ends and clamps page.
        prevButton = method_37063(class_4185.method_46430(class_2561.method_43470("<"), b -> page--)
                .method_46434(field_22789 / 2 - 60, field_22790 - 26, 20, 20).method_46431());
        nextButton = method_37063(class_4185.method_46430(class_2561.method_43470(">"), b -> page++)
                .method_46434(field_22789 / 2 + 40, field_22790 - 26, 20, 20).method_46431());

        method_48265(searchBox);
    }

    private void selectCategory(String slug) {
        // Page resets because categories have different page counts, and a page kept from the
        // previous category could be past the end.
        category = slug;
        page = 0;
    }

    private void openSearch() {
        // Surrounding spaces are trimmed before validation; an invalid nick only sets searchError
        // and stays on this screen.
        String nick = search.trim();
        if (!TieryApi.isValidNick(nick)) {
            searchError = class_2561.method_43471("tierypl.msg.bad_nick");
            return;
        }
        GarnoLio.setScreen(new ProfileScreen(nick, this));
    }

    /** Enter launches the search only while the search field has focus. */
    @Override
    protected boolean onEnter() {
        // The null check covers Enter arriving before init has built the field.
        if (searchBox != null && searchBox.method_25370()) {
            openSearch();
            return true;
        }
        return false;
    }

    /**
     * Null unless the category's store state is Loaded; callers treat null as one empty page with
     * nothing to click.
     */
    private Leaderboard board() {
        return LeaderboardStore.get(category) instanceof LeaderboardStore.State.Loaded loaded
                ? loaded.board() : null;
    }

    private boolean isOverall() {
        return Modes.OVERALL.equals(category);
    }

    /** How many player rows each mode column shows per page (one row is its header). */
    private int columnRows() {
        // For example, rowsPerPage 14 leaves 13 player rows per column, never fewer than 2.
        return Math.max(2, rowsPerPage - 1);
    }

    private int columnWidth() {
        // Five column widths share listW minus four 4px gaps: a 640px list gives (640 - 16) / 5 =
        // 124px per column.
        return (listW - 16) / 5;
    }

    private int columnLeft(int col) {
        // Column col starts col widths plus gaps to the right of the centered list's left edge,
        // e.g. col 2 at 124px wide sits 256px in.
        return field_22789 / 2 - listW / 2 + col * (columnWidth() + COL_GAP);
    }

    private int pageCount() {
        Leaderboard board = board();
        if (board == null) return 1;
        if (isOverall()) {
            // Ceiling division: 100 entries at 14 rows give (100 + 13) / 14 = 8 pages, and an
            // empty list still counts as one page.
            return Math.max(1, (board.entries().size() + rowsPerPage - 1) / rowsPerPage);
        }
        // Mode columns page together, so the page count follows the longest column and shorter
        // columns simply run out earlier.
        int deepest = board.columns().stream().mapToInt(c -> c.entries().size()).max().orElse(0);
        return Math.max(1, (deepest + columnRows() - 1) / columnRows());
    }

    @Override
    protected boolean onScroll(double delta) {
        // Scrolling down (negative delta) moves forward; at either end the method returns false so
        // the scroll is left unhandled.
        if (delta < 0 && page < pageCount() - 1) page++;
        else if (delta > 0 && page > 0) page--;
        else return false;
        return true;
    }

    @Override
    protected boolean onClick(double mouseX, double mouseY) {
        // While the load has failed there are no rows, so a click anywhere retries instead of
        // looking for an entry.
        if (LeaderboardStore.get(category) instanceof LeaderboardStore.State.Failed) {
            LeaderboardStore.retry(category);
            return true;
        }
        Leaderboard.Entry entry = entryAt(mouseX, mouseY);
        if (entry == null) return false;
        GarnoLio.setScreen(new ProfileScreen(entry.nickname(), this));
        return true;
    }

    /**
     * Reverses the geometry of drawRows and drawColumns; draw also uses it to find the hovered
     * entry.
     */
    private Leaderboard.Entry entryAt(double mouseX, double mouseY) {
        Leaderboard board = board();
        if (board == null) return null;
        if (isOverall()) {
            int left = field_22789 / 2 - listW / 2;
            if (mouseX < left || mouseX >= left + listW || mouseY < listTop) return null;
            // Example: mouseY 130 with listTop 98 gives row (130 - 98) / 12 = 2, the third visible
            // row, and index page * rowsPerPage + 2.
            int row = (int) ((mouseY - listTop) / ROW_H);
            int index = page * rowsPerPage + row;
            // The row bound matters because points below the last visible row would otherwise map
            // to entries of the next page.
            return row >= rowsPerPage || index >= board.entries().size()
                    ? null : board.entries().get(index);
        }
        // Player rows start below the header band, so clicks on headers find nothing.
        int dataTop = listTop + HEADER_H;
        if (mouseY < dataTop) return null;
        int row = (int) ((mouseY - dataTop) / ROW_H);
        if (row >= columnRows()) return null;
        for (int col = 0; col < board.columns().size(); col++) {
            int left = columnLeft(col);
            // Points in the 4px gaps between columns fall outside every column and return null.
            if (mouseX >= left && mouseX < left + columnWidth()) {
                List<Leaderboard.Entry> entries = board.columns().get(col).entries();
                int index = page * columnRows() + row;
                return index < entries.size() ? entries.get(index) : null;
            }
        }
        return null;
    }

    @Override
    protected void draw(Gfx g, int mouseX, int mouseY) {
        drawLogo(g, 4, 28);

        // Settings cog icon on top of the gear button.
        int gx = gearButton.method_46426();
        int gy = gearButton.method_46427();
        // The 16px icon is inset 2px, which centers it in the 20px gear button.
        g.image(GEAR, gx + 2, gy + 2, 16, 16, 16, 16);

        for (var entry : tabs.entrySet()) {
            class_4185 tab = entry.getValue();
            drawModeIcon(g, entry.getKey(), tab.method_46426() + 2, tab.method_46427() + 2, 16);
            // Only the selected category's tab gets a gold outline 1px outside its square.
            if (entry.getKey().equals(category)) {
                g.outline(tab.method_46426() - 1, tab.method_46427() - 1,
                        tab.method_46426() + TAB + 1, tab.method_46427() + TAB + 1, 0xFFF2CC60);
            }
        }

        if (searchError != null) {
            // Drawn 21px below the field's top, just under its 18px height.
            g.text(searchError, searchBox.method_46426(), searchBox.method_46427() + 21, 0xFF6B6B);
        }

        class_5250 heading = class_2561.method_43473()
                .method_10852(TierFormatter.icon(category))
                .method_27693(" ")
                .method_10852(class_2561.method_43470(Modes.label(category)));
        // The " - Top 100" suffix appears only on Overall, the only category drawn as a ranked
        // list.
        if (isOverall()) {
            heading.method_10852(class_2561.method_43470(" - Top 100")
                    .method_27694(style -> style.method_36139(0xAAAAAA)));
        }
        g.textCentered(heading, field_22789 / 2, listTop - 12, 0xFFFFFF);

        LeaderboardStore.State state = LeaderboardStore.get(category);
        int pages = pageCount();
        // Clamping every frame corrects page after arrow clicks, a category switch or a board
        // loading with fewer pages, and it must come before the arrow buttons are enabled below.
        page = Math.max(0, Math.min(page, pages - 1));
        // Each arrow is active only when moving in its direction stays inside 0..pages-1.
        prevButton.field_22763 = page > 0;
        nextButton.field_22763 = page < pages - 1;
        g.textCentered(class_2561.method_43470((page + 1) + " / " + pages),
                field_22789 / 2, field_22790 - 20, 0xFFFFFF);

        // Loading and Failed show status text under the heading; the retry hint refers to onClick,
        // where a click anywhere reloads the category.
        switch (state) {
            case LeaderboardStore.State.Loading ignored ->
                    g.textCentered(class_2561.method_43471("tierypl.menu.loading"),
                            field_22789 / 2, listTop + 20, 0xAAAAAA);
            case LeaderboardStore.State.Failed failed -> {
                g.textCentered(class_2561.method_43469("tierypl.msg.error", failed.reason()),
                        field_22789 / 2, listTop + 20, 0xFF6B6B);
                g.textCentered(class_2561.method_43471("tierypl.menu.retry"),
                        field_22789 / 2, listTop + 32, 0xAAAAAA);
            }
            case LeaderboardStore.State.Loaded loaded -> {
                // The hovered entry is compared by identity in the row drawers to light up its
                // background.
                Leaderboard.Entry hover = entryAt(mouseX, mouseY);
                if (isOverall()) {
                    drawRows(g, loaded.board(), hover);
                } else {
                    drawColumns(g, loaded.board(), hover);
                }
            }
        }
    }

    /** Draws as many tier chips as fit between {@code x} and {@code maxX} at row {@code y}. */
    private void drawTierChips(Gfx g, List<PlayerTiers.Tier> tiers, int x, int maxX, int y) {
        for (int i = 0; i < tiers.size(); i++) {
            class_2561 chip = TierFormatter.tier(tiers.get(i), GarnoLio.config(), false);
            // Chip width: a 10px mode icon, the tier text, then 5px spacing before the next chip.
            int w = 10 + g.width(chip) + 5;
            // The label counts this tier and all later ones, e.g. 5 tiers stopping at i = 3 give
            // "+2".
            class_2561 more = class_2561.method_43470("+" + (tiers.size() - i));
            boolean last = i == tiers.size() - 1;
            // Stops when this chip overflows, or when it fits but leaves no room for the "+n"
            // label; the last chip needs no label space.
            if (x + w > maxX || (!last && x + w + g.width(more) > maxX)) {
                g.text(more, x, y + 1, 0x8A8A8A);
                return;
            }
            drawModeIcon(g, tiers.get(i).modeSlug(), x, y, 9);
            g.text(chip, x + 10, y + 1, 0xFFFFFF);
            x += w;
        }
    }

    /** Head portrait for a leaderboard row, or nothing until it is loaded or without a UUID. */
    private void drawFace(Gfx g, Leaderboard.Entry entry, int x, int y) {
        // Entries without a UUID are skipped so no face URL is built from an empty id.
        if (entry.uuid().isEmpty()) return;
        // The first call starts the download and returns null, so the face appears on a later
        // frame once loaded.
        RemoteTextures.Tex face = RemoteTextures.get(RemoteTextures.faceUrl(entry.uuid()));
        if (face != null) g.image(face.id(), x, y, 9, 9, face.width(), face.height());
    }

    /** Overall board: one plain row per player, ranked, with face + tier chips + points. */
    private void drawRows(Gfx g, Leaderboard board, Leaderboard.Entry hover) {
        List<Leaderboard.Entry> entries = board.entries();
        if (entries.isEmpty()) {
            g.textCentered(class_2561.method_43471("tierypl.menu.empty"),
                    field_22789 / 2, listTop + 20, 0xAAAAAA);
            return;
        }
        int left = field_22789 / 2 - listW / 2;
        int right = left + listW;
        for (int row = 0; row < rowsPerPage; row++) {
            int index = page * rowsPerPage + row;
            if (index >= entries.size()) break;
            Leaderboard.Entry entry = entries.get(index);
            int y = listTop + row * ROW_H;
            // The hovered row gets a light fill, others alternate two dark shades by row parity;
            // ROW_H - 1 leaves a 1px gap between rows.
            g.fill(left, y, right, y + ROW_H - 1,
                    entry == hover ? 0x60FFFFFF : (row % 2 == 0 ? 0x70000000 : 0x50000000));

            // Ranks 1 to 3 take the level color of the same number, all others are grey.
            int rankColor = entry.rank() <= 3 ? TierFormatter.levelColor(entry.rank()) : 0xAAAAAA;
            g.text(class_2561.method_43470("#" + entry.rank()), left + 4, y + 2, rankColor);
            drawFace(g, entry, left + 30, y + 1);
            g.text(class_2561.method_43470(entry.nickname()), left + 43, y + 2, 0xFFFFFF);

            class_2561 points = class_2561.method_43470(entry.points() + " pkt");
            g.textRight(points, right - 4, y + 2, 0xFFD86B);

            // Chips start after the nickname or 90px, whichever is wider, so chips line up across
            // rows with short names, plus an 8px gap.
            int chipsLeft = left + 43 + Math.max(g.width(class_2561.method_43470(entry.nickname())), 90) + 8;
            // Chips must end 10px before the right-aligned points text.
            drawTierChips(g, entry.tiers(), chipsLeft, right - 10 - g.width(points), y + 1);
        }
    }

    /** Mode tab: one column per tier level, each with a header and its players. */
    private void drawColumns(Gfx g, Leaderboard board, Leaderboard.Entry hover) {
        int colW = columnWidth();
        // Position numbers and faces are drawn only in columns at least 100px wide, e.g. 124px
        // columns from a 640px list; narrower columns show names only.
        boolean facesFit = colW >= 100;
        for (int col = 0; col < board.columns().size(); col++) {
            Leaderboard.Column column = board.columns().get(col);
            int x = columnLeft(col);
            int accent = TierFormatter.levelColor(column.level());

            // Header band: dark background with a thin bar in the level color, then the level number.
            g.fill(x, listTop, x + colW, listTop + HEADER_H - 1, 0xA0000000);
            // OR-ing in full alpha makes the accent bar opaque.
            g.fill(x, listTop, x + colW, listTop + 1, 0xFF000000 | accent);
            g.text(class_2561.method_43470(String.valueOf(column.level())).method_27694(style -> style.method_10982(true)),
                    x + 4, listTop + 3, accent);
            g.text(class_2561.method_43470("TIER"), x + 13, listTop + 3, 0xDDDDDD);
            // Right-align the player count, dropping the word if it does not fit.
            class_2561 countLabel = class_2561.method_43469(column.count() == 1
                    ? "tierypl.menu.players_one" : "tierypl.menu.players_many", column.count());
            // If "N TIER" plus a 4px gap plus the full count label would not fit inside colW - 3,
            // only the bare number is shown.
            int labelsWidth = 13 + g.width(class_2561.method_43470("TIER")) + 4 + g.width(countLabel);
            if (labelsWidth > colW - 3) countLabel = class_2561.method_43470(String.valueOf(column.count()));
            g.textRight(countLabel, x + colW - 3, listTop + 3, 0x8A8A8A);

            // Empty columns show a placeholder on the first page, not a blank strip.
            List<Leaderboard.Entry> entries = column.entries();
            // Only page 0 gets the dash, since on later pages an empty strip is expected for short
            // columns.
            if (entries.isEmpty() && page == 0) {
                g.textCentered(class_2561.method_43470("-"), x + colW / 2, listTop + HEADER_H + 2, 0x666666);
            }
            for (int row = 0; row < columnRows(); row++) {
                int index = page * columnRows() + row;
                if (index >= entries.size()) break;
                Leaderboard.Entry entry = entries.get(index);
                int y = listTop + HEADER_H + row * ROW_H;
                g.fill(x, y, x + colW, y + ROW_H - 1,
                        entry == hover ? 0x60FFFFFF : (row % 2 == 0 ? 0x70000000 : 0x50000000));
                class_2561 tier = TierFormatter.tier(entry.tier(), GarnoLio.config(), false);
                int textX = x + 2;
                if (facesFit) {
                    // index + 1 is the position within the column across pages, e.g. page 1, row 0
                    // with 13 rows per page shows 14.
                    g.text(class_2561.method_43470(String.valueOf(index + 1)), textX, y + 2, 0x8A8A8A);
                    textX += 16;
                    drawFace(g, entry, textX, y + 1);
                    textX += 12;
                }
                // Room for the name runs from textX to 4px before the tier label, which is
                // right-aligned at colW - 3.
                int nameWidth = x + colW - 4 - g.width(tier) - 3 - textX;
                String name = fit(g, entry.nickname(), nameWidth);
                g.text(class_2561.method_43470(name), textX, y + 2, 0xFFFFFF);
                g.textRight(tier, x + colW - 3, y + 2, 0xFFFFFF);
            }
        }
    }

    /** Shortens text with a trailing ".." until it fits into {@code maxWidth}. */
    private static String fit(Gfx g, String text, int maxWidth) {
        // Text that already fits is returned unchanged, without dots.
        if (g.font().method_1727(text) <= maxWidth) return text;
        String shortened = text;
        // Stops at one character, so for a very small maxWidth the result is that character plus
        // ".." and can still be wider than maxWidth.
        while (shortened.length() > 1 && g.font().method_1727(shortened + "..") > maxWidth) {
            shortened = shortened.substring(0, shortened.length() - 1);
        }
        return shortened + "..";
    }

}
