/*
 * Exercises SDK calls that don't need the notice screen: sending a log, filtering marketing
 * events, storing a banner image, checking a date window and mapping request failures to error
 * types. Each test registers canned answers with RemoteServices.answer and starts the call. It
 * then polls with await until the callback has appended to results, and only then asserts on it.
 */
package jp.quatenex.common.android.notice;

import static jp.quatenex.common.android.notice.NoticeTestSupport.BASE;
import static jp.quatenex.common.android.notice.NoticeTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.quatenex.common.android.notice.api.LineNoticeGetter;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.marketing.MarketingEventListData;
import jp.quatenex.common.android.notice.marketing.MarketingEventListTask;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.notification.ImageDownloadTask;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;
import jp.quatenex.common.android.notice.notification.model.NotificationList;
import jp.quatenex.common.android.notice.notification.util.NotificationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import services.RemoteServices;

@RunWith(RobolectricTestRunner.class)
public class NoticeSdkTest {
    /**
     * A thread-safe list, so await can read it while callbacks append, whichever thread they run
     * on.
     */
    private final List<NoticeCallbackResult<?>> results = new CopyOnWriteArrayList<>();

    @Before
    public void configure() throws Exception {
        NoticeTestSupport.configure();
    }

    /**
     * Builds one event as a JSON string whose content is itself escaped JSON, so each event
     * reaches the parser as a string value rather than an object. targets is placed between the
     * brackets as given and must already be escaped; event(2, "disable", 0, 0, "") gives the
     * quoted text {\"id\":2,\"status\":\"disable\",\"open\":0,\"close\":0,\"targets\":[]}.
     */
    private static String event(long id, String status, long open, long close, String targets) {
        return "\"{\\\"id\\\":" + id + ",\\\"status\\\":\\\"" + status + "\\\",\\\"open\\\":" + open + ",\\\"close\\\":" + close
                + ",\\\"targets\\\":[" + targets + "]}\"";
    }

    @Test
    public void sendLogReachesTheServiceOnlyWithAConfiguredContext() throws Exception {
        // The first call runs with the context set by configure, so it reaches this answer.
        RemoteServices.answer("GET", BASE + "/log/notice/11", 200, "{\"result\":\"ok\"}");
        LineNotice.sendLog("notice", "11", (success, result) -> results.add(result));
        await(() -> !results.isEmpty());
        assertEquals("{\"result\":\"ok\"}", results.get(0).getData());

        // Clearing the static context by reflection leaves the SDK without a context, as before
        // init; set(null, null) is how a static field is written.
        Field context = LineNoticeConfig.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        LineNotice.sendLog("notice", "11", (success, result) -> results.add(result));
        await(() -> results.size() == 2);
        // The second call is refused with ILLEGAL_PARAMETER, and the request count staying at one
        // shows it never went out.
        assertEquals(NoticeException.Type.ILLEGAL_PARAMETER, results.get(1).getError().getType());
        assertEquals(1, RemoteServices.requests().size());
    }

    @Test
    public void marketingEventsAreFilteredByStatusDatesAndTargets() throws Exception {
        long now = System.currentTimeMillis();
        // Locale.US keeps the digits ASCII, so the value has the same yyyyMMdd form as the
        // 20000101 target.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(now));
        String todayTarget = "{\\\"type\\\":\\\"today\\\",\\\"value\\\":\\\"" + today + "\\\",\\\"condition\\\":\\\"200\\\"}";
        String otherDay = "{\\\"type\\\":\\\"today\\\",\\\"value\\\":\\\"20000101\\\",\\\"condition\\\":\\\"200\\\"}";
        // Only two of the five events should survive. Event 1 is enabled with a today target for
        // the current date, and 2 is disabled. Event 3 opened a second ago and closes in a minute,
        // 4 closed a second ago, and 5 has a today target for another day. The body's count says 5
        // but the test expects 2, so the returned count follows the filtering.
        RemoteServices.answer("GET", BASE + "/marketing/lobby", 200, "{\"result\":{\"count\":5,\"notifications\":["
                + event(1, "enable", 0, 0, todayTarget) + "," + event(2, "disable", 0, 0, "") + ","
                + event(3, "enable", now - 1000, now + 60_000, "") + "," + event(4, "enable", 0, now - 1000, "") + ","
                + event(5, "enable", 0, 0, otherDay) + "]}}");
        new MarketingEventListTask("lobby", (success, result) -> results.add(result)).execute();
        await(() -> !results.isEmpty());

        MarketingEventListData events = (MarketingEventListData) results.get(0).getData();
        // Survivors keep the server's order, 1 before 3.
        assertEquals(2, events.count);
        assertEquals(1, events.notifications.get(0).id);
        assertEquals(3, events.notifications.get(1).id);
    }

    @Test
    public void bannerImageIsDownloadedIntoTheNoticeStore() throws Exception {
        // Registered by path alone; the download URL below ends in the same path.
        RemoteServices.answer("GET", "/banner/11.png", 200, "PNGDATA");
        String url = "https://release.notice.example/banner/11.png";
        new ImageDownloadTask(url, 11L).execute();
        // A helper on the same application context reads the database the task writes.
        NotificationPrefDBHelper store = new NotificationPrefDBHelper(RuntimeEnvironment.getApplication());
        // The download runs asynchronously, so poll until the banner table holds exactly one row;
        // each cursor is closed by try-with-resources.
        await(() -> {
            try (Cursor rows = store.getReadableDatabase().query(NotificationPrefDBHelper.BANNER_TABLE, null, null, null, null, null, null)) {
                return rows.getCount() == 1;
            }
        });
        try (Cursor row = store.getReadableDatabase().query(NotificationPrefDBHelper.BANNER_TABLE,
                new String[]{"url", "noti_id", "image"}, null, null, null, null, null)) {
            row.moveToFirst();
            assertEquals(url, row.getString(0));
            assertEquals(11L, row.getLong(1));
            // The image column holds the response body's bytes unchanged.
            assertArrayEquals("PNGDATA".getBytes(), row.getBlob(2));
        }
    }

    @Test
    public void dateWindowIsOpenEndedWhereZero() {
        long now = System.currentTimeMillis();
        NotificationUtil.ValidDateOption between = NotificationUtil.ValidDateOption.BETWEEN_OPEN_CLOSE;
        assertTrue(NotificationUtil.isValidDate(0, 0, between));
        assertTrue(NotificationUtil.isValidDate(now - 1000, now + 1000, between));
        assertFalse(NotificationUtil.isValidDate(now + 1000, 0, between));
        assertFalse(NotificationUtil.isValidDate(0, now - 1000, between));
    }

    @Test
    public void failuresMapToTheirErrorTypes() {
        // getData runs directly on the test thread and returns a result carrying the exception
        // instead of throwing.
        LineNoticeGetter<NotificationList> getter = new LineNoticeGetter<>();
        getter.setJsonHandler(new NoticeJsonHandler<>(new NotificationList()));
        // The connection to port 1 on localhost fails before any HTTP answer, which maps to
        // NETWORK_ERROR.
        assertEquals(NoticeException.Type.NETWORK_ERROR, getter.getData("https://localhost:1/notifications").getException().getType());
        // Registering the same path again replaces its answer, and the next three checks rely on
        // this. A 503 maps to SERVER_ERROR, an empty 200 to NO_DATA and a 200 body that isn't JSON
        // to UNKNOWN_ERROR.
        RemoteServices.answer("GET", BASE + "/x", 503, "");
        assertEquals(NoticeException.Type.SERVER_ERROR,
                getter.getData("https://release.notice.example" + BASE + "/x").getException().getType());
        RemoteServices.answer("GET", BASE + "/x", 200, "");
        assertEquals(NoticeException.Type.NO_DATA,
                getter.getData("https://release.notice.example" + BASE + "/x").getException().getType());
        RemoteServices.answer("GET", BASE + "/x", 200, "<html>");
        assertEquals(NoticeException.Type.UNKNOWN_ERROR,
                getter.getData("https://release.notice.example" + BASE + "/x").getException().getType());
    }
}
