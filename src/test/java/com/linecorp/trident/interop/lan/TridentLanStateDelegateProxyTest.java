/*
 * Checks that the listener from TridentLanStateDelegateProxy turns notice-screen events into
 * integer states for native. The shadow records those states in arrival order. The test registers
 * the listener with LineNoticeConfig and then shows notices twice. Each time, showNotices answers
 * the notifications request, calls getNotice, launches the notice activity the proxy asked for,
 * and clicks a button on its dialog. The four states expected across the two runs are then
 * compared in order.
 */
package com.linecorp.trident.interop.lan;

import static jp.quatenex.common.android.notice.NoticeTestSupport.BASE;
import static jp.quatenex.common.android.notice.NoticeTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.NoticeTestSupport;
import jp.quatenex.common.android.notice.notification.NoticeNotificationActivity;
import jp.quatenex.common.android.notice.notification.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import services.RemoteServices;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TridentLanStateDelegateProxyTest.ShadowStateProxy.class)
public class TridentLanStateDelegateProxyTest {
    static final List<Integer> states = new CopyOnWriteArrayList<>();

    @Implements(TridentLanStateDelegateProxy.class)
    public static class ShadowStateProxy {
        @Implementation
        protected static void nativeCallForState(long ctx, long id, int state) {
            states.add(state);
        }
    }

    /**
     * Each step here depends on the one before. The started activity is known only after the
     * request completes. It must be built and set up before its dialog exists. The looper is idled
     * before the click so the dialog is shown, and after it so the resulting events are delivered.
     */
    private void showNotices(Activity game, String notices, int button) throws Exception {
        RemoteServices.answer("GET", BASE + "/notifications", 200, "{\"notifications\":[" + notices + "]}");
        // setRunning(false) is called before each request, so both runs begin from the same
        // manager state.
        NotificationManager.setRunning(false);
        new TridentLanDelegateProxy(6L, 7L, game).getNotice(true);
        // peek leaves the intent queued, so getNextStartedActivity can take it below.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Robolectric.buildActivity(NoticeNotificationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registeredListenerHandsTheNoticeScreensEventsToNative() throws Exception {
        NoticeTestSupport.configure();
        NoticeTestSupport.answerNotices();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        states.clear();
        // Only the state is recorded, so the context and id passed here are not checked.
        LineNoticeConfig.setListener(new TridentLanStateDelegateProxy(6L, 7L, game).getAbstractLineNoticeListener());

        showNotices(game, "{\"id\":51,\"type\":\"banner2\"},"
                + "{\"id\":52,\"type\":\"system\",\"format\":2,\"linkUrl\":\"game://gift\"}", DialogInterface.BUTTON_POSITIVE);
        showNotices(game, "{\"id\":53,\"type\":\"maintenance\"}", DialogInterface.BUTTON_NEGATIVE);

        assertEquals(List.of(TridentLanStateDelegateProxy.SHOW_BANNER, TridentLanStateDelegateProxy.FINISH_SHOW_NOTIFICATIONS,
                TridentLanStateDelegateProxy.RECEIVE_APP_LINK, TridentLanStateDelegateProxy.MOVE_TASK_TO_BACK), states);
    }
}
