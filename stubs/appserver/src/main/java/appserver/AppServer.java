/*
 * Stand-in for the app server that 001_com talks to (the real one can't be had). It serves the
 * apps found in a folder, each a sub-folder with its config.xml and pages, the way the client
 * asks for them: every request is a POST to /process/c whose operation is the "cmd" header and
 * whose body is key:value\0 records. Every answer is computed from what is in the folder; a
 * licence it always refuses.
 *
 *   java -cp stubs/appserver/target/classes appserver.AppServer <apps folder> [port, 8001]
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppServer implements HttpHandler {

    private final File appsDir_;

    public AppServer(File appsDir) {
        appsDir_ = appsDir;
    }

    /** Starts a server for the apps in appsDir on the loopback port (0: a free one). */
    public static HttpServer start(int port, File appsDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new AppServer(appsDir));
        server.createContext("/xpush", new PushServer(appsDir));
        server.createContext("/process/filepreview", new PreviewServer(appsDir));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: AppServer <apps folder> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8001;
        HttpServer server = start(port, new File(args[0]));
        System.out.println("app server on http://127.0.0.1:" + server.getAddress().getPort()
                + "/process/c serving " + new File(args[0]).getAbsolutePath());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String cmd = header(exchange, "cmd");
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith("/process/")) {
                sendFile(exchange, new File(appsDir_, path));
            } else if ("QUERYLATESTCLIENT".equals(cmd)) {
                queryLatestClient(exchange);
            } else if ("GETAPPCATEGORYLIST".equals(cmd) || "GETCATEGORYAPPLIST".equals(cmd)
                    || "GETOFFICEAPPLIST".equals(cmd)) {
                nativeStore(exchange, cmd, new String(body, StandardCharsets.UTF_8));
            } else if ("GETAPPLIST".equals(cmd)) {
                getAppList(exchange);
            } else if ("GETAPP".equals(cmd)) {
                getApp(exchange);
            } else if ("QUERYLATESTAPP".equals(cmd)) {
                queryLatestApp(exchange);
            } else if ("DOWNLOAD".equals(cmd)) {
                download(exchange, records(body).get("url"));
            } else if ("URLREQ".equals(cmd) || "FORMSUBMIT".equals(cmd) || "AJAXREQ".equals(cmd)) {
                // A page, a form's answer page (its action) or an ajax reply: the file at the url's path.
                String url = records(body).get("url");
                sendFile(exchange, url == null ? null : new File(appsDir_, URI.create(url).getPath()));
            } else {
                // EXITAPP, EXITCLIENT, UNINSTALLAPP, USERREGISTER and the other notices
                send(exchange, 200, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The message of the licence answer: the stand-in grants no licence, to no key, setting or date. */
    public static final String LICENCE_REFUSED = "未获许可：应用服务器的替身不发放许可证";

    /**
     * The newest client: the package in client/ (named <name>-<version>.apk), whose url the
     * stand-in serves; without one the asking client's own version (no update). A new server
     * (its own address for the platform and push) that always refuses the licence (type 0).
     */
    private void queryLatestClient(HttpExchange exchange) throws IOException {
        String version = header(exchange, "clientversion");
        String base = "http://" + header(exchange, "Host");
        String url = "";
        File apk = apk(new File(appsDir_, "client"));
        Matcher m = Pattern.compile("-([0-9][0-9.]*)\\.apk$").matcher(apk == null ? "" : apk.getName());
        if (m.find()) {
            version = m.group(1);
            url = base + "/client/" + apk.getName();
        }
        String xml = "<client><version>" + (version == null ? "" : version) + "</version><force>0</force><msg>"
                + LICENCE_REFUSED + "</msg><url>" + url + "</url><type>0</type><isnewserver>true</isnewserver>"
                + "<bcsurl>" + base + "/process/c</bcsurl><pnsurl>" + base + "/xpush</pnsurl>"
                + "<clientdownloadurl>" + url + "</clientdownloadurl></client>";
        send(exchange, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The native (APK) app store, from native/<appid>/: each app's config.xml (appname, version,
     * description, apppackage, <category type=..>name</category>, the file types it opens in
     * <filetypes>, its icon) and its APK. GETAPPCATEGORYLIST lists the categories;
     * GETCATEGORYAPPLIST the apps of the body's categorytype, GETOFFICEAPPLIST those that open the
     * body's filename (by its extension).
     */
    private void nativeStore(HttpExchange exchange, String cmd, String body) throws IOException {
        String base = "http://" + header(exchange, "Host") + "/native/";
        String type = jsonField(body, "categorytype");
        String file = jsonField(body, "filename");
        String ext = file.substring(file.lastIndexOf('.') + 1).toLowerCase();
        StringBuilder json = new StringBuilder();
        Set<String> categories = new LinkedHashSet<>();
        File[] apps = new File(appsDir_, "native").listFiles();
        if (apps != null) {
            Arrays.sort(apps);
            for (File app : apps) {
                String config = config(app);
                File apk = apk(app);
                if (config == null || apk == null) {
                    continue;
                }
                Matcher c = Pattern.compile("<category type=\"([^\"]*)\"[^>]*>([^<]*)<").matcher(config);
                String category = c.find() ? c.group(1) : "";
                if (category.length() > 0) {
                    categories.add("{\"type\":" + quote(category) + ",\"name\":" + quote(c.group(2)) + "}");
                }
                boolean listed = "GETCATEGORYAPPLIST".equals(cmd) ? category.equals(type)
                        : Arrays.asList(element(config, "filetypes").toLowerCase().split("[\\s,]+")).contains(ext);
                if (!listed) {
                    continue;
                }
                Matcher icon = Pattern.compile("<icon main=\"([^\"]+)\"").matcher(config);
                String artwork = icon.find() && new File(app, icon.group(1)).isFile()
                        ? base + app.getName() + "/" + icon.group(1) : "";
                json.append(json.length() == 0 ? "" : ",").append("{\"appid\":").append(quote(app.getName()))
                        .append(",\"appname\":").append(quote(element(config, "appname")))
                        .append(",\"version\":").append(quote(element(config, "version")))
                        .append(",\"description\":").append(quote(element(config, "description")))
                        .append(",\"artworkurl\":").append(quote(artwork))
                        .append(",\"downloadurl\":").append(quote(base + app.getName() + "/" + apk.getName()))
                        .append(",\"apppackage\":").append(quote(element(config, "apppackage")))
                        .append(",\"filesize\":").append(quote((apk.length() + 1023) / 1024 + "KB")).append('}');
            }
        }
        String answer = "GETAPPCATEGORYLIST".equals(cmd) ? "{\"categorylist\":[" + String.join(",", categories) + "]}"
                : "{\"applist\":[" + json + "]}";
        send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    /** The first .apk of the folder, or null. */
    private static File apk(File dir) {
        File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".apk"));
        if (files == null || files.length == 0) {
            return null;
        }
        Arrays.sort(files);
        return files[0];
    }

    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    /** A string field of the JSON body, or "". */
    private static String jsonField(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Every app of the folder, as its config.xml says, with its size. */
    private void getAppList(HttpExchange exchange) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<apps>\n");
        File[] apps = appsDir_.listFiles();
        if (apps != null) {
            Arrays.sort(apps);
            for (File app : apps) {
                String config = config(app);
                if (config == null) {
                    continue;
                }
                Matcher m = Pattern.compile("(?s)<config([^>]*)>(.*)</config>").matcher(config);
                if (m.find()) {
                    long kb = (size(app) + 1023) / 1024;
                    xml.append("<app size=\"").append(kb).append("KB\"").append(m.group(1)).append('>')
                            .append(m.group(2)).append("</app>\n");
                }
            }
        }
        xml.append("</apps>\n");
        send(exchange, 200, "text/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The app's folder zipped, config.xml at the zip's root; always the whole package. */
    private void getApp(HttpExchange exchange) throws IOException {
        String appid = header(exchange, "appid");
        File nativeApp = new File(appsDir_, "native/" + appid);
        // A native app (header native: 1) is its folder of native/, with its APK.
        File app = "1".equals(header(exchange, "native")) && apk(nativeApp) != null ? nativeApp : appDir(appid);
        if (app == null || !inside(app)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, app, "");
        }
        exchange.getResponseHeaders().add("gettype", "0");
        send(exchange, 200, "application/octet-stream", bytes.toByteArray());
    }

    /** The version of the app in the folder. */
    private void queryLatestApp(HttpExchange exchange) throws IOException {
        File app = appDir(header(exchange, "appid"));
        String version = "";
        if (app != null) {
            Matcher m = Pattern.compile("<version>([^<]*)</version>").matcher(config(app));
            if (m.find()) {
                version = m.group(1).trim();
            }
        }
        String xml = "<r><latestversion>" + version + "</latestversion><msg></msg></r>";
        send(exchange, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** A file of the folder (the url's path), named base64 in Content-Disposition as the client reads it. */
    private void download(HttpExchange exchange, String url) throws IOException {
        File file = url == null ? null : new File(appsDir_, URI.create(url).getPath());
        if (file == null || !file.isFile() || !inside(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename="
                + Base64.getEncoder().encodeToString(file.getName().getBytes(StandardCharsets.UTF_8)));
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file == null || !file.isFile() || !inside(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String name = file.getName().toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".gif") ? "image/gif" : name.endsWith(".xhtml") || name.endsWith(".uixml")
                || name.endsWith(".html") ? "text/html" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private File appDir(String appid) throws IOException {
        if (appid == null) {
            return null;
        }
        File app = new File(appsDir_, appid.toLowerCase());
        return inside(app) && config(app) != null ? app : null;
    }

    private boolean inside(File file) throws IOException {
        return file.getCanonicalPath().startsWith(appsDir_.getCanonicalPath() + File.separator);
    }

    private static String config(File app) throws IOException {
        File config = new File(app, "config.xml");
        return config.isFile() ? new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8) : null;
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                total += size(f);
            }
        }
        return total;
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                zip.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
                zip.closeEntry();
                addToZip(zip, f, prefix + f.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
    }

    /** The body's key:value\0 records. */
    static Map<String, String> records(byte[] body) {
        Map<String, String> map = new HashMap<>();
        for (String record : new String(body, StandardCharsets.UTF_8).split("\0")) {
            int colon = record.indexOf(':');
            if (colon > 0) {
                map.put(record.substring(0, colon), record.substring(colon + 1));
            }
        }
        return map;
    }

    private static String header(HttpExchange exchange, String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
