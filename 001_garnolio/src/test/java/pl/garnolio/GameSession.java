package pl.garnolio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.api.ApiServer;

/**
 * A console session of the stand-in game with the mod, started through the stand-in launcher (mixins
 * applied) in a child JVM and a fresh game folder, against an API stand-in.
 */
final class GameSession implements AutoCloseable {

    /** The API stand-in with its data file and no request budget, shared by the sessions. */
    static final ApiServer API = startApi(0);

    final Path dir;
    private final Process process;
    private final Writer input;
    private final StringBuffer output = new StringBuffer();
    private final Thread reader;

    GameSession(ApiServer api, Path dir, Map<String, String> env, String... jvmArgs) {
        this.dir = dir;
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-Dtierypl.api=http://127.0.0.1:" + api.port() + "/api/v1",
                "-Dtierypl.skins=http://127.0.0.1:" + api.port()));
        command.addAll(List.of(jvmArgs));
        command.add("stubs.launch.Launcher");
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
        builder.environment().putAll(env);
        try {
            process = builder.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = lines.readLine()) != null; ) {
                    output.append(line).append('\n');
                }
            } catch (IOException ignored) {
                // The process ended.
            }
        });
        reader.start();
    }

    GameSession() {
        this(API, newDir(), Map.of());
    }

    /** A whole session in a fresh game folder: its output. */
    static String run(String... lines) {
        try (GameSession session = new GameSession()) {
            return session.send(lines).finish();
        }
    }

    static ApiServer startApi(int budget) {
        try {
            return new ApiServer(0, budget, ApiServer.defaultData());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Path newDir() {
        try {
            return Files.createTempDirectory("tierypl-game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A fresh game folder whose settings file already holds the JSON. */
    static Path newDir(String config) {
        Path dir = newDir();
        try {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/tierypl.json"), config);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    GameSession send(String... lines) {
        try {
            for (String line : lines) {
                input.write(line + "\n");
            }
            input.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** Waits until the output holds the text; returns the output so far. */
    String await(String text) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (output.indexOf(text) < 0) {
            if (System.nanoTime() > end || !process.isAlive()) {
                throw new AssertionError("No \"" + text + "\" in:\n" + output);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return output.toString();
    }

    /** Ends the session; returns all it printed. */
    String finish() {
        send("quit");
        try {
            input.close();
            process.waitFor(60, TimeUnit.SECONDS);
            reader.join(10_000);
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
        return output.toString();
    }

    /** The part of the output after the last echo of the line. */
    static String after(String output, String line) {
        return output.substring(output.lastIndexOf("> " + line + "\n"));
    }

    Path config() {
        return dir.resolve("config/tierypl.json");
    }

    @Override
    public void close() {
        process.destroyForcibly();
    }
}
