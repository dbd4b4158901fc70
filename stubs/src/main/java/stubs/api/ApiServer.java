/* Stand-in for the tiery.pl web API and the skin image service: an HTTP server on 127.0.0.1 whose
   answers are computed from a data file of made-up players. Options: --port N (0 takes a free one),
   --budget N (API requests a second before 429 with Retry-After; 0 is no limit), --data FILE (else
   the tiery-players.json resource). Prints "listening on PORT", then one line a request, on stderr. */
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public final class ApiServer implements AutoCloseable {

    /** Points a tier is worth. */
    private static final Map<String, Integer> POINTS = Map.of("HT1", 60, "LT1", 45, "HT2", 30, "LT2", 20,
            "HT3", 10, "LT3", 6, "HT4", 4, "LT4", 3, "HT5", 2, "LT5", 1);

    record Tier(String mode, String label, boolean retired) {
        int points() {
            return POINTS.getOrDefault(label, 0);
        }
    }

    record Player(String nickname, String uuid, String title, List<Tier> tiers) {
        int points() {
            return tiers.stream().mapToInt(Tier::points).sum();
        }
    }

    private final List<Player> players;
    private final int budget;
    private final HttpServer server;
    private final List<String> log = new CopyOnWriteArrayList<>();
    private long window;
    private int used;

    public ApiServer(int port, int budget, Reader data) throws IOException {
        this.budget = budget;
        this.players = new ArrayList<>(List.of(new Gson().fromJson(data, Player[].class)));
        // Rank follows points, highest first.
        players.sort(Comparator.comparingInt(Player::points).reversed().thenComparing(Player::nickname));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = 0;
        int budget = 0;
        Reader data = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                case "--budget" -> budget = Integer.parseInt(args[i + 1]);
                case "--data" -> data = Files.newBufferedReader(Path.of(args[i + 1]));
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        ApiServer server = new ApiServer(port, budget, data != null ? data : defaultData());
        System.err.println("listening on " + server.port());
    }

    public static Reader defaultData() {
        return new InputStreamReader(Objects.requireNonNull(ApiServer.class.getResourceAsStream("/tiery-players.json")),
                StandardCharsets.UTF_8);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Each request: method, path with query, and status. */
    public List<String> log() {
        return log;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String[] parts = path.split("/");
        int status = 200;
        byte[] body;
        String type = "application/json";
        if (path.startsWith("/api/") && overBudget()) {
            status = 429;
            exchange.getResponseHeaders().add("Retry-After", "1");
            body = json(error("Too many requests"));
        } else if (path.startsWith("/api/v1/players/") && parts.length == 5) {
            Player player = find(parts[4]);
            status = player == null ? 404 : 200;
            body = json(player == null ? error("Player not found") : profile(player));
        } else if (path.equals("/api/v1/leaderboard")) {
            body = json(leaderboard(query == null ? "" : URLDecoder.decode(query, StandardCharsets.UTF_8)));
        } else if ((path.startsWith("/avatar/") || path.startsWith("/body/")) && parts.length == 4) {
            int size = Integer.parseInt(parts[3]);
            body = skin(parts[2], path.startsWith("/body/") ? size / 2 : size, size);
            type = "image/png";
        } else {
            status = 404;
            body = json(error("Not found"));
        }
        String line = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + status;
        log.add(line);
        System.err.println("api: " + line);
        exchange.getResponseHeaders().add("Content-Type", type);
        // JSON goes out gzip-compressed when the request names gzip in Accept-Encoding.
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (type.equals("application/json") && accept != null && accept.toLowerCase(Locale.ROOT).contains("gzip")) {
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            body = gzip(body);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized boolean overBudget() {
        long second = System.currentTimeMillis() / 1000;
        if (second != window) {
            window = second;
            used = 0;
        }
        return budget > 0 && ++used > budget;
    }

    private Player find(String nick) {
        return players.stream().filter(p -> p.nickname().equalsIgnoreCase(nick)).findFirst().orElse(null);
    }

    private int rank(Player player) {
        return players.indexOf(player) + 1;
    }

    private JsonObject profile(Player player) {
        JsonObject data = row(player);
        data.getAsJsonObject("stats").addProperty("title", player.title());
        data.getAsJsonObject("stats").addProperty("rank", rank(player));
        data.add("active_tiers", tiers(player.tiers()));
        JsonObject root = new JsonObject();
        root.addProperty("status", "success");
        root.add("data", data);
        return root;
    }

    /** Overall: every player with their tiers; a mode: a row for each player holding a tier in it. */
    private JsonObject leaderboard(String query) {
        String category = query.startsWith("category=") ? query.substring(9).toLowerCase(Locale.ROOT) : "overall";
        JsonArray data = new JsonArray();
        for (Player player : players) {
            JsonObject row = row(player);
            if (category.equals("overall")) {
                row.add("active_tiers", tiers(player.tiers()));
                data.add(row);
            } else {
                player.tiers().stream().filter(tier -> tier.mode().equals(category)).findFirst().ifPresent(tier -> {
                    row.add("tier", tiers(List.of(tier)).get(0));
                    data.add(row);
                });
            }
        }
        JsonObject root = new JsonObject();
        root.addProperty("status", "success");
        root.add("data", data);
        return root;
    }

    private JsonObject row(Player player) {
        JsonObject row = new JsonObject();
        row.addProperty("rank", rank(player));
        row.addProperty("nickname", player.nickname());
        row.addProperty("uuid", player.uuid());
        JsonObject stats = new JsonObject();
        stats.addProperty("total_points", player.points());
        row.add("stats", stats);
        return row;
    }

    private static JsonArray tiers(List<Tier> tiers) {
        JsonArray array = new JsonArray();
        for (Tier tier : tiers) {
            JsonObject t = new JsonObject();
            t.addProperty("mode_slug", tier.mode());
            t.addProperty("label", tier.label());
            t.addProperty("is_retired", tier.retired());
            t.addProperty("points_value", tier.points());
            array.add(t);
        }
        return array;
    }

    private static JsonObject error(String message) {
        JsonObject root = new JsonObject();
        root.addProperty("status", "error");
        root.addProperty("message", message);
        return root;
    }

    private static byte[] json(JsonObject value) {
        return value.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] gzip(byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(body);
        }
        return out.toByteArray();
    }

    /** A PNG of one colour taken from the UUID. */
    private static byte[] skin(String uuid, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        int rgb = new Color(uuid.hashCode() | 0xFF000000, true).getRGB();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
