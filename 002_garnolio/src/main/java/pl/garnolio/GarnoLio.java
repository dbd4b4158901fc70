/*
 * Client-side entry point: on start it loads the config, builds the API client and the tier cache,
 * registers four key mappings, a handler run at the end of each client tick, and client commands.
 * Commands do not open screens themselves; they store a screen in pendingScreen and the tick
 * handler opens it. The same tick handler reloads the config from disk, prefetches tiers of online
 * players, runs deferred GUI cleanup and reacts to key presses. The config, API client and cache
 * are held in static fields and shared through the accessors below.
 */
package pl.garnolio;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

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

/** Klasa startowa moda po stronie klienta. */
public class GarnoLio implements ClientModInitializer {
    public static final String MOD_ID = "tierypl";
    public static final Logger LOGGER = LoggerFactory.getLogger("TieryPL-Tagger");
    public static final String VERSION = "1.0.0";

    /** Wspólna pula wątków na zadania w tle.
     *  Wątki są demonami: nie blokują zamykania gry niedokończoną pracą. */
    public static final ExecutorService BACKGROUND =
            Executors.newFixedThreadPool(3, runnable -> {
                Thread thread = new Thread(runnable, "TieryPL-Wątek");
                thread.setDaemon(true);
                return thread;
            });

    /**
     * Replaced by a new object whenever the file is reloaded in onTick, so a reference kept from
     * config() can go stale; the cache reads cacheMinutes through a lambda and so always sees the
     * current object.
     */
    private static GarnoLioConfig config;
    private static TieryApi api;
    private static TierCache cache;

    /** Ekran do otwarcia przy następnym ticku (np. z komendy {@code /tiery ...}). */
    private static Screen pendingScreen;
    /** Żądanie sprzątnięcia GUI — wykonywane w ticku dopiero wtedy, gdy
     *  bieżący ekran nie jest już ekranem moda. */
    private static boolean guiCleanupPending;
    /**
     * Counts every client tick; the modulo checks in onTick space periodic work from it.
     */
    private static int ticks;

    /**
     * All four mappings start unbound (InputConstants.UNKNOWN), so none reacts until the player
     * assigns a key.
     */
    private static KeyMapping openMenuKey;
    private static KeyMapping openConfigKey;
    private static KeyMapping cycleModeKey;
    private static KeyMapping toggleKey;

    @Override
    public void onInitializeClient() {
        // The config must be loaded before the cache is created; the cache's lambda reads this
        // field whenever it needs the lifetime.
        config = GarnoLioConfig.load();
        api = new TieryApi(VERSION);
        cache = new TierCache(api, LOGGER, () -> config.cacheMinutes);

        openMenuKey = registerKey("key.tierypl.menu");
        openConfigKey = registerKey("key.tierypl.config");
        cycleModeKey = registerKey("key.tierypl.cycle_mode");
        toggleKey = registerKey("key.tierypl.toggle");

        ClientTickEvents.END_CLIENT_TICK.register(GarnoLio::onTick);
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, buildContext) -> registerCommands(dispatcher));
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

    /**
     * Builds identifiers in the mod's namespace, e.g. id("main") gives tierypl:main, the key
     * category below.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /** Tag tiera dla nicka, składany w {@link TierFormatter}; {@code null}, gdy mod jest wyłączony. */
    public static Component tagFor(String nick, boolean background) {
        // config is null until onInitializeClient has run, so calls made earlier return null
        // instead of failing.
        if (config == null || !config.enabled) {
            return null;
        }
        // The current config is passed in, so changed display settings apply on the next call.
        return TierFormatter.tag(cache.get(nick, background), config);
    }

    /** Otwiera ekran w grze. */
    public static void setScreen(Screen screen) {
        Minecraft.getInstance().gui.setScreen(screen);
    }

    public static Screen currentScreen() {
        return Minecraft.getInstance().gui.screen();
    }

    public static String profileName(PlayerInfo info) {
        return info.getProfile().name();
    }

    /**
     * Pobiera z wyprzedzeniem wyniki graczy online, gdy tagi są gdziekolwiek wyświetlane.
     */
    private static void prefetchOnlinePlayers(Minecraft minecraft) {
        // Returns early when the mod is off, or when neither chat tags nor a tab position are
        // enabled, e.g. chatTags false with tabPosition OFF.
        if (!config.enabled || (!config.chatTags && config.tabPosition == GarnoLioConfig.TabPosition.OFF)) {
            return;
        }
        ClientPacketListener connection = minecraft.getConnection();
        // getConnection() is null while the client has no active connection.
        if (connection == null) {
            return;
        }
        for (PlayerInfo info : connection.getOnlinePlayers()) {
            // The returned value is discarded; the call is made only for its effect on the cache.
            cache.get(profileName(info), false);
        }
    }

    /**
     * Only sets a flag; onTick performs the release once neither a TieryScreen nor a ConfigScreen
     * is open, so textures an open mod screen still draws stay loaded.
     */
    public static void scheduleGuiCleanup() {
        guiCleanupPending = true;
    }

    private static boolean isModScreen(Screen screen) {
        return screen instanceof TieryScreen || screen instanceof ConfigScreen;
    }

    /**
     * Created during class initialisation, before onInitializeClient calls registerKey.
     */
    private static final KeyMapping.Category KEY_CATEGORY =
            KeyMapping.Category.register(id("main"));

    private static KeyMapping registerKey(String translationKey) {
        InputConstants.Key unbound = InputConstants.UNKNOWN;
        return KeyMappingHelper.registerKeyMapping(
                new KeyMapping(translationKey, unbound.getType(), unbound.getValue(), KEY_CATEGORY));
    }

    private static void onTick(Minecraft minecraft) {
        ticks++;

        // Config mógł zostać zmieniony na dysku — sprawdzane co ~2 s.
        if (ticks % 40 == 0 && GarnoLioConfig.changedOnDisk()) {
            config = GarnoLioConfig.load();
            LOGGER.info("Przeładowano ustawienia z pliku");
        }

        // Co ~5 s odświeża wyniki graczy online.
        if (ticks % 100 == 0) {
            // The first prefetch runs at tick 100, then every 100 ticks.
            prefetchOnlinePlayers(minecraft);
        }

        // Ekran zlecony wcześniej (np. z komendy) — otwierany tutaj, w ticku.
        if (pendingScreen != null) {
            // The field is cleared before opening, so each request opens once; if several commands
            // ran within one tick, only the last request survives.
            Screen screen = pendingScreen;
            pendingScreen = null;
            setScreen(screen);
        }

        // Sprzątamy dopiero, gdy opuściliśmy ekrany moda.
        if (guiCleanupPending && !isModScreen(currentScreen())) {
            guiCleanupPending = false;
            RemoteTextures.releaseAll();
            LeaderboardStore.clear();
        }

        // Tryb testowy „TIERYPL_DEBUG_OPEN=menu,profile:Nick,mods,settings” — każdy ekran co ok. 5 s.
        debugOpen(minecraft);

        // Each loop drains every click queued since the last tick; the open screen is passed to
        // the new screen's constructor.
        while (openMenuKey.consumeClick()) {
            setScreen(new MenuScreen(currentScreen()));
        }
        while (openConfigKey.consumeClick()) {
            setScreen(new ConfigScreen(currentScreen()));
        }
        while (cycleModeKey.consumeClick()) {
            // Cycling forces the display mode to MODE, advances selectedMode, saves, then shows
            // the new mode's label on the action bar.
            config.displayMode = GarnoLioConfig.DisplayMode.MODE;
            config.selectedMode = Modes.next(config.selectedMode);
            config.save();
            actionBar(minecraft, Component.translatable("tierypl.msg.mode", Modes.label(config.selectedMode)));
        }
        while (toggleKey.consumeClick()) {
            // Toggling is saved at once, and tagFor reads the flag on every call.
            config.enabled = !config.enabled;
            config.save();
            actionBar(minecraft, Component.translatable(config.enabled
                    ? "tierypl.msg.enabled" : "tierypl.msg.disabled"));
        }
    }

    /**
     * Counts only ticks on which debugOpen got past its guards.
     */
    private static int debugTicks;

    private static void debugOpen(Minecraft minecraft) {
        String spec = System.getenv("TIERYPL_DEBUG_OPEN");
        if (spec == null || minecraft.player == null || !FabricLoader.getInstance().isDevelopmentEnvironment()) {
            return;
        }
        debugTicks++;
        String[] parts = spec.split(",");
        // Example: spec "menu,profile:Nick,mods" has 3 parts; ticks 100, 200 and 300 open menu,
        // the profile of Nick and Mod Menu; at 400, 400/100 = 4 > 3, so nothing more opens.
        if (debugTicks % 100 != 0 || debugTicks / 100 > parts.length) {
            return;
        }
        // trim allows spaces after commas; entries matching no branch below do nothing.
        String what = parts[debugTicks / 100 - 1].trim();
        if (what.equals("menu")) {
            setScreen(new MenuScreen(null));
        } else if (what.startsWith("profile:")) {
            // "profile:Nick" yields "Nick"; unlike the /tiery command, this nick is not passed
            // through isValidNick.
            setScreen(new ProfileScreen(what.substring("profile:".length()), null));
        } else if (what.equals("settings")) {
            setScreen(new ConfigScreen(null));
        } else if (what.equals("mods")) {
            try {
                // Loaded by name through reflection, so there is no compile-time dependency; if
                // the class is absent, the exception is logged as a warning.
                Class<?> modsScreen = Class.forName("com.terraformersmc.modmenu.gui.ModsScreen");
                setScreen((Screen) modsScreen.getConstructor(Screen.class).newInstance((Screen) null));
            } catch (ReflectiveOperationException e) {
                LOGGER.warn("Brak Mod Menu", e);
            }
        }
    }

    /** Powiadomienie nad paskiem przedmiotów. */
    private static void actionBar(Minecraft minecraft, Component message) {
        // Without a player the message is dropped.
        if (minecraft.player == null) {
            return;
        }
        minecraft.player.sendOverlayMessage(message);
    }

    /**
     * Rejestruje komendy klienta: {@code /tiery [gracz]}, odświeżanie pamięci podręcznej i ustawienia.
     */
    private static void registerCommands(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(literal("tiery")
                // Bez nicka otwiera menu główne.
                .executes(context -> {
                    // Opening is deferred to the next tick through pendingScreen.
                    pendingScreen = new MenuScreen(null);
                    return 1;
                })
                .then(argument("nick", StringArgumentType.word())
                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                                context.getSource().getOnlinePlayerNames(), builder))
                        .executes(context -> {
                            String nick = StringArgumentType.getString(context, "nick");
                            // Returning 0 signals failure to Brigadier, and no screen is
                            // scheduled.
                            if (!TieryApi.isValidNick(nick)) {
                                context.getSource().sendError(Component.translatable("tierypl.msg.bad_nick"));
                                return 0;
                            }
                            pendingScreen = new ProfileScreen(nick, null);
                            return 1;
                        })));

        // Czyszczenie pamięci podręcznej (alias „odswiez”).
        for (String name : new String[]{"tieryodswiez", "tieryrefresh"}) {
            dispatcher.register(literal(name).executes(context -> {
                // Unlike the screen commands, this acts immediately inside the command.
                cache.clear();
                context.getSource().sendFeedback(Component.translatable("tierypl.msg.cache_cleared"));
                return 1;
            }));
        }

        // Szybkie otwarcie ustawień (alias „ustawienia”).
        for (String name : new String[]{"tieryustawienia", "tierysettings"}) {
            dispatcher.register(literal(name).executes(context -> {
                pendingScreen = new ConfigScreen(null);
                return 1;
            }));
        }
    }

    /**
     * Typed shortcuts so builders use FabricClientCommandSource without repeating the generic
     * type.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return ClientCommands.literal(name);
    }

    private static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) {
        return ClientCommands.argument(name, type);
    }
}
