/* Stand-in for the Minecraft client: a console game. It creates the client with a player and a player
   list, calls the `client` entrypoints, registers the client commands, then runs the lines read from
   standard input (listed in the README) and prints what each does. Each tick is 50 ms and is followed by a frame. */
package stubs.game;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.gui.ModsScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1007;
import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_12075;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_7157;

public final class ConsoleGame {

    private static final class_634 NETWORK = new class_634();
    private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
    private static final FabricClientCommandSource SOURCE = new FabricClientCommandSource() {
        @Override
        public void sendFeedback(class_2561 message) {
            System.out.println("feedback: " + message.getString());
        }

        @Override
        public void sendError(class_2561 message) {
            System.out.println("error: " + message.getString());
        }

        @Override
        public Collection<String> method_9262() {
            return NETWORK.method_2880().stream().map(entry -> entry.method_2966().name()).toList();
        }
    };
    private static class_310 client;

    private ConsoleGame() {
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        client = new class_310(NETWORK, "Player");
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        ClientCommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, new class_7157());
        System.out.println("ready");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("quit"); ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            int ticks;
            try {
                ticks = run(line);
            } catch (CommandSyntaxException | RuntimeException e) {
                System.out.println("error: " + e.getMessage());
                ticks = 1;
            }
            for (int i = 0; i < ticks; i++) {
                Thread.sleep(50);
                client.method_1574();
                // A frame follows each tick; what it draws is not printed.
                if (client.field_1755 != null) {
                    client.field_1755.method_25394(new class_332(), -1, -1, 0f);
                }
            }
            System.out.flush();
        }
        System.exit(0);
    }

    /** Runs one console line; returns how many ticks follow it. */
    private static int run(String line) throws CommandSyntaxException {
        String[] words = line.split(" ");
        String rest = line.substring(words[0].length()).strip();
        class_437 screen = client.field_1755;
        switch (words[0]) {
            case "tick" -> {
                return rest.isEmpty() ? 1 : Integer.parseInt(rest);
            }
            case "suggest" -> System.out.println("suggestions: " + String.join(" ",
                    DISPATCHER.getCompletionSuggestions(rest.substring(1), SOURCE).join().getList()));
            case "key" -> {
                class_304 binding = KeyBindingHelper.bindings().stream()
                        .filter(key -> key.method_1431().endsWith("." + rest)).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no key binding " + rest));
                binding.press();
            }
            case "players" -> NETWORK.setPlayers(rest.isEmpty() ? List.of() : List.of(rest.split(" +")));
            case "screen" -> printScreen(screen);
            case "click" -> need(screen).method_25402(new class_11909(number(words, 1), number(words, 2), 0), false);
            case "scroll" -> need(screen).method_25401(number(words, 1), number(words, 2), 0, number(words, 3));
            case "type" -> rest.chars().forEach(c -> need(screen).charTyped((char) c));
            case "enter" -> need(screen).method_25404(new class_11908(257, 0, 0));
            case "esc" -> need(screen).method_25404(new class_11908(256, 0, 0));
            case "tab" -> NETWORK.method_2880().forEach(entry ->
                    System.out.println("tab: " + new class_355().method_1918(entry).getString()));
            case "nametags" -> printNameTags();
            case "chat" -> {
                List<class_2561> lines = client.field_1705.method_1743().lines();
                client.field_1705.method_1743().method_1812(class_2561.method_43470(rest));
                System.out.println("chat: " + lines.get(lines.size() - 1).getString());
            }
            case "actionbar" -> {
                class_2561 message = client.field_1705.overlayMessage();
                System.out.println("actionbar: " + (message == null ? "(none)" : message.getString()));
            }
            case "mods" -> client.method_1507(new ModsScreen(screen));
            default -> {
                if (!line.startsWith("/")) {
                    throw new IllegalArgumentException("unknown line: " + line);
                }
                DISPATCHER.execute(line.substring(1), SOURCE);
            }
        }
        return 1;
    }

    private static class_437 need(class_437 screen) {
        if (screen == null) {
            throw new IllegalStateException("no screen is open");
        }
        return screen;
    }

    private static double number(String[] words, int index) {
        return Double.parseDouble(words[index]);
    }

    private static void printScreen(class_437 screen) {
        if (screen == null) {
            System.out.println("screen: none");
            return;
        }
        System.out.println("screen: " + screen.method_25440().getString());
        class_332 context = new class_332();
        screen.method_25394(context, -1, -1, 0f);
        context.drawn().forEach(drawn -> System.out.println("  " + drawn));
    }

    /** Renders each listed player's name tag and prints the labels drawn, with their vertical offset. */
    private static void printNameTags() {
        class_1007 renderer = new class_1007();
        for (class_640 entry : NETWORK.method_2880()) {
            String name = entry.method_2966().name();
            class_10055 state = new class_10055();
            renderer.method_62354(new class_1657(name), state, 0f);
            class_11659 queue = new class_11659();
            renderer.method_3936(state, new class_4587(), queue, new class_12075());
            System.out.println("nametag " + name + ": " + String.join("  ", queue.labels()));
        }
    }
}
