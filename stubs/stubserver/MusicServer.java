// Stands in for the app's music backend: a local HTTP server that answers the app's API calls from catalogue.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Answers every request word of the app (the last path segment) on 127.0.0.1. The request is the
 * {@code data} query parameter: URL-encoded twice, Base64, JSON {"key": {fields}}. Answers are JSON
 * arrays of one element; status and message are plain text, every other string is Base64 of the
 * URL-encoded UTF-8 text. Images, audio and downloads it names are generated under /media/.
 */
public class MusicServer {

    /** MPEG-1 Layer III bitrates by header index. */
    private static final int[] BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    /**
     * Bitrate of the /media/audio/ stream and of the size shown on song rows; it must be listed in
     * BITRATES because mp3Bytes looks it up there.
     */
    private static final int STREAM_KBPS = 128;
    /**
     * Matches only a single "bytes=FROM-" or "bytes=FROM-TO" range; suffix ranges such as
     * "bytes=-500" and multi-range headers don't match, so they get the whole file with 200.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /**
     * HTML escaping is off so the '=' padding of Base64 values is written as is rather than as a
     * unicode escape.
     */
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * The parsed catalogue.json; after construction it is only read, since every answer is built
     * from new JSON objects, so concurrent requests share it without locks.
     */
    private final JsonObject catalogue;
    /**
     * Rows per page for slice, lastPage and the first page of search; read from the catalogue's
     * pageSize, which must be present.
     */
    private final int pageSize;
    private final HttpServer http;
    /**
     * Requests run on this cached pool, so several handlers can run at once; that is why the
     * recorded requests below use synchronized lists and a ConcurrentHashMap.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> registrations = Collections.synchronizedList(new ArrayList<JsonObject>());
    /**
     * Download requests received per song id, added to the catalogue's own count by downloadCount.
     */
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    private final List<String> adRequests = Collections.synchronizedList(new ArrayList<String>());

    private MusicServer(int port) throws IOException {
        // catalogue.json is loaded as a class resource, so it must sit next to this class in the
        // stubserver package.
        try (InputStreamReader in = new InputStreamReader(
                MusicServer.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            catalogue = new JsonParser().parse(in).getAsJsonObject();
        }
        pageSize = catalogue.get("pageSize").getAsInt();
        // Binds to the loopback address only; backlog 0 leaves the queue length to the system
        // default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // One context on "/" receives every path; handle separates API words from /media/ files
        // itself.
        http.createContext("/", this::handle);
        // The executor must be set before start, and start comes last so every field is ready
        // before the first request arrives.
        http.setExecutor(pool);
        http.start();
    }

    public static MusicServer start() {
        return start(0);
    }

    /** Port 0 picks a free port. */
    public static MusicServer start(int port) {
        try {
            return new MusicServer(port);
        } catch (IOException e) {
            // A failure to read the catalogue or to bind the port surfaces as
            // UncheckedIOException, so callers need no checked exception.
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        // Stops at once without waiting for open exchanges, then interrupts handler threads still
        // running.
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        // Reports the bound port, which is the chosen free one when start was given 0.
        return http.getAddress().getPort();
    }

    /** For example "http://127.0.0.1:40123/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The value for SharedPreferences "permissionPref", key "tokan". */
    public String tokan() {
        // Depends on the port, so it must be read after start and differs between server
        // instances.
        return tokanFor(baseUrl());
    }

    /** Standard Base64 with padding and no line breaks, as StringCodec.decode reads it. */
    private static String tokanFor(String baseUrl) {
        return Base64.getEncoder().encodeToString(baseUrl.getBytes(StandardCharsets.UTF_8));
    }

    /** The "getusers" objects of the feedback requests received, oldest first. */
    public List<JsonObject> feedback() {
        synchronized (feedback) {
            // Copied under the list's lock so the caller gets a snapshot that later requests don't
            // change.
            return new ArrayList<>(feedback);
        }
    }

    /** The "getusers" objects of the register requests received, oldest first. */
    public List<JsonObject> registrations() {
        synchronized (registrations) {
            return new ArrayList<>(registrations);
        }
    }

    /** The query strings of the ad requests received, oldest first. */
    public List<String> adRequests() {
        synchronized (adRequests) {
            return new ArrayList<>(adRequests);
        }
    }

    /** Catalogue count plus the download requests received for this song. */
    public int downloadCount(String songId) {
        // songId must be a catalogue song with a downloads field, otherwise find gives null and
        // this throws; a song nobody requested adds 0.
        return (int) find("songs", songId).get("downloads").getAsLong() + downloads.getOrDefault(songId, 0);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The raw path keeps percent escapes, so the word and the media parts are matched as
            // the client sent them.
            String path = ex.getRequestURI().getRawPath();
            if (path.endsWith("/getad.php")) {
                // Recorded before answering, with the decoded query, so even a request whose data
                // fails to parse is kept.
                adRequests.add(ex.getRequestURI().getQuery());
            }
            JsonElement answer;
            try {
                // The word is the last path segment, so any prefix works: /api/getsongbyid and
                // /getsongbyid answer alike. Data is read for every request, media paths included.
                answer = answer(path.substring(path.lastIndexOf('/') + 1), readData(ex.getRequestURI().getRawQuery()));
            } catch (RuntimeException e) {
                send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                return;
            }
            // A null answer means the word is not an API word, so the path may still be a media
            // file.
            if (answer != null) {
                send(ex, 200, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/media/")) {
                // substring(7) drops "/media/", so "/media/image/album/a1.png" gives the parts
                // image, album and a1.png.
                media(ex, path.substring(7).split("/"));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            // Closing in finally ends the exchange even when sending or media generation throws.
            ex.close();
        }
    }

    /** The fields under the request's single JSON key; empty when the app sent no data. */
    static JsonObject readData(String rawQuery) {
        // Only data= pairs are decoded; a query without one, or no query at all, yields an empty
        // object, on which text() gives empty strings.
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith("data=")) {
                    try {
                        // Two URL decodes undo the double encoding; each also turns '+' into a
                        // space, so a Base64 '+' must arrive percent-encoded.
                        String b64 = URLDecoder.decode(URLDecoder.decode(pair.substring(5), "UTF-8"), "UTF-8");
                        // The MIME decoder ignores line breaks and other characters outside the
                        // Base64 alphabet, and ISO-8859-1 maps each byte to one char.
                        String json = new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.ISO_8859_1);
                        // Returns the value of the first key whatever its name; a value that is
                        // not an object throws and handle answers 400. An empty object falls
                        // through to later pairs and then to the empty result.
                        for (Map.Entry<String, JsonElement> e : new JsonParser().parse(json).getAsJsonObject().entrySet()) {
                            return e.getValue().getAsJsonObject();
                        }
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
            }
        }
        return new JsonObject();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        // Headers must be set before sendResponseHeaders, which commits them.
        ex.getResponseHeaders().set("Content-Type", type);
        // For HttpExchange, -1 means no body, which the 416 answer relies on, while 0 would mean
        // chunked encoding; a positive length sends a fixed Content-Length.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- API ----

    private JsonElement answer(String word, JsonObject q) {
        // Words not listed give null, which handle treats as a possible media path and otherwise
        // answers with 404.
        switch (word) {
            case "getsections":
            case "getregionaldata":
                // Both words get the same home answer, filtered by language_id.
                return home(text(q, "language_id"));
            case "loadPreferences":
                return preferences();
            case "getad.php":
                // The query of this request is already recorded by handle; the answer is a bare
                // object, not the usual one-element array.
                return noAd();
            case "getpage":
                return page(text(q, "id"));
            case "register":
                // The whole request object is stored, and the answer is always success with empty
                // data.
                registrations.add(q);
                return ok(new JsonObject());
            case "feedback":
                feedback.add(q);
                return ok(new JsonObject());
            case "getsearchbykeyword":
                return search(text(q, "keywords"));
            case "getsearchbytypes":
                // pageNo falls back to 1 when page is missing or not a number.
                return searchByType(text(q, "keywords"), text(q, "type"), pageNo(q));
            case "getsongbyid":
                return songInfo(text(q, "songid"));
            case "getalbuminfo":
                return albumInfo(text(q, "mid"));
            case "getsongkbpsbyid":
                return kbpsOf(text(q, "songid"));
            case "download":
                return countDownload(text(q, "songid"));
            case "gettopplaylist":
                return top("playlist", pageNo(q));
            case "gettopartists":
                return top("artist", pageNo(q));
            case "gettopalbum":
                return top("album", pageNo(q));
            case "gettopmood":
                return top("mood", pageNo(q));
            case "getplaylistbyid":
                return detail("playlist", text(q, "playlistid"), pageNo(q));
            case "getartistsbyid":
                return detail("artist", text(q, "artid"), pageNo(q));
            case "getalbumbyid":
                return detail("album", text(q, "mid"), pageNo(q));
            case "getmoodbyid":
                return detail("mood", text(q, "mood_id"), pageNo(q));
            default:
                return null;
        }
    }

    /** Sliders and sections; a region id other than "-1" keeps only what has songs of that region. */
    private JsonArray home(String region) {
        JsonArray sliders = new JsonArray();
        // sliderid is the 1-based position in the catalogue, not in the answer, so a slider
        // skipped for its region leaves a gap: with the second of three skipped, the ids sent are
        // 1 and 3.
        JsonArray all = catalogue.getAsJsonArray("sliders");
        for (int i = 0; i < all.size(); i++) {
            JsonObject s = all.get(i).getAsJsonObject();
            String type = text(s, "type");
            String typeId = text(s, "typeid");
            // A slider without typeid is always kept; one that names a collection is dropped when
            // that collection has no songs in the region.
            if (!typeId.isEmpty() && songsOf(type, typeId, region).isEmpty()) {
                continue;
            }
            JsonObject slider = new JsonObject();
            slider.addProperty("slider_name", b(text(s, "name")));
            slider.addProperty("typeid", b(typeId));
            slider.addProperty("sliderid", b(String.valueOf(i + 1)));
            // Sliders without a collection get an image keyed by their position; the others show
            // the collection's large image.
            slider.addProperty("slider_image", b(typeId.isEmpty() ? image("slider", String.valueOf(i + 1), true) : image(type, typeId, true)));
            slider.addProperty("type", b(type));
            sliders.add(slider);
        }
        JsonArray sections = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("sections")) {
            JsonObject s = e.getAsJsonObject();
            String type = text(s, "type");
            String id = text(s, "id");
            JsonArray content = new JsonArray();
            // A section without id lists the type's collections that have songs in the region;
            // with an id it lists that collection's songs.
            if (id.isEmpty()) {
                for (JsonObject c : list(type)) {
                    if (!songsOf(type, text(c, "id"), region).isEmpty()) {
                        content.add(collectionContent(type, c));
                    }
                }
            } else {
                for (JsonObject song : songsOf(type, id, region)) {
                    content.add(songContent(song));
                }
            }
            // Sections left empty by region filtering are dropped.
            if (content.size() > 0) {
                sections.add(section(text(s, "name"), text(s, "viewType"), type, id, content, ""));
            }
        }
        JsonObject data = new JsonObject();
        data.add("sections", sections);
        data.add("slider", sliders);
        return ok(data);
    }

    /**
     * The regions go in data.content as {id, name}, the only list of Data whose items carry both;
     * the share link goes in share_link. The ad settings come from the catalogue's "ads"; the ad
     * pages they name are served under /media/ad/.
     */
    private JsonArray preferences() {
        JsonArray regions = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("regions")) {
            JsonObject region = new JsonObject();
            // Region ids and names are b()-encoded like every other string; only status and
            // message stay plain.
            region.addProperty("id", b(text(e.getAsJsonObject(), "id")));
            region.addProperty("name", b(text(e.getAsJsonObject(), "name")));
            regions.add(region);
        }
        JsonObject data = new JsonObject();
        data.add("content", regions);
        data.addProperty("share_link", b(catalogue.get("shareLink").getAsString()));
        JsonObject ads = catalogue.getAsJsonObject("ads");
        JsonArray spots = new JsonArray();
        for (JsonElement e : ads.getAsJsonArray("spots")) {
            spots.add(b(e.getAsString()));
        }
        data.add("ad_spots", spots);
        // These URLs carry the running port, and media serves them from the catalogue's ads.pages
        // under the names custom, billboard and video.
        data.addProperty("custom_ad_url", b(baseUrl() + "media/ad/custom.html"));
        data.addProperty("billboard_url", b(baseUrl() + "media/ad/billboard.html"));
        // The counts go through text(), so a number in the catalogue arrives as its string form
        // before encoding.
        data.addProperty("billboard_count", b(text(ads, "billboardEvery")));
        data.addProperty("video_ad", b(text(ads, "videoAd")));
        data.addProperty("video_ad_url", b(baseUrl() + "media/ad/video.html"));
        data.addProperty("video_ad_count", b(text(ads, "videoAdAt")));
        return ok(data);
    }

    /** The ad server's answer when it has no ad: any status but "000" (an ad), so the app moves on to its next spot. */
    private static JsonObject noAd() {
        JsonObject none = new JsonObject();
        none.addProperty("status", "nofill");
        return none;
    }

    private JsonArray page(String id) {
        JsonObject pages = catalogue.getAsJsonObject("pages");
        // A missing id, including the empty id of a request that sent none, answers failure with
        // empty data.
        if (!pages.has(id)) {
            return fail("Page not found", new JsonObject());
        }
        JsonObject data = new JsonObject();
        data.addProperty("description", b(pages.get(id).getAsString()));
        return ok(data);
    }

    private static final String[][] SEARCH_SECTIONS = {
            {"Songs", "songs"}, {"Albums", "album"}, {"Artists", "artist"}, {"Playlists", "playlist"}, {"Moods", "mood"}};

    /** One section per type with matches, each cut to the first page; see_more_data tells if more exist. */
    private JsonArray search(String keywords) {
        JsonArray sections = new JsonArray();
        for (String[] s : SEARCH_SECTIONS) {
            List<JsonObject> found = matches(s[1], keywords);
            if (found.isEmpty()) {
                continue;
            }
            JsonArray content = new JsonArray();
            // Example: pageSize 10 and 23 matching songs give 10 rows and see_more_data "yes";
            // exactly 10 matches give "no".
            for (JsonObject o : found.subList(0, Math.min(pageSize, found.size()))) {
                content.add(content(s[1], o));
            }
            // Search sections have an empty id and always the horizontal view type.
            sections.add(section(s[0], "horizontal", s[1], "", content, found.size() > pageSize ? "yes" : "no"));
        }
        JsonObject data = new JsonObject();
        data.add("sections", sections);
        return ok(data);
    }

    private JsonArray searchByType(String keywords, String type, int page) {
        // The type must be one of songs, album, artist, playlist or mood.
        if (collectionKey(type) == null) {
            return fail("Unknown type", new JsonObject());
        }
        List<JsonObject> found = matches(type, keywords);
        List<JsonObject> slice = slice(found, page);
        // Null covers both a page past the end and no matches at all, since page 1 of an empty
        // list starts at 0, which is not below the size 0.
        if (slice == null) {
            return fail("Data not Available", new JsonObject());
        }
        JsonArray content = new JsonArray();
        for (JsonObject o : slice) {
            JsonObject c = content(type, o);
            if (!type.equals("songs")) {
                // the see-more list plays any row that has a link at all
                c.remove("link");
            }
            content.add(c);
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        // Here lastpage sits inside data, unlike in top.
        data.addProperty("lastpage", b(lastPage(found, page)));
        return ok(data);
    }

    private JsonArray songInfo(String songId) {
        JsonObject song = find("songs", songId);
        if (song == null) {
            return fail("Song not found", new JsonObject());
        }
        // A song whose album is missing still answers: text, names and regionName treat the null
        // album as empty, giving empty category, description, language and release lists.
        JsonObject album = find("albums", text(song, "album"));
        JsonObject data = new JsonObject();
        data.addProperty("name", b(text(song, "name")));
        data.addProperty("image", b(image("song", songId, true)));
        JsonArray albums = new JsonArray();
        // album is a one-item list of {id, name}, with empty strings when the album is missing.
        albums.add(idName(album));
        data.add("album", albums);
        data.add("singers", people(song, "singers"));
        data.add("lyrics", people(song, "lyrics"));
        data.add("music", people(song, "music"));
        JsonArray moods = new JsonArray();
        // An unknown mood id still gives an item, with empty id and name.
        for (String id : strings(song, "moods")) {
            moods.add(idName(find("moods", id)));
        }
        data.add("mood", moods);
        data.add("kbps", kbps(song));
        data.add("category", names(text(album, "category")));
        data.add("album_description", names(text(album, "description")));
        // totalsong is sent empty here; albumInfo is where it gets filled.
        data.add("totalsong", new JsonArray());
        data.add("language", names(regionName(album)));
        data.add("release", names(text(album, "release")));
        // Includes the download requests counted since the server started.
        data.add("totalDownload", names(String.valueOf(downloadCount(songId))));
        return ok(data);
    }

    private JsonArray albumInfo(String albumId) {
        JsonObject album = find("albums", albumId);
        if (album == null) {
            return fail("Album not found", new JsonObject());
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", b(text(album, "name")));
        // image is the small picture and largeimage the large one; media gives both the same
        // colour.
        data.addProperty("image", b(image("album", albumId, false)));
        data.addProperty("largeimage", b(image("album", albumId, true)));
        JsonArray star = new JsonArray();
        // An artist id that is not found gives an empty name, which names turns into no entry, so
        // star holds only known artists.
        for (String id : strings(album, "artists")) {
            star.addAll(names(text(find("artists", id), "name")));
        }
        data.add("star", star);
        data.add("category", names(text(album, "category")));
        data.add("album_description", names(text(album, "description")));
        // Counts all the album's songs regardless of region.
        data.add("totalsong", names(String.valueOf(songsOf("album", albumId, null).size())));
        data.add("language", names(regionName(album)));
        data.add("release", names(text(album, "release")));
        return ok(data);
    }

    private JsonArray kbpsOf(String songId) {
        JsonObject song = find("songs", songId);
        if (song == null) {
            return fail("Song not found", new JsonObject());
        }
        JsonObject data = new JsonObject();
        data.add("kbps", kbps(song));
        return ok(data);
    }

    private JsonArray countDownload(String songId) {
        if (find("songs", songId) == null) {
            return fail("Song not found", new JsonObject());
        }
        // Counted only for catalogue songs; merge adds 1 atomically, so parallel requests are not
        // lost.
        downloads.merge(songId, 1, Integer::sum);
        return ok(new JsonObject());
    }

    /** One page of all collections of a type; lastpage sits beside data here. */
    private JsonArray top(String type, int page) {
        List<JsonObject> all = list(type);
        List<JsonObject> slice = slice(all, page);
        JsonObject home = new JsonObject();
        JsonArray data = new JsonArray();
        // Past the end the answer is failure with lastpage "yes" and an empty data array, so the
        // client still gets a flag to stop on.
        if (slice == null) {
            home.addProperty("status", "failure");
            home.addProperty("message", "No more data");
            home.addProperty("lastpage", b("yes"));
        } else {
            for (JsonObject c : slice) {
                JsonObject item = new JsonObject();
                item.addProperty("id", b(text(c, "id")));
                item.addProperty("name", b(text(c, "name")));
                // Top lists use the small images.
                item.addProperty("image", b(image(type, text(c, "id"), false)));
                data.add(item);
            }
            home.addProperty("status", "success");
            home.addProperty("message", "");
            home.addProperty("lastpage", b(lastPage(all, page)));
        }
        home.add("data", data);
        JsonArray answer = new JsonArray();
        answer.add(home);
        return answer;
    }

    /**
     * One page of a collection's songs. A page past the end is answered with a failure status,
     * which is what stops the "play all" paging (it ignores lastpage).
     */
    private JsonArray detail(String type, String id, int page) {
        // type comes from answer and is always one of the four collection types, so collectionKey
        // never gives null here.
        JsonObject c = find(collectionKey(type), id);
        if (c == null) {
            return fail("Not found", new JsonObject());
        }
        // Region is ignored here, so a collection opened from a region-filtered home section still
        // lists all its songs.
        List<JsonObject> songs = songsOf(type, id, null);
        List<JsonObject> slice = slice(songs, page);
        if (slice == null) {
            // Example with 25 songs and pageSize 10: page 3 returns 5 songs with lastpage "yes",
            // and page 4 returns this failure.
            return fail("No more songs", new JsonObject());
        }
        JsonArray content = new JsonArray();
        for (JsonObject song : slice) {
            content.add(songContent(song));
        }
        JsonObject data = new JsonObject();
        // Only albums send their id back, matching the mid of collectionContent.
        data.addProperty("id", b(type.equals("album") ? id : ""));
        data.addProperty("name", b(text(c, "name")));
        data.addProperty("image", b(image(type, id, false)));
        data.addProperty("imageLarge", b(image(type, id, true)));
        data.addProperty("totalsong", b(String.valueOf(songs.size())));
        data.addProperty("category", b(text(c, "category")));
        data.addProperty("release_date", b(text(c, "release")));
        data.add("content", content);
        data.addProperty("lastpage", b(lastPage(songs, page)));
        return ok(data);
    }

    // ---- building answers ----

    private static JsonArray ok(JsonElement data) {
        // Every answer except top and noAd goes through envelope: a one-element array holding
        // status, message and data.
        return envelope("success", "", data);
    }

    private static JsonArray fail(String message, JsonElement data) {
        return envelope("failure", message, data);
    }

    private static JsonArray envelope(String status, String message, JsonElement data) {
        JsonObject home = new JsonObject();
        home.addProperty("status", status);
        home.addProperty("message", message);
        home.add("data", data);
        JsonArray answer = new JsonArray();
        answer.add(home);
        return answer;
    }

    private static JsonObject section(String name, String viewType, String type, String id, JsonArray content, String seeMore) {
        JsonObject section = new JsonObject();
        section.addProperty("id", b(id));
        section.addProperty("sectionName", b(name));
        section.addProperty("type", b(type));
        section.addProperty("viewType", b(viewType));
        // seeMore is empty for home sections and "yes" or "no" for search sections.
        section.addProperty("see_more_data", b(seeMore));
        section.add("content", content);
        return section;
    }

    private JsonObject content(String type, JsonObject o) {
        // "songs" is the only plural type word; every other type becomes a collection card.
        return type.equals("songs") ? songContent(o) : collectionContent(type, o);
    }

    /** A playable row: link is the stream URL, mid the album id; no filecount, so cards show the play icon. */
    private JsonObject songContent(JsonObject song) {
        String id = text(song, "id");
        JsonObject c = new JsonObject();
        c.addProperty("id", b(id));
        c.addProperty("mid", b(text(song, "album")));
        // Streams at STREAM_KBPS through media, whatever bitrates the song lists.
        c.addProperty("link", b(baseUrl() + "media/audio/" + id + ".mp3"));
        c.addProperty("image", b(image("song", id, false)));
        c.addProperty("name", b(text(song, "name")));
        c.addProperty("singers", b(joinNames(song, "singers")));
        // Size of the stream; for example a 10-second song is 383 frames of 417 bytes, 159711
        // bytes, shown as "155 KB".
        c.addProperty("size", b(sizeLabel(song, STREAM_KBPS)));
        c.add("kbps", kbps(song));
        return c;
    }

    /** A card that opens the collection: empty link, filecount = number of its songs. */
    private JsonObject collectionContent(String type, JsonObject o) {
        String id = text(o, "id");
        JsonObject c = new JsonObject();
        c.addProperty("id", b(id));
        // mid repeats the id only for albums.
        c.addProperty("mid", b(type.equals("album") ? id : ""));
        c.addProperty("link", b(""));
        c.addProperty("image", b(image(type, id, false)));
        c.addProperty("name", b(text(o, "name")));
        c.addProperty("singers", b(type.equals("album") ? joinNames(o, "artists") : ""));
        c.addProperty("size", b(""));
        // Counts songs of all regions, even inside a region-filtered home section.
        c.addProperty("filecount", b(String.valueOf(songsOf(type, id, null).size())));
        c.add("kbps", new JsonArray());
        return c;
    }

    private JsonArray kbps(JsonObject song) {
        JsonArray list = new JsonArray();
        // The catalogue's kbps values must be numeric strings present in BITRATES, since they are
        // parsed here and later streamed through mp3Bytes.
        for (String k : strings(song, "kbps")) {
            JsonObject kbp = new JsonObject();
            kbp.addProperty("kbpsKey", b(k));
            kbp.addProperty("size", b(sizeLabel(song, Integer.parseInt(k))));
            // The file name is the song name with each run of non-alphanumerics turned into '_',
            // so "Rain, Again" gives Rain_Again.mp3; media ignores this part, so any name
            // downloads the same bytes.
            kbp.addProperty("link", b(baseUrl() + "media/download/" + text(song, "id") + "/" + k + "/"
                    + text(song, "name").replaceAll("[^A-Za-z0-9]+", "_") + ".mp3"));
            kbp.addProperty("name", b("mp3"));
            list.add(kbp);
        }
        return list;
    }

    private JsonArray people(JsonObject song, String key) {
        JsonArray list = new JsonArray();
        for (String id : strings(song, key)) {
            // An unknown artist id gives an item with empty id and name.
            list.add(idName(find("artists", id)));
        }
        return list;
    }

    private static JsonObject idName(JsonObject o) {
        JsonObject item = new JsonObject();
        // A null object gives empty id and name, since text accepts null.
        item.addProperty("id", b(text(o, "id")));
        item.addProperty("name", b(text(o, "name")));
        return item;
    }

    /** A one-item list of {name}, or an empty list for empty text. */
    private static JsonArray names(String text) {
        JsonArray list = new JsonArray();
        if (!text.isEmpty()) {
            JsonObject item = new JsonObject();
            item.addProperty("name", b(text));
            list.add(item);
        }
        return list;
    }

    private String image(String type, String id, boolean large) {
        // Example: image("album", "a1", true) gives the base URL followed by
        // media/image/album/a1-large.png.
        return baseUrl() + "media/image/" + type + "/" + id + (large ? "-large" : "") + ".png";
    }

    private static String sizeLabel(JsonObject song, int kbps) {
        // The song must have a numeric seconds field.
        long bytes = mp3Length(song.get("seconds").getAsInt(), kbps);
        // Binary units: 1048576 bytes and more show one decimal in MB, smaller sizes show whole KB
        // rounded down; Locale.US keeps the decimal separator a dot.
        return bytes >= 1048576 ? String.format(Locale.US, "%.1f MB", bytes / 1048576.0)
                : String.format(Locale.US, "%d KB", bytes / 1024);
    }

    /** Base64 of the URL-encoded UTF-8 text, as MusicHelper.decodeBase64Url reads it. */
    public static String b(String text) {
        try {
            // URLEncoder turns spaces into '+', so "a b" becomes "a+b" and then "YSti".
            return Base64.getEncoder().encodeToString(URLEncoder.encode(text, "UTF-8").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- catalogue ----

    private static String collectionKey(String type) {
        // Maps the type words of requests to catalogue array names; unknown types give null, for
        // which find returns null.
        switch (type) {
            case "songs":
                return "songs";
            case "album":
                return "albums";
            case "artist":
                return "artists";
            case "playlist":
                return "playlists";
            case "mood":
                return "moods";
            default:
                return null;
        }
    }

    private List<JsonObject> list(String type) {
        List<JsonObject> list = new ArrayList<>();
        // type must be one that collectionKey knows.
        for (JsonElement e : catalogue.getAsJsonArray(collectionKey(type))) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String key, String id) {
        if (key != null) {
            // Linear scan comparing ids as strings; the first match wins, so a duplicate id hides
            // later entries.
            for (JsonElement e : catalogue.getAsJsonArray(key)) {
                if (text(e.getAsJsonObject(), "id").equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The songs of a collection, in catalogue order (playlist order for playlists). */
    private List<JsonObject> songsOf(String type, String id, String region) {
        List<JsonObject> songs = new ArrayList<>();
        // Playlists keep their own song order; the other types filter the whole song list, where
        // an artist means songs that list it among their singers.
        if (type.equals("playlist")) {
            JsonObject playlist = find("playlists", id);
            if (playlist != null) {
                for (String songId : strings(playlist, "songs")) {
                    songs.add(find("songs", songId));
                }
            }
        } else {
            for (JsonObject song : list("songs")) {
                if ((type.equals("album") && text(song, "album").equals(id))
                        || (type.equals("artist") && strings(song, "singers").contains(id))
                        || (type.equals("mood") && strings(song, "moods").contains(id))) {
                    songs.add(song);
                }
            }
        }
        // A null, empty or "-1" region keeps every song; otherwise a song stays only if its
        // album's region equals it, so a song without a known album is dropped.
        if (region != null && !region.isEmpty() && !region.equals("-1")) {
            songs.removeIf(song -> !text(find("albums", text(song, "album")), "region").equals(region));
        }
        return songs;
    }

    /** Case-insensitive substring match on names; songs also match on singer and album names, albums on artists. */
    private List<JsonObject> matches(String type, String keywords) {
        // Locale.ROOT keeps case folding the same under any default locale; blank keywords trim
        // away and so match every item.
        String k = keywords.toLowerCase(Locale.ROOT).trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : list(type)) {
            String text = text(o, "name");
            if (type.equals("songs")) {
                // A song matches on its singers and its album name too, so searching an album
                // title also lists its songs.
                text += " " + joinNames(o, "singers") + " " + text(find("albums", text(o, "album")), "name");
            } else if (type.equals("album")) {
                text += " " + joinNames(o, "artists");
            }
            if (text.toLowerCase(Locale.ROOT).contains(k)) {
                found.add(o);
            }
        }
        return found;
    }

    private String joinNames(JsonObject o, String key) {
        List<String> names = new ArrayList<>();
        for (String id : strings(o, key)) {
            names.add(text(find("artists", id), "name"));
        }
        // Example: singers a1 and a2 named X and Y give "X, Y".
        return String.join(", ", names);
    }

    private String regionName(JsonObject album) {
        for (JsonElement e : catalogue.getAsJsonArray("regions")) {
            if (text(e.getAsJsonObject(), "id").equals(text(album, "region"))) {
                return text(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    /** Pages count from 1; "play all" asks for page 0 first, which is page 1 too. Null past the end. */
    private <T> List<T> slice(List<T> all, int page) {
        // Example with pageSize 10: pages 0 and 1 give rows 0-9, page 3 gives rows 20-29 clipped
        // to the list end; the returned view is backed by the list, which every caller builds
        // fresh.
        int from = (Math.max(page, 1) - 1) * pageSize;
        if (from >= all.size()) {
            return null;
        }
        return all.subList(from, Math.min(from + pageSize, all.size()));
    }

    private String lastPage(List<?> all, int page) {
        // Example with 25 items and pageSize 10: page 2 gives "no" because 20 < 25, page 3 gives
        // "yes"; exactly 20 items make page 2 "yes".
        return Math.max(page, 1) * pageSize >= all.size() ? "yes" : "no";
    }

    private static int pageNo(JsonObject q) {
        try {
            // Negative numbers parse and act as page 1 in slice and lastPage.
            return Integer.parseInt(text(q, "page"));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String text(JsonObject o, String key) {
        // A null object, a missing key and JSON null all read as empty, which lets callers pass
        // find results unchecked.
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        // Unlike text, o must not be null; a missing key gives an empty list.
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    // ---- media ----

    /** image/TYPE/ID[-large].png, audio/SONG.mp3 (stream) and download/SONG/KBPS/NAME.mp3. */
    private void media(HttpExchange ex, String[] parts) throws IOException {
        // Small images are 160x160, large ones 480x270; the colour comes from the hash of
        // "TYPE/ID.png" without -large, so both sizes of one item share a colour and one URL
        // always gives the same bytes.
        if (parts.length == 3 && parts[0].equals("image") && parts[2].endsWith(".png")) {
            boolean large = parts[2].endsWith("-large.png");
            send(ex, 200, "image/png", png(large ? 480 : 160, large ? 270 : 160, (parts[1] + "/" + parts[2].replace("-large", "")).hashCode()));
            return;
        }
        if (parts.length == 2 && parts[0].equals("ad") && parts[1].endsWith(".html")) {
            // The page name is the file name without ".html".
            JsonElement page = catalogue.getAsJsonObject("ads").getAsJsonObject("pages")
                    .get(parts[1].substring(0, parts[1].length() - 5));
            // An unknown ad page falls through the song checks below and ends as 404.
            if (page != null) {
                send(ex, 200, "text/html; charset=UTF-8", page.getAsString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        JsonObject song = null;
        int kbps = 0;
        if (parts.length == 2 && parts[0].equals("audio") && parts[1].endsWith(".mp3")) {
            song = find("songs", parts[1].substring(0, parts[1].length() - 4));
            // The stream is always at STREAM_KBPS.
            kbps = STREAM_KBPS;
        } else if (parts.length == 4 && parts[0].equals("download")) {
            song = find("songs", parts[1]);
            // A download needs a bitrate the song lists; the last part, the file name, is not
            // checked.
            if (song != null && strings(song, "kbps").contains(parts[2])) {
                kbps = Integer.parseInt(parts[2]);
            }
        }
        if (song == null || kbps == 0) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Nothing is stored: the length and any byte range are computed from seconds and bitrate.
        long total = mp3Length(song.get("seconds").getAsInt(), kbps);
        long from = 0;
        long to = total - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches()) {
            // Example with total 159711: "bytes=100000-" sends 206 with Content-Range bytes
            // 100000-159710/159711 and 59711 bytes; an end past the file is clipped to total-1.
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Long.parseLong(m.group(2)));
            }
            // A start at or past the end of the file answers 416 with the total size.
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        // Accept-Ranges goes out on both 200 and 206 answers so players know they can seek.
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        // The count is cast to int, so one response holds at most int-range bytes.
        send(ex, code, "audio/mpeg", mp3Bytes(kbps, from, (int) (to - from + 1)));
    }

    /** Silent MPEG-1 Layer III mono 44.1 kHz frames without padding, so the size follows the bitrate. */
    static long mp3Length(int seconds, int kbps) {
        // Frames are seconds*44100/1152 rounded up, each 144000*kbps/44100 bytes rounded down; for
        // example 10 s at 128 kbps is 383 frames of 417 bytes, 159711 bytes.
        return (seconds * 44100L + 1151) / 1152 * (144000 * kbps / 44100);
    }

    static byte[] mp3Bytes(int kbps, long from, int count) {
        int index = 0;
        // kbps must be one of BITRATES for this search to stop on it.
        while (BITRATES[index] != kbps) {
            index++;
        }
        // The sync bytes come first, the bitrate index sits in the top four bits of the third
        // byte, and the channel bits of the fourth byte mark mono.
        byte[] header = {(byte) 0xFF, (byte) 0xFB, (byte) (index << 4), (byte) 0xC0};
        int frame = 144000 * kbps / 44100;
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // Each byte is taken from its offset inside its frame, header for the first four and
            // zero after, so any range matches the same bytes of the whole file; at 128 kbps
            // offset 417 starts the second frame.
            int at = (int) ((from + i) % frame);
            if (at < 4) {
                out[i] = header[at];
            }
        }
        return out;
    }

    /** A plain RGB PNG, shaded from top to bottom in one colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        // DeflaterOutputStream writes zlib data, the format IDAT needs; closing it at the end of
        // this block flushes the last compressed bytes before pixels is read below.
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                // Each scanline begins with filter type 0, None, as PNG requires.
                z.write(0);
                // Shade runs from 128 on the top row to just under 255 at the bottom: at height
                // 160 the last row gets 128+127*159/160 = 254. Channels are scaled by shade/255,
                // so the top is about half as bright.
                int shade = 128 + 127 * y / height;
                for (int x = 0; x < width; x++) {
                    // Masking with 0xFF takes the channel bytes even from a negative hashCode.
                    z.write(((rgb >> 16) & 0xFF) * shade / 255);
                    z.write(((rgb >> 8) & 0xFF) * shade / 255);
                    z.write((rgb & 0xFF) * shade / 255);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        // The fixed PNG signature.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(width);
        h.writeInt(height);
        // Bit depth 8 and colour type 2, RGB, then default compression, default filter method and
        // no interlace.
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        // IEND closes the image and carries no data.
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /**
     * A chunk is its length, type, data, then a CRC over type and data but not the length.
     */
    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        // The cast keeps the CRC's low 32 bits, which writeInt writes big-endian.
        out.writeInt((int) crc.getValue());
    }
}
