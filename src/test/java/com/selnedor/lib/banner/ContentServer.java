package com.selnedor.lib.banner;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Serves stubs/content, the content host's stand-in, at the base that -Dcontent.base names,
 * around the tests of a class that extends it, and keeps the paths asked for.
 */
public class ContentServer {
    /**
     * The handler adds paths on the server's own thread while tests read them on theirs, so the
     * list has to be safe to share across threads.
     */
    protected static final List<String> requests = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    @BeforeClass
    public static void start() throws Exception {
        // The port is taken from content.base so the server and the tests agree on one base. A
        // base with no explicit port gives -1, and InetSocketAddress rejects that.
        int port = new URL(System.getProperty("content.base")).getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            File file = new File("stubs/content", exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // The JSON files carry a fixed base. It is rewritten to content.base so their links
            // reach this server.
            if (file.getName().endsWith(".json")) // the stand-in's links name the base of its README's run
                body = new String(body, "UTF-8").replace("http://127.0.0.1:8089/", System.getProperty("content.base")).getBytes("UTF-8");
            // In sendResponseHeaders, -1 means no body and 0 would mean a chunked one. A missing
            // or empty file therefore answers with no body.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /**
     * Polls every 20 ms for up to 10 s, then asserts once more. A condition met at the last moment
     * still passes.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }
}
