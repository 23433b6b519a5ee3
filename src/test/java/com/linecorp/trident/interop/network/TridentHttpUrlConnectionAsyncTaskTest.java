/*
 * Drives TridentHttpUrlConnectionAsyncTask against a real HttpServer on the loopback address and
 * records what reaches its native callbacks, which ShadowTask replaces. Each run opens an
 * HttpURLConnection to the server and gives it to the task with context 7 and request id 3. It
 * starts the task through the private executeOnExecutorPrivate method and then blocks on the done
 * latch until nativeCall fires. The server stores the request's Transfer-Encoding header and body
 * in received, then answers "reply to <path>". That reply is gzip-encoded for /gzip and has status
 * 404 for /missing. The recorders are static and shared by all tests, so startServer empties them
 * first.
 */
package com.linecorp.trident.interop.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TridentHttpUrlConnectionAsyncTaskTest.ShadowTask.class)
public class TridentHttpUrlConnectionAsyncTaskTest {

    @Implements(TridentHttpUrlConnectionAsyncTask.class)
    public static class ShadowTask extends ShadowPausedAsyncTask<Void, Void, Void> {
        /**
         * Each nativeCall adds two entries, a summary line and then the raw header string. When
         * nativeResponseCall runs first, its single entry shifts both of them by one. The list is
         * synchronized because the task calls back from its worker thread.
         */
        static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        static final ByteArrayOutputStream streamed = new ByteArrayOutputStream();
        /**
         * Counts down once in nativeCall, so a second run in the same test needs a new latch.
         */
        static CountDownLatch done;

        @Implementation
        protected static void nativeCall(long ctx, int requestId, long responseCode, String responseHeaders,
                                         String responseMessage, byte[] responseData) {
            // A null body prints as the word null, which is what the streamed test expects, since
            // its bytes went through nativeStreamCall instead.
            calls.add("call " + ctx + " " + requestId + " " + responseCode + " " + responseMessage + " "
                    + (responseData == null ? null : new String(responseData, StandardCharsets.UTF_8)));
            calls.add(responseHeaders);
            done.countDown();
        }

        @Implementation
        protected static void nativeResponseCall(long ctx, int requestId, long responseCode, String responseHeaders) {
            // Only the status code is kept, so the streamed test sees "response 200" ahead of the
            // final call entry.
            calls.add("response " + responseCode);
        }

        @Implementation
        protected static void nativeStreamCall(long ctx, int requestId, byte[] responseData, int length) {
            synchronized (streamed) {
                // Copies only the first length bytes, so any bytes past length in the array are
                // ignored.
                streamed.write(responseData, 0, length);
            }
        }
    }

    private HttpServer server;
    private String base;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startServer() throws Exception {
        ShadowTask.calls.clear();
        ShadowTask.streamed.reset();
        ShadowTask.done = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A missing header prints as null, so a fixed-length upload records "null {"a":1}" and
            // a chunked one records "chunked part".
            received.add(exchange.getRequestHeaders().getFirst("Transfer-Encoding") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath();
            byte[] body = ("reply to " + path).getBytes(StandardCharsets.UTF_8);
            // The JDK Headers class stores this key as X-game, which is the spelling the first
            // test looks for.
            exchange.getResponseHeaders().add("X-Game", "on");
            if (path.equals("/gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                // The try block closes the gzip stream before toByteArray is called, so the gzip
                // trailer is part of the body.
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(body);
                }
                body = zipped.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            // The declared length is that of the body actually sent, which for /gzip is the
            // compressed size.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void run(String path, byte[] data, boolean chunked, boolean stream) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        // HttpURLConnection defaults to GET, so only a request with data is switched to POST.
        if (data != null) {
            connection.setRequestMethod("POST");
        }
        TridentHttpUrlConnectionAsyncTask task = new TridentHttpUrlConnectionAsyncTask(7L, connection, data, 3, chunked, stream);
        // Reflection is needed because the method is private.
        Method execute = TridentHttpUrlConnectionAsyncTask.class.getDeclaredMethod("executeOnExecutorPrivate");
        execute.setAccessible(true);
        execute.invoke(task);
        // Fails the test after ten seconds instead of hanging if nativeCall never runs.
        assertTrue(ShadowTask.done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void sendsTheBodyAndHandsStatusHeadersAndBodyToNative() throws Exception {
        run("/api", "{\"a\":1}".getBytes(StandardCharsets.UTF_8), false, false);

        // The "null" prefix shows that a non-chunked upload carries no Transfer-Encoding header.
        assertEquals("null {\"a\":1}", received.get(0));
        assertEquals("call 7 3 200 OK reply to /api", ShadowTask.calls.get(0));
        assertTrue(ShadowTask.calls.get(1).contains("X-game: on\n"));
    }

    @Test
    public void chunkedUploadAndStreamedResponse() throws Exception {
        run("/stream", "part".getBytes(StandardCharsets.UTF_8), true, true);

        assertEquals("chunked part", received.get(0));
        // With streaming on, the order is the response callback, then the streamed body bytes,
        // then a final nativeCall whose data is null.
        assertEquals("response 200", ShadowTask.calls.get(0));
        assertEquals("reply to /stream", ShadowTask.streamed.toString());
        assertEquals("call 7 3 200 OK null", ShadowTask.calls.get(1));
    }

    @Test
    public void gzipIsDecodedAndErrorsReadTheErrorStream() throws Exception {
        run("/gzip", null, false, false);
        // The expected plain text shows that the gzip body was decoded before it reached
        // nativeCall.
        assertEquals("call 7 3 200 OK reply to /gzip", ShadowTask.calls.get(0));

        // Both the call list and the latch are shared, so they are reset between the two runs.
        ShadowTask.calls.clear();
        ShadowTask.done = new CountDownLatch(1);
        run("/missing", null, false, false);
        // Even with status 404, the body "reply to /missing" still reaches nativeCall.
        assertEquals("call 7 3 404 Not Found reply to /missing", ShadowTask.calls.get(0));
    }
}
