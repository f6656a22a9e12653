// StandInServer: a stand-in for every outside server FlexIPTV talks to, for the tests and the start.
// It plays the app's back end (api.php: devices, trial, subtitles), the IPTV provider (get.php,
// player_api.php, M3U playlists, the XMLTV guide, stream and media files), the OpenSubtitles REST API
// and the update server. The trial endpoints are a licence server that always refuses: every trial
// it reports is expired.
// Every answer is computed from the request and the files of the data directory (system property
// stubs.data, else stubs/data); "{base}" in those files becomes this server's base URL.
// JDK 17 only. Alone: java stubs/server/StandInServer.java [port]   (from the project root)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    private static final int TRIAL_DAYS = 180;
    private static final int DAILY_DOWNLOADS = 100;
    private static final DateTimeFormatter XMLTV_TIME =
            DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z").withZone(ZoneOffset.UTC);
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final Pattern MAC = Pattern.compile("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
    private static final Map<String, String> TYPES = Map.of(
            "ts", "video/mp2t",
            "mp4", "video/mp4",
            "m3u8", "application/vnd.apple.mpegurl",
            "png", "image/png",
            "srt", "application/x-subrip; charset=utf-8",
            "vtt", "text/vtt; charset=utf-8",
            "apk", "application/vnd.android.package-archive");
    private static final String M3U = "audio/x-mpegurl; charset=utf-8";
    private static final String JSON = "application/json; charset=utf-8";

    private final Path data;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Integer> downloadsByKey = new ConcurrentHashMap<>();
    private final List<String[]> registered = new CopyOnWriteArrayList<>();

    private StandInServer(Path data, HttpServer http, ExecutorService executor) {
        this.data = data;
        this.http = http;
        this.executor = executor;
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static StandInServer start(int port) throws IOException {
        Path data = Path.of(System.getProperty("stubs.data", "stubs/data")).toAbsolutePath();
        if (!Files.isDirectory(data)) throw new IllegalStateException("No data directory at " + data);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(8, task -> {
            Thread thread = new Thread(task, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        StandInServer server = new StandInServer(data, http, executor);
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Registers a device as the back end's portal does, after the rows of devices.tsv; the columns are
     * those of devices.tsv ("-" = null, {base} = this server), last_seen is now.
     */
    public void registerDevice(String mac, String m3uUrl, String opensubKey, String epgUrl) {
        registered.add(new String[] {mac, m3uUrl.replace("{base}", baseUrl()), opensubKey,
                epgUrl.replace("{base}", baseUrl()), LocalDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS).toString().replace('T', ' ')});
    }

    private List<String[]> deviceRows() throws IOException {
        List<String[]> rows = tsv("devices.tsv");
        rows.addAll(registered);
        return rows;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.baseUrl());
    }

    // ---- routing -------------------------------------------------------------------------------

    private static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    private record Reply(int status, String type, byte[] body, Map<String, String> headers) {
        static Reply of(int status, String type, String body) {
            return new Reply(status, type, body.getBytes(UTF_8), Map.of());
        }
    }

    private void handle(HttpExchange ex) {
        try (ex) {
            Reply reply;
            try {
                reply = route(ex, ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()));
            } catch (BadRequest e) {
                reply = error(400, e.getMessage());
            } catch (IOException | RuntimeException e) {
                System.err.println("StandInServer: " + ex.getRequestURI() + ": " + e);
                reply = error(500, String.valueOf(e.getMessage()));
            }
            reply.headers().forEach(ex.getResponseHeaders()::set);
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body());
            }
        } catch (IOException ignored) {
            // The client went away.
        }
    }

    private Reply route(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String method = ex.getRequestMethod();
        if (path.equals("/api.php")) return backEnd(ex, method, q);
        if (path.startsWith("/api/v1/")) return openSubtitles(ex, method, path.substring("/api/v1/".length()), q);
        if (!method.equals("GET")) return error(405, "Method not allowed");
        switch (path) {
            case "/get.php": return xtreamPlaylist(q);
            case "/player_api.php": return xtreamLogin(q);
            case "/epg.xml": return Reply.of(200, "application/xml; charset=utf-8", guide());
            case "/epg.xml.gz": return new Reply(200, "application/gzip", gzip(guide()), Map.of());
            case "/version-check.php": return update(required(q, "version"));
            case "/version.json": return update(null);
            case "/app-update.apk": return file(ex, data.resolve("update/app-update.apk"));
            default: break;
        }
        String[] parts = path.substring(1).split("/");
        switch (parts[0]) {
            case "demo":
                if (parts.length == 3 && MAC.matcher(parts[1]).matches()
                        && List.of("playlist.m3u", "vod.m3u", "series.m3u").contains(parts[2])) {
                    return Reply.of(200, M3U, text("demo/" + parts[2]));
                }
                break;
            case "playlists":
                if (parts.length == 2) return playlist(ex, parts[1]);
                break;
            case "media":
                if (parts.length == 2) return file(ex, data.resolve("media").resolve(plainName(parts[1])));
                break;
            case "files":
                if (parts.length >= 2) return subtitleFile(ex, parts[1]);
                break;
            case "live": case "movie": case "series":
                if (parts.length == 4) return stream(ex, parts[1], parts[2], parts[3]);
                break;
            default: break;
        }
        return error(404, "Not found: " + path);
    }

    // ---- back end: api.php -------------------------------------------------------------------

    private Reply backEnd(HttpExchange ex, String method, Map<String, String> q) throws IOException {
        String endpoint = q.getOrDefault("endpoint", "");
        switch (method + " " + endpoint) {
            case "GET devices": return devices(q.get("mac"));
            case "GET trial-status": return trialRefused(q.get("mac"));
            case "POST trial": return trialRefused(jsonString(body(ex), "macAddress"));
            case "GET subtitles":
                required(q, "mac");
                return serverSubtitles(q.getOrDefault("query", ""));
            default: return json(404, obj("success", false, "error", "Unknown endpoint: " + method + " " + endpoint));
        }
    }

    /** The rows of the device with the given MAC, or every row when no MAC is given. */
    private Reply devices(String mac) throws IOException {
        List<Json> devices = new ArrayList<>();
        for (String[] row : deviceRows()) {
            if (mac != null && !mac.equalsIgnoreCase(cell(row, 0))) continue;
            devices.add(obj("mac_address", cell(row, 0), "m3u_url", cell(row, 1), "opensub_key", cell(row, 2),
                    "epg_url", cell(row, 3), "last_seen", cell(row, 4)));
        }
        return json(200, arr(devices));
    }

    /** The licence server never grants a trial: it reports every device's trial as expired yesterday. */
    private Reply trialRefused(String mac) {
        if (mac == null || mac.isBlank()) return json(400, obj("success", false, "error", "macAddress missing"));
        LocalDate expiry = LocalDate.now(ZoneOffset.UTC).minusDays(1);
        return json(200, obj("success", true, "data", obj(
                "isActive", false,
                "status", "expired",
                "daysRemaining", 0,
                "registrationDate", expiry.minusDays(TRIAL_DAYS).toString(),
                "expiryDate", expiry.toString(),
                "macAddress", mac,
                "message", "Trial expired")));
    }

    private Reply serverSubtitles(String query) throws IOException {
        List<Json> found = new ArrayList<>();
        for (Subtitle s : matchingSubtitles(query, null)) {
            found.add(obj("id", String.valueOf(s.fileId()), "language", s.language(),
                    "languageName", languageName(s.language()), "filename", s.fileName(),
                    "downloadUrl", fileLink(s), "encoding", "UTF-8",
                    "hearingImpaired", s.hearingImpaired(), "source", "server"));
        }
        return json(200, obj("subtitles", arr(found)));
    }

    // ---- OpenSubtitles REST API: /api/v1 -----------------------------------------------------

    private Reply openSubtitles(HttpExchange ex, String method, String route, Map<String, String> q) throws IOException {
        String key = ex.getRequestHeaders().getFirst("Api-Key");
        Set<String> keys = new HashSet<>();
        for (String[] row : deviceRows()) {
            if (cell(row, 2) != null) keys.add(cell(row, 2));
        }
        if (key == null || !keys.contains(key)) return json(401, obj("message", "Invalid or missing Api-Key"));

        if (method.equals("GET") && route.equals("subtitles")) {
            List<Json> items = new ArrayList<>();
            for (Subtitle s : matchingSubtitles(q.getOrDefault("query", ""), q.get("languages"))) {
                String id = String.valueOf(s.fileId());
                items.add(obj("id", id, "type", "subtitle", "attributes", obj(
                        "subtitle_id", id, "language", s.language(), "hearing_impaired", s.hearingImpaired(),
                        "release", s.title(), "url", fileLink(s),
                        "files", arr(List.of(obj("file_id", s.fileId(), "cd_number", 1, "file_name", s.fileName()))))));
            }
            return json(200, obj("total_count", items.size(), "data", arr(items)));
        }
        if (method.equals("POST") && route.equals("download")) {
            String fileId = jsonNumber(body(ex), "file_id");
            Subtitle s = fileId == null ? null : subtitleById(fileId);
            if (s == null) return json(404, obj("message", "Unknown file_id"));
            int used = downloadsByKey.merge(key, 1, Integer::sum);
            return json(200, obj("link", fileLink(s), "file_name", s.fileName(), "requests", used,
                    "remaining", Math.max(0, DAILY_DOWNLOADS - used), "message", "", "reset_time", "",
                    "reset_time_utc", LocalDate.now(ZoneOffset.UTC).plusDays(1) + "T00:00:00.000Z"));
        }
        return json(404, obj("message", "Unknown route: " + method + " /api/v1/" + route));
    }

    // ---- subtitles: stubs/data/subtitles/<language>/<Title>[.hi].srt ------------------------

    private record Subtitle(int fileId, String language, String title, String fileName, boolean hearingImpaired, Path path) {}

    /** All subtitle files in path order; a file's id is 1001 plus its index. */
    private List<Subtitle> subtitles() throws IOException {
        Path dir = data.resolve("subtitles");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(dir, 2)) {
            files = walk.filter(p -> Files.isRegularFile(p) && dir.relativize(p).getNameCount() == 2).sorted().toList();
        }
        List<Subtitle> subtitles = new ArrayList<>();
        for (Path p : files) {
            String fileName = p.getFileName().toString();
            String title = fileName.replaceFirst("\\.[^.]*$", "");
            boolean hearingImpaired = title.endsWith(".hi");
            if (hearingImpaired) title = title.substring(0, title.length() - 3);
            subtitles.add(new Subtitle(1001 + subtitles.size(), p.getParent().getFileName().toString(),
                    title, fileName, hearingImpaired, p));
        }
        return subtitles;
    }

    /** Subtitles whose title holds every word of the query (any case), in the given languages if any. */
    private List<Subtitle> matchingSubtitles(String query, String languages) throws IOException {
        List<String> wanted = words(query);
        List<String> langs = languages == null || languages.isBlank() ? List.of() : List.of(languages.toLowerCase(Locale.ROOT).split(","));
        List<Subtitle> found = new ArrayList<>();
        if (wanted.isEmpty()) return found;
        for (Subtitle s : subtitles()) {
            if (words(s.title()).containsAll(wanted) && (langs.isEmpty() || langs.contains(s.language()))) found.add(s);
        }
        return found;
    }

    private Subtitle subtitleById(String id) throws IOException {
        for (Subtitle s : subtitles()) {
            if (String.valueOf(s.fileId()).equals(id)) return s;
        }
        return null;
    }

    private Reply subtitleFile(HttpExchange ex, String id) throws IOException {
        Subtitle s = subtitleById(id);
        return s == null ? error(404, "Unknown subtitle file " + id) : file(ex, s.path());
    }

    private String fileLink(Subtitle s) {
        return baseUrl() + "/files/" + s.fileId() + "/" + URLEncoder.encode(s.fileName(), UTF_8).replace("+", "%20");
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) words.add(w);
        }
        return words;
    }

    private static String languageName(String code) {
        String name = new Locale(code).getDisplayLanguage(Locale.ENGLISH);
        return name.isEmpty() || name.equalsIgnoreCase(code) ? code.toUpperCase(Locale.ROOT) : name;
    }

    // ---- IPTV provider: Xtream accounts, playlists, guide, streams -------------------------------

    private record Account(String username, String password, String status, long expDate,
                           String maxConnections, String activeCons, String isTrial, long created) {
        String currentStatus() {
            return expDate < Instant.now().getEpochSecond() ? "Expired" : status;
        }
    }

    private Account account(String username, String password) throws IOException {
        for (String[] row : tsv("accounts.tsv")) {
            if (cell(row, 0).equals(username) && cell(row, 1).equals(password)) {
                return new Account(cell(row, 0), cell(row, 1), cell(row, 2), Long.parseLong(cell(row, 3)),
                        cell(row, 4), cell(row, 5), cell(row, 6), Long.parseLong(cell(row, 7)));
            }
        }
        return null;
    }

    /** get.php: the account's playlist; type=m3u drops the attributes that only m3u_plus carries. */
    private Reply xtreamPlaylist(Map<String, String> q) throws IOException {
        Account account = account(q.get("username"), q.get("password"));
        if (account == null) return Reply.of(401, "text/plain; charset=utf-8", "Invalid username or password");
        if (!account.currentStatus().equals("Active")) return Reply.of(403, "text/plain; charset=utf-8", "Account " + account.currentStatus());
        String type = q.getOrDefault("type", "m3u_plus");
        if (!type.equals("m3u_plus") && !type.equals("m3u")) return Reply.of(400, "text/plain; charset=utf-8", "Unknown type " + type);
        String output = q.get("output");
        if (output != null && !output.equals("ts") && !output.equals("m3u8")) return Reply.of(400, "text/plain; charset=utf-8", "Output not allowed: " + output);
        String playlist = text("xtream.m3u").replace("{user}", account.username()).replace("{pass}", account.password());
        if (type.equals("m3u")) playlist = playlist.replaceAll("(?m)^#EXTINF:(-?[\\d.]+)[^\\n]*,([^,\\n]*)$", "#EXTINF:$1,$2");
        return Reply.of(200, M3U, playlist);
    }

    private Reply xtreamLogin(Map<String, String> q) throws IOException {
        Account a = account(q.get("username"), q.get("password"));
        if (a == null) return json(200, obj("user_info", obj("auth", 0)));
        return json(200, obj(
                "user_info", obj("username", a.username(), "password", a.password(), "message", "", "auth", 1,
                        "status", a.currentStatus(), "exp_date", String.valueOf(a.expDate()), "is_trial", a.isTrial(),
                        "active_cons", a.activeCons(), "created_at", String.valueOf(a.created()),
                        "max_connections", a.maxConnections()),
                "server_info", obj("url", "127.0.0.1", "port", String.valueOf(http.getAddress().getPort()),
                        "server_protocol", "http", "timestamp_now", Instant.now().getEpochSecond())));
    }

    /** /live|movie|series/<user>/<pass>/<id>.<ext>: any stream id plays media/stream.<ext>. */
    private Reply stream(HttpExchange ex, String username, String password, String name) throws IOException {
        Account account = account(username, password);
        if (account == null || !account.currentStatus().equals("Active")) return error(403, "Access denied");
        String ext = name.substring(name.lastIndexOf('.') + 1);
        return file(ex, data.resolve("media").resolve(plainName("stream." + ext)));
    }

    /** /playlists/<file>: a plain M3U; files listed in user-agents.tsv answer only that player. */
    private Reply playlist(HttpExchange ex, String name) throws IOException {
        Path file = data.resolve("playlists").resolve(plainName(name));
        if (!name.endsWith(".m3u") || !Files.isRegularFile(file)) return error(404, "No playlist " + name);
        String agent = ex.getRequestHeaders().getFirst("User-Agent");
        for (String[] row : tsv("playlists/user-agents.tsv")) {
            if (cell(row, 0).equals(name) && (agent == null || !agent.startsWith(cell(row, 1)))) {
                return Reply.of(403, "text/plain; charset=utf-8", "Player not allowed");
            }
        }
        return Reply.of(200, M3U, text("playlists/" + name));
    }

    /** XMLTV: each channel's programmes from guide.tsv, repeated back to back from two hours before now. */
    private String guide() throws IOException {
        Map<String, List<String[]>> byChannel = new LinkedHashMap<>();
        for (String[] row : tsv("guide.tsv")) byChannel.computeIfAbsent(cell(row, 0), k -> new ArrayList<>()).add(row);
        Instant from = Instant.now().truncatedTo(ChronoUnit.HOURS).minus(2, ChronoUnit.HOURS);
        Instant until = from.plus(8, ChronoUnit.HOURS);
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"StandInServer\">\n");
        for (String channel : byChannel.keySet()) {
            out.append("  <channel id=\"").append(xml(channel)).append("\"><display-name>")
                    .append(xml(channel)).append("</display-name></channel>\n");
        }
        byChannel.forEach((channel, programmes) -> {
            Instant start = from;
            for (int i = 0; start.isBefore(until); i++) {
                String[] p = programmes.get(i % programmes.size());
                Instant stop = start.plus(Math.max(5, Integer.parseInt(cell(p, 1))), ChronoUnit.MINUTES);
                out.append("  <programme channel=\"").append(xml(channel))
                        .append("\" start=\"").append(XMLTV_TIME.format(start))
                        .append("\" stop=\"").append(XMLTV_TIME.format(stop)).append("\">")
                        .append("<title>").append(xml(cell(p, 2))).append("</title>")
                        .append("<desc>").append(xml(Objects.requireNonNullElse(cell(p, 3), ""))).append("</desc></programme>\n");
                start = stop;
            }
        });
        return out.append("</tv>\n").toString();
    }

    // ---- update server -------------------------------------------------------------------------

    /** The latest version from update/version.properties, compared with the client's if it sent one. */
    private Reply update(String clientVersion) throws IOException {
        Properties p = new Properties();
        p.load(new StringReader(text("update/version.properties")));
        String latest = p.getProperty("latestVersion");
        boolean hasUpdate = compareVersions(latest, clientVersion == null ? "0" : clientVersion) > 0;
        boolean forceUpdate = clientVersion != null && compareVersions(clientVersion, p.getProperty("minimumVersion", "0")) < 0;
        return json(200, obj("hasUpdate", hasUpdate, "latestVersion", latest, "downloadUrl", p.getProperty("downloadUrl"),
                "changelog", p.getProperty("changelog", ""), "forceUpdate", forceUpdate));
    }

    /** Dotted integer compare; missing or non-numeric parts count as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- files -------------------------------------------------------------------------------

    /** A binary file with its content type, honouring a single byte range. */
    private static Reply file(HttpExchange ex, Path file) throws IOException {
        if (!Files.isRegularFile(file)) return error(404, "No file " + file.getFileName());
        String name = file.getFileName().toString();
        String type = TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream");
        byte[] all = Files.readAllBytes(file);
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null) return new Reply(200, type, all, Map.of("Accept-Ranges", "bytes"));
        Matcher m = RANGE.matcher(range.trim());
        long length = all.length;
        long from = -1;
        long to = length - 1;
        try {
            if (m.matches() && !m.group(1).isEmpty()) {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            } else if (m.matches() && !m.group(2).isEmpty()) {
                from = Math.max(0, length - Long.parseLong(m.group(2)));
            }
        } catch (NumberFormatException e) {
            from = -1;
        }
        if (from < 0 || from >= length || from > to) {
            return new Reply(416, type, new byte[0], Map.of("Content-Range", "bytes */" + length));
        }
        return new Reply(206, type, Arrays.copyOfRange(all, (int) from, (int) to + 1),
                Map.of("Accept-Ranges", "bytes", "Content-Range", "bytes " + from + "-" + to + "/" + length));
    }

    /** A data file as text, with {base} replaced by this server's base URL. */
    private String text(String name) throws IOException {
        return Files.readString(data.resolve(name), UTF_8).replace("{base}", baseUrl());
    }

    /** Tab-separated rows of a data file; blank lines and lines starting with # are skipped. */
    private List<String[]> tsv(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : text(name).split("\n")) {
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.strip().split("\t"));
        }
        return rows;
    }

    /** A cell of a row; "-" and missing cells are null. */
    private static String cell(String[] row, int i) {
        return i >= row.length || row[i].equals("-") ? null : row[i];
    }

    private static String plainName(String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            throw new BadRequest("Bad file name " + name);
        }
        return name;
    }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(UTF_8));
        }
        return bytes.toByteArray();
    }

    // ---- requests ------------------------------------------------------------------------------

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
                q.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw new BadRequest("Bad query: " + e.getMessage());
        }
        return q;
    }

    private static String required(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null || value.isBlank()) throw new BadRequest("Missing parameter " + name);
        return value;
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readNBytes(64 * 1024), UTF_8);
    }

    /** The string value of a top-level-looking "name": "value" pair in a JSON body, or null. */
    private static String jsonString(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String jsonNumber(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?(\\d+)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    // ---- answers -------------------------------------------------------------------------------

    /** JSON text built by obj and arr; plain strings, numbers, booleans and null become JSON values. */
    private record Json(String text) {}

    private static Json obj(Object... keysAndValues) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (i > 0) out.append(',');
            out.append(value(keysAndValues[i])).append(':').append(value(keysAndValues[i + 1]));
        }
        return new Json(out.append('}').toString());
    }

    private static Json arr(List<Json> items) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) out.append(i > 0 ? "," : "").append(items.get(i).text());
        return new Json(out.append(']').toString());
    }

    private static String value(Object v) {
        if (v == null) return "null";
        if (v instanceof Json j) return j.text();
        if (v instanceof Number || v instanceof Boolean) return v.toString();
        StringBuilder out = new StringBuilder("\"");
        for (char c : v.toString().toCharArray()) {
            switch (c) {
                case '"' -> out.append("\\\"");
                case '\\' -> out.append("\\\\");
                case '\n' -> out.append("\\n");
                case '\r' -> out.append("\\r");
                case '\t' -> out.append("\\t");
                default -> {
                    if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                    else out.append(c);
                }
            }
        }
        return out.append('"').toString();
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Reply json(int status, Json body) {
        return Reply.of(status, JSON, body.text());
    }

    private static Reply error(int status, String message) {
        return json(status, obj("error", message));
    }
}
