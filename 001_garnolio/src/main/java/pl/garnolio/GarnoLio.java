/*
 * Client entry point that builds shared static state, registers key bindings and client commands,
 * and then drives everything from a handler that runs at the end of each client tick.
 * onInitializeClient loads the config, creates the API client, and creates the cache on top of it,
 * which reads the cache lifetime through a supplier. Commands never open screens themselves: they
 * store a request in pendingScreen, and onTick opens it on its next run. Key presses open screens
 * or change settings within the tick. The tick also reloads the config when the file changed on
 * disk, prefetches tiers for listed players, and releases GUI textures and leaderboard data once
 * no mod screen is showing.
 */
package pl.garnolio;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_640;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.garnolio.config.GarnoLioConfig;
import pl.garnolio.data.Modes;
import pl.garnolio.data.TierCache;
import pl.garnolio.data.TieryApi;
import pl.garnolio.gui.ConfigScreen;
import pl.garnolio.gui.LeaderboardStore;
import pl.garnolio.gui.MenuScreen;
import pl.garnolio.gui.ProfileScreen;
import pl.garnolio.gui.RemoteTextures;
import pl.garnolio.gui.TieryScreen;

public class GarnoLio implements ClientModInitializer {

    public static final String MOD_ID = "tierypl";
    public static final Logger LOGGER = LoggerFactory.getLogger("TieryPL-Tagger");
    public static final String VERSION = "1.0.0";

    /** Stała pula wątków tła, wspólna dla całego moda. */
    public static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(3, r -> {
        var t = new Thread(r, "TieryPL-IO");
        t.setDaemon(true);
        return t;
    });

    /**
     * Set in onInitializeClient. A reload in onTick replaces config with a new object, so a
     * reference kept by a caller can go stale after a reload.
     */
    private static GarnoLioConfig config;
    private static TieryApi api;
    private static TierCache cache;
    /**
     * A request queued by a command and consumed by the next onTick. A second command before that
     * tick overwrites the first request.
     */
    private static class_437 pendingScreen;
    /** Po zamknięciu wszystkich ekranów moda: zwolnij tekstury i czyść ranking. */
    private static boolean guiCleanupPending;

    /**
     * Incremented once per tick callback. It drives the 40-tick config check and the 100-tick
     * prefetch.
     */
    private static int ticks;

    private static class_304 openMenuKey;
    private static class_304 openConfigKey;
    private static class_304 cycleModeKey;
    private static class_304 toggleKey;

    @Override
    public void onInitializeClient() {
        config = GarnoLioConfig.load();
        api = new TieryApi(VERSION);
        // The cache receives a supplier rather than a number, so a reloaded config's cacheMinutes
        // applies without rebuilding the cache.
        cache = new TierCache(api, LOGGER, () -> config.cacheMinutes);

        // All four bindings start on the same key code taken from registerKey.
        openMenuKey = registerKey("key.tierypl.menu");
        openConfigKey = registerKey("key.tierypl.config");
        cycleModeKey = registerKey("key.tierypl.cycle_mode");
        toggleKey = registerKey("key.tierypl.toggle");

        ClientTickEvents.END_CLIENT_TICK.register(GarnoLio::onTick);
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                registerCommands(dispatcher));
    }

    public static GarnoLioConfig config() {
        return config;
    }

    public static TierCache cache() {
        return cache;
    }

    public static TieryApi api() {
        return api;
    }

    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    /** Etykieta do wstawienia przed nickiem. */
    public static class_2561 tagFor(String name, boolean visitProfile) {
        // Returns null, meaning no label, before initialisation or while tagging is disabled.
        // Otherwise it hands the cache result for the name to TierFormatter.tag together with the
        // current config.
        if (config == null || !config.enabled) {
            return null;
        }
        var profile = cache.get(name, visitProfile);
        return TierFormatter.tag(profile, config);
    }

    public static void setScreen(class_437 screen) {
        class_310.method_1551().method_1507(screen);
    }

    public static class_437 currentScreen() {
        return class_310.method_1551().field_1755;
    }

    /** Nick gracza z wpisu listy graczy. */
    public static String profileName(class_640 player) {
        return player.method_2966().name();
    }

    /** Wstępnie pobiera tiery graczy z listy online, jeśli etykiety są gdziekolwiek pokazywane. */
    private static void prefetchOnlinePlayers(class_310 client) {
        // Skips network work unless labels are enabled and shown somewhere. For example, enabled
        // with chatTags false and tabPosition OFF returns here.
        if (!config.enabled || (!config.chatTags && config.tabPosition == GarnoLioConfig.TabPosition.OFF)) {
            return;
        }
        var connection = client.method_1562();
        // A null connection leaves no player list to walk.
        if (connection == null) {
            return;
        }
        for (var player : connection.method_2880()) {
            // The result is ignored; the call only warms the cache, with visitProfile false.
            cache.get(profileName(player), false);
        }
    }

    /** Zaznacza sprzątanie zasobów GUI po wyjściu z ekranów moda. */
    public static void scheduleGuiCleanup() {
        // Only sets a flag. The release happens in onTick once the current screen is neither a
        // TieryScreen nor a ConfigScreen, so moving between mod screens keeps textures loaded.
        guiCleanupPending = true;
    }

    private static boolean isModScreen(class_437 screen) {
        return screen instanceof TieryScreen || screen instanceof ConfigScreen;
    }

    private static final class_304.class_11900 KEY_CATEGORY =
            class_304.class_11900.method_74698(id("main"));

    private static class_304 registerKey(String name) {
        var key = class_3675.field_16237;
        return KeyBindingHelper.registerKeyBinding(
                new class_304(name, key.method_1442(), key.method_1444(), KEY_CATEGORY));
    }

    private static int debugTicks;

    private static void onTick(class_310 client) {
        // The increment sits on the left of the && operator, so ticks advances on every call,
        // while the disk check runs only on multiples of 40.
        if (++ticks % 40 == 0 && GarnoLioConfig.changedOnDisk()) {
            config = GarnoLioConfig.load();
            LOGGER.info("Przeładowano ustawienia z pliku");
        }
        // Reuses the value already incremented above, so prefetching runs at ticks 100, 200 and so
        // on.
        if (ticks % 100 == 0) {
            prefetchOnlinePlayers(client);
        }
        // Ekran zlecony z komendy otwieramy dopiero w ticku.
        if (pendingScreen != null) {
            // The field is copied and cleared before opening, so each request is consumed exactly
            // once.
            var screen = pendingScreen;
            pendingScreen = null;
            setScreen(screen);
        }

        // The flag stays set while a mod screen is open and is rechecked every tick until the
        // player has left them all.
        if (guiCleanupPending && !isModScreen(currentScreen())) {
            guiCleanupPending = false;
            RemoteTextures.releaseAll();
            LeaderboardStore.clear();
        }

        // Dev: TIERYPL_DEBUG_OPEN="menu,profile:PrzykladowyGracz,settings,mods" otwiera
        // kolejny ekran co ~100 ticków, do testów na żywym kliencie.
        debugOpen(client);

        // The loop runs while the binding still reports a press. Each press opens a new MenuScreen
        // whose parent is the screen shown at that moment.
        while (openMenuKey.method_1436()) {
            setScreen(new MenuScreen(currentScreen()));
        }
        while (openConfigKey.method_1436()) {
            setScreen(new ConfigScreen(currentScreen()));
        }
        while (cycleModeKey.method_1436()) {
            // Cycling forces displayMode to MODE so labels show the newly chosen mode. The change
            // is saved at once and announced on the action bar.
            config.displayMode = GarnoLioConfig.DisplayMode.MODE;
            config.selectedMode = Modes.next(config.selectedMode);
            config.save();
            actionBar(client, class_2561.method_43469("tierypl.msg.mode", Modes.label(config.selectedMode)));
        }
        while (toggleKey.method_1436()) {
            config.enabled = !config.enabled;
            config.save();
            actionBar(client, class_2561.method_43471(config.enabled ? "tierypl.msg.enabled" : "tierypl.msg.disabled"));
        }
    }

    private static void debugOpen(class_310 client) {
        String debug = System.getenv("TIERYPL_DEBUG_OPEN");
        // The counter advances only when the variable is set, a player exists and the loader
        // reports a development environment.
        if (debug == null || client.field_1724 == null || !FabricLoader.getInstance().isDevelopmentEnvironment()) {
            return;
        }
        debugTicks++;
        String[] items = debug.split(",");
        // One item opens per 100 counted ticks. With three items, tick 100 opens items[0] and tick
        // 300 opens items[2]. From tick 400 the quotient 4 exceeds the length, so nothing more
        // opens.
        if (debugTicks % 100 != 0 || debugTicks / 100 > items.length) {
            return;
        }
        String item = items[debugTicks / 100 - 1].trim();
        if (item.equals("menu")) {
            setScreen(new MenuScreen(null));
        } else if (item.startsWith("profile:")) {
            // substring(8) drops the eight-character prefix "profile:" and leaves the nick.
            setScreen(new ProfileScreen(item.substring(8), null));
        } else if (item.equals("settings")) {
            setScreen(new ConfigScreen(null));
        } else if (item.equals("mods")) {
            try {
                // The screen class is loaded by name, so its absence only logs a warning and opens
                // nothing.
                Class<?> modMenu = Class.forName("com.terraformersmc.modmenu.gui.ModsScreen");
                setScreen((class_437) modMenu.getConstructor(class_437.class).newInstance((class_437) null));
            } catch (ReflectiveOperationException exception) {
                LOGGER.warn("Brak Mod Menu", exception);
            }
        }
    }

    private static void actionBar(class_310 client, class_2561 message) {
        // Without a player the message is dropped.
        if (client.field_1724 == null) {
            return;
        }
        client.field_1724.method_7353(message, true);
    }

    private static void registerCommands(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(literal("tiery")
                .executes(context -> {
                    // The command only queues the screen, and onTick opens it.
                    pendingScreen = new MenuScreen(null);
                    return 1;
                })
                .then(argument("nick", StringArgumentType.word())
                        .suggests((context, builder) -> class_2172.method_9265(
                                context.getSource().method_9262(), builder))
                        .executes(context -> {
                            String nick = StringArgumentType.getString(context, "nick");
                            // An invalid nick returns 0 with an error and queues no screen.
                            if (!TieryApi.isValidNick(nick)) {
                                context.getSource().sendError(class_2561.method_43471("tierypl.msg.bad_nick"));
                                return 0;
                            }
                            pendingScreen = new ProfileScreen(nick, null);
                            return 1;
                        })));

        // Aliasy: czyszczenie pamięci podręcznej i otwieranie ustawień.
        for (String alias : List.of("tieryodswiez", "tieryrefresh")) {
            dispatcher.register(literal(alias)
                    .executes(context -> {
                        cache.clear();
                        context.getSource().sendFeedback(class_2561.method_43471("tierypl.msg.cache_cleared"));
                        return 1;
                    }));
        }
        for (String alias : List.of("tieryustawienia", "tierysettings")) {
            dispatcher.register(literal(alias)
                    .executes(context -> {
                        pendingScreen = new ConfigScreen(null);
                        return 1;
                    }));
        }
    }

    private static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return ClientCommandManager.literal(name);
    }

    private static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(
            String name, ArgumentType<T> type) {
        return ClientCommandManager.argument(name, type);
    }
}
