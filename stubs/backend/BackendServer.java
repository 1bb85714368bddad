// BackendServer: a stand-in for the sticker app's backend API (ApiClient's base path /sticker/),
// for runs and tests; the real server can't be reached. Plain JDK 17, no dependencies.
// Start: java stubs/backend/BackendServer.java <port> <dataDir>   (binds 127.0.0.1)
// Reads <dataDir>/catalog.properties and <dataDir>/images/; writes only uploads
// (<dataDir>/uploads/) and reports (<dataDir>/reports.log) into <dataDir>.
// Every API answer is the envelope {"err_code":0,"content":...} or {"err_code":N,"err_msg":"..."}.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.*;

public class BackendServer {
    static final String API = "/sticker/";
    static final int MAX_UPLOAD = 20 * 1024 * 1024;
    static final Object LOCK = new Object();
    static final Properties CATALOG = new Properties();
    static final List<Pack> DATA_PACKS = new ArrayList<>();
    static Path dataDir, imagesDir, userDir, createdDir;
    static int port;

    /** A pack from the catalog (zip == null) or one uploaded through user_upload. Image paths are relative to files/. */
    record Pack(long id, long seq, String name, String author, List<Long> tags, long updateTime, long added,
                String cover, List<String> stickers, Path zip) {}

    /** A bad request: answered with HTTP 200 (404 for an unknown endpoint) and err_code = code. */
    static class Bad extends Exception {
        final int code;
        Bad(int code, String msg) { super(msg); this.code = code; }
    }

    record FilePart(String filename, byte[] data) {}

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java stubs/backend/BackendServer.java <port> <dataDir>");
            System.exit(2);
        }
        port = Integer.parseInt(args[0]);
        dataDir = Path.of(args[1]).toAbsolutePath().normalize();
        imagesDir = dataDir.resolve("images");
        userDir = dataDir.resolve("uploads").resolve("user");
        createdDir = dataDir.resolve("uploads").resolve("created");
        try (Reader r = Files.newBufferedReader(dataDir.resolve("catalog.properties"), StandardCharsets.UTF_8)) {
            CATALOG.load(r);
        }
        loadCatalog();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(API, BackendServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("BackendServer on http://127.0.0.1:" + port + API + " data=" + dataDir);
    }

    // ---- catalog -------------------------------------------------------------------------

    static void loadCatalog() throws IOException {
        for (long t : tagIds()) need("tag." + t + ".name");
        long seq = 0;
        for (String s : list(CATALOG.getProperty("packs"))) {
            long id = Long.parseLong(s);
            String k = "pack." + id + ".";
            List<String> stickers = list(need(k + "stickers"));
            if (stickers.size() < 3) throw new IllegalStateException(k + "stickers needs at least 3 images");
            String cover = need(k + "cover");
            for (String img : concat(List.of(cover), stickers))
                if (!safeName(img) || !Files.isRegularFile(imagesDir.resolve(img)))
                    throw new IllegalStateException("missing image " + imagesDir.resolve(img));
            List<Long> tags = new ArrayList<>();
            for (String t : list(CATALOG.getProperty(k + "tags"))) tags.add(Long.parseLong(t));
            DATA_PACKS.add(new Pack(id, ++seq, need(k + "name"), need(k + "author"), tags,
                    Long.parseLong(need(k + "update_time")), Long.parseLong(CATALOG.getProperty(k + "added", "0")),
                    "img/" + cover, stickers.stream().map(x -> "img/" + x).toList(), null));
        }
    }

    static String need(String key) {
        String v = CATALOG.getProperty(key);
        if (v == null || v.isBlank()) throw new IllegalStateException("catalog.properties lacks " + key);
        return v.trim();
    }

    static List<String> list(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) for (String s : csv.split(",")) if (!s.isBlank()) out.add(s.trim());
        return out;
    }

    static <T> List<T> concat(List<T> a, List<T> b) {
        List<T> out = new ArrayList<>(a);
        out.addAll(b);
        return out;
    }

    static List<Long> tagIds() {
        return list(CATALOG.getProperty("tags")).stream().map(Long::parseLong).toList();
    }

    /** Catalog packs first (in file order), then uploaded packs, ordered by square cursor (seq). */
    static List<Pack> packs() throws IOException {
        List<Pack> all = new ArrayList<>(DATA_PACKS);
        if (Files.isDirectory(userDir)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(userDir, "*.properties")) {
                for (Path meta : ds) all.add(uploadedPack(meta));
            }
        }
        all.sort(Comparator.comparingLong(Pack::seq));
        return all;
    }

    static Pack uploadedPack(Path meta) throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(meta, StandardCharsets.UTF_8)) { p.load(r); }
        long id = Long.parseLong(p.getProperty("package_id"));
        Path zip = userDir.resolve(id + ".zip");
        List<String> webps = zipWebps(Files.readAllBytes(zip));
        String cover = webps.contains("cover.webp") ? "cover.webp" : webps.get(0);
        List<String> stickers = webps.stream().filter(w -> !w.equals("cover.webp")).toList();
        if (stickers.isEmpty()) stickers = webps;
        String up = "up/" + id + "/";
        return new Pack(id, Long.parseLong(p.getProperty("seq")), p.getProperty("name"), "user", List.of(),
                Long.parseLong(p.getProperty("update_time")), 0, up + cover,
                stickers.stream().map(s -> up + s).toList(), zip);
    }

    static Pack find(long id) throws Bad, IOException {
        for (Pack p : packs()) if (p.id() == id) return p;
        throw new Bad(2, "unknown package id: " + id);
    }

    // ---- HTTP ----------------------------------------------------------------------------

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().substring(API.length());
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring("files/".length()));
                return;
            }
            int status = 200;
            Map<String, Object> env = new LinkedHashMap<>();
            try {
                Object content;
                synchronized (LOCK) { content = api(ex, path, query(ex.getRequestURI().getRawQuery())); }
                env.put("err_code", 0);
                env.put("content", content);
            } catch (Bad b) {
                if (b.code == 404) status = 404;
                env.put("err_code", b.code);
                env.put("err_msg", b.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                env.put("err_code", 500);
                env.put("err_msg", "server error: " + e);
            }
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            send(ex, status, "application/json; charset=utf-8", json(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static Object api(HttpExchange ex, String path, Map<String, String> q) throws Exception {
        boolean post = path.equals("user_upload") || path.equals("user_create");
        if (!post && !List.of("tags", "tag", "package", "square", "report").contains(path))
            throw new Bad(404, "unknown endpoint: " + API + path);
        if (!ex.getRequestMethod().equals(post ? "POST" : "GET"))
            throw new Bad(405, API + path + " expects " + (post ? "POST" : "GET"));
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port : host) + API + "files/";
        switch (path) {
            case "tags": {
                List<Object> out = new ArrayList<>();
                for (long t : tagIds()) out.add(tagJson(t));
                return out;
            }
            case "tag": {
                long t = num(q, "tag");
                if (!tagIds().contains(t)) throw new Bad(2, "unknown tag: " + t);
                List<Object> out = new ArrayList<>();
                for (Pack p : packs()) if (p.tags().contains(t)) out.add(packJson(p, base));
                return map("tag", tagJson(t), "packages", out);
            }
            case "package":
                return packJson(find(num(q, "id")), base);
            case "square": {
                long cursor = num(q, "start_cursor"), size = num(q, "size");
                if (cursor < 0) throw new Bad(1, "invalid parameter: start_cursor must be >= 0");
                if (size < 1 || size > 100) throw new Bad(1, "invalid parameter: size must be 1..100");
                List<Object> items = new ArrayList<>();
                long end = cursor;
                for (Pack p : packs()) {
                    if (p.seq() <= cursor || items.size() >= size) continue;
                    items.add(map("pack_id", p.id(), "name", p.name(), "cover", base + p.cover()));
                    end = p.seq();
                }
                return map("items", items, "start_cursor", cursor, "end_cursor", end);
            }
            case "report": {
                long type = num(q, "type"), id = num(q, "package_id");
                if (type < 0 || type > 3) throw new Bad(1, "invalid parameter: type must be 0..3");
                find(id);
                String line = Instant.now() + "\ttype=" + type + "\tpackage_id=" + id + "\n";
                Files.writeString(dataDir.resolve("reports.log"), line, StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                return "reported";
            }
            case "user_upload": {
                long id = num(q, "package_id");
                String name = q.getOrDefault("name", "").trim();
                if (id <= 0) throw new Bad(1, "invalid parameter: package_id must be > 0");
                if (name.isEmpty()) throw new Bad(1, "missing parameter: name");
                for (Pack p : DATA_PACKS) if (p.id() == id) throw new Bad(3, "package id " + id + " belongs to a catalog pack");
                FilePart part = filePart(ex);
                Files.createDirectories(userDir);
                Path meta = userDir.resolve(id + ".properties");
                long seq = 0; // square cursor: a new pack goes last, a re-upload keeps its place
                if (Files.exists(meta)) seq = uploadedPack(meta).seq();
                else for (Pack p : packs()) seq = Math.max(seq, p.seq() + 1);
                Files.write(userDir.resolve(id + ".zip"), part.data());
                Properties p = new Properties();
                p.setProperty("package_id", Long.toString(id));
                p.setProperty("name", name);
                p.setProperty("tags", q.getOrDefault("tags", ""));
                p.setProperty("seq", Long.toString(seq));
                p.setProperty("update_time", Long.toString(System.currentTimeMillis()));
                p.setProperty("file", part.filename());
                try (Writer w = Files.newBufferedWriter(meta, StandardCharsets.UTF_8)) { p.store(w, "uploaded pack"); }
                return "uploaded package " + id;
            }
            case "user_create": {
                FilePart part = filePart(ex);
                Files.createDirectories(createdDir);
                String fn = part.filename().replaceAll("[^A-Za-z0-9._-]", "_");
                Path target = createdDir.resolve(System.currentTimeMillis() + "_" + (fn.isEmpty() ? "pack.zip" : fn));
                for (int i = 1; Files.exists(target); i++) target = createdDir.resolve(i + "_" + target.getFileName());
                Files.write(target, part.data());
                return "stored " + target.getFileName();
            }
            default:
                throw new Bad(404, "unknown endpoint: " + API + path);
        }
    }

    static Map<String, Object> tagJson(long id) {
        return map("tag_id", id, "name", CATALOG.getProperty("tag." + id + ".name").trim());
    }

    static Map<String, Object> packJson(Pack p, String base) throws IOException {
        long size = p.zip() == null ? buildZip(p).length : Files.size(p.zip());
        return map("package_id", p.id(), "name", p.name(), "author", p.author(),
                "cover_urls", p.stickers().stream().map(s -> base + s).toList(),
                "content_url", base + "pack/" + p.id() + ".zip",
                "update_time", p.updateTime(), "added", p.added(), "content_size", size);
    }

    /** files/img/<name>, files/pack/<id>.zip, files/up/<id>/<entry>; anything else is 404. */
    static void serveFile(HttpExchange ex, String f) throws IOException {
        f = f.replaceFirst("_resize_w\\d+_h\\d+_q\\d+$", ""); // ImageUrls.appendThumbnailSuffix adds this
        String[] s = f.split("/");
        byte[] body = null;
        String type = "image/webp";
        try {
            synchronized (LOCK) {
                if (s.length == 2 && s[0].equals("img") && safeName(s[1])) {
                    body = Files.readAllBytes(imagesDir.resolve(s[1]));
                } else if (s.length == 2 && s[0].equals("pack") && s[1].endsWith(".zip")) {
                    Pack p = find(Long.parseLong(s[1].substring(0, s[1].length() - 4)));
                    body = p.zip() == null ? buildZip(p) : Files.readAllBytes(p.zip());
                    type = "application/zip";
                } else if (s.length == 3 && s[0].equals("up") && safeName(s[2])) {
                    Pack p = find(Long.parseLong(s[1]));
                    if (p.zip() != null) {
                        try (ZipFile z = new ZipFile(p.zip().toFile())) {
                            ZipEntry e = z.getEntry(s[2]);
                            if (e != null) try (InputStream in = z.getInputStream(e)) { body = in.readAllBytes(); }
                        }
                    }
                }
            }
        } catch (Bad | NumberFormatException | NoSuchFileException e) {
            body = null;
        }
        if (body == null) send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, body);
    }

    static boolean safeName(String n) {
        return n.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*");
    }

    /** The pack zip as StickerPackLoader unzips it: flat, cover.webp plus sticker_N.webp. */
    static byte[] buildZip(Pack p) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            List<String> names = new ArrayList<>(List.of("cover.webp"));
            List<String> files = new ArrayList<>(List.of(p.cover()));
            for (int i = 0; i < p.stickers().size(); i++) {
                names.add("sticker_" + (i + 1) + ".webp");
                files.add(p.stickers().get(i));
            }
            for (int i = 0; i < names.size(); i++) {
                ZipEntry e = new ZipEntry(names.get(i));
                e.setTime(p.updateTime()); // fixed time: same bytes, same content_size on every call
                zos.putNextEntry(e);
                zos.write(Files.readAllBytes(imagesDir.resolve(files.get(i).substring("img/".length()))));
                zos.closeEntry();
            }
        }
        return bos.toByteArray();
    }

    /** Names of the top-level .webp entries, in zip order; empty if the bytes are no zip. */
    static List<String> zipWebps(byte[] zip) {
        List<String> out = new ArrayList<>();
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = zis.getNextEntry()) != null; )
                if (!e.isDirectory() && safeName(e.getName()) && e.getName().endsWith(".webp")) out.add(e.getName());
        } catch (IOException e) {
            out.clear();
        }
        return out;
    }

    /** The first multipart part that carries a filename (the app names it "package", curl -F "file"). */
    static FilePart filePart(HttpExchange ex) throws Exception {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct == null ? "" : ct);
        if (ct == null || !ct.toLowerCase().startsWith("multipart/form-data") || !m.find())
            throw new Bad(1, "expected a multipart/form-data body with a file part");
        byte[] body = ex.getRequestBody().readNBytes(MAX_UPLOAD + 1);
        if (body.length > MAX_UPLOAD) throw new Bad(3, "upload larger than " + MAX_UPLOAD + " bytes");
        byte[] delim = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (pos >= 0) {
            int start = pos + delim.length - 2;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (fn.find()) {
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
                if (zipWebps(data).isEmpty()) throw new Bad(3, "the file is not a zip holding .webp stickers");
                return new FilePart(fn.group(1), data);
            }
            pos = next + 2;
        }
        throw new Bad(1, "missing file part");
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
            q.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static long num(Map<String, String> q, String key) throws Bad {
        String v = q.get(key);
        if (v == null || v.isBlank()) throw new Bad(1, "missing parameter: " + key);
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new Bad(1, "invalid parameter: " + key + "=" + v);
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    // ---- JSON ----------------------------------------------------------------------------

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(json(String.valueOf(k)) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            c.forEach(v -> j.add(json(v)));
            return j.toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : o.toString().toCharArray()) {
            switch (ch) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> sb.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
            }
        }
        return sb.append('"').toString();
    }
}
