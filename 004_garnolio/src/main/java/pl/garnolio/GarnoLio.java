/*
 * Client-side mod entry point that loads the config, builds the API client and tier cache,
 * registers four key mappings with no default key, a tick handler and client chat commands. Static
 * state is shared across all of them: chat commands only store a screen in pendingScreen, and the
 * tick handler opens it on the next tick. The tick handler also reloads the config when the file
 * changes, prefetches tiers for online players, frees textures and leaderboard data once no mod
 * screen is showing, and drains key presses. The static accessors return null until
 * onInitializeClient has run.
 */
package pl.garnolio;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.Command;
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

public class GarnoLio implements ClientModInitializer {
	public static final String MOD_ID = "tierypl";

	public static final Logger LOGGER = LoggerFactory.getLogger("TieryPL-Tagger");

	/** Wersja moda przekazywana do klienta API. */
	public static final String VERSION = "1.0.0";

	/** Pula wątków do pracy w tle. */
	public static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(3, r -> {
		// All three pool threads get the same name. They are daemon threads, so queued background
		// work does not keep the game process alive at exit.
		Thread t = new Thread(r, "tierypl-tagger-bg");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Reassigned whenever onTick reloads the file, so reading it through config() each time picks
	 * up the reloaded value.
	 */
	private static GarnoLioConfig config;
	private static TieryApi api;
	private static TierCache cache;

	/** Ekran otwierany na następnym ticku (np. zza komendy na czacie). */
	private static Screen pendingScreen;

	/** Po zamknięciu ekranów moda zwalniamy tekstury i listę rankingu. */
	private static boolean guiCleanupPending;

	/**
	 * Counts client ticks. At 20 ticks per second, the 40 and 100 divisors give roughly 2 s and 5
	 * s periods.
	 */
	private static int ticks;

	private static KeyMapping openMenuKey;
	private static KeyMapping openConfigKey;
	private static KeyMapping cycleModeKey;
	private static KeyMapping toggleKey;

	@Override
	public void onInitializeClient() {
		config = GarnoLioConfig.load();
		api = new TieryApi(VERSION);
		// The supplier reads the static field on every call, so after a reload the cache uses the
		// new cacheMinutes rather than the value captured at startup.
		cache = new TierCache(api, LOGGER, () -> config.cacheMinutes);

		// Keys are registered before the tick handler is added, so onTick never sees a null
		// mapping.
		openMenuKey = registerKey("key.tierypl.menu");
		openConfigKey = registerKey("key.tierypl.config");
		cycleModeKey = registerKey("key.tierypl.cycle_mode");
		toggleKey = registerKey("key.tierypl.toggle");

		ClientTickEvents.END_CLIENT_TICK.register(GarnoLio::onTick);
		ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> registerCommands(dispatcher));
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

	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}

	/**
	 * Tag tieru gracza — lub {@code null}, gdy tagi są wyłączone.
	 */
	public static Component tagFor(String nick, boolean selfLabel) {
		// A null config means client initialization has not run yet, which happens if tags are
		// requested that early.
		if (config == null || !config.enabled) {
			return null;
		}
		return TierFormatter.tag(cache.get(nick, selfLabel), config);
	}

	public static void setScreen(Screen screen) {
		Minecraft.getInstance().setScreen(screen);
	}

	public static Screen currentScreen() {
		return Minecraft.getInstance().screen;
	}

	/** Nick gracza z listy online. */
	public static String profileName(PlayerInfo info) {
		return info.getProfile().name();
	}

	/** Co pewien czas odświeża cache dla graczy z listy online. */
	private static void prefetchOnlinePlayers(Minecraft client) {
		// Prefetch only when tags are enabled and at least one place shows them. For example,
		// chatTags false with tabPosition OFF skips the network work entirely.
		if (!config.enabled || !(config.chatTags || config.tabPosition != GarnoLioConfig.TabPosition.OFF)) {
			return;
		}
		ClientPacketListener connection = client.getConnection();
		// There is no connection outside a world, for example on the title screen.
		if (connection == null) {
			return;
		}
		for (PlayerInfo player : connection.getOnlinePlayers()) {
			// The result is discarded: the call only serves to fill or refresh the cache entry for
			// each online nick.
			cache.get(profileName(player), false);
		}
	}

	/** Zwalnia tekstury i listę rankingu po zamknięciu ekranów moda. */
	public static void scheduleGuiCleanup() {
		guiCleanupPending = true;
	}

	/**
	 * Cleanup is held back while either of these two types is open. A null screen counts as not a
	 * mod screen, because instanceof is false for null.
	 */
	private static boolean isModScreen(Screen screen) {
		return screen instanceof TieryScreen || screen instanceof ConfigScreen;
	}

	/** Kategoria skrótów klawiszowych moda. */
	private static final KeyMapping.Category KEY_CATEGORY =
			KeyMapping.Category.register(id("main"));

	private static KeyMapping registerKey(String translationKey) {
		InputConstants.Key unbound = InputConstants.UNKNOWN; // bez domyślnego klawisza
		return KeyMappingHelper.registerKeyMapping(new KeyMapping(
				translationKey, unbound.getType(), unbound.getValue(), KEY_CATEGORY));
	}

	private static void onTick(Minecraft client) {
		// ticks is incremented before the test, and the && short-circuits, so the disk check runs
		// only every 40th tick.
		if (++ticks % 40 == 0 && GarnoLioConfig.changedOnDisk()) {
			config = GarnoLioConfig.load(); // zmiany z pliku bez ponownego uruchamiania gry
			LOGGER.info("Przeładowano ustawienia z pliku");
		}
		// This uses the same counter as the reload check. On a tick such as 200, both the reload
		// and the prefetch run, with the reload first.
		if (ticks % 100 == 0) {
			prefetchOnlinePlayers(client);
		}

		if (pendingScreen != null) {
			// The field is cleared before opening, so each queued screen opens exactly once. A
			// command that runs later replaces any screen still waiting.
			Screen screen = pendingScreen;
			pendingScreen = null;
			setScreen(screen);
		}

		// Cleanup is deferred until the player has left every mod screen, so textures are not
		// released while one is still drawing them.
		if (guiCleanupPending && !isModScreen(currentScreen())) {
			guiCleanupPending = false;
			RemoteTextures.releaseAll();
			LeaderboardStore.clear();
		}

		debugOpen(client);
		// Each loop drains every click queued since the last tick. Each press opens a fresh screen
		// whose parent is whatever is current.
		while (openMenuKey.consumeClick()) {
			setScreen(new MenuScreen(currentScreen()));
		}
		while (openConfigKey.consumeClick()) {
			setScreen(new ConfigScreen(currentScreen()));
		}
		while (cycleModeKey.consumeClick()) {
			// Cycling switches the display to per-mode and writes the config to disk on every
			// press.
			config.displayMode = GarnoLioConfig.DisplayMode.MODE;
			config.selectedMode = Modes.next(config.selectedMode);
			config.save();
			actionBar(client, Component.translatable("tierypl.msg.mode", Modes.label(config.selectedMode)));
		}
		while (toggleKey.consumeClick()) {
			config.enabled = !config.enabled;
			config.save();
			actionBar(client, Component.translatable(config.enabled ? "tierypl.msg.enabled" : "tierypl.msg.disabled"));
		}
	}

	/**
	 * Do debugowania w dev-env: {@code TIERYPL_DEBUG_OPEN=mods,menu,settings,profile:Nick}
	 * otwiera co 5s kolejno podane ekrany.
	 * Nie działa poza środowiskiem deweloperskim.
	 */
	private static int debugTicks;

	private static void debugOpen(Minecraft client) {
		String spec = System.getenv("TIERYPL_DEBUG_OPEN");
		if (spec == null || client.player == null || !FabricLoader.getInstance().isDevelopmentEnvironment()) {
			return;
		}
		// Counts only ticks where the variable is set, a player exists and the game runs in the
		// dev environment.
		debugTicks++;
		String[] steps = spec.split(",");
		// Worked example with spec "menu,settings": at debugTicks 100, stage is 1 and opens
		// steps[0]; at 200 it opens steps[1]. At 300, stage 3 exceeds the length and nothing
		// opens. The counter keeps rising, so each step fires once.
		int stage = debugTicks / 100; // co 5s kolejna pozycja listy
		if (debugTicks % 100 != 0 || stage > steps.length) {
			return;
		}
		String screen = steps[stage - 1].trim();
		if (screen.equals("menu")) {
			setScreen(new MenuScreen(null));
		} else if (screen.startsWith("profile:")) {
			setScreen(new ProfileScreen(screen.substring("profile:".length()), null));
		} else if (screen.equals("settings")) {
			setScreen(new ConfigScreen(null));
		} else if (screen.equals("mods")) {
			try {
				// Looked up by reflection so the mod compiles and runs without Mod Menu. When it
				// is missing, the exception is logged and nothing opens.
				Class<?> modsScreen = Class.forName("com.terraformersmc.modmenu.gui.ModsScreen");
				setScreen((Screen) modsScreen.getConstructor(Screen.class).newInstance((Screen) null));
			} catch (ReflectiveOperationException error) {
				LOGGER.warn("Brak Mod Menu", error);
			}
		}
	}

	private static void actionBar(Minecraft client, Component text) {
		// Without a player, for example outside a world, the message is silently dropped.
		if (client.player == null) {
			return;
		}
		client.player.sendOverlayMessage(text);
	}

	private static void registerCommands(CommandDispatcher<FabricClientCommandSource> dispatcher) {
		// /tiery with no argument opens the menu. With a nick, it opens that player's profile.
		// Both are queued rather than opened here.
		dispatcher.register(literal("tiery")
				.executes(ctx -> {
					pendingScreen = new MenuScreen(null);
					return Command.SINGLE_SUCCESS;
				})
				.then(argument("nick", StringArgumentType.word())
						.suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
								ctx.getSource().getOnlinePlayerNames(), builder))
						.executes(ctx -> {
							String nick = StringArgumentType.getString(ctx, "nick");
							// An invalid nick returns 0 with an error, and no screen is queued.
							if (!TieryApi.isValidNick(nick)) {
								ctx.getSource().sendError(Component.translatable("tierypl.msg.bad_nick"));
								return 0;
							}
							pendingScreen = new ProfileScreen(nick, null);
							return Command.SINGLE_SUCCESS;
						})));

		// Both aliases register identical handlers that drop every cached tier, so the next
		// lookups fetch fresh data.
		for (String alias : new String[]{"tieryodswiez", "tieryrefresh"}) {
			dispatcher.register(literal(alias).executes(ctx -> {
				cache.clear();
				ctx.getSource().sendFeedback(Component.translatable("tierypl.msg.cache_cleared"));
				return Command.SINGLE_SUCCESS;
			}));
		}

		for (String alias : new String[]{"tieryustawienia", "tierysettings"}) {
			dispatcher.register(literal(alias).executes(ctx -> {
				pendingScreen = new ConfigScreen(null);
				return Command.SINGLE_SUCCESS;
			}));
		}
	}

	// Skróty do budowania komend klienta.
	private static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
		return ClientCommands.literal(name);
	}

	/**
	 * These wrappers fix the source type to FabricClientCommandSource, so the builder chains in
	 * registerCommands type-check without explicit generics.
	 */
	private static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) {
		return ClientCommands.argument(name, type);
	}
}
