// SegmentServer.java - local stand-in for the portrait-segmentation service (POST /segment), JDK only; run: java stubs/servers/SegmentServer.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Removes a plain background: every pixel connected to the image border whose colour is close
 * to the top-left corner colour becomes transparent. The result is returned as an ARGB PNG.
 */
public class SegmentServer {
    static final int DEFAULT_PORT = 18091;
    /** Per-channel |dr|+|dg|+|db| below this counts as "background colour". */
    static final int TOLERANCE = 60;
    static final Pattern IMAGE_FIELD = Pattern.compile("\"image_base64\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SegmentServer::handle);
        server.start();
        System.out.println("SegmentServer listening on http://127.0.0.1:" + port + "/");
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (!"/segment".equals(ex.getRequestURI().getPath())) {
                send(ex, 404, "{\"code\":404,\"msg\":\"not found\"}");
                return;
            }
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 405, "{\"code\":405,\"msg\":\"use POST\"}");
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = IMAGE_FIELD.matcher(body);
            if (!m.find()) {
                send(ex, 400, "{\"code\":400,\"msg\":\"missing image_base64\"}");
                return;
            }
            byte[] bytes;
            try {
                // MIME decoder tolerates line breaks; Gson may also write '=' as \u003d.
                bytes = Base64.getMimeDecoder().decode(m.group(1).replace("\\u003d", "="));
            } catch (IllegalArgumentException e) {
                send(ex, 400, "{\"code\":400,\"msg\":\"image_base64 is not valid Base64\"}");
                return;
            }
            BufferedImage in = bytes.length == 0 ? null : ImageIO.read(new ByteArrayInputStream(bytes));
            if (in == null) {
                send(ex, 400, "{\"code\":400,\"msg\":\"image could not be decoded (JPEG or PNG expected)\"}");
                return;
            }
            BufferedImage out = removeBackground(in);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(out, "png", png);
            String b64 = Base64.getEncoder().encodeToString(png.toByteArray());
            send(ex, 200, "{\"code\":0,\"msg\":\"ok\",\"image_base64\":\"" + b64 + "\"}");
        } catch (RuntimeException e) {
            send(ex, 500, "{\"code\":500,\"msg\":\"internal error\"}");
            e.printStackTrace();
        }
    }

    /** Iterative flood fill (4-neighbour) seeded from every border pixel. */
    static BufferedImage removeBackground(BufferedImage src) {
        int w = src.getWidth(), h = src.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int[] px = src.getRGB(0, 0, w, h, null, 0, w); // converted to ARGB by getRGB
        int bg = px[0];
        boolean[] seen = new boolean[w * h];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int x = 0; x < w; x++) { seed(queue, seen, px, bg, x, w); seed(queue, seen, px, bg, (h - 1) * w + x, w); }
        for (int y = 0; y < h; y++) { seed(queue, seen, px, bg, y * w, w); seed(queue, seen, px, bg, y * w + w - 1, w); }
        while (!queue.isEmpty()) {
            int i = queue.poll();
            px[i] &= 0x00FFFFFF; // fully transparent, colour kept
            int x = i % w, y = i / w;
            if (x > 0) seed(queue, seen, px, bg, i - 1, w);
            if (x < w - 1) seed(queue, seen, px, bg, i + 1, w);
            if (y > 0) seed(queue, seen, px, bg, i - w, w);
            if (y < h - 1) seed(queue, seen, px, bg, i + w, w);
        }
        out.setRGB(0, 0, w, h, px, 0, w);
        return out;
    }

    static void seed(ArrayDeque<Integer> queue, boolean[] seen, int[] px, int bg, int i, int w) {
        if (seen[i]) return;
        seen[i] = true;
        if (near(px[i], bg)) queue.add(i);
    }

    static boolean near(int a, int b) {
        int dr = Math.abs(((a >> 16) & 0xFF) - ((b >> 16) & 0xFF));
        int dg = Math.abs(((a >> 8) & 0xFF) - ((b >> 8) & 0xFF));
        int db = Math.abs((a & 0xFF) - (b & 0xFF));
        return dr + dg + db < TOLERANCE;
    }

    static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }
}
