/*
 * start() reads the data file and runs prepare() before the server listens, because every answer
 * reads the fields that prepare() adds to books, authors and categories. Each request goes through
 * handle(), which counts it by its first path segment and checks whether failNext() asked for it
 * to fail. If not, answer() builds JSON, a generated PDF, a generated one-colour PNG, or null for
 * a 404. Lists are cut into pages of ten by the page parameter, and the recent lists are the books
 * list reversed. All state is static and shared by the request threads, and start() and stop() are
 * synchronized against each other.
 */
package stubs.api;

// Stands in for the vendor's book-shelf API (not available): an HTTPS server on 127.0.0.1 that
// answers the paths RemoteRepository asks for from the data file stubs/api-data.json.
// System properties: api.port, api.keystore + api.password (PKCS12, made by the build), api.data.
// Any "{base}" in an answer becomes https://<Host header>/, the address the client used.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {

    private static final int PAGE_SIZE = 10;
    private static final int MAX_PDF_PAGES = 5;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpsServer server;
    private static JsonObject data;
    /** Books in id order, with amm, tn, dl and sl added. */
    private static List<JsonObject> books;
    /** For tests: requests served by the first segment of their path, and the paths whose next request fails. */
    private static final Map<String, Integer> requests = new ConcurrentHashMap<>();
    private static final Set<String> failing = ConcurrentHashMap.newKeySet();

    private ApiServer() {
    }

    /** The next request whose path starts with this segment (e.g. "config") is answered 500. */
    public static void failNext(String path) {
        failing.add(path);
    }

    /** How many requests whose path starts with this segment were served. */
    public static int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("API stand-in at https://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server once; later calls while it runs do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("api.data"))),
                StandardCharsets.UTF_8)).getAsJsonObject();
        prepare();

        char[] password = System.getProperty("api.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("api.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // Sets up the JDK's TLS classes now: begun later, inside a test where Robolectric has put
        // Conscrypt first, they fail on its EC parameters and every handshake is reset.
        ssl.createSSLEngine();

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("api.port")), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ApiServer::handle);
        // One thread a request, so a slow client (an image load, a cancelled download) holds up no other.
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        server = https;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Fills in what the API derives: each book's author name and URLs, the book counts. */
    private static void prepare() {
        Map<String, JsonObject> owners = new HashMap<>();
        for (JsonObject author : list("authors")) {
            owners.put("ai" + id(author), author);
            author.addProperty("c", 0);
        }
        for (JsonObject category : list("categories")) {
            owners.put("ci" + id(category), category);
            category.addProperty("c", 0);
        }
        books = list("books");
        for (JsonObject book : books) {
            long id = id(book);
            JsonObject author = owners.get("ai" + book.get("ai").getAsLong());
            book.addProperty("amm", author.get("m").getAsString());
            book.addProperty("tn", "{base}img/book-" + id + ".png");
            book.addProperty("dl", "{base}files/" + id + ".pdf");
            book.addProperty("sl", "https://www.app-vendor.example/book-shelf/share/" + id);
            increment(author);
            increment(owners.get("ci" + book.get("ci").getAsLong()));
        }
    }

    private static void increment(JsonObject o) {
        o.addProperty("c", o.get("c").getAsInt() + 1);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        requests.merge(path[0], 1, Integer::sum);
        boolean fail = failing.remove(path[0]);
        Object answer = fail ? null : answer(path, query);

        byte[] body;
        String type;
        if (answer == null) {
            body = (fail ? "{\"error\":\"server error\"}" : "{\"error\":\"not found\"}").getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (answer instanceof JsonElement) {
            String base = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            body = GSON.toJson((JsonElement) answer).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else {
            body = (byte[]) answer;
            type = path[0].equals("files") ? "application/pdf" : "image/png";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(fail ? 500 : answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to a path: JSON, the bytes of a file, or null for 404. */
    private static Object answer(String[] path, Map<String, String> query) {
        switch (path[0]) {
            case "categories":
                return array(list("categories"));
            case "books": {
                if (path.length == 1) {
                    List<JsonObject> found = new ArrayList<>();
                    for (JsonObject book : books) {
                        if (matches(book, "ci", query.get("category")) && matches(book, "ai", query.get("author"))
                                && contains(query.get("q"), book, "t")) {
                            found.add(book);
                        }
                    }
                    return page(found, query);
                }
                if (path[1].equals("recent")) {
                    return page(newest(), query);
                }
                JsonObject book = byId(books, path[1]);
                if (book == null || path.length == 2) {
                    return book;
                }
                return path[2].equals("related") ? related(book) : null;
            }
            case "recent": {
                JsonObject recent = new JsonObject();
                recent.add("books", page(newest(), Collections.<String, String>emptyMap()));
                return recent;
            }
            case "authors": {
                int index = Integer.parseInt(query.get("index"));
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject author : list("authors")) {
                    // the index is the author's Myanmar initial, counted from U+1000 (-1: any)
                    if ((index == -1 || author.get("m").getAsString().charAt(0) - '\u1000' == index)
                            && (contains(query.get("q"), author, "m") || contains(query.get("q"), author, "e"))) {
                        found.add(author);
                    }
                }
                return page(found, query);
            }
            case "news": {
                // category 0 is every category; the data file lists the news newest first
                String category = "0".equals(query.get("category")) ? null : query.get("category");
                if (path.length == 2) {
                    JsonObject news = byId(list("news"), path[1]);
                    if (news == null || !matches(news, "k", category)) {
                        return null;
                    }
                    JsonObject detail = new JsonObject();
                    detail.add("detail", news.get("detail"));
                    return detail;
                }
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject news : list("news")) {
                    if (matches(news, "k", category) && contains(query.get("q"), news, "t")) {
                        JsonObject item = news.deepCopy();
                        item.remove("detail");
                        found.add(item);
                    }
                }
                return page(found, query);
            }
            case "lottery":
                return lottery(Long.parseLong(path[1]));
            case "config":
            case "petrol":
                return data.get(path[0]);
            case "cars":
                return car(query.get("q"));
            case "cartoons": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject cartoon : list("cartoons")) {
                    if (matches(cartoon, "tag", query.get("tag"))) {
                        found.add(cartoon);
                    }
                }
                return array(found);
            }
            case "files": {
                JsonObject file = byId(books, path[1].replace(".pdf", ""));
                return file == null ? null
                        : pdf("Book " + id(file), Math.min(file.get("p").getAsInt(), MAX_PDF_PAGES));
            }
            case "img":
                return png(48, 64, path[1].hashCode());
            default:
                return null;
        }
    }

    private static List<JsonObject> list(String key) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray(key)) {
            items.add(item.getAsJsonObject());
        }
        return items;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    private static long id(JsonObject o) {
        return o.get("i").getAsLong();
    }

    private static JsonObject byId(List<JsonObject> items, String id) {
        for (JsonObject item : items) {
            if (String.valueOf(id(item)).equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** True when no value is asked for, or the field holds it. */
    private static boolean matches(JsonObject o, String field, String value) {
        return value == null || o.get(field).getAsString().equals(value);
    }

    /** True for an empty query, or a field that contains it, ignoring case. */
    private static boolean contains(String query, JsonObject o, String field) {
        return query == null || o.get(field).getAsString().toLowerCase(Locale.ROOT)
                .contains(query.toLowerCase(Locale.ROOT));
    }

    /** Page n (from 1) of PAGE_SIZE items; empty past the end. */
    private static JsonArray page(List<JsonObject> items, Map<String, String> query) {
        int first = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * PAGE_SIZE;
        JsonArray page = new JsonArray();
        for (int i = Math.max(first, 0); i < items.size() && i < first + PAGE_SIZE; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private static List<JsonObject> newest() {
        List<JsonObject> newest = new ArrayList<>(books);
        Collections.reverse(newest);
        return newest;
    }

    /** Up to a page of other books of the same category or author. */
    private static JsonArray related(JsonObject book) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject other : books) {
            if (other != book && found.size() < PAGE_SIZE && (other.get("ci").equals(book.get("ci"))
                    || other.get("ai").equals(book.get("ai")))) {
                found.add(other);
            }
        }
        return array(found);
    }

    /** The draw with this id (the latest for an id of 0 or less), with the titles of every draw. */
    private static JsonObject lottery(long id) {
        JsonArray titles = new JsonArray();
        JsonObject found = null;
        // the data file lists the draws newest first
        for (JsonObject draw : list("lottery")) {
            JsonObject title = draw.getAsJsonObject("title");
            titles.add(title);
            if (found == null && (id <= 0 || id(title) == id)) {
                found = draw.deepCopy();
            }
        }
        if (found != null) {
            found.add("titles", titles);
        }
        return found;
    }

    /** The car whose licence number is the query, ignoring case, spaces and punctuation. */
    private static JsonObject car(String number) {
        for (JsonObject car : list("cars")) {
            if (plate(car.get("rno").getAsString()).equals(plate(number == null ? "" : number))) {
                JsonObject found = car.deepCopy();
                found.addProperty("found", true);
                return found;
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("found", false);
        return none;
    }

    private static String plate(String number) {
        return number.replaceAll("[^\\p{L}\\p{N}]", "").toUpperCase(Locale.ROOT);
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!value.isEmpty()) {
                    query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), value);
                }
            }
        }
        return query;
    }

    /** A PDF of the given number of A4 pages, each with the text and its page number. */
    static byte[] pdf(String text, int pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            String content = "BT /F1 24 Tf 72 760 Td (" + text + " - page " + (i + 1) + " of " + pages + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >>"
                    + " /Contents " + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xrefOffset = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xrefOffset).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A PNG of one colour, taken from the seed. */
    static byte[] png(int width, int height, int seed) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            byte[] row = new byte[1 + 3 * width]; // row[0] = 0: no filter
            for (int x = 0; x < width; x++) {
                row[1 + 3 * x] = (byte) (seed >> 16);
                row[2 + 3 * x] = (byte) (seed >> 8);
                row[3 + 3 * x] = (byte) seed;
            }
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < height; y++) {
                    deflater.write(row);
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream ihdr = new DataOutputStream(header);
            ihdr.writeInt(width);
            ihdr.writeInt(height);
            ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter, no interlace

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeInt(body.length);
        out.write(name);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
