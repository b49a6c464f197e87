/*
 * Stand-in for the client's push server (PNS), which can't be had: it answers under /xpush on the
 * app server stand-in, with the API the client's push classes speak (com.welmerex.xpush
 * manager/DocMng, ui/WizardSubscribePage; gaea.client.push.PushManagerModule). Every answer is
 * computed from the folder's push/ sub-folder:
 *
 *   push/channels.json      {"pushtype":2,"channels":[{"id":"c","params":[{"key":"k","name":"n"}]}]}
 *   push/docs/<name>.json   one message each: {"docid":17,"pushid":"p17","channel":"c","title":"t",...}
 *                           (the fields DocMng stores); a message without a channel goes to every
 *                           client, one with a channel only to the clients that subscribed it
 *   push/docs/<pushid>/     the message's attachment: served zipped as its "attachment"
 *   push/clients/<client>   written here: the channels a client subscribed, one a line
 *
 * The client is known by its esn header (else imsi, else clientid). Replies are JSON with
 * "resultcode" ("0" = done). Without a push/ folder every request gets 404 (no push service),
 * which also stops the client's polling.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class PushServer implements HttpHandler {

    private static final Pattern DOCID = Pattern.compile("\"docid\"\\s*:\\s*(\\d+)");
    private static final Pattern CHANNEL = Pattern.compile("\"channel\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern PUSHID = Pattern.compile("\"pushid\"\\s*:\\s*\"([^\"]*)\"");

    private final File pushDir_;
    /** The highest docid each client was sent (the server's dispatcher runs one request at a time). */
    private final Map<String, Long> sent_ = new HashMap<>();

    public PushServer(File appsDir) {
        pushDir_ = new File(appsDir, "push");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String op = path.substring(path.lastIndexOf('/') + 1);
            String client = client(exchange);
            if (!pushDir_.isDirectory()) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else if ("poll".equals(op)) {
                poll(exchange, client);
            } else if ("docs".equals(op)) {
                docs(exchange, client);
            } else if (path.contains("/attach/") && op.endsWith(".zip")) {
                attachment(exchange, op.substring(0, op.length() - 4));
            } else if ("channels".equals(op)) {
                channels(exchange);
            } else if ("subscribe".equals(op)) {
                Set<String> channels = subscribed(client);
                channels.addAll(texts(body, "channel"));
                save(client, channels);
                ok(exchange, "");
            } else if ("unsubscribe".equals(op)) {
                Set<String> channels = subscribed(client);
                channels.removeAll(texts(body, "channel"));
                save(client, channels);
                ok(exchange, "");
            } else if ("register".equals(op)) {
                texts(body, "pushtype");
                ok(exchange, ",\"version\":\"1\",\"pnsurl\":\"" + base(exchange) + "\",\"tcpurl\":\"\"");
            } else if ("unregister".equals(op)) {
                Files.deleteIfExists(clientFile(client).toPath());
                ok(exchange, "");
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (IllegalArgumentException e) {
            json(exchange, 400, "{\"resultcode\":\"1\",\"msg\":\"" + e.getMessage().replace("\"", "'") + "\"}");
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** New messages wait for the client: a reply asking it to sync; otherwise an empty one. */
    private void poll(HttpExchange exchange, String client) throws IOException {
        Long sent = sent_.get(client);
        for (String doc : visibleDocs(client)) {
            if (docid(doc) > (sent == null ? 0 : sent)) {
                json(exchange, 200, "{\"resultcode\":\"0\",\"msgid\":\"\"}");
                return;
            }
        }
        send(exchange, 200, "application/json", new byte[0]);
    }

    /** The client's messages after maxdocid, each with its attachment's address when it has one. */
    private void docs(HttpExchange exchange, String client) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        Matcher m = Pattern.compile("(?:^|&)maxdocid=(\\d+)").matcher(query == null ? "" : query);
        long max = m.find() ? Long.parseLong(m.group(1)) : 0;
        StringBuilder reply = new StringBuilder("{\"resultcode\":\"0\",\"docs\":[");
        long highest = max;
        String sep = "";
        for (String doc : visibleDocs(client)) {
            long docid = docid(doc);
            if (docid <= max) {
                continue;
            }
            highest = Math.max(highest, docid);
            Matcher p = PUSHID.matcher(doc);
            if (p.find() && new File(new File(pushDir_, "docs"), p.group(1)).isDirectory()) {
                String url = base(exchange) + "/attach/" + p.group(1) + ".zip";
                doc = doc.substring(0, doc.indexOf('{') + 1) + "\"attachment\":\"" + url + "\","
                        + doc.substring(doc.indexOf('{') + 1);
            }
            reply.append(sep).append(doc.trim());
            sep = ",";
        }
        reply.append("]}");
        sent_.put(client, highest);
        json(exchange, 200, reply.toString());
    }

    private void attachment(HttpExchange exchange, String pushid) throws IOException {
        File dir = new File(new File(pushDir_, "docs"), pushid);
        if (pushid.contains("..") || !dir.isDirectory()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = dir.listFiles();
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile()) {
                    zip.putNextEntry(new ZipEntry(f.getName()));
                    zip.write(Files.readAllBytes(f.toPath()));
                    zip.closeEntry();
                }
            }
        }
        send(exchange, 200, "application/zip", bytes.toByteArray());
    }

    private void channels(HttpExchange exchange) throws IOException {
        File file = new File(pushDir_, "channels.json");
        String channels = file.isFile() ? read(file).trim() : "{\"channels\":[]}";
        json(exchange, 200, "{\"resultcode\":\"0\"," + channels.substring(channels.indexOf('{') + 1));
    }

    /** The messages of push/docs in docid order that this client is to get. */
    private List<String> visibleDocs(String client) throws IOException {
        Set<String> channels = subscribed(client);
        List<String> docs = new ArrayList<>();
        File[] files = new File(pushDir_, "docs").listFiles();
        if (files == null) {
            return docs;
        }
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(".json")) {
                String doc = read(f);
                Matcher c = CHANNEL.matcher(doc);
                if (!c.find() || c.group(1).isEmpty() || channels.contains(c.group(1))) {
                    docs.add(doc);
                }
            }
        }
        docs.sort(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(docid(a), docid(b));
            }
        });
        return docs;
    }

    private static long docid(String doc) {
        Matcher m = DOCID.matcher(doc);
        return m.find() ? Long.parseLong(m.group(1)) : -1;
    }

    private Set<String> subscribed(String client) throws IOException {
        Set<String> channels = new LinkedHashSet<>();
        File file = clientFile(client);
        if (file.isFile()) {
            for (String line : read(file).split("\n")) {
                if (!line.trim().isEmpty()) {
                    channels.add(line.trim());
                }
            }
        }
        return channels;
    }

    private void save(String client, Set<String> channels) throws IOException {
        File file = clientFile(client);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), String.join("\n", channels).getBytes(StandardCharsets.UTF_8));
    }

    private File clientFile(String client) {
        return new File(new File(pushDir_, "clients"), client);
    }

    /** The texts of the named elements of an XML body; a body that is not XML is refused. */
    private static List<String> texts(byte[] body, String element) {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
        } catch (Exception e) {
            throw new IllegalArgumentException("body is not XML: " + e.getMessage());
        }
        List<String> list = new ArrayList<>();
        NodeList nodes = doc.getElementsByTagName(element);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(nodes.item(i).getTextContent().trim());
        }
        return list;
    }

    private static String client(HttpExchange exchange) {
        for (String name : new String[] {"esn", "imsi", "clientid"}) {
            String value = exchange.getRequestHeaders().getFirst(name);
            if (value != null && !value.trim().isEmpty() && !"null".equals(value.trim())) {
                return value.trim().replaceAll("[^A-Za-z0-9._-]", "_");
            }
        }
        return "anonymous";
    }

    /** This push server's address as the client reached it. */
    private static String base(HttpExchange exchange) {
        String path = exchange.getHttpContext().getPath();
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + (path.endsWith("/")
                ? path.substring(0, path.length() - 1) : path);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void ok(HttpExchange exchange, String more) throws IOException {
        json(exchange, 200, "{\"resultcode\":\"0\"" + more + "}");
    }

    private static void json(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
