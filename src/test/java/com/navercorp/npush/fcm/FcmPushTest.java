/*
 * Checks the push path under Robolectric. FcmService turns a RemoteMessage into a started intent
 * for FcmIntentService. That service's onHandleIntent then posts a notification for it, or routes
 * registration intents to callbacks that are observed only through their log lines. handle builds
 * the service with create() and calls onHandleIntent directly, so the work finishes on the test
 * thread before any assertion runs.
 */
package com.navercorp.npush.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.linecorp.LGYDS.FcmIntentService;
import com.linecorp.trident.interop.growthy.TridentGrowthyPushHelper;
import com.navercorp.npush.FcmBaseIntentService;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FcmPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void handle(Intent intent) throws Exception {
        FcmIntentService service = Robolectric.buildService(FcmIntentService.class, intent).create().get();
        // Looked up on FcmBaseIntentService because getDeclaredMethod only finds methods declared
        // on that exact class.
        Method onHandleIntent = FcmBaseIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(service, intent);
    }

    private boolean logged(String message) {
        // ShadowLog captures android.util.Log output, and the check matches on a substring of any
        // message under this tag.
        return ShadowLog.getLogsForTag("FcmIntentService").stream().anyMatch(l -> l.msg.contains(message));
    }

    @Test
    public void remoteMessageBecomesANotificationThatOpensThePushUri() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("content", "Stamina is full");
        data.put("trackId", "T-77");
        FcmService fcm = Robolectric.buildService(FcmService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage(data));

        // FcmService hands the message on by starting a service, and this pops that recorded
        // intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.linecorp.LGYDS.FcmIntentService", started.getComponent().getClassName());
        handle(started);

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("LGYDS", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Stamina is full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the intent wrapped inside the notification's PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        // The message's trackId ends up as the trid parameter of the URI the notification opens.
        assertEquals("lgydsg://?trtype=push&trid=T-77", tap.getDataString());

        // Called directly, getPushUri builds the URI from the intent's package and trackId extra.
        // A null intent gives empty scheme and id values instead of an exception.
        assertEquals("lgyds://?trtype=push&trid=T-1", TridentGrowthyPushHelper.getPushUri(
                new Intent().setPackage("com.linecorp.LGYDS").putExtra("trackId", "T-1"), ""));
        assertEquals("://?trtype=push&trid=", TridentGrowthyPushHelper.getPushUri(null, ""));
    }

    @Test
    public void registrationIntentsReachTheirCallbacks() throws Exception {
        String registration = "com.navercorp.npush.fcm.intent.REGISTRATION";
        // Three registration intents cover the success, failure and unregistered cases. The
        // failure case carries fail, exception and type extras, and the unregistered case carries
        // the unregistered flag.
        handle(new Intent(registration).putExtra("registration_id", "reg-1"));
        handle(new Intent(registration).putExtra("fail", true).putExtra("exception", "SERVICE_NOT_AVAILABLE").putExtra("type", 0));
        handle(new Intent(registration).putExtra("registration_id", "reg-1").putExtra("unregistered", true));

        // Each callback is checked through the exact text it logs, including the id or the error
        // and fail type it received.
        assertTrue(logged("onRegistered(): registrationId : reg-1"));
        assertTrue(logged("onError() errorMessage: SERVICE_NOT_AVAILABLE, failType: 0"));
        assertTrue(logged("onUnregistered(): registrationId : reg-1"));
    }
}
