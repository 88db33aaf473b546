// A stand-in for the app's API server, which can't be had. It was written from the requests the
// client makes. It holds no canned answers: every reply is computed from the data file, and the
// like and view counts are kept in memory while it runs.
//
// Run from the repo root: java stubs/server/ApiServer.java [port] [datafile]
// port defaults to 8086 (0 picks a free one), datafile to stubs/server/videos.tsv.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    static final int PAGE_SIZE = 20;
    static final int VIDEO_BYTES = 256 * 1024;
    static final Color[] COLOURS = {
        new Color(0xE5, 0x39, 0x35), new Color(0x1E, 0x88, 0xE5), new Color(0xD8, 0x1B, 0x60),
        new Color(0xFB, 0x8C, 0x00), new Color(0x43, 0xA0, 0x47), new Color(0x8E, 0x24, 0xAA)
    };

    static class Video {
        final String id, title, url, category, subcategory;
        int likes;
        long view;
        int rank; // place in the random order, fixed at start

        Video(String[] f) {
            id = f[0]; title = f[1]; url = f[2]; category = f[3]; subcategory = f[4];
            likes = Integer.parseInt(f[5]);
            view = Long.parseLong(f[6]);
        }

        String json() {
            return "{\"id\":" + str(id) + ",\"title\":" + str(title) + ",\"url\":" + str(url)
                + ",\"category\":" + str(category) + ",\"subcategory\":" + str(subcategory)
                + ",\"likes\":" + str(String.valueOf(likes)) + ",\"view\":" + str(String.valueOf(view)) + "}";
        }

        String titleJson() {
            return "{\"title\":" + str(title) + ",\"url\":" + str(url) + "}";
        }
    }

    static class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final Comparator<Video> NEWEST = Comparator.comparingInt((Video v) -> Integer.parseInt(v.id)).reversed();
    static final Comparator<Video> OLDEST = NEWEST.reversed();
    static final Comparator<Video> RANDOM = Comparator.comparingInt(v -> v.rank);
    static final Comparator<Video> MOST_VIEWED = Comparator.comparingLong((Video v) -> v.view).reversed().thenComparing(NEWEST);

    static final List<Video> videos = new ArrayList<>();
    static final Map<String, Video> byUrl = new HashMap<>();
    static final List<String> categories = new ArrayList<>();
    static final Map<String, byte[]> thumbnails = new HashMap<>();

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        load(Path.of(args.length > 1 ? args[1] : "stubs/server/videos.tsv"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", ApiServer::api);
        server.createContext("/videos/", ApiServer::file);
        server.createContext("/images/", ApiServer::file);
        server.createContext("/", ex -> reply(ex, 404, failure("unknown endpoint")));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
        System.out.flush();
    }

    static void load(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) continue;
            Video v = new Video(line.split("\t"));
            videos.add(v);
            byUrl.put(v.url, v);
            if (!categories.contains(v.category)) categories.add(v.category);
        }
        List<Video> shuffled = new ArrayList<>(videos);
        Collections.shuffle(shuffled, new Random());
        for (int i = 0; i < shuffled.size(); i++) shuffled.get(i).rank = i;
    }

    // ---- /api/ ----

    static void api(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), UTF_8));
        try {
            reply(ex, 200, answer(ex.getRequestMethod() + " " + name, form));
        } catch (Failure f) {
            reply(ex, f.status, failure(f.getMessage()));
        }
    }

    static synchronized String answer(String endpoint, Map<String, String> form) throws Failure {
        Predicate<Video> all = v -> true, liked = v -> v.likes > 0;
        switch (endpoint) {
            case "GET getcategories": return categoriesJson();
            case "POST getvideo": return page(form, select(all, NEWEST));
            case "POST gettrendingvideo": return page(form, select(all, MOST_VIEWED));
            case "POST getpopularvideo": return page(form, select(liked, NEWEST));
            case "POST getpopularvideooldest": return page(form, select(liked, OLDEST));
            case "POST getpopularvideorandom": return page(form, select(liked, RANDOM));
            case "POST getvideobycategory": return page(form, select(inCategory(form), NEWEST));
            case "POST getvideobycategoryoldest": return page(form, select(inCategory(form), OLDEST));
            case "POST getvideobycategoryrandom": return page(form, select(inCategory(form), RANDOM));
            case "POST getvideosuggest": return suggest(form);
            case "POST getvideodetail": return data(List.of(video(form)), Video::json);
            case "POST likevideo": {
                Video v = video(form);
                v.likes++;
                return data(List.of(v), Video::json);
            }
            case "POST dislikevideo": {
                Video v = video(form);
                v.likes = Math.max(0, v.likes - 1);
                return data(List.of(v), Video::json);
            }
            case "POST viewvideo": {
                Video v = video(form);
                v.view++;
                return data(List.of(v), Video::json);
            }
            case "GET getsearchtrending": {
                List<Video> top = select(all, MOST_VIEWED);
                return data(top.subList(0, Math.min(10, top.size())), Video::titleJson);
            }
            case "POST getsearchsuggest": {
                String text = need(form, "search").toLowerCase(Locale.ROOT);
                return data(select(v -> v.title.toLowerCase(Locale.ROOT).contains(text), NEWEST), Video::titleJson);
            }
            default: throw new Failure(404, "unknown endpoint");
        }
    }

    static String categoriesJson() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            items.add("{\"id\":" + str(String.valueOf(i + 1)) + ",\"name\":" + str(categories.get(i)) + "}");
        }
        return "{\"error\":false,\"category\":[" + String.join(",", items) + "]}";
    }

    static String suggest(Map<String, String> form) throws Failure {
        String sub = need(form, "subcategory");
        String url = form.getOrDefault("url", "");
        if (videos.stream().noneMatch(v -> v.subcategory.equals(sub))) throw new Failure(200, "unknown subcategory");
        return data(select(v -> v.subcategory.equals(sub) && !v.url.equals(url), NEWEST), Video::json);
    }

    static Predicate<Video> inCategory(Map<String, String> form) throws Failure {
        String name = need(form, "category");
        if (!categories.contains(name)) throw new Failure(200, "unknown category");
        return v -> v.category.equals(name);
    }

    static Video video(Map<String, String> form) throws Failure {
        Video v = byUrl.get(need(form, "url"));
        if (v == null) throw new Failure(200, "unknown video");
        return v;
    }

    static List<Video> select(Predicate<Video> keep, Comparator<Video> order) {
        return videos.stream().filter(keep).sorted(order).collect(Collectors.toList());
    }

    static String page(Map<String, String> form, List<Video> list) throws Failure {
        long page;
        try {
            page = Long.parseLong(need(form, "page"));
        } catch (NumberFormatException e) {
            throw new Failure(200, "page is not a number");
        }
        if (page < 1) throw new Failure(200, "page starts at 1");
        long from = (page - 1) * PAGE_SIZE;
        if (from >= list.size()) return data(List.of(), Video::json);
        return data(list.subList((int) from, (int) Math.min(from + PAGE_SIZE, list.size())), Video::json);
    }

    static String data(List<Video> list, Function<Video, String> toJson) {
        return "{\"error\":false,\"data\":[" + list.stream().map(toJson).collect(Collectors.joining(",")) + "]}";
    }

    static String need(Map<String, String> form, String key) throws Failure {
        String value = form.get(key);
        if (value == null || value.isEmpty()) throw new Failure(200, "missing " + key);
        return value;
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
        return form;
    }

    // ---- /videos/ and /images/ ----

    static void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.indexOf('/', 1) + 1);
        boolean mp4 = path.startsWith("/videos/") && name.endsWith(".mp4");
        Video v = byUrl.get(mp4 ? name.substring(0, name.length() - 4) : name);
        if (v == null) {
            reply(ex, 404, failure("unknown video"));
        } else if (mp4) {
            byte[] body = new byte[VIDEO_BYTES];
            new Random(v.url.hashCode()).nextBytes(body);
            send(ex, 200, "video/mp4", body);
        } else {
            send(ex, 200, "image/png", thumbnail(v.category));
        }
    }

    static synchronized byte[] thumbnail(String category) throws IOException {
        byte[] png = thumbnails.get(category);
        if (png == null) {
            BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(COLOURS[categories.indexOf(category) % COLOURS.length]);
            g.fillRect(0, 0, 160, 90);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
            thumbnails.put(category, png);
        }
        return png;
    }

    // ---- replies ----

    static String failure(String message) {
        return "{\"error\":true,\"message\":" + str(message) + "}";
    }

    static void reply(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
