package com.welmerex.gaea.client;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import appserver.AppServer;

/**
 * The app server stand-in (AppServer.start(0, folder)) with a note of the request headers last
 * received for each cmd, so that a test sees what reached the server.
 */
final class RecordedAppServer {

    final HttpServer server;
    private final Map<String, Headers> received_ = new ConcurrentHashMap<String, Headers>();
    private volatile int stallAfter_ = 0;
    private final CountDownLatch release_ = new CountDownLatch(1);

    RecordedAppServer(File folder) throws IOException {
        server = AppServer.start(0, folder);
        // The same stand-in handler, seen through a filter that notes each request.
        server.removeContext("/");
        server.createContext("/", new AppServer(folder)).getFilters().add(new Filter() {
            @Override
            public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
                String cmd = exchange.getRequestHeaders().getFirst("cmd");
                received_.put(cmd == null ? exchange.getRequestURI().getPath() : cmd,
                        exchange.getRequestHeaders());
                if ("DOWNLOAD".equals(cmd) && stallAfter_ > 0) {
                    exchange.setStreams(null, new Stalling(exchange.getResponseBody(), stallAfter_));
                }
                chain.doFilter(exchange);
            }

            @Override
            public String description() {
                return "notes the requests";
            }
        });
    }

    int port() {
        return server.getAddress().getPort();
    }

    /** From now on a file download sends its first bytes and then waits (until stop). */
    void stallDownloadsAfter(int bytes) {
        stallAfter_ = bytes;
    }

    void stop() {
        release_.countDown();
        server.stop(0);
    }

    /** The headers of the last request with this cmd, waiting (running the main looper) up to ms. */
    Headers waitFor(String cmd, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!received_.containsKey(cmd) && System.currentTimeMillis() < end) {
            ClientStarter.run(50);
        }
        return received_.get(cmd);
    }

    boolean received(String cmd) {
        return received_.containsKey(cmd);
    }

    /** The response body: the first bytes go out at once, the rest after stop. */
    private final class Stalling extends FilterOutputStream {
        private int left_;

        Stalling(OutputStream out, int first) {
            super(out);
            left_ = first;
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[] { (byte) b }, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            int now = Math.min(len, Math.max(0, left_));
            out.write(b, off, now);
            left_ -= now;
            if (now < len) {
                out.flush();
                try {
                    release_.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                out.write(b, off + now, len - now);
            }
        }
    }
}
