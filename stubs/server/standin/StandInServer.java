/*
 * Stand-in for the outside services the app calls (lesson and test audio, Google Translation v2,
 * TED's search, talk pages and subtitles), served on loopback from the small data files in
 * stubs/server/data. Started by the start command and by the tests.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    public static final int PORT = 8765;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    static final Path DATA = Paths.get("stubs/server/data");

    /** Starts the server once per JVM (the tests' sandboxes share it). */
    public static synchronized void start() throws IOException {
        if (System.getProperty("standin.started") != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/audio/", StandInServer::audio);
        server.createContext("/language/translate/v2", StandInServer::translate);
        server.createContext("/api/search", TedService::search);
        server.createContext("/talks/", TedService::talks);
        server.createContext("/ted-media/", TedService::media);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        System.setProperty("standin.started", "true");
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    /** A WAV of the length that data/audio.txt gives the file; 404 for a file it doesn't name. */
    static void audio(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/audio/".length());
        for (String line : Files.readAllLines(DATA.resolve("audio.txt"))) {
            String[] cols = line.trim().split("\\s+");
            if (cols.length == 2 && cols[0].equals(name)) {
                send(ex, 200, "audio/wav", wav(Integer.parseInt(cols[1])));
                return;
            }
        }
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** 8 kHz, 8-bit mono PCM: a quiet 440 Hz tone of the given seconds. */
    static byte[] wav(int seconds) {
        int rate = 8000;
        int n = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + n);
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + n, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, n, 4);
        for (int i = 0; i < n; i++) {
            out.write(128 + (int) (20 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return out.toByteArray();
    }

    static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    /**
     * Google Translation v2: translates q word by word with data/dictionary.txt (lines
     * "target english translation"); a word it doesn't know stays. No key: 403 as the service does.
     */
    static void translate(HttpExchange ex) throws IOException {
        // Only the URL query is read, and a repeated q keeps just its last value, so one
        // translation comes back; the real v2 endpoint also takes a POST form body and returns one
        // translation per q.
        Map<String, String> params = query(ex.getRequestURI().getRawQuery());
        String key = params.get("key");
        if (key == null || key.isEmpty()) {
            send(ex, 403, "application/json", ("{\"error\":{\"code\":403,\"message\":\"The request is missing a valid API key.\"}}")
                    .getBytes(StandardCharsets.UTF_8));
            return;
        }
        String target = params.getOrDefault("target", "");
        Map<String, String> words = new HashMap<>();
        List<String> lines = Files.readAllLines(DATA.resolve("dictionary.txt"), StandardCharsets.UTF_8);
        for (String line : lines) {
            String[] cols = line.split("\t");
            if (cols.length == 3 && cols[0].equals(target)) {
                words.put(cols[1], cols[2]);
            }
        }
        StringBuilder out = new StringBuilder();
        // Unlike Google's service, which translates the text as a whole and reads source and
        // format, this ignores those parameters and swaps each word for its dictionary entry one
        // token at a time, so word order never changes.
        for (String token : params.getOrDefault("q", "").split("(?<=\\W)|(?=\\W)")) {
            out.append(words.getOrDefault(token.toLowerCase(), token));
        }
        // The real service also adds detectedSourceLanguage when no source is given; this answer
        // never has it.
        JsonObject translation = new JsonObject();
        translation.addProperty("translatedText", out.toString());
        JsonObject data = new JsonObject();
        data.add("translations", TedService.single(translation));
        JsonObject body = new JsonObject();
        body.add("data", data);
        TedService.json(ex, body);
    }
}
