/*
 * Stand-in for TED's services the talk screens call: the talk search (POST /api/search, an
 * Algolia-style multi-query), the talk pages (/talks/<slug>, HTML with script#__NEXT_DATA__), the
 * intro length (/talks/subtitleInfo/id/<id>) and the captions (/talks/subtitles/id/<id>/lang/<code>),
 * plus each talk's media (/ted-media/<id>.wav, a tone of the talk's length) and thumbnail
 * (/ted-media/<id>.png, a plain colour). All answers are computed from data/talks.json, talks
 * written for this project.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

public class TedService {

    static JsonObject data() throws IOException {
        return JsonParser.parseString(Files.readString(StandInServer.DATA.resolve("talks.json"))).getAsJsonObject();
    }

    static JsonObject talk(JsonObject data, String key, String value) {
        for (JsonElement t : data.getAsJsonArray("talks")) {
            if (t.getAsJsonObject().get(key).getAsString().equals(value)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** This server's own address, as the client reached it. */
    static String base(HttpExchange ex) {
        return "http://" + ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
    }

    static void json(HttpExchange ex, JsonElement body) throws IOException {
        StandInServer.send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void notFound(HttpExchange ex) throws IOException {
        StandInServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The facet values a talk has for an attribute: its tags, or its captions' language names. */
    static List<String> facet(JsonObject data, JsonObject talk, String attribute) {
        List<String> values = new ArrayList<>();
        if (attribute.equals("tags")) {
            talk.getAsJsonArray("tags").forEach(tag -> values.add(tag.getAsString()));
        } else if (attribute.equals("subtitle_languages")) {
            for (String code : talk.getAsJsonObject("captions").keySet()) {
                values.add(data.getAsJsonObject("languages").get(code).getAsString());
            }
        }
        return values;
    }

    /** One filter: "attr:value" (facet, case-insensitive) or "attr>=n" style (numeric). */
    static boolean matches(JsonObject data, JsonObject talk, String filter, boolean numeric) {
        if (!numeric) {
            // A leading minus on the value, which Algolia reads as exclusion, is compared here as
            // part of the value.
            int colon = filter.indexOf(':');
            String value = filter.substring(colon + 1);
            return facet(data, talk, filter.substring(0, colon)).stream().anyMatch(value::equalsIgnoreCase);
        }
        // Algolia also takes the range form "attr:low TO high" in numericFilters; this split reads
        // only the operator forms.
        String[] parts = filter.split("(?<=[a-z_])(?=[<>=!])|(?<=[<>=])(?=[-0-9.])");
        double have = talk.get(parts[0].trim()).getAsDouble();
        double want = Double.parseDouble(parts[2].trim());
        switch (parts[1]) {
            case ">=": return have >= want;
            case "<=": return have <= want;
            case ">": return have > want;
            case "<": return have < want;
            case "!=": return have != want;
            default: return have == want;
        }
    }

    /** Filters as Algolia reads them: the list's entries must all hold; an inner list holds if any of it does. */
    static boolean matchesAll(JsonObject data, JsonObject talk, JsonArray filters, boolean numeric) {
        if (filters == null) {
            return true;
        }
        for (JsonElement entry : filters) {
            boolean any = false;
            for (JsonElement f : entry.isJsonArray() ? entry.getAsJsonArray() : single(entry)) {
                any |= matches(data, talk, f.getAsString(), numeric);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** POST /api/search: for each query, the talks passing its filters, newest first, one page of them. */
    static void search(HttpExchange ex) throws IOException {
        // Unlike Algolia, which ranks hits by text relevance to each query's query string, this
        // ignores the query text and every parameter but the two filter lists, hitsPerPage and
        // page, and always orders by published, newest first.
        JsonObject data = data();
        JsonArray queries = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonArray();
        JsonArray results = new JsonArray();
        for (JsonElement q : queries) {
            JsonObject params = q.getAsJsonObject().getAsJsonObject("params");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement t : data.getAsJsonArray("talks")) {
                JsonObject talk = t.getAsJsonObject();
                if (matchesAll(data, talk, params.getAsJsonArray("facetFilters"), false)
                        && matchesAll(data, talk, params.getAsJsonArray("numericFilters"), true)) {
                    found.add(talk);
                }
            }
            found.sort(Comparator.comparing((JsonObject t) -> t.get("published").getAsString()).reversed());
            int perPage = params.has("hitsPerPage") ? params.get("hitsPerPage").getAsInt() : 20;
            int page = params.has("page") ? params.get("page").getAsInt() : 0;
            JsonArray hits = new JsonArray();
            for (int i = page * perPage; i < Math.min(found.size(), (page + 1) * perPage); i++) {
                hits.add(hit(ex, found.get(i)));
            }
            // A real Algolia result also carries nbHits, nbPages, page, hitsPerPage and the query;
            // this one has only hits.
            JsonObject result = new JsonObject();
            result.add("hits", hits);
            results.add(result);
        }
        JsonObject body = new JsonObject();
        body.add("results", results);
        json(ex, body);
    }

    static JsonObject hit(HttpExchange ex, JsonObject talk) {
        JsonObject speaker = talk.getAsJsonObject("speaker");
        JsonObject size = new JsonObject();
        size.addProperty("url", base(ex) + "/ted-media/" + talk.get("id").getAsString() + ".png");
        JsonArray sizes = single(size);
        JsonObject photo = new JsonObject();
        photo.add("photo_sizes", sizes);
        // Algolia hits always include objectID and highlight data; these hold only the fields
        // built here.
        JsonObject hit = new JsonObject();
        hit.add("slug", talk.get("slug"));
        hit.add("title", talk.get("title"));
        hit.add("duration", talk.get("duration"));
        hit.addProperty("speakers", speaker.get("firstName").getAsString() + " " + speaker.get("lastName").getAsString());
        hit.add("photos", single(photo));
        return hit;
    }

    /** GET /talks/...: the intro length, one language's captions, or a talk's page. */
    static void talks(HttpExchange ex) throws IOException {
        JsonObject data = data();
        String[] path = ex.getRequestURI().getPath().substring("/talks/".length()).split("/");
        if (path.length == 3 && path[0].equals("subtitleInfo") && path[1].equals("id")) {
            JsonObject talk = talk(data, "id", path[2]);
            if (talk == null) {
                notFound(ex);
                return;
            }
            JsonObject info = new JsonObject();
            info.add("introDuration", talk.get("introDuration"));
            json(ex, info);
        } else if (path.length == 5 && path[0].equals("subtitles") && path[1].equals("id") && path[3].equals("lang")) {
            JsonObject talk = talk(data, "id", path[2]);
            if (talk == null || !talk.getAsJsonObject("captions").has(path[4])) {
                notFound(ex);
                return;
            }
            JsonObject captions = new JsonObject();
            captions.add("captions", talk.getAsJsonObject("captions").get(path[4]));
            json(ex, captions);
        } else if (path.length == 1 && talk(data, "slug", path[0]) != null) {
            StandInServer.send(ex, 200, "text/html; charset=utf-8", page(ex, talk(data, "slug", path[0])).getBytes(StandardCharsets.UTF_8));
        } else {
            notFound(ex);
        }
    }

    static String page(HttpExchange ex, JsonObject talk) {
        String id = talk.get("id").getAsString();
        JsonObject file = new JsonObject();
        file.addProperty("file", base(ex) + "/ted-media/" + id + ".wav");
        JsonObject resources = new JsonObject();
        resources.add("h264", single(file));
        JsonObject player = new JsonObject();
        player.add("resources", resources);
        JsonObject image = new JsonObject();
        image.addProperty("url", base(ex) + "/ted-media/" + id + ".png");
        JsonObject video = new JsonObject();
        for (String key : new String[]{"id", "title", "description", "duration", "slug"}) {
            video.add(key, talk.get(key));
        }
        video.add("primaryImageSet", single(image));
        video.add("speakers", single(talk.get("speaker")));
        video.addProperty("playerData", player.toString());
        // Gson escapes '<' and '>', so the JSON can't close the script early.
        String next = new Gson().toJson(JsonParser.parseString("{\"props\":{\"pageProps\":{\"videoData\":" + video + "}}}"));
        return "<!DOCTYPE html><html><body>"
                + "<script id=\"__NEXT_DATA__\" type=\"application/json\">" + next + "</script></body></html>";
    }

    /** GET /ted-media/<id>.wav (a tone as long as the talk) or <id>.png (a plain tile in a colour of the id). */
    static void media(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/ted-media/".length());
        JsonObject talk = talk(data(), "id", name.replaceAll("\\.(wav|png)$", ""));
        if (talk == null) {
            notFound(ex);
        } else if (name.endsWith(".wav")) {
            StandInServer.send(ex, 200, "audio/wav", StandInServer.wav(talk.get("duration").getAsInt()));
        } else {
            BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB(talk.get("id").getAsInt() % 12 / 12f, 0.4f, 0.8f);
            for (int x = 0; x < 160; x++) {
                for (int y = 0; y < 90; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            StandInServer.send(ex, 200, "image/png", out.toByteArray());
        }
    }
}
