/*
 * Stand-in for the client's preview server, which can't be had: it answers under
 * /process/filepreview on the app server stand-in, where the client posts its PREVIEW, SIGNATURE
 * and SIGNATURESUBMIT commands (body: key:value\0 records, "url" naming the document). A document
 * converter is not rebuilt; it does the plain part, one page a file, worked out from the file at
 * the url's path in the folder:
 *
 *   an image (png, jpg, jpeg, gif, bmp)  the image itself, page type 1 (the client's imgpreview)
 *   any other file                       its bytes as the text, page type 0 (previewtext)
 *
 * The page information goes in the Content-Type header as the client reads it
 * ("totalpage=1;type=<t>"). A submitted signature (SIGNATURESUBMIT's "@<id>.data=<length>" record,
 * a PNG of the ink) is stored as signatures/<document path>.png in the folder; every later answer
 * for that image, the submit's own included, is the image with the stored ink drawn over it.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class PreviewServer implements HttpHandler {

    private static final Pattern IMAGE = Pattern.compile("(?i).*\\.(png|jpe?g|gif|bmp)");
    private static final Pattern DATA = Pattern.compile("(.*\\.data)=(\\d+)");

    private final File folder_;

    public PreviewServer(File folder) {
        folder_ = folder;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, byte[]> records = records(exchange.getRequestBody().readAllBytes());
            byte[] url = records.get("url");
            String path = url == null ? "" : URI.create(new String(url, StandardCharsets.UTF_8)).getPath();
            File file = new File(folder_, path == null ? "" : path);
            if (!file.isFile() || !file.getCanonicalPath().startsWith(folder_.getCanonicalPath() + File.separator)) {
                AppServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            File signature = new File(new File(folder_, "signatures"), path + ".png");
            byte[] ink = records.get("@signature.data");
            if ("SIGNATURESUBMIT".equals(exchange.getRequestHeaders().getFirst("cmd")) && ink != null) {
                signature.getParentFile().mkdirs();
                Files.write(signature.toPath(), ink);
            }
            boolean image = IMAGE.matcher(file.getName()).matches();
            byte[] page = image ? signed(file, signature) : Files.readAllBytes(file.toPath());
            AppServer.send(exchange, 200, "totalpage=1;type=" + (image ? 1 : 0), page);
        } catch (RuntimeException e) {
            AppServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The image with the stored ink (scaled to it) drawn over it, as PNG; else the file as it is. */
    private static byte[] signed(File file, File signature) throws IOException {
        BufferedImage doc = ImageIO.read(file);
        BufferedImage ink = signature.isFile() ? ImageIO.read(signature) : null;
        if (doc == null || ink == null) {
            return Files.readAllBytes(file.toPath());
        }
        BufferedImage page = new BufferedImage(doc.getWidth(), doc.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = page.createGraphics();
        g.drawImage(doc, 0, 0, null);
        g.drawImage(ink, 0, 0, doc.getWidth(), doc.getHeight(), null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(page, "png", out);
        return out.toByteArray();
    }

    /**
     * The body's key:value\0 records; a file's "<id>.data=<length>" record holds that many raw
     * bytes (kept under "<id>.data").
     */
    static Map<String, byte[]> records(byte[] body) {
        Map<String, byte[]> map = new HashMap<>();
        int pos = 0;
        while (pos < body.length) {
            int colon = pos;
            while (colon < body.length && body[colon] != ':' && body[colon] != 0) {
                colon++;
            }
            if (colon >= body.length || body[colon] == 0) {
                pos = colon + 1;
                continue;
            }
            String key = new String(body, pos, colon - pos, StandardCharsets.UTF_8);
            Matcher data = DATA.matcher(key);
            int end = colon + 1;
            if (data.matches()) {
                key = data.group(1);
                end = Math.min(body.length, end + Integer.parseInt(data.group(2)));
            } else {
                while (end < body.length && body[end] != 0) {
                    end++;
                }
            }
            byte[] value = new byte[end - colon - 1];
            System.arraycopy(body, colon + 1, value, 0, value.length);
            map.put(key, value);
            pos = end + 1;
        }
        return map;
    }
}
