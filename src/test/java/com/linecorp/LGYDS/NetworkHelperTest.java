/*
 * Exercises the HTTP and file helpers against a local HttpServer bound to a free loopback port. A
 * shadow turns every native callback into an entry in one shared result list. Asynchronous calls
 * are awaited by polling that list while draining the main looper, and synchronous calls are
 * checked by their return values. The server's handler logs each request, then picks a reply by
 * path: a generated PNG, a 404, a body sent in two delayed pieces, fixed binary bytes, or an echo
 * of the request body. The remaining tests cover saving files, the MD5 helper and the network
 * status codes.
 */
package com.linecorp.LGYDS;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NetworkHelperTest.ShadowNetworkHelper.class)
public class NetworkHelperTest {

    @Implements(NetworkHelper.class)
    public static class ShadowNetworkHelper {
        /**
         * Holds Boolean, String or byte[] entries depending on the callback, which awaitResult
         * consumes in order.
         */
        static final List<Object> results = new ArrayList<>();

        @Implementation
        protected static void callbackDownloadImage(boolean completed) {
            results.add(completed);
        }

        @Implementation
        protected static void callbackSuccessConnection(String response) {
            results.add(response);
        }

        @Implementation
        protected static void callbackFailedConnection(String error) {
            // The prefix lets failure replies be told apart from successful String responses in
            // the same list.
            results.add("failed: " + error);
        }

        @Implementation
        protected static void callbackSuccessConnectionByteArray(byte[] response) {
            results.add(response);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String base;
    /**
     * Each entry reads "METHOD URI Content-Type body", so assertions can check the method, path
     * and header with startsWith.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Sent in two writes, the first four bytes and then the rest, to test reading a body that
     * arrives in pieces.
     */
    private static final byte[] PARTS = "first, then the rest".getBytes(StandardCharsets.UTF_8);

    @Before
    public void startServer() throws Exception {
        ShadowNetworkHelper.results.clear();
        // Port 0 lets the OS pick a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + new String(body, StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath();
            byte[] reply;
            int status = 200;
            if (path.equals("/image.png")) {
                Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                reply = png.toByteArray();
            } else if (path.equals("/missing")) {
                status = 404;
                reply = "no such thing".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/parts")) {
                // A length of 0 makes HttpServer use chunked encoding, so "/parts?chunked" is
                // chunked while plain "/parts" declares the full length.
                exchange.sendResponseHeaders(200, exchange.getRequestURI().getQuery() == null ? PARTS.length : 0);
                exchange.getResponseBody().write(PARTS, 0, 4);
                exchange.getResponseBody().flush();
                try {
                    // The pause after flushing makes the client receive the first four bytes
                    // before the remainder.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // HttpHandler.handle may only throw IOException, so the interruption is
                    // wrapped in one.
                    throw new IOException(e);
                }
                exchange.getResponseBody().write(PARTS, 4, PARTS.length - 4);
                exchange.close();
                return;
            } else if (path.equals("/msgpack")) {
                reply = new byte[]{(byte) 0x81, (byte) 0xa2, 'o', 'k', (byte) 0xc3};
            } else {
                // An empty request body yields {"echo":}, which the synchronous GET test expects.
                reply = ("{\"echo\":" + new String(body, StandardCharsets.UTF_8) + "}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Object awaitResult() throws InterruptedException {
        // Polls at most 200 times at 25 ms, about five seconds, and drains the main looper each
        // round so callbacks posted there run. If the list is still empty afterwards, remove(0)
        // throws and the test fails.
        for (int i = 0; i < 200 && ShadowNetworkHelper.results.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowNetworkHelper.results.remove(0);
    }

    @Test
    public void downloadImageAsTheFirstCallSavesTheImage() throws Exception {
        // The cache subdirectory does not exist yet, so the saved file can only be decoded if the
        // helper creates parent directories.
        File target = new File(folder.getRoot(), "cache/banner.png");
        NetworkHelper.downloadImage(base + "/image.png", target.getPath());

        assertEquals(true, awaitResult());
        Bitmap saved = BitmapFactory.decodeFile(target.getPath());
        // 4 by 3 matches the bitmap the server generated, so the PNG bytes survived both download
        // and save.
        assertEquals(4, saved.getWidth());
        assertEquals(3, saved.getHeight());
    }

    @Test
    public void postJsonAndPostMsgPackHandTheResponseToNative() throws Exception {
        NetworkHelper.postJson(base + "/api/login", "{\"user\":1}");
        assertEquals("{\"echo\":{\"user\":1}}", awaitResult());
        assertTrue(requests.get(0).startsWith("POST /api/login application/json"));

        NetworkHelper.postMsgPack(base + "/msgpack", new byte[]{(byte) 0x80});
        assertArrayEquals(new byte[]{(byte) 0x81, (byte) 0xa2, 'o', 'k', (byte) 0xc3}, (byte[]) awaitResult());
        assertTrue(requests.get(1).startsWith("POST /msgpack application/x-msgpack; charset=utf-8"));

        NetworkHelper.postJson(base + "/missing", "{}");
        // A 404 reply reaches the failure callback instead of the success callback.
        assertTrue(((String) awaitResult()).startsWith("failed: "));
    }

    @Test
    public void synchronousFetchesReadTheBodyOrTheErrorCode() throws Exception {
        assertArrayEquals("{\"echo\":}".getBytes(StandardCharsets.UTF_8), NetworkHelper.getContentsFromURL(base + "/data"));

        assertNull(NetworkHelper.getContentsFromURL(base + "/missing"));
        // A failed fetch returns null and leaves the HTTP status readable through getErrorCode.
        assertEquals(404, NetworkHelper.getErrorCode());

        File image = new File(folder.getRoot(), "sync/icon.png");
        NetworkHelper.downloadImageSync(base + "/image.png", image.getPath());
        assertEquals(4, BitmapFactory.decodeFile(image.getPath()).getWidth());
        NetworkHelper.downloadImageSync(base + "/image.png", image.getPath());
        // By now the server has seen /data, /missing and one /image.png, so a size of 3 minus 1
        // gives 2. The second downloadImageSync to an existing file therefore sends no request.
        assertEquals(2, requests.size() - 1);

        // Both the fixed-length reply and the chunked reply must be read to the end, not just up
        // to the first flushed piece.
        assertArrayEquals(PARTS, NetworkHelper.getContentsFromURL(base + "/parts"));
        assertArrayEquals(PARTS, NetworkHelper.getContentsFromURL(base + "/parts?chunked"));
        File chunked = new File(folder.getRoot(), "sync/chunked.bin");
        // Non-image bytes work too: the chunked body is written to disk unchanged.
        NetworkHelper.downloadImageSync(base + "/parts?chunked", chunked.getPath());
        assertArrayEquals(PARTS, Files.readAllBytes(chunked.toPath()));
    }

    @Test
    public void saveContentAsKeepsAnExistingFile() throws Exception {
        File file = new File(folder.getRoot(), "dir/save.bin");
        NetworkHelper.saveContentAs(new byte[]{1, 2, 3}, file.getPath());
        // The second save targets an existing file and must leave its three bytes untouched.
        NetworkHelper.saveContentAs(new byte[]{9}, file.getPath());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void md5hashIsHexWithLeadingZeros() {
        // Each byte becomes two lower-case hex digits, so the byte 0x01 appears as "01" rather
        // than "1".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", NetworkHelper.md5hash("abc".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void networkStatusFollowsTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi maps to 2, mobile to 1 and no active network to 0.
        assertEquals(2, NetworkHelper.getNetworkStatus());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, NetworkHelper.getNetworkStatus());
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(0, NetworkHelper.getNetworkStatus());
    }
}
