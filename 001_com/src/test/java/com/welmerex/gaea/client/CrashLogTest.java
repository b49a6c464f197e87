/*
 * Runs the client under Robolectric against a local HTTP server whose only handler records, per
 * "cmd" request header, the last body received, then lets an unstarted AppServer over the same
 * folder produce the answer. Each test crashes a client thread and polls until three things hold:
 * the report file exists, the process is marked killed and errorInfo has the expected shape. It
 * then asks UmsAgent to upload. The flag passed to uploadLog decides whether the body arrives
 * under ERRORLOGUPLOAD or NORMALLOGUPLOAD, and that body must equal the saved report. stopServer
 * drains the client's loop before it clears the default uncaught-exception handler and stops the
 * server.
 */
package com.welmerex.gaea.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.logupload.ums.common.UmsAgent;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import appserver.AppServer;

/**
 * A crash is saved as a report (data/emperrorlog_) and the report is sent to the management
 * server as the error log or the normal log.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    /**
     * A fresh folder per test, deleted afterwards, holds the files the server serves.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started on a free port in startServer; tests read that port back through getAddress() to
     * point the client at it.
     */
    private HttpServer server;
    /** The body last received for each cmd. */
    private final Map<String, String> bodies = new ConcurrentHashMap<String, String>();

    @Before
    public void startServer() throws Exception {
        final File folder = tmp.newFolder("served");
        // Port 0 lets the system pick a free port.
        server = AppServer.start(0, folder);
        // HttpServer refuses a second context on a path that is already taken, so the default "/"
        // context is removed before the recording one replaces it.
        server.removeContext("/");
        // Never started itself: it serves only as the handler that builds each answer from the
        // same folder.
        final AppServer standIn = new AppServer(folder);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String cmd = exchange.getRequestHeaders().getFirst("cmd");
                // Reading the body drains the request stream, so the recorded bytes must be handed
                // back before the exchange goes on.
                byte[] body = readAll(exchange.getRequestBody());
                if (cmd != null) {
                    // put replaces any earlier body for the cmd, so a test sees only the latest
                    // upload of each kind.
                    bodies.put(cmd, new String(body, StandardCharsets.UTF_8));
                }
                // The same bytes go back as a new input stream; a null output leaves the
                // exchange's own response stream in place.
                exchange.setStreams(new java.io.ByteArrayInputStream(body), null);
                standIn.handle(exchange);
            }
        });
    }

    @After
    public void stopServer() throws InterruptedException {
        ClientStarter.run(500);   // the client reads the last answer before the server goes
        // The default handler is JVM-wide and is what receives the crash threads' exceptions, so
        // it is reset to keep it out of later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        server.stop(0);
    }

    @Test
    public void aCrashIsSavedAndUploadedAsTheErrorLog() throws Exception {
        DeskTopActivity desk = startClient();
        File report = new File(Utils.getSysFilePath("data", "emperrorlog_"));
        // No report exists before the first crash, so whatever waitForReport finds was written by
        // this test.
        assertFalse(report.exists());

        crash("first boom");
        JsonObject saved = waitForReport(report, false);
        JsonObject info = saved.getAsJsonObject("errorInfo");
        // errorlog holds the stack trace as Base64 of UTF-8 text; decoded, it begins with the
        // message, then a newline and a tab before the first frame line.
        String log = new String(java.util.Base64.getDecoder().decode(info.get("errorlog").getAsString()),
                StandardCharsets.UTF_8);
        assertTrue(log, log.startsWith("first boom\n\t"));
        assertEquals("android", info.get("ostype").getAsString());
        assertEquals("127.0.0.1", info.get("clientip").getAsString());
        // The handler ends the crashed process once the report is written.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // A second crash is added to the same report: errorInfo becomes a list.
        crash("second boom");
        // asList true skips any read that still shows the single-object form left by the first
        // crash.
        saved = waitForReport(report, true);
        assertEquals(2, saved.getAsJsonArray("errorInfo").size());

        // true selects the error-log upload, which the server records under ERRORLOGUPLOAD.
        UmsAgent.uploadLog(desk, true);
        String body = waitForBody("ERRORLOGUPLOAD");
        // Compared as parsed JSON, so only content matters and not the whitespace of the sent
        // body.
        assertEquals(saved, JsonParser.parseString(body));
    }

    @Test
    public void theNormalLogGoesUnderItsOwnCmdAndNoReportSendsNothing() throws Exception {
        DeskTopActivity desk = startClient();
        UmsAgent.uploadLog(desk, false);
        // With no report yet, half a second of the client loop gives any upload time to arrive
        // before its absence is asserted.
        ClientStarter.run(500);
        assertFalse(bodies.containsKey("NORMALLOGUPLOAD"));

        crash("boom");
        JsonObject saved = waitForReport(new File(Utils.getSysFilePath("data", "emperrorlog_")), false);
        UmsAgent.uploadLog(desk, false);
        assertEquals(saved, JsonParser.parseString(waitForBody("NORMALLOGUPLOAD")));
        // The report goes only under the normal cmd; the error cmd is never recorded in this test.
        assertFalse(bodies.containsKey("ERRORLOGUPLOAD"));
    }

    // ------------------------------------------------------------------ helpers

    private DeskTopActivity startClient() throws Exception {
        WelcomActivity welcome = ClientStarter.launch(null);
        // Waits up to 20 s for the welcome screen to move on; the failure message shows what came
        // instead.
        Activity next = ClientStarter.nextActivity(welcome, 20000);
        assertTrue(String.valueOf(next), next instanceof DeskTopActivity);
        // Manager address and port are set together and saved before the session begins, so the
        // client's uploads reach this server.
        Global.getOaSetInfo().mngIp_ = "127.0.0.1";
        Global.getOaSetInfo().mngPort_ = server.getAddress().getPort();
        Global.getGlobal().saveSetting();
        ClientStarter.beginBehindLicence((DeskTopActivity) next);
        return (DeskTopActivity) next;
    }

    /** An exception nobody catches, on a thread of the client. */
    private static void crash(final String message) throws InterruptedException {
        // Cleared first so that a kill recorded for an earlier crash cannot satisfy waitForReport
        // for this one.
        ShadowProcess.clearKilledProcesses();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException(message);
            }
        });
        t.start();
        // join returns after the thread dies, and a thread's uncaught-exception handler runs on
        // that thread before it ends, so the handler has run by the time this returns.
        t.join();
    }

    /** Waits for the report (errorInfo an object, or a list when asList). */
    private static JsonObject waitForReport(File report, boolean asList) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ClientStarter.run(50);
            // Both conditions are needed: the process is killed once the report is written, so a
            // file seen without the kill may still be incomplete.
            if (report.isFile() && ShadowProcess.wasKilled(Process.myPid())) {
                JsonObject json = JsonParser.parseString(
                        new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                // A report whose errorInfo shape does not match asList is ignored, and polling
                // goes on until the 10 s deadline.
                if (json.has("errorInfo") && json.get("errorInfo").isJsonArray() == asList) {
                    return json;
                }
            }
        }
        throw new AssertionError("no report written");
    }

    private String waitForBody(String cmd) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Polls the client loop 50 ms at a time for up to 10 s; bodies is filled on the server's
        // handler thread, hence the concurrent map.
        while (!bodies.containsKey(cmd) && System.currentTimeMillis() < end) {
            ClientStarter.run(50);
        }
        String body = bodies.get(cmd);
        assertNotNull("the server got no " + cmd, body);
        return body;
    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1; an empty body gives an empty array.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
