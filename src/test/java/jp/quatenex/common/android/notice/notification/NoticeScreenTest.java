/*
 * Drives the notice screen end to end. open answers the notifications request and asks
 * LineNotice.getNotices to show every type. It then builds the activity the SDK starts and runs
 * the main looper so the first notice appears. Tests read the latest AlertDialog's visible
 * buttons, press them, and check the listener events in events, the intents started through the
 * application and the requests RemoteServices saw. controller and screen belong to the latest
 * open, and a second open in a test first clears NotificationManager's running flag, as configure
 * does.
 */
package jp.quatenex.common.android.notice.notification;

import static jp.quatenex.common.android.notice.NoticeTestSupport.BASE;
import static jp.quatenex.common.android.notice.NoticeTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.quatenex.common.android.notice.AbstractLineNoticeListener;
import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.LineNoticeLG;
import jp.quatenex.common.android.notice.NoticeTestSupport;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import services.RemoteServices;

@RunWith(RobolectricTestRunner.class)
public class NoticeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener callbacks as short strings in call order; assertions compare the whole list, so
     * order and count both matter.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Both stay null when open sees no activity started.
     */
    private ActivityController<NoticeNotificationActivity> controller;
    private NoticeNotificationActivity screen;

    @Before
    public void configure() throws Exception {
        NoticeTestSupport.configure();
        NotificationManager.setRunning(false);
        // Statistics stay off except in the test that turns them on.
        LineNoticeConfig.setSendStatisticEnable(false);
        LineNoticeConfig.setLineNoticeStatListener(null);
        LineNoticeConfig.setListener(new AbstractLineNoticeListener() {
            @Override
            public void onFinishShowNotifications() {
                events.add("finish");
            }

            @Override
            public void onMoveTaskToBack() {
                events.add("back");
            }

            @Override
            public void onShowBanner(NotificationData data) {
                events.add("banner " + data.getId());
            }

            @Override
            public void onReceiveAppLink(String url) {
                events.add("link " + url);
            }
        });
        // The screen also fetches new counts and app info; an empty appinfo object keeps that
        // answer minimal.
        RemoteServices.answer("GET", BASE + "/board/newcount", 200, NoticeTestSupport.NEW_COUNT);
        RemoteServices.answer("GET", BASE + "/appinfo", 200, "{}");
        // A browser activity with a VIEW filter for https lets the shadow package manager resolve
        // the https link intents that the link buttons start.
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    private static String notice(long id, String type, String extra) {
        // Builds a notice with title "T"+id and body "B"+id. extra is appended raw and must start
        // with a comma; notice(23, "system", "") gives
        // {"id":23,"type":"system","title":"T23","body":"B23"}.
        return "{\"id\":" + id + ",\"type\":\"" + type + "\",\"title\":\"T" + id + "\",\"body\":\"B" + id + "\"" + extra + "}";
    }

    private void open(String... notices) throws Exception {
        RemoteServices.answer("GET", BASE + "/notifications", 200, "{\"notifications\":[" + String.join(",", notices) + "]}");
        NoticeOption option = new NoticeOption();
        // Every type is added so the option never hides a notice; what shows then depends on each
        // notice's own fields.
        for (NotificationType type : NotificationType.values()) {
            option.addShowingType(type);
        }
        List<Boolean> done = new ArrayList<>();
        LineNotice.getNotices(true, option, (success, result) -> done.add(success));
        await(() -> !done.isEmpty());
        // The SDK starts the screen through the application, and Robolectric only records that
        // intent, so the test builds the activity from it; setup takes the activity through
        // create, start and resume.
        Intent shown = shadowOf(app).getNextStartedActivity();
        controller = shown == null ? null : Robolectric.buildActivity(NoticeNotificationActivity.class, shown).setup();
        screen = shown == null ? null : controller.get();
        // Idling runs what the screen posted while starting, such as its first dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        // The most recent dialog Robolectric saw, whichever notice opened it.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String buttons(AlertDialog dialog) {
        // Collects visible labels in positive, neutral, negative order, each followed by a bar,
        // and skips missing or hidden buttons. So "Update|Later|Don't show again|" means positive
        // Update, neutral Later and negative Don't show again.
        StringBuilder labels = new StringBuilder();
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && button.getVisibility() == android.view.View.VISIBLE) {
                labels.append(button.getText()).append('|');
            }
        }
        return labels.toString();
    }

    private static void press(int which) {
        // Idling afterwards lets the screen move on to the next notice or finish before the next
        // assertion.
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachNoticeTypeShowsInTurnUntilTheScreenFinishes() throws Exception {
        // Six notices: page 11 opens in a web view, banner 12 goes only to the listener, and
        // update 13 and systems 14 and 15 show as dialogs. System 16 opens an hour from now, so it
        // never shows.
        open(notice(11, "page", ",\"contentUrl\":\"https://notice.example/p/11\""),
                notice(12, "banner2", ""),
                notice(13, "update", ",\"format\":2,\"linkUrl\":\"https://game.example/update\""),
                notice(14, "system", ",\"format\":4,\"linkUrl\":\"https://game.example/news\""),
                notice(15, "system", ",\"format\":2,\"linkUrl\":\"game://shop\""),
                notice(16, "system", ",\"open\":" + (System.currentTimeMillis() + 3_600_000L)));
        // The banner is reported at once, before any dialog is answered.
        assertEquals(List.of("banner 12"), events);

        assertEquals("https://notice.example/p/11", shadowOf(findWebView(screen.getWindow().getDecorView())).getLastLoadedUrl());
        // Back is consumed and moves on from the page to the update dialog.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, null));

        assertEquals("Update|Later|Don't show again|", buttons(dialog()));
        // Neutral is Later, which moves on to the next notice.
        press(DialogInterface.BUTTON_NEUTRAL);

        assertEquals("Go|Later|Don't show again|", buttons(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        // The https link opens through the browser registered in configure.
        assertEquals("https://game.example/news", shadowOf(app).getNextStartedActivity().getDataString());

        assertEquals("Go|Close|", buttons(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("banner 12", "finish", "link game://shop"), events);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void readNoticesStayAwayButRepeatingOnesReturn() throws Exception {
        // 21 and 22 repeat but 23 doesn't; 22 uses format 3, whose dialog has no positive button.
        open(notice(21, "system", ",\"repeat\":true"), notice(22, "system", ",\"repeat\":true,\"format\":3"),
                notice(23, "system", ""));
        assertEquals("OK|", buttons(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Later|Don't show again|", buttons(dialog()));
        // Negative on 22 is Don't show again, which must outweigh its repeat flag on the next
        // open.
        press(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the last dialog, which is 23's, also ends the screen.
        dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        NotificationManager.setRunning(false);
        // On reopening only 21 shows, because 22 was suppressed and 23 was already read, so one OK
        // finishes the screen.
        open(notice(21, "system", ",\"repeat\":true"), notice(22, "system", ",\"repeat\":true,\"format\":3"),
                notice(23, "system", ""));
        assertEquals("T21", shadowOf(dialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forceUpdateAndMaintenanceOnlyLeaveThroughTheirButtons() throws Exception {
        open(notice(31, "forceupdate", ",\"linkUrl\":\"https://game.example/store\""));
        AlertDialog force = dialog();
        // A force update offers only Update and can't be cancelled.
        assertEquals("Update|", buttons(force));
        assertFalse(shadowOf(force).isCancelable());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://game.example/store", shadowOf(app).getNextStartedActivity().getDataString());
        // Updating reports onMoveTaskToBack rather than finishing.
        assertEquals(List.of("back"), events);

        events.clear();
        NotificationManager.setRunning(false);
        open(notice(32, "maintenance", ",\"format\":2,\"linkUrl\":\"https://game.example/maint\""));
        // Maintenance with a link offers Show details and Quit; cancelling the dialog reports
        // onMoveTaskToBack.
        assertEquals("Show details|Quit|", buttons(dialog()));
        dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("back"), events);

        events.clear();
        NotificationManager.setRunning(false);
        // user-1 is the id given to init, so the whitelist adds a WhiteListUser button, and
        // pressing it finishes the screen normally.
        open(notice(33, "maintenance", ",\"whiteList\":[\"user-1\"]"));
        assertEquals("WhiteListUser|Quit|", buttons(dialog()));
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(List.of("finish"), events);
    }

    private void leaveAndComeBack() throws Exception {
        // Pausing and resuming makes the screen fetch notices again; settle waits for that fetch
        // and its callback.
        controller.pause().resume();
        NoticeTestSupport.settle();
    }

    @Test
    public void aFailedRefreshKeepsTheForceUpdateToShow() throws Exception {
        open(notice(34, "forceupdate", ",\"linkUrl\":\"https://game.example/store\""));
        // Later notifications requests get 503.
        RemoteServices.answer("GET", BASE + "/notifications", 503, "");
        leaveAndComeBack();
        // One request comes from open and one from the resume.
        assertEquals(2, RemoteServices.requests().stream().filter(r -> r.path.equals(BASE + "/notifications")).count());
        leaveAndComeBack();
        // After both failed refreshes the force update stays up and no listener event fires.
        assertFalse(screen.isFinishing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void anInGameBoardFetchLeavesTheScreensNotices() throws Exception {
        open(notice(35, "forceupdate", ""));
        NoticeOption pages = new NoticeOption();
        pages.addShowingType(NotificationType.page);
        List<Integer> answered = new ArrayList<>();
        // An in-game board fetch for page notices only; the sole notice is a force update, so it
        // answers with none.
        LineNoticeLG.getNotices(true, pages, LineNoticeLG.generateDefaultLgCategorys(),
                (success, result) -> answered.add(result.getData().notifications.notifications.size()));
        NoticeTestSupport.settle();
        assertEquals(List.of(0), answered);

        // Resume cycles afterwards still find the force update, so the board fetch didn't change
        // what the screen holds.
        leaveAndComeBack();
        leaveAndComeBack();
        assertFalse(screen.isFinishing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void pageStatisticsAreSentAndEachPopupIsHeard() throws Exception {
        // Turns on statistics and a listener that hears each popup as id and type.
        LineNoticeConfig.setSendStatisticEnable(true);
        List<String> popups = new ArrayList<>();
        LineNoticeConfig.setLineNoticeStatListener((id, type) -> popups.add(id + " " + type));
        RemoteServices.answer("GET", BASE + "/log/showNotice/41", 200, "{}");
        RemoteServices.answer("GET", BASE + "/log/notice/41", 200, "{}");
        open(notice(41, "page", ",\"contentUrl\":\"https://notice.example/p/41\""));

        WebView page = findWebView(screen.getWindow().getDecorView());
        assertEquals("https://notice.example/p/41", shadowOf(page).getLastLoadedUrl());
        // Calling onPageFinished twice on the page's client acts as two loads finishing; the
        // notice log must still go out only once.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://notice.example/p/41");
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://notice.example/p/41");
        // The log is sent asynchronously, so wait for it before counting.
        await(() -> RemoteServices.requests().stream().anyMatch(r -> r.path.equals(BASE + "/log/notice/41")));
        assertEquals(1, RemoteServices.requests().stream().filter(r -> r.path.equals(BASE + "/log/notice/41")).count());
        assertTrue(RemoteServices.requests().stream().anyMatch(r -> r.path.equals(BASE + "/log/showNotice/41")));
        // The popup listener heard the page exactly once.
        assertEquals(List.of("41 page"), popups);
    }

    /**
     * Depth-first search of the view tree, returning the first WebView or null.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
