/*
 * Covers TridentLanDelegateProxy.getNotice. Its single native callback carries the success flag,
 * new count, notification list and app info. The shadow writes these as one line: context, id,
 * flag, count, id-and-type pairs, app version and error code. Before each test the notice service
 * is configured and a proxy with context 4 and id 8 is built on a new activity. The tests check
 * the default notice types, filtering by NoticeOption, and replies served from stored notices when
 * the first argument is false. They also check the error codes for a missing option or context and
 * for a failed or malformed server reply.
 */
package com.linecorp.trident.interop.lan;

import static jp.quatenex.common.android.notice.NoticeTestSupport.BASE;
import static jp.quatenex.common.android.notice.NoticeTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.NoticeTestSupport;
import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.notification.control.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationList;
import jp.quatenex.common.android.notice.notification.model.NotificationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import services.RemoteServices;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TridentLanDelegateProxyTest.ShadowProxy.class)
public class TridentLanDelegateProxyTest {
    static final List<String> natives = new CopyOnWriteArrayList<>();

    @Implements(TridentLanDelegateProxy.class)
    public static class ShadowProxy {
        @Implementation
        protected static void nativeCall(long ctx, long id, boolean isSuccess, int newCount, NotificationList notifications,
                                         AppInfoData appInfo, int errorCode, String errorMsg) {
            StringBuilder ids = new StringBuilder();
            // Each notice is written as its id followed directly by its type, for example 11page.
            for (NotificationData data : notifications.notifications) {
                ids.append(data.getId()).append(data.getType()).append(' ');
            }
            // Failure lines show null here, so on failure the proxy still passes an AppInfoData
            // object, but one whose appVersion is null.
            natives.add(ctx + " " + id + " " + isSuccess + " " + newCount + " [" + ids.toString().trim() + "] "
                    + appInfo.appVersion + " " + errorCode);
        }
    }

    private TridentLanDelegateProxy proxy;

    @Before
    public void configure() throws Exception {
        natives.clear();
        NoticeTestSupport.configure();
        proxy = new TridentLanDelegateProxy(4L, 8L, Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void noticesOfTheDefaultTypesWithNewCountAndAppInfoReachNative() throws Exception {
        NoticeTestSupport.answerNotices();
        proxy.getNotice(true);
        await(() -> !natives.isEmpty());
        // Without an option, three notices of types page, update and banner2 arrive.
        // NotificationDataManager's last notice list also holds three.
        assertEquals("4 8 true 3 [11page 12update 13banner2] 1.2.0 0", natives.get(0));
        assertEquals(3, NotificationDataManager.getLastNoticeList().size());
    }

    @Test
    public void optionTypesFilterAndCachedNoticesServeWithoutTheServer() throws Exception {
        NoticeTestSupport.answerNotices();
        NoticeOption pagesOnly = new NoticeOption();
        pagesOnly.addShowingType(NotificationType.page);
        // With page as the only showing type, only notice 11 remains, while the new count stays 3.
        proxy.getNotice(true, pagesOnly);
        await(() -> !natives.isEmpty());
        assertEquals("4 8 true 3 [11page] 1.2.0 0", natives.get(0));

        // This request count must be the same after the two calls with false. Both are therefore
        // answered from stored notices, filtered again by each option.
        int served = RemoteServices.requests().size();
        proxy.getNotice(false, pagesOnly);
        await(() -> natives.size() == 2);
        assertEquals(natives.get(0), natives.get(1));
        NoticeOption updatesOnly = new NoticeOption();
        updatesOnly.addShowingType(NotificationType.update);
        proxy.getNotice(false, updatesOnly);
        await(() -> natives.size() == 3);
        assertEquals("4 8 true 3 [12update] 1.2.0 0", natives.get(2));
        assertEquals(served, RemoteServices.requests().size());
    }

    @Test
    public void aMissingOptionOrContextAnswersIllegalParameter() throws Exception {
        NoticeTestSupport.answerNotices();
        proxy.getNotice(true);
        await(() -> !natives.isEmpty());
        // A null option gives a failure with error -1 and empty results.
        proxy.getNotice(true, null);
        await(() -> natives.size() == 2);
        assertEquals("4 8 false 0 [] null -1", natives.get(1));

        // Clearing LineNoticeConfig's static context by reflection makes the next call report the
        // same -1.
        Field context = LineNoticeConfig.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        proxy.getNotice(true);
        await(() -> natives.size() == 3);
        assertEquals("4 8 false 0 [] null -1", natives.get(2));
    }

    @Test
    public void failedPartsReportTheirErrorCodes() throws Exception {
        NoticeTestSupport.answerNotices();
        // Only the new-count answer is changed, to a 500, yet the whole call fails with -3.
        RemoteServices.answer("GET", BASE + "/board/newcount", 500, "");
        proxy.getNotice(true);
        await(() -> !natives.isEmpty());
        assertEquals("4 8 false 0 [] null -3", natives.get(0));

        // A JSON object without a notifications array gives error -4. Only the ending is checked.
        RemoteServices.answer("GET", BASE + "/notifications", 200, "{}");
        proxy.getNotice(true);
        await(() -> natives.size() == 2);
        assertTrue(natives.get(1).endsWith(" -4"));

        // An empty body gives error -5.
        RemoteServices.answer("GET", BASE + "/notifications", 200, "");
        proxy.getNotice(true);
        await(() -> natives.size() == 3);
        assertTrue(natives.get(2).endsWith(" -5"));
    }
}
