/*
 * Shared setup and waiting for the SDK tests. configure brings RemoteServices up and initialises
 * LineNoticeConfig, and the constants hold request paths and canned bodies. settle and await let a
 * test wait for asynchronous tasks and their main-thread callbacks. Tests call configure in their
 * @Before, register answers under BASE, then use one of the waiting helpers before asserting.
 */
package jp.quatenex.common.android.notice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import services.RemoteServices;

/** The notice service's stand-in, the SDK configured as the game does, and waiting for its tasks. */
public final class NoticeTestSupport {
    /**
     * Prefix of every notice request path; its last segment is the app id passed to init in
     * configure.
     */
    public static final String BASE = "/notice/v1.0/app1";
    /**
     * Three notices of types page, update and banner2; only the page one carries a contentUrl.
     */
    public static final String NOTICES = "{\"notifications\":["
            + "{\"id\":11,\"type\":\"page\",\"title\":\"Event\",\"contentUrl\":\"https://notice.example/p/11\"},"
            + "{\"id\":12,\"type\":\"update\",\"title\":\"Update\",\"format\":2},"
            + "{\"id\":13,\"type\":\"banner2\",\"title\":\"Banner\"}]}";
    /**
     * The total of 3 equals the per-category counts, 2 plus 1.
     */
    public static final String NEW_COUNT = "{\"newCount\":3,\"lgNewCount\":[{\"categoryCode\":\"Event\",\"newCount\":2},"
            + "{\"categoryCode\":\"Maintenance\",\"newCount\":1}]}";

    private NoticeTestSupport() {
    }

    /**
     * Tests that count recorded requests, such as expecting exactly one after a single call, rely
     * on this leaving none over from earlier tests.
     */
    public static void configure() throws Exception {
        RemoteServices.start();
        RemoteServices.reset();
        // user-1 is the id that the maintenance whitelist test lists.
        LineNoticeConfig.init(RuntimeEnvironment.getApplication(), "app1", "RELEASE", "user-1");
    }

    public static void answerNotices() {
        RemoteServices.answer("GET", BASE + "/notifications", 200, NOTICES);
        RemoteServices.answer("GET", BASE + "/board/newcount", 200, NEW_COUNT);
        RemoteServices.answer("GET", BASE + "/appinfo", 200, "{\"appVersion\":\"1.2.0\",\"marketAppLink\":\"market://details?id=x\"}");
    }

    /** Waits until the notice tasks started so far have answered on the main thread. */
    public static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so the latch opens only
        // after every task queued before it has finished; the 10 second timeout fails the test.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Finished tasks post their results to the main looper, which Robolectric runs only when
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper so
        // posted callbacks can change the condition. A condition already true skips the loop, and
        // the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
