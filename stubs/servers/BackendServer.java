// BackendServer.java - local stand-in for the app's own backend (POST /api/feedback, POST /api/config), JDK only; run: java stubs/servers/BackendServer.java [port] [dataDir]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Feedback is appended to dataDir/feedback.jsonl (one request body per line).
 * Config values come from config.properties next to this source file: KEY.status and KEY.configValue.
 * Every answer uses the envelope {"code":..,"msg":..,"data":..}; application errors are HTTP 200.
 */
public class BackendServer {
    static final int DEFAULT_PORT = 18090;
    static Path dataDir;
    static Path configFile;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        dataDir = Path.of(args.length > 1 ? args[1] : "target/backend").toAbsolutePath();
        configFile = findConfig();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        System.out.println("BackendServer listening on http://127.0.0.1:" + port + "/ (config: " + configFile
                + ", data: " + dataDir + ")");
    }

    /** config.properties beside the .java file (taken from the launcher command line), else under the working dir. */
    static Path findConfig() {
        List<Path> candidates = new ArrayList<>();
        for (String token : System.getProperty("sun.java.command", "").split("\\s+")) {
            if (token.endsWith("BackendServer.java")) {
                Path parent = Path.of(token).toAbsolutePath().getParent();
                if (parent != null) candidates.add(parent.resolve("config.properties"));
            }
        }
        candidates.add(Path.of("stubs/servers/config.properties"));
        candidates.add(Path.of("config.properties"));
        for (Path p : candidates) if (Files.isRegularFile(p)) return p.toAbsolutePath();
        throw new IllegalStateException("config.properties not found; tried " + candidates);
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            boolean known = path.equals("/api/feedback") || path.equals("/api/config");
            if (!known) { send(ex, 404, envelope(404, "not found", "null")); return; }
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) { send(ex, 405, envelope(405, "use POST", "null")); return; }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            send(ex, 200, path.equals("/api/feedback") ? feedback(body) : config(body));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, envelope(500, "internal error", "null"));
        }
    }

    static String feedback(String body) throws IOException {
        String content = field(body, "content");
        if (content == null || content.isBlank()) return envelope(400, "反馈内容不能为空", "null");
        // Newlines between JSON tokens are just whitespace (inside strings they are escaped), so this keeps the line valid JSON.
        String line = body.strip().replaceAll("[\\r\\n]+", " ") + "\n";
        synchronized (BackendServer.class) {
            Files.createDirectories(dataDir);
            Files.writeString(dataDir.resolve("feedback.jsonl"), line, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return envelope(200, "反馈成功", "null");
    }

    static String config(String body) throws IOException {
        String key = field(body, "configKey");
        Properties props = new Properties();
        try (Reader r = Files.newBufferedReader(configFile, StandardCharsets.UTF_8)) { props.load(r); } // re-read: edits apply live
        String value = key == null ? null : props.getProperty(key + ".configValue");
        if (value == null) return envelope(404, "配置不存在", "null");
        int status = Integer.parseInt(props.getProperty(key + ".status", "0").trim());
        return envelope(200, "ok", "{\"configValue\":" + quote(value) + ",\"status\":" + status + "}");
    }

    static String envelope(int code, String msg, String dataJson) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":" + dataJson + "}";
    }

    /** Value of a top-level string field in flat JSON, unescaped; null if absent (or not a string). */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? unescape(m.group(1)) : null;
    }

    static String unescape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) { sb.append(c); continue; }
            char e = s.charAt(++i);
            switch (e) {
                case 'n' -> sb.append('\n');
                case 'r' -> sb.append('\r');
                case 't' -> sb.append('\t');
                case 'b' -> sb.append('\b');
                case 'f' -> sb.append('\f');
                case 'u' -> {
                    if (i + 4 < s.length() && s.substring(i + 1, i + 5).matches("[0-9a-fA-F]{4}")) {
                        sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                        i += 4;
                    } else sb.append("\\u");
                }
                default -> sb.append(e); // \" \\ \/
            }
        }
        return sb.toString();
    }

    /** JSON string literal (with quotes) for any Java string. */
    static String quote(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                case '\b' -> sb.append("\\b");
                case '\f' -> sb.append("\\f");
                default -> {
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
            }
        }
        return sb.append('"').toString();
    }

    static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }
}
