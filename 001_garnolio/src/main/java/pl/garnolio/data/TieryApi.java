/*
 * Fetches player and leaderboard data over HTTP and turns the JSON replies into PlayerTiers,
 * Leaderboard and Result values. Every JSON request goes through get. It sends a GET with the
 * shared client and user agent, inflates gzip bodies, decodes UTF-8 and derives a back-off time
 * from the headers. fetchPlayer and fetchLeaderboard then branch on the status code. Parsing
 * relies on the lenient helpers obj, str and num, which turn absent or JSON-null fields into an
 * empty object, an empty string or zero. fetchPlayer reports every outcome as a Result,
 * fetchLeaderboard throws on errors, and fetchBytes returns null.
 */
package pl.garnolio.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Tiny client for the tiery.pl API (/api/v1/*). Player tiers are read
 * from `active_tiers[]` only; unknown fields are ignored while parsing.
 */
public final class TieryApi {
    /**
     * Read once when the class loads, from the tierypl.api system property, so the endpoint can be
     * redirected without code changes; the JSON request URLs are built on it.
     */
    public static final String BASE_URL = System.getProperty("tierypl.api", "https://tiery.pl/api/v1");

    /**
     * Accepts 1 to 16 ASCII letters, digits or underscores, matched against the whole string.
     */
    private static final Pattern VALID_NICK = Pattern.compile("^[A-Za-z0-9_]{1,16}$");

    /**
     * One client serves every request made through this instance; connection attempts give up
     * after 6 seconds and normal redirects are followed.
     */
    private final HttpClient http = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(6))
        .followRedirects(HttpClient.Redirect.NORMAL)
        .build();
    private final String userAgent;

    public TieryApi(String modVersion) {
        // Built once and sent as the User-Agent header by get and by fetchBytes.
        this.userAgent = "TieryPL-Tagger/" + modVersion + " (Minecraft Fabric mod)";
    }

    public static boolean isValidNick(String nick) {
        // Null-safe, so callers can pass an unchecked nick.
        return nick != null && VALID_NICK.matcher(nick).matches();
    }

    /**
     * One lookup outcome. The failure case carries an extra retry delay, set
     * when the API answers HTTP 429.
     */
    public sealed interface Result permits Result.Found, Result.NotFound, Result.Failed {
        record Found(PlayerTiers tiers) implements Result {
        }

        record NotFound() implements Result {
        }

        /**
         * retryAfterSeconds is only non-zero for HTTP 429; every other failure carries 0.
         */
        record Failed(String reason, long retryAfterSeconds) implements Result {
        }
    }

    public Result fetchPlayer(String nick) {
        // Malformed nicks are answered as NotFound without making any network call.
        if (!isValidNick(nick)) {
            return new Result.NotFound();
        }
        try {
            Response r = get(BASE_URL + "/players/" + URLEncoder.encode(nick, StandardCharsets.UTF_8));
            return switch (r.code()) {
                case 200 -> parsePlayer(r.body(), nick);
                // A 400 is treated as not found, the same as a 404.
                case 404, 400 -> new Result.NotFound();
                // Only 429 passes on the back-off from get; for example, Retry-After 12 gives 12,
                // and no header gives 30.
                case 429 -> new Result.Failed("HTTP 429", r.retryAfterSeconds());
                default -> new Result.Failed("HTTP " + r.code(), 0L);
            };
        } catch (IOException e) {
            return new Result.Failed(e.getClass().getSimpleName() + ": " + e.getMessage(), 0L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the stack still sees the
            // interruption.
            Thread.currentThread().interrupt();
            return new Result.Failed("interrupted", 0L);
        } catch (RuntimeException e) {
            // Catches Gson failures such as malformed JSON or a non-object root, so these reach
            // the caller as a Failed result rather than an exception.
            return new Result.Failed("parse error: " + e, 0L);
        }
    }

    /**
     * Non-200 statuses and malformed JSON escape as exceptions. Modes.OVERALL yields a flat ranked
     * list; any other category yields five columns, one per tier level.
     */
    public Leaderboard fetchLeaderboard(String category) throws IOException, InterruptedException {
        Response resp = get(BASE_URL + "/leaderboard?category=" + URLEncoder.encode(category, StandardCharsets.UTF_8));
        if (resp.code() != 200) {
            throw new IOException("HTTP " + resp.code());
        }
        JsonObject root = JsonParser.parseString(resp.body()).getAsJsonObject();
        // A missing or non-array data field becomes an empty array, giving an empty board instead
        // of an error.
        JsonArray arr = root.has("data") && root.get("data").isJsonArray() ? root.getAsJsonArray("data") : new JsonArray();
        if (Modes.OVERALL.equals(category)) {
            List<Leaderboard.Entry> entries = new ArrayList<>();
            // Stops once LIMIT entries are kept; skipped non-object elements do not count toward
            // the limit.
            for (int i = 0; i < arr.size() && entries.size() < Leaderboard.LIMIT; i++) {
                if (!arr.get(i).isJsonObject()) {
                    continue;
                }
                JsonObject o = arr.get(i).getAsJsonObject();
                int rank = num(o, "rank");
                // A rank of 0 (missing or unparsable) becomes the 1-based position among kept
                // entries; for example, a third kept entry with no rank gets 3. Points come from
                // stats.total_points, and the entry holds the full active tier list instead of a
                // single tier.
                entries.add(new Leaderboard.Entry(rank == 0 ? entries.size() + 1 : rank,
                    str(o, "nickname"), str(o, "uuid"), num(obj(o, "stats"), "total_points"),
                    null, parseTiers(o)));
            }
            return new Leaderboard(category, List.copyOf(entries), List.of());
        }
        List<List<Leaderboard.Entry>> byTier = new ArrayList<>();
        // Index is tier level minus one; totals counts every kept player of a level, including
        // those later cut by COLUMN_LIMIT.
        int[] totals = new int[5];
        for (int i = 0; i < 5; i++) {
            byTier.add(new ArrayList<>());
        }
        for (JsonElement el : arr) {
            if (!el.isJsonObject()) {
                continue;
            }
            JsonObject o = el.getAsJsonObject();
            if (!o.has("tier") || !o.get("tier").isJsonObject()) {
                continue;
            }
            JsonObject t = o.getAsJsonObject("tier");
            PlayerTiers.Tier tier = parseTier(t);
            // Players whose tier lacks a slug or label, or is retired, are left out of every
            // column and total.
            if (tier == null || tier.retired()) {
                continue;
            }
            int idx = tier.level() - 1;
            totals[idx]++;
            byTier.get(idx).add(new Leaderboard.Entry(num(o, "rank"), str(o, "nickname"),
                str(o, "uuid"), num(t, "points_value"), tier, List.of()));
        }
        List<Leaderboard.Column> columns = new ArrayList<>();
        for (int lvl = 1; lvl <= 5; lvl++) {
            List<Leaderboard.Entry> list = byTier.get(lvl - 1);
            // Order is points descending, then high before low (false sorts before true, so !high
            // puts high tiers first), then lower rank first. For example, HT and LT players on 10
            // points each put HT first.
            list.sort(Comparator.<Leaderboard.Entry>comparingInt(e -> -e.points())
                .thenComparing(e -> !e.tier().high())
                .thenComparingInt(Leaderboard.Entry::rank));
            // The column keeps only the top COLUMN_LIMIT entries, but its total still reports the
            // full count.
            columns.add(new Leaderboard.Column(lvl, totals[lvl - 1],
                List.copyOf(list.subList(0, Math.min(list.size(), Leaderboard.COLUMN_LIMIT)))));
        }
        return new Leaderboard(category, List.of(), List.copyOf(columns));
    }

    /** Downloads raw bytes (best-effort, null on failure). */
    public byte[] fetchBytes(String url) {
        try {
            HttpRequest req = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .timeout(Duration.ofSeconds(10))
                .header("User-Agent", userAgent)
                .GET().build();
            HttpResponse<byte[]> resp = http.send(req, HttpResponse.BodyHandlers.ofByteArray());
            // No Accept-Encoding is sent here, so the body is used as received; any status other
            // than 200 becomes null.
            return resp.statusCode() == 200 ? resp.body() : null;
        } catch (IOException | RuntimeException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * body is already inflated and decoded; retryAfterSeconds is computed for every response, even
     * though only 429 uses it.
     */
    private record Response(int code, String body, long retryAfterSeconds) {
    }

    private Response get(String url) throws IOException, InterruptedException {
        HttpRequest req = HttpRequest.newBuilder()
            .uri(URI.create(url))
            .timeout(Duration.ofSeconds(10))
            .header("User-Agent", userAgent)
            .header("Accept", "application/json")
            .header("Accept-Encoding", "gzip")
            .GET().build();
        HttpResponse<byte[]> resp = http.send(req, HttpResponse.BodyHandlers.ofByteArray());
        byte[] body = resp.body();
        // java.net.http does not decompress on its own, so the gzip encoding requested above must
        // be inflated here; other encodings pass through unchanged.
        if (resp.headers().firstValue("Content-Encoding").orElse("").equalsIgnoreCase("gzip")) {
            try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(body))) {
                body = gz.readAllBytes();
            }
        }
        // Back-off in seconds from Retry-After or RateLimit-Reset; 30 s if neither is sent, never below 5 s.
        long retryAfter = resp.headers().firstValue("Retry-After")
            .or(() -> resp.headers().firstValue("RateLimit-Reset"))
            .map(TieryApi::parseLongOrZero).orElse(30L);
        // A Retry-After of 2 becomes 5; a non-numeric value such as an HTTP date parses to 0 and
        // also becomes 5.
        return new Response(resp.statusCode(), new String(body, StandardCharsets.UTF_8), Math.max(5L, retryAfter));
    }

    static Result parsePlayer(String body, String fallbackNick) {
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        // Even a 200 reply counts as NotFound unless status is exactly "success" and data is an
        // object.
        if (!"success".equals(str(root, "status")) || !root.has("data") || !root.get("data").isJsonObject()) {
            return new Result.NotFound();
        }
        JsonObject data = root.getAsJsonObject("data");
        JsonObject stats = obj(data, "stats");
        List<PlayerTiers.Tier> tiers = parseTiers(data);
        String nick = str(data, "nickname");
        int rank = num(data, "rank");
        // A rank at the top level of data takes priority; 0 falls back to stats.rank.
        if (rank == 0) {
            rank = num(stats, "rank");
        }
        // An empty nickname in the reply is replaced by the nick that was requested.
        return new Result.Found(new PlayerTiers(nick.isEmpty() ? fallbackNick : nick, str(data, "uuid"),
            num(stats, "total_points"), str(stats, "title"), rank, tiers));
    }

    private static List<PlayerTiers.Tier> parseTiers(JsonObject player) {
        List<PlayerTiers.Tier> out = new ArrayList<>();
        // Missing or non-array active_tiers yields an empty list; non-object elements and tiers
        // rejected by parseTier are dropped.
        if (player.has("active_tiers") && player.get("active_tiers").isJsonArray()) {
            for (JsonElement el : player.getAsJsonArray("active_tiers")) {
                if (!el.isJsonObject()) {
                    continue;
                }
                PlayerTiers.Tier tier = parseTier(el.getAsJsonObject());
                if (tier != null) {
                    out.add(tier);
                }
            }
        }
        // Ascending by sort key.
        out.sort(Comparator.comparingDouble(PlayerTiers.Tier::sortKey));
        return out;
    }

    private static PlayerTiers.Tier parseTier(JsonObject t) {
        String slug = str(t, "mode_slug");
        String label = str(t, "label");
        // Null signals an unusable tier; every caller shown checks for it and skips the entry.
        if (slug.isEmpty() || label.isEmpty()) {
            return null;
        }
        // An absent or JSON-null is_retired counts as not retired.
        boolean retired = t.has("is_retired") && !t.get("is_retired").isJsonNull() && t.get("is_retired").getAsBoolean();
        return PlayerTiers.Tier.parse(slug, label, retired);
    }

    private static JsonObject obj(JsonObject o, String key) {
        // Returns a fresh empty object instead of null, so chains such as num(obj(o, "stats"),
        // ...) fall back to 0.
        return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // Only absent and JSON-null values map to ""; getAsString on an object or array throws,
        // and that exception reaches the caller.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        try {
            // Non-numeric text such as "abc" makes getAsInt throw, which the catch turns into 0.
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    private static long parseLongOrZero(String value) {
        try {
            // Trimming tolerates surrounding whitespace, so " 7 " parses to 7; anything unparsable
            // gives 0.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
