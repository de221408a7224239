// Working replacement of the Video Fire back end (the real one can't be had): every endpoint of utils.ApiRest,
// in memory, seeded from stubs/data/seed.json, and the video and image files it lists, served from /media/.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;

/**
 * Answers a JSON API over HTTP from an in-memory tree: serve logs each request in calls, then
 * route dispatches on the path with any leading /api/ removed, passing the endpoints that need a
 * bearer token on to userRoute. All state sits in db, loaded by reset from seed.json, plus empty
 * likes and tokens objects; serve and reset are synchronized, so a reset never interleaves with a
 * request. Paths under /media/ stream files, first from the upload directory, then from
 * dataDir/media. Replies are shaped by ok, page and message as {status, data} or {status,
 * message}.
 */
public class ApiServer extends NanoHTTPD {
    /**
     * Also turns plain strings into JSON values, so device ids can be found in or removed from
     * like arrays by JSON equality.
     */
    private static final Gson GSON = new Gson();
    private final File dataDir;
    private final File uploadDir;
    /** The server's whole state: the seed file's tree, changed as requests come. */
    public JsonObject db;
    /** Every API call answered, as its path and its sorted parameters: "videos {length=50, start=0}". */
    public final List<String> calls = new ArrayList<>();

    public ApiServer(int port, File dataDir) throws IOException {
        super(port);
        this.dataDir = dataDir;
        // Uploads kept by keep go to this fresh temporary directory, which media searches before
        // the seed's media folder.
        this.uploadDir = Files.createTempDirectory("videofire-uploads").toFile();
        // Loads db before the server can take a request.
        reset();
    }

    /** Forgets every change and reads the seed file again. */
    public synchronized void reset() throws IOException {
        // seed.json must hold a JSON object whose tables (apps, categories, videos, users) and
        // entries (settings, default_image) the endpoints read.
        db = new JsonParser().parse(new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // Likes and tokens always start empty, replacing any the seed holds.
        db.add("likes", new JsonObject());
        db.add("tokens", new JsonObject());
        calls.clear();
    }

    public static void main(String[] args) throws IOException {
        // Defaults are port 8080 and data folder stubs/data; a non-numeric port throws before the
        // server starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        // The false argument runs the server on a non-daemon thread, so the process keeps serving
        // after main returns.
        new ApiServer(port, new File(args.length > 1 ? args[1] : "stubs/data")).start(SOCKET_READ_TIMEOUT, false);
        System.out.println("Video Fire stub server on http://localhost:" + port + "/api/");
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            // Media requests skip body parsing and are not recorded in calls.
            if (uri.startsWith("/media/")) {
                return media(uri.substring("/media/".length()));
            }
            Map<String, String> files = new HashMap<>();
            // For multipart uploads this fills files with field name to temporary file path, and
            // form fields join the parameters.
            session.parseBody(files);
            Map<String, String> p = new TreeMap<>();
            // Only the first value of each parameter is kept, and one with no value becomes "";
            // the TreeMap sorts keys so calls entries read the same in every run.
            session.getParameters().forEach((k, v) -> p.put(k, v.isEmpty() ? "" : v.get(0)));
            calls.add(uri.replaceFirst("^/api/", "") + " " + p);
            // Media urls are built from the Host header, so they point back at whatever address
            // the client used.
            String base = "http://" + session.getHeaders().get("host") + "/media/";
            return route(uri.replaceFirst("^/api/", ""), p, files, session.getHeaders().get("authorization"), base);
        } catch (Exception e) {
            // Any failure, such as a non-numeric parameter or a missing field, becomes a 500 whose
            // message is the exception text, or "null" if it has none.
            return json(Response.Status.INTERNAL_ERROR, message("error", String.valueOf(e.getMessage())));
        }
    }

    private Response route(String path, Map<String, String> p, Map<String, String> files, String auth, String base) throws IOException {
        switch (path) {
            case "ads_settings":
            case "btn_settings":
            case "settings":
                // Each of these three paths answers the db entry of the same name unchanged.
                return ok(db.get(path));
            case "app/list": {
                JsonArray apps = new JsonArray();
                for (JsonElement app : db.getAsJsonArray("apps")) {
                    JsonObject a = app.deepCopy().getAsJsonObject();
                    a.addProperty("logo", base + a.get("logo").getAsString());
                    apps.add(a);
                }
                return page(apps, p);
            }
            case "category":
                return ok(db.get("categories"));
            case "home": {
                JsonArray home = new JsonArray();
                for (JsonElement c : db.getAsJsonArray("categories")) {
                    JsonObject category = c.deepCopy().getAsJsonObject();
                    // Every video of the category is attached, unpaged; ids are compared as JSON
                    // values, so a string category id does not match a numeric one.
                    category.add("videos", videos(v -> v.get("category_id").equals(c.getAsJsonObject().get("id")), "", base));
                    home.add(category);
                }
                return ok(home);
            }
            case "videos":
            case "trending_video": {
                // A non-empty device_id narrows the list to videos that device liked; category_id
                // is compared as a string, so "3" matches 3.
                String device = p.getOrDefault("device_id", "");
                String category = p.getOrDefault("category_id", "");
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement v : videos(v -> (category.isEmpty() || v.get("category_id").getAsString().equals(category))
                        && (device.isEmpty() || likes(v).contains(GSON.toJsonTree(device))), p.getOrDefault("user_device", ""), base)) {
                    list.add(v.getAsJsonObject());
                }
                // Trending sorts by likes; "popular" means views; no column means id; any other
                // value is used as the field name, and a field a video lacks fails as a 500.
                String column = path.equals("trending_video") ? "like" : p.getOrDefault("order_column", "");
                column = column.equals("popular") ? "view" : column.isEmpty() ? "id" : column;
                String key = column;
                // Two integer strings compare as numbers, anything else as text: "9" comes before
                // "10" here, though as text "10" would come first.
                Comparator<JsonObject> order = Comparator.comparing(v -> v.get(key).getAsString(),
                        (a, b) -> a.matches("-?\\d+") && b.matches("-?\\d+") ? Long.compare(Long.parseLong(a), Long.parseLong(b)) : a.compareTo(b));
                // Ascending only for order_by=asc, or for the id column unless order_by=desc; so
                // trending with no order_by lists the most liked first.
                list.sort("asc".equalsIgnoreCase(p.get("order_by")) || (column.equals("id") && !"desc".equalsIgnoreCase(p.get("order_by"))) ? order : order.reversed());
                return page(GSON.toJsonTree(list).getAsJsonArray(), p);
            }
            case "video/like": {
                JsonObject video = video(p.get("video_id"));
                if (video == null) return json(Response.Status.NOT_FOUND, message("error", "Video not found"));
                JsonArray likes = likes(video);
                // Removing first and adding only when status is "1" keeps a device at most once;
                // any other status is an unlike, and the reply is the new count.
                likes.remove(GSON.toJsonTree(p.get("device_id")));
                if ("1".equals(p.get("status"))) likes.add(p.get("device_id"));
                JsonObject data = new JsonObject();
                data.addProperty("like", likes.size());
                return ok(data);
            }
            case "video/view": {
                JsonObject video = video(p.get("video_id"));
                // A missing video is answered with HTTP 200 and an error body, where video/like
                // answers 404.
                if (video == null) return json(Response.Status.OK, message("error", "Video not found"));
                // The seed's view must be numeric; the new count is returned.
                video.addProperty("view", video.get("view").getAsInt() + 1);
                return ok(video.get("view"));
            }
            case "token":
                // One token per device; a later call for the same device replaces it.
                db.getAsJsonObject("tokens").addProperty(p.get("device_id"), p.get("notification_id"));
                return ok(GSON.toJsonTree("Token saved"));
            case "check/login": {
                // Only looks the user up by secret_id; nothing is created.
                JsonObject user = find("users", "secret_id", p.get("secret_id"));
                return user == null ? json(Response.Status.NOT_FOUND, message("error", "User not found")) : ok(user);
            }
            case "login": {
                // Upserts by secret_id: a new user gets the next id, then every listed field is
                // overwritten from the parameters, an absent one becoming JSON null.
                JsonObject user = find("users", "secret_id", p.get("secret_id"));
                if (user == null) {
                    user = new JsonObject();
                    user.addProperty("id", nextId("users"));
                    user.addProperty("application_id", 1);
                    user.addProperty("created_at", now());
                    db.getAsJsonArray("users").add(user);
                }
                for (String field : new String[]{"secret_id", "login_type", "name", "username", "email", "mobile_no", "dob", "gender"}) {
                    user.addProperty(field, p.get(field));
                }
                user.addProperty("updated_at", now());
                // A fresh token on each login, so a token from an earlier login no longer matches
                // in userRoute.
                user.addProperty("access_token", UUID.randomUUID().toString());
                return ok(user);
            }
            default:
                return userRoute(path, p, files, auth, base);
        }
    }

    /** The endpoints that act for the user whose access token the request bears. */
    private Response userRoute(String path, Map<String, String> p, Map<String, String> files, String auth, String base) throws IOException {
        // A leading "Bearer " is stripped; a header without it is used whole as the token.
        JsonObject user = auth == null ? null : find("users", "access_token", auth.replaceFirst("^Bearer ", ""));
        // The path is checked before the token, so an unknown endpoint answers 404 even without
        // authorization.
        if (!path.equals("user/edit") && !path.equals("user/videos") && !path.equals("videos/store") && !path.equals("videos/delete")) {
            return json(Response.Status.NOT_FOUND, message("error", "No such endpoint"));
        }
        if (user == null) {
            return json(Response.Status.UNAUTHORIZED, message("error", "Unauthenticated."));
        }
        JsonElement userId = user.get("id");
        switch (path) {
            case "user/edit":
                for (String field : new String[]{"name", "username", "email", "mobile_no", "dob", "gender"}) {
                    // Unlike login, only fields present in the request change.
                    if (p.containsKey(field)) user.addProperty(field, p.get(field));
                }
                if (files.containsKey("profile")) {
                    // The profile is saved as a full url with the current host, whereas video
                    // files are saved bare and prefixed on each read.
                    user.addProperty("profile", base + keep(files.get("profile"), p.get("profile")));
                }
                return json(Response.Status.OK, message("success", "Profile updated successfully"));
            case "user/videos":
                // Unpaged, with user_like taken for the empty device string.
                return ok(videos(v -> userId.equals(v.get("user_id")), "", base));
            case "videos/store": {
                if (!files.containsKey("video")) return json(Response.Status.BAD_REQUEST, message("error", "The video field is required."));
                JsonObject video = new JsonObject();
                video.addProperty("id", nextId("videos"));
                video.addProperty("name", p.get("name"));
                // A missing or non-numeric category_id fails here and the request answers 500.
                video.addProperty("category_id", Integer.parseInt(p.get("category_id")));
                // The bare media name is stored; videos turns it into video_url on read, and the
                // image starts as the seed's default_image.
                video.addProperty("file", keep(files.get("video"), p.get("video")));
                video.addProperty("image", db.get("default_image").getAsString());
                video.addProperty("view", 0);
                video.add("user_id", userId);
                video.addProperty("created_at", now());
                db.getAsJsonArray("videos").add(video);
                return json(Response.Status.OK, message("success", "Video uploaded successfully"));
            }
            default: {
                // Only videos/delete reaches here; a video that is missing or belongs to another
                // user both answer 404.
                JsonObject video = video(p.get("video_id"));
                if (video == null || !userId.equals(video.get("user_id"))) {
                    return json(Response.Status.NOT_FOUND, message("error", "Video not found"));
                }
                db.getAsJsonArray("videos").remove(video);
                return json(Response.Status.OK, message("success", "Video deleted successfully"));
            }
        }
    }

    private interface Filter {
        boolean test(JsonObject video);
    }

    /** The videos the filter takes, as the app reads them: urls, like count and the given device's like. */
    private JsonArray videos(Filter filter, String device, String base) {
        // Works on deep copies so db keeps bare file names: file is renamed video_url with the
        // base prepended, the image is prefixed too, like holds the count, user_like is 1 or 0 for
        // the given device, and category holds the category name or "" if none matches.
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("videos")) {
            JsonObject video = e.getAsJsonObject();
            if (!filter.test(video)) continue;
            JsonObject v = video.deepCopy();
            v.addProperty("video_url", base + v.remove("file").getAsString());
            v.addProperty("image", base + v.get("image").getAsString());
            v.addProperty("like", likes(video).size());
            v.addProperty("user_like", likes(video).contains(GSON.toJsonTree(device)) ? 1 : 0);
            JsonObject category = find("categories", "id", v.get("category_id").getAsString());
            v.addProperty("category", category == null ? "" : category.get("name").getAsString());
            out.add(v);
        }
        return out;
    }

    /**
     * Creates an empty array the first time a video id is seen, so even reading likes adds an
     * entry to db; keys are the id as a string.
     */
    private JsonArray likes(JsonObject video) {
        JsonObject likes = db.getAsJsonObject("likes");
        String id = video.get("id").getAsString();
        if (!likes.has(id)) likes.add(id, new JsonArray());
        return likes.getAsJsonArray(id);
    }

    private JsonObject video(String id) {
        return find("videos", "id", id);
    }

    /**
     * Linear scan returning the first match; values are compared in string form, so id 3 matches
     * "3", fields that are absent or JSON null never match, and a null value finds nothing.
     */
    private JsonObject find(String table, String field, String value) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * One more than the largest id, or 1 for an empty table: ids 1, 2 and 5 give 6; deleting the
     * top id lets it be handed out again.
     */
    private int nextId(String table) {
        int max = 0;
        for (JsonElement e : db.getAsJsonArray(table)) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    /** Keeps an uploaded file (NanoHTTPD deletes its own copy after the request) and answers its media name. */
    private String keep(String tempPath, String fileName) throws IOException {
        // The random prefix keeps two uploads of the same name apart, and getName drops any
        // folders in the client's name, e.g. "clip.mp4" becomes "<random>-clip.mp4"; with no name
        // it is "upload".
        String name = UUID.randomUUID() + "-" + new File(fileName == null ? "upload" : fileName).getName();
        Files.copy(new File(tempPath).toPath(), new File(uploadDir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return name;
    }

    private Response media(String name) throws IOException {
        File file = new File(uploadDir, name);
        if (!file.isFile()) file = new File(new File(dataDir, "media"), name);
        // Any name containing ".." is refused, whichever folder held it.
        if (name.contains("..") || !file.isFile()) return json(Response.Status.NOT_FOUND, message("error", "Not found"));
        // The type is guessed from the extension; an unknown one is sent as
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(name);
        return newFixedLengthResponse(Response.Status.OK, type == null ? "application/octet-stream" : type, new FileInputStream(file), file.length());
    }

    private static String now() {
        // Server local time, to the second.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    private Response page(JsonArray all, Map<String, String> p) {
        // start defaults to 0 and length to the whole list: with 7 items, start=5 and length=5
        // give items 5 and 6, and recordsTotal stays 7.
        int start = parse(p.get("start"), 0);
        int length = parse(p.get("length"), all.size());
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + length); i++) page.add(all.get(i));
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", page);
        body.addProperty("recordsTotal", all.size());
        return json(Response.Status.OK, body);
    }

    private static int parse(String value, int otherwise) {
        // Blank means the default; a non-numeric value throws and the request answers 500.
        return value == null || value.trim().isEmpty() ? otherwise : Integer.parseInt(value.trim());
    }

    private static Response ok(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", data);
        return json(Response.Status.OK, body);
    }

    private static JsonObject message(String status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("message", message);
        return body;
    }

    private static Response json(Response.Status status, JsonObject body) {
        return newFixedLengthResponse(status, "application/json", body.toString());
    }
}
