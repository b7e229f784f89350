/*
 * Stand-in for the TV service's servers, which cannot be had here: the REST API (v4.0) the app calls,
 * its OAuth device-code sign-in with the activation page, dealer card sign-in and top-up, the stream
 * servers (HLS playlists), the poster images, the watcher, the crash-report endpoints and the update
 * server. Plain Java on the JDK alone. Every answer is computed from stubs/catalogue.txt and from
 * what the app has sent before (tokens, bookmarks, watch history, balances).
 *
 * Run: java stubs/standin/TvServiceStandIn.java [port] [catalogue]   (default 8089, stubs/catalogue.txt)
 * The app is pointed at it with -Detvnet.api.url=http://127.0.0.1:PORT/api/v4.0/ (and the update and
 * crash-report settings the README names).
 */

package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Serves, on one local HttpServer, the sign-in, API, stream, image, update, crash-report and
 * watcher paths the app calls, building every answer from the pipe-separated catalogue rows read
 * at construction and from per-user state held in memory. Each request is recorded as method and
 * path, with its merged query and form parameters, before route picks a handler, so a test can
 * read requests back with records and drop them with clearRecords. API calls other than the four
 * sign-in paths under /api/v4.0/ need an unexpired Bearer access token. issueTokens,
 * expireAccessTokens, expireStreamTokens, setTokenLifetimeMs and setUpdateVersionCode let a test
 * steer the answers directly, and nothing outlives the process.
 */
public class TvServiceStandIn {

    /** One request the stand-in received: its kind (path without ids) and its parameters. */
    public static class Record {
        public final String path;
        public final Map<String, String> params;

        Record(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private static final DateTimeFormatter MEDIA_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SCHEDULE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final int SHOW_MINUTES = 60;
    /** Fields of a media record. */
    private static final int M_CONTAINER = 2, M_NAME = 4, M_CHANNEL = 5, M_CATEGORIES = 6, M_YEAR = 7, M_COUNTRY = 8,
            M_DURATION = 9, M_HD = 10, M_DAYS_AGO = 11, M_LISTS = 12, M_RUBRICS = 13, M_DESCRIPTION = 14;

    private final List<String[]> catalogue = new ArrayList<>();
    private final HttpServer server;
    private final List<Record> records = new CopyOnWriteArrayList<>();
    private final Map<String, String[]> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String[]> deviceCodes = new ConcurrentHashMap<>();
    private final Map<String, String> streamTokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> playlistLoads = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> bookmarks = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> history = new ConcurrentHashMap<>();
    private final Map<String, Double> balances = new ConcurrentHashMap<>();
    private final Map<String, String> activeUserCodes = new ConcurrentHashMap<>();
    private volatile long tokenLifetimeMs = 3600_000;
    private volatile String updateVersionCode;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path catalogue = Paths.get(args.length > 1 ? args[1] : "stubs/catalogue.txt");
        TvServiceStandIn standIn = new TvServiceStandIn(port, catalogue);
        System.out.println("TV service stand-in on " + standIn.baseUrl() + "api/v4.0/, activation page " + standIn.baseUrl() + "activate");
    }

    public TvServiceStandIn(int port, Path cataloguePath) throws IOException {
        for (String line : Files.readAllLines(cataloguePath, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                catalogue.add(line.split("\\|", -1));
            }
        }
        for (String[] user : rows("user")) {
            balances.put(user[1], Double.parseDouble(user[5]));
        }
        // a long series: its episodes are made from the series' own record
        for (String[] series : rows("episodes")) {
            String[] container = mediaRow(series[1]);
            for (int n = 1; n <= Integer.parseInt(series[2]); n++) {
                String[] episode = container.clone();
                episode[1] = series[1] + String.format("%03d", n);
                episode[M_CONTAINER] = series[1];
                episode[3] = "o";
                episode[M_NAME] = container[M_NAME] + ". Серия " + n;
                episode[M_DURATION] = series[3];
                episode[M_LISTS] = "";
                catalogue.add(episode);
            }
        }
        updateVersionCode = rows("update").get(0)[2];
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** What was received under paths that start with the prefix, oldest first. */
    public List<Record> records(String prefix) {
        List<Record> found = new ArrayList<>();
        for (Record record : records) {
            if (record.path.startsWith(prefix)) {
                found.add(record);
            }
        }
        return found;
    }

    /** Forgets what was received so far. */
    public void clearRecords() {
        records.clear();
    }

    /** Signs a user in directly, as the activation page would; answers {access, refresh}. */
    public String[] issueTokens(String username) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new String[]{username, String.valueOf(System.currentTimeMillis() + tokenLifetimeMs)});
        refreshTokens.put(refresh, username);
        return new String[]{access, refresh};
    }

    public void setTokenLifetimeMs(long ms) {
        tokenLifetimeMs = ms;
    }

    /** Lets every access token given so far lapse, so the API answers them 401. */
    public void expireAccessTokens() {
        accessTokens.replaceAll((token, user) -> new String[]{user[0], "0"});
    }

    /** Lets a stream token lapse, so its playlist answers 403 with the expired-token code. */
    public void expireStreamTokens() {
        streamTokens.replaceAll((token, target) -> "expired:" + target);
    }

    public void setUpdateVersionCode(String versionCode) {
        updateVersionCode = versionCode;
    }

    public double balance(String username) {
        return balances.get(username);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Catalogue
    //------------------------------------------------------------------------------------------------------------------

    private List<String[]> rows(String kind) {
        List<String[]> found = new ArrayList<>();
        for (String[] row : catalogue) {
            if (row[0].equals(kind)) {
                found.add(row);
            }
        }
        return found;
    }

    private String[] row(String kind, int field, String value) {
        for (String[] row : rows(kind)) {
            if (row[field].equals(value)) {
                return row;
            }
        }
        return null;
    }

    //------------------------------------------------------------------------------------------------------------------
    // HTTP
    //------------------------------------------------------------------------------------------------------------------

    private static class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Answer json(int status, String json) {
        return new Answer(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static Answer data(String json) {
        return json(200, "{\"data\":" + json + "}");
    }

    private static Answer text(int status, String type, String text) {
        return new Answer(status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] requestBody = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(requestBody, StandardCharsets.UTF_8), params);
        }
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        records.add(new Record(method + " " + path, params));
        Answer answer;
        try {
            answer = route(method, path, params, exchange.getRequestHeaders().getFirst("Authorization"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = json(500, "{\"error\":\"" + esc(String.valueOf(e)) + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private Answer route(String method, String path, Map<String, String> p, String authorization) {
        if (path.equals("/activate")) {
            return activate(method, p);
        }
        if (path.startsWith("/stream/")) {
            return stream(path, p);
        }
        if (path.startsWith("/images/")) {
            return new Answer(200, "image/png", PNG);
        }
        if (path.equals("/updates.json")) {
            String[] update = rows("update").get(0);
            return json(200, "{\"id\":\"" + update[1] + "\",\"version_code\":" + updateVersionCode + ",\"version_name\":\""
                    + update[3] + "\",\"url\":\"" + baseUrl() + "updates/app-" + update[3] + ".apk\"}");
        }
        if (path.startsWith("/updates/")) {
            // The body is a short text line, not a zip-format Android package, even though the
            // content type names one; only the download itself can be exercised against this path,
            // not an install.
            return new Answer(200, "application/vnd.android.package-archive", ("stand-in package " + path).getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("/crash/") || path.startsWith("/watcher/")) {
            return text(200, "text/plain", "ok");
        }
        if (!path.startsWith("/api/v4.0/")) {
            return json(404, "{\"error\":\"not found\"}");
        }
        String api = path.substring("/api/v4.0/".length());
        switch (api) {
            case "oauth/device/code.json":
                return deviceCode();
            case "oauth/token.json":
                return token(p);
            case "auth/device.json":
                return deviceState(p.get("device_id"));
            case "auth/dealer_login.json":
                return dealerLogin(p);
            default:
                break;
        }
        String user = user(authorization);
        if (user == null) {
            return json(401, "{\"error\":\"unauthorized\"}");
        }
        String[] part = api.split("/");
        switch (api) {
            case "device/settings.json":
                return data(settings());
            case "user/info.json":
                return data(userInfo(user));
            case "user/logout.json":
                accessTokens.remove(authorization.substring("Bearer ".length()));
                return json(200, "{\"code\":\"ok\"}");
            case "device/messages.json":
                return data(messages());
            case "live/channels.json":
                return data(liveChannels());
            case "live/categories.json":
                return data(list(rows("live_category"), r -> true, r -> "{\"id\":" + r[1] + ",\"name\":\"" + esc(r[2]) + "\"}"));
            case "video/channels.json":
                return data(list(rows("vod_channel"), r -> true,
                        r -> "{\"id\":" + r[1] + ",\"name\":\"" + esc(r[2]) + "\",\"background_color\":\"" + r[3] + "\"}"));
            case "video/categories.json":
                return data(vodCategories());
            case "video/bookmarks.json":
                return page(media(m -> set(bookmarks, user).contains(m[1])), p, "bookmarks", user);
            case "video/history.json":
                return page(media(m -> set(history, user).contains(m[1])), p, "history", user);
            case "video/search.json":
                return page(media(m -> m[M_NAME].toLowerCase().contains(p.get("q").toLowerCase())), p, "media", user);
            case "dealer/balance.json":
                return topUp(p);
            default:
                break;
        }
        if (part[0].equals("video") && part.length == 2) {
            String list = part[1].replace(".json", "");
            return page(media(m -> Arrays.asList(m[M_LISTS].split(",")).contains(list)), p, "media", user);
        }
        if (api.matches("video/categories/\\d+/media\\.json")) {
            return page(media(m -> m[M_CONTAINER].isEmpty() && Arrays.asList(m[M_CATEGORIES].split(",")).contains(part[2])), p, "media", user);
        }
        if (api.matches("video/channels/\\d+/(latest|archive)\\.json")) {
            int days = part[3].startsWith("latest") ? 7 : Integer.MAX_VALUE;
            return page(media(m -> m[M_CONTAINER].isEmpty() && m[M_CHANNEL].equals(part[2]) && Integer.parseInt(m[M_DAYS_AGO]) < days), p, "media", user);
        }
        if (api.matches("video/media/\\d+/children\\.json")) {
            return children(part[2], p, user);
        }
        if (api.matches("video/media/\\d+/url\\.json")) {
            set(history, user).add(part[2]);
            return data("{\"url\":\"" + streamUrl("vod/" + part[2], "provider_id=" + provider(mediaRow(part[2]))) + "\"}");
        }
        if (api.matches("video/media/\\d+/next\\.json")) {
            return next(part[2], user);
        }
        if (api.matches("video/bookmarks/\\d+\\.json")) {
            String id = part[2].replace(".json", "");
            if (method.equals("DELETE")) {
                set(bookmarks, user).remove(id);
            } else {
                set(bookmarks, user).add(id);
            }
            return json(200, "{\"code\":\"ok\"}");
        }
        if (api.matches("live/channels/\\d+/schedule\\.json")) {
            return data(schedule(part[2], LocalDate.parse(p.get("date"))));
        }
        if (api.matches("live/channels/\\d+/url\\.json")) {
            return data("{\"url\":\"" + streamUrl(String.format("live/CH%03d", Integer.parseInt(part[2])), "offset=0") + "\"}");
        }
        if (api.matches("live/channels/\\d+/log\\.json")) {
            return text(200, "text/plain", "ok");
        }
        return json(404, "{\"error\":\"not found\"}");
    }

    private static Set<String> set(Map<String, Set<String>> map, String user) {
        return map.computeIfAbsent(user, u -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    //------------------------------------------------------------------------------------------------------------------
    // Sign-in
    //------------------------------------------------------------------------------------------------------------------

    private String user(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String[] token = accessTokens.get(authorization.substring("Bearer ".length()));
        if (token == null || Long.parseLong(token[1]) < System.currentTimeMillis()) {
            return null;
        }
        return token[0];
    }

    private Answer deviceCode() {
        String deviceCode = UUID.randomUUID().toString();
        String userCode = String.format("%06d", (int) (Math.random() * 1_000_000));
        deviceCodes.put(deviceCode, new String[]{userCode, null});
        activeUserCodes.put(userCode, deviceCode);
        return json(200, "{\"device_code\":\"" + deviceCode + "\",\"user_code\":\"" + userCode + "\"}");
    }

    /** The page where the user types the code the TV shows, and the user to sign in. */
    private Answer activate(String method, Map<String, String> p) {
        String message = "";
        if (method.equals("POST")) {
            String deviceCode = activeUserCodes.get(String.valueOf(p.get("user_code")).trim());
            String user = p.getOrDefault("username", "viewer");
            if (deviceCode != null && balances.containsKey(user)) {
                deviceCodes.get(deviceCode)[1] = user;
                message = "<p>Устройство подключено.</p>";
            } else {
                message = "<p>Неверный код.</p>";
            }
        }
        return text(200, "text/html; charset=utf-8", "<html><body><h1>Подключение устройства</h1>" + message
                + "<form method=\"post\" action=\"/activate\">Код: <input name=\"user_code\"> "
                + "Пользователь: <input name=\"username\" value=\"viewer\"> <button type=\"submit\">Подключить</button></form></body></html>");
    }

    private Answer token(Map<String, String> p) {
        String user = null;
        if ("device_code".equals(p.get("grant_type"))) {
            String[] code = deviceCodes.get(String.valueOf(p.get("device_code")));
            if (code == null) {
                return json(400, "{\"error\":\"invalid_grant\"}");
            }
            if (code[1] == null) {
                return json(200, "{\"error\":\"authorization_pending\",\"error_description\":\"the code is not activated yet\"}");
            }
            deviceCodes.remove(p.get("device_code"));
            activeUserCodes.remove(code[0]);
            user = code[1];
        } else if ("refresh_token".equals(p.get("grant_type"))) {
            user = refreshTokens.remove(String.valueOf(p.get("refresh_token")));
        }
        if (user == null) {
            return json(400, "{\"error\":\"invalid_grant\"}");
        }
        String[] tokens = issueTokens(user);
        return json(200, "{\"access_token\":\"" + tokens[0] + "\",\"refresh_token\":\"" + tokens[1] + "\"}");
    }

    private Answer deviceState(String deviceId) {
        String[] device = row("device", 1, String.valueOf(deviceId));
        if (device == null) {
            return json(200, "{\"code\":\"none\"}");
        }
        return json(200, "{\"code\":\"" + device[2] + "\",\"dealer\":" + dealer(device[3]) + "}");
    }

    private String dealer(String id) {
        String[] d = row("dealer", 1, id);
        return "{\"id\":" + d[1] + ",\"name\":\"" + esc(d[2]) + "\",\"auth_screen_text1\":\"" + esc(d[3]) + "\",\"auth_screen_text2\":\""
                + esc(d[4]) + "\",\"contact_screen_text\":\"" + esc(d[5]) + "\",\"type\":\"" + d[6] + "\"}";
    }

    private String[] card(Map<String, String> p) {
        String[] card = row("card", 1, String.valueOf(p.get("number")));
        return card != null && card[2].equals(p.get("password")) ? card : null;
    }

    private Answer dealerLogin(Map<String, String> p) {
        String[] card = card(p);
        if (card == null) {
            return json(400, "{\"code\":\"card_not_found\"}");
        }
        String[] tokens = issueTokens(card[3]);
        return json(200, "{\"code\":\"ok\",\"user\":{\"id\":\"" + card[3] + "\",\"username\":\"" + card[3]
                + "\",\"access_token\":\"" + tokens[0] + "\",\"refresh_token\":\"" + tokens[1] + "\"}}");
    }

    private Answer topUp(Map<String, String> p) {
        String[] card = card(p);
        if (card == null) {
            return json(400, "{\"code\":\"card_not_found\"}");
        }
        balances.merge(card[3], Double.parseDouble(card[4]), Double::sum);
        return json(200, "{\"status\":\"ok\"}");
    }

    //------------------------------------------------------------------------------------------------------------------
    // Device, user and live
    //------------------------------------------------------------------------------------------------------------------

    private String settings() {
        String[] s = rows("settings").get(0);
        return "{\"timezones\":" + list(rows("timezone"), r -> true, r -> "{\"city_name\":\"" + esc(r[1]) + "\",\"city_name_en\":\"" + esc(r[2])
                + "\",\"tz_name\":\"" + r[3] + "\",\"publish\":" + r[4] + ",\"utc_offset\":" + r[5] + "}")
                + ",\"live_qualities\":" + list(rows("live_quality"), r -> true, r -> "{\"code\":\"" + r[1] + "\",\"name\":\"" + esc(r[2]) + "\"}")
                + ",\"vod_qualities\":" + list(rows("vod_quality"), r -> true, r -> "{\"code\":\"" + r[1] + "\",\"name\":\"" + esc(r[2]) + "\"}")
                + ",\"default_live_quality\":\"" + s[1] + "\",\"default_vod_quality\":\"" + s[2] + "\",\"default_timezone\":\"" + s[3]
                + "\",\"watcher\":{\"enabled\":" + s[4] + ",\"post_timeout\":10,\"post_interval\":" + s[5] + ",\"url\":\"" + baseUrl() + "watcher/status\"}}";
    }

    private String userInfo(String name) {
        String[] u = row("user", 1, name);
        StringBuilder json = new StringBuilder("{\"username\":\"" + u[1] + "\",\"safe_email\":\"" + esc(u[2]) + "\",\"plan_name\":\""
                + esc(u[3]) + "\",\"plan_status\":" + u[4] + ",\"balance\":" + balances.get(name));
        if (!u[7].isEmpty()) {
            json.append(",\"limitation_live_recording\":\"").append(esc("{\"version\":\"20171106\",\"text\":\"" + esc(u[7]) + "\"}")).append('"');
        }
        if (!u[6].isEmpty()) {
            json.append(",\"dealer\":").append(dealer(u[6]));
        }
        return json.append('}').toString();
    }

    private String messages() {
        return list(rows("message"), r -> true, r -> "{\"code\":\"" + r[1] + "\",\"message\":\"" + esc(r[2]) + "\",\"message_type\":\""
                + r[3] + "\",\"display_limit\":" + r[4] + "}");
    }

    private String liveChannels() {
        return list(rows("live_channel"), r -> true, r -> "{\"id\":" + r[1] + ",\"name\":\"" + esc(r[2]) + "\",\"epg_number\":" + r[3]
                + ",\"categories\":[" + r[4] + "],\"allowed_schedule_offset_before\":" + r[5] + ",\"allowed_schedule_offset_after\":" + r[6]
                + (r[7].isEmpty() ? "" : ",\"min_allowed_tz_name\":\"" + r[7] + "\"") + ",\"background_color\":\"" + r[8]
                + "\",\"schedule\":" + r[9].equals("1") + "}");
    }

    /**
     * The channel's programme titles follow each other, one an hour, the first at midnight of the
     * date in Moscow time; each date starts one title later than the one before.
     */
    private String schedule(String channelId, LocalDate date) {
        String[] channel = row("live_channel", 1, channelId);
        if (!channel[9].equals("1")) {
            return "[]";
        }
        String[] titles = channel[10].split(";");
        List<String> shows = new ArrayList<>();
        for (int i = 0; i < 24 * 60 / SHOW_MINUTES; i++) {
            LocalDateTime start = date.atStartOfDay().plusMinutes((long) i * SHOW_MINUTES);
            String title = titles[(int) ((date.toEpochDay() + i) % titles.length)];
            shows.add("{\"title\":\"" + esc(title) + "\",\"start_time\":\"" + SCHEDULE_TIME.format(start)
                    + "\",\"finish_time\":\"" + SCHEDULE_TIME.format(start.plusMinutes(SHOW_MINUTES)) + "\"}");
        }
        return "[" + String.join(",", shows) + "]";
    }

    //------------------------------------------------------------------------------------------------------------------
    // Video on demand
    //------------------------------------------------------------------------------------------------------------------

    private String vodCategories() {
        return list(rows("vod_category"), r -> r[3].isEmpty(), r -> "{\"id\":" + r[1] + ",\"name\":\"" + esc(r[2]) + "\",\"poster\":\"categories/"
                + r[1] + ".png\",\"children\":" + list(rows("vod_category"), c -> c[3].equals(r[1]),
                c -> "{\"id\":" + c[1] + ",\"name\":\"" + esc(c[2]) + "\"}") + "}");
    }

    private String[] mediaRow(String id) {
        return row("media", 1, id);
    }

    private List<String[]> media(Predicate<String[]> filter) {
        List<String[]> found = new ArrayList<>();
        for (String[] m : rows("media")) {
            if (filter.test(m)) {
                found.add(m);
            }
        }
        return found;
    }

    private String mediaJson(String[] m, String user) {
        int children = media(c -> c[M_CONTAINER].equals(m[1])).size();
        LocalDateTime onAir = LocalDateTime.now(ZoneOffset.ofHours(3)).withNano(0).minusDays(Long.parseLong(m[M_DAYS_AGO])).withHour(20).withMinute(0).withSecond(0);
        String rubrics = "[\"" + String.join("\",\"", m[M_RUBRICS].split(",")) + "\"]";
        String channel = row("vod_channel", 1, m[M_CHANNEL])[2];
        return "{\"id\":" + m[1] + ",\"name\":\"" + esc(m[4]) + "\",\"type\":\"" + m[3] + "\",\"hd\":" + m[M_HD]
                + ",\"bookmark\":" + (set(bookmarks, user).contains(m[1]) ? 1 : 0) + ",\"poster\":\"" + baseUrl() + "images/media/" + m[1] + ".png\""
                + ",\"desc\":\"" + esc(m[M_DESCRIPTION]) + "\",\"short_desc\":\"" + esc(m[M_DESCRIPTION]) + "\",\"channel_name\":\"" + esc(channel) + "\""
                + ",\"duration\":" + m[M_DURATION] + ",\"year\":" + m[M_YEAR] + ",\"country\":\"" + esc(m[M_COUNTRY]) + "\",\"on_air\":\"" + MEDIA_TIME.format(onAir) + "\""
                + (m[M_CONTAINER].isEmpty() ? "" : ",\"parent_id\":" + m[M_CONTAINER] + ",\"parent_top_id\":" + m[M_CONTAINER])
                + ",\"children_count\":" + children + ",\"direction\":\"asc\",\"rubrics\":" + rubrics
                + (set(history, user).contains(m[1]) ? ",\"watch_status\":{\"when\":\"" + MEDIA_TIME.format(onAir) + "\",\"type\":1}" : "") + "}";
    }

    /** One page of the items; page -1 with a media_id is the page that holds that media. */
    private Answer page(List<String[]> items, Map<String, String> p, String key, String user) {
        int perPage = Integer.parseInt(p.getOrDefault("per_page", "50"));
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        if (page < 1) {
            page = 1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i)[1].equals(p.get("media_id"))) {
                    page = i / perPage + 1;
                }
            }
        }
        int pages = Math.max(1, (items.size() + perPage - 1) / perPage);
        int start = Math.min(items.size(), (page - 1) * perPage);
        int end = Math.min(items.size(), start + perPage);
        return data("{\"pagination\":{\"count\":" + items.size() + ",\"page\":" + page + ",\"start\":" + start + ",\"end\":" + end
                + ",\"per_page\":" + perPage + ",\"pages\":" + pages + ",\"has_next\":" + (page < pages) + ",\"has_previous\":" + (page > 1)
                + "},\"" + key + "\":" + list(items.subList(start, end), m -> true, m -> mediaJson(m, user)) + "}");
    }

    /** The provider that serves a media's streams: a field of its VOD channel. */
    private String provider(String[] media) {
        return row("vod_channel", 1, media[M_CHANNEL])[4];
    }

    private Answer children(String containerId, Map<String, String> p, String user) {
        List<String[]> children = media(m -> m[M_CONTAINER].equals(containerId));
        if ("desc".equals(p.get("order_dir"))) {
            Collections.reverse(children);
        }
        return page(children, p, "children", user);
    }

    private Answer next(String mediaId, String user) {
        String[] m = mediaRow(mediaId);
        List<String[]> siblings = media(s -> !m[M_CONTAINER].isEmpty() && s[M_CONTAINER].equals(m[M_CONTAINER]));
        for (int i = 0; i + 1 < siblings.size(); i++) {
            if (siblings.get(i)[1].equals(mediaId)) {
                String[] next = siblings.get(i + 1);
                set(history, user).add(next[1]);
                return data("{\"url\":\"" + streamUrl("vod/" + next[1], "provider_id=" + provider(next)) + "\",\"media\":" + mediaJson(next, user) + "}");
            }
        }
        return json(404, "{\"error\":\"no next media\"}");
    }

    //------------------------------------------------------------------------------------------------------------------
    // Streams
    //------------------------------------------------------------------------------------------------------------------

    private String streamUrl(String target, String query) {
        String token = UUID.randomUUID().toString();
        streamTokens.put(token, target);
        return baseUrl() + "stream/" + target + "/index.m3u8?u=" + token + "&" + query;
    }

    /** HLS playlists and their segments; a live one has no end. */
    private Answer stream(String path, Map<String, String> p) {
        String target = streamTokens.get(String.valueOf(p.get("u")));
        if (target == null || !path.startsWith("/stream/" + target + "/")) {
            return json(403, "{\"code\":" + (target != null && target.startsWith("expired:") ? 0 : 1) + ",\"message\":\"forbidden\"}");
        }
        if (path.endsWith(".ts")) {
            return new Answer(200, "video/mp2t", segment(Integer.parseInt(path.replaceAll(".*seg(\\d+)\\.ts$", "$1"))));
        }
        // a live window moves on by one segment each time the player reloads it
        boolean vod = target.startsWith("vod/");
        // The window is counted per stream token, not by the clock. It moves one segment for each
        // load, however quickly or slowly the loads come, whereas a live stream from real servers
        // gains segments as time passes.
        int first = vod ? 0 : playlistLoads.merge(String.valueOf(p.get("u")), 1, Integer::sum) - 1;
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
        for (int i = first; i < first + 6; i++) {
            playlist.append("#EXTINF:10.0,\nseg").append(i).append(".ts?u=").append(p.get("u")).append('\n');
        }
        if (vod) {
            playlist.append("#EXT-X-ENDLIST\n");
        }
        return text(200, "application/vnd.apple.mpegurl", playlist.toString());
    }

    //------------------------------------------------------------------------------------------------------------------
    // JSON
    //------------------------------------------------------------------------------------------------------------------

    private static String list(List<String[]> rows, Predicate<String[]> filter, java.util.function.Function<String[], String> json) {
        List<String> items = new ArrayList<>();
        for (String[] row : rows) {
            if (filter.test(row)) {
                items.add(json.apply(row));
            }
        }
        return "[" + String.join(",", items) + "]";
    }

    private static String esc(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.toString();
    }

    /**
     * Segment n of every stream: a transport stream whose one programme carries a timed ID3 tag at
     * n * 10 s, so a player times and ends the stream without audio or video decoders.
     */
    private static byte[] segment(int n) {
        byte[] ts = new byte[188 * 8];
        Arrays.fill(ts, (byte) 0xFF);
        int[][] sections = {
                {0x40, 0x00, 0x00, 0xB0, 0x0D, 0x00, 0x01, 0xC1, 0x00, 0x00, 0x00, 0x01, 0xF0, 0x00},  // PAT: programme 1 in PID 0x1000
                {0x50, 0x00, 0x02, 0xB0, 0x12, 0x00, 0x01, 0xC1, 0x00, 0x00, 0xE1, 0x01, 0xF0, 0x00,   // PMT: PCR in PID 0x101,
                        0x15, 0xE1, 0x01, 0xF0, 0x00}};                                                  // ID3 in PID 0x101
        for (int packet = 0; packet < 8; packet++) {
            int at = packet * 188;
            ts[at] = 0x47;
            if (packet == sections.length) {
                timedTag(ts, at, 90000L * 10 * n);
                continue;
            }
            if (packet > sections.length) {
                ts[at + 1] = 0x1F;   // null packets fill the rest
                ts[at + 3] = 0x10;
                continue;
            }
            int[] s = sections[packet];
            ts[at + 1] = (byte) s[0];
            ts[at + 2] = (byte) s[1];
            ts[at + 3] = 0x10;
            ts[at + 4] = 0;          // pointer field
            int crc = 0xFFFFFFFF;
            for (int i = 2; i < s.length; i++) {
                ts[at + 3 + i] = (byte) s[i];
                crc ^= s[i] << 24;
                for (int bit = 0; bit < 8; bit++) {
                    crc = (crc << 1) ^ (crc < 0 ? 0x04C11DB7 : 0);
                }
            }
            for (int i = 0; i < 4; i++) {
                ts[at + 3 + s.length + i] = (byte) (crc >>> (24 - 8 * i));
            }
        }
        return ts;
    }

    /** One PES packet in PID 0x101 holding an ID3 tag with a title frame, shown at the given 90 kHz time. */
    private static void timedTag(byte[] ts, int at, long pts) {
        int[] tag = {'I', 'D', '3', 4, 0, 0, 0, 0, 0, 14, 'T', 'I', 'T', '2', 0, 0, 0, 4, 0, 0, 3, 's', 'e', 'g'};
        int[] pes = {0, 0, 1, 0xBD, 0, 8 + tag.length, 0x84, 0x80, 5,   // data aligned, PTS
                (int) (0x21 | ((pts >> 29) & 0x0E)), (int) ((pts >> 22) & 0xFF), (int) (((pts >> 14) & 0xFE) | 1),
                (int) ((pts >> 7) & 0xFF), (int) (((pts << 1) & 0xFE) | 1)};
        ts[at + 1] = 0x41;
        ts[at + 2] = 0x01;
        ts[at + 3] = 0x10;
        for (int i = 0; i < pes.length; i++) {
            ts[at + 4 + i] = (byte) pes[i];
        }
        for (int i = 0; i < tag.length; i++) {
            ts[at + 4 + pes.length + i] = (byte) tag[i];
        }
    }

    /** A 1x1 grey PNG for every poster and logo. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNISEgAAAJEASHhGUI0AAAAAElFTkSuQmCC");
}
