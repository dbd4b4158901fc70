/*
 * One loopback HTTP server on a free port starts in the static initializer, logs each request's
 * path and query in REQUESTS and answers from ANSWERS by that string. Its URL is set as
 * tierypl.api before TieryApi is checked, and tests add answers with answer() and count calls in
 * REQUESTS.
 */
package pl.garnolio.data;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A local HTTP server with set answers, for the tests of the API client and the cache. TieryApi reads
 * its base URL once, so every test that reaches TieryApi touches this class first.
 */
final class CannedApi {

    record Answer(int status, String body, Map<String, String> headers) {
    }

    static final Map<String, Answer> ANSWERS = new ConcurrentHashMap<>();
    /** Each request's path with its query. */
    static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    static {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                // The key has no scheme or host, e.g. /api/v1/players/kept, with ?query added only
                // when the request has one.
                String path = exchange.getRequestURI().getPath()
                        + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
                REQUESTS.add(path);
                // Unset paths get 404 with body {}.
                Answer answer = ANSWERS.getOrDefault(path, new Answer(404, "{}", Map.of()));
                answer.headers().forEach(exchange.getResponseHeaders()::add);
                byte[] body = answer.body().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(answer.status(), body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            System.setProperty("tierypl.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Fails when TieryApi.BASE_URL was already read with another value, since every call would
        // then miss this server.
        if (!TieryApi.BASE_URL.equals(System.getProperty("tierypl.api"))) {
            throw new IllegalStateException("TieryApi was loaded before the canned API started");
        }
    }

    private CannedApi() {
    }

    static void answer(String path, int status, String body, Map<String, String> headers) {
        // Answers are static and stay for later tests; /players/ghost is stored as
        // /api/v1/players/ghost to match the request key.
        ANSWERS.put("/api/v1" + path, new Answer(status, body, headers));
    }

    static String url(String path) {
        return TieryApi.BASE_URL + path;
    }
}
