/*
 * Receives push callbacks from the npush FCM base service, logs registration events and turns each
 * incoming message into a system notification. showNotification holds a short wake lock and builds
 * a view intent. The intent's URI comes from a helper class looked up by reflection, with the
 * app's own scheme as the fallback. It then posts a notification titled with the app name, with
 * the payload as its text. On Android 8.0 and later it first creates a channel named after the app
 * id, and the shared counter gives each notification its own id.
 */
package com.linecorp.LGYDS;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.linecorp.LGYDSG.R;
import com.navercorp.npush.FcmBaseIntentService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class FcmIntentService extends FcmBaseIntentService {

    /**
     * Shared by all calls. incrementAndGet makes the first notification use id 2 and each later
     * one a fresh id, so a new push never replaces one still shown.
     */
    static AtomicInteger notificationIdCounter = new AtomicInteger(1);

    // onMessage
    @Override
    protected void onMessageReceived(Context context, Intent intent, String payload) {
        Log.i("FcmIntentService", "onMessage() payload: " + payload);
        Log.i("FcmIntentService", "onMessage() getExtras: " + intent.getExtras().toString());
        // The payload string becomes both the collapsed and the expanded notification text.
        FcmIntentService.showNotification(context,intent,payload);
    }

    // onRegistered
    @Override
    public void onRegistered(Context context, String registrationId) {
        Log.i("FcmIntentService", "onRegistered(): registrationId : " + registrationId);
    }

    // onError
    @Override
    protected void onRegistrationError(Context context, String errorMessage, int failType) {
        Log.i("FcmIntentService", "onError() errorMessage: " + errorMessage + ", failType: " + failType);
    }

    // onUnregistered
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i("FcmIntentService", "onUnregistered(): registrationId : " + registrationId);
    }
    private static String toSchemeUri(String appId) {
        return appId.toLowerCase(Locale.ENGLISH) + "://";
    }
    public static void showNotification(
            Context context, Intent intent, String payload) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager
                .newWakeLock(PowerManager.FULL_WAKE_LOCK
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        "NPush_GCM");

        // The timeout makes the lock release itself after five seconds, so no explicit release
        // follows.
        wakeLock.acquire(5000);

        String title = context.getString(R.string.app_name);
        Log.d("FcmIntentService", " title:" + title);
        // Serves as the argument to the push URI helper, as the source of the fallback scheme and
        // as the notification channel id.
        String appId = "LGYDSG";
        Log.d("FcmIntentService", " appId:" + appId);
        Log.d("FcmIntentService", "payload:" + payload);

        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        // Brings an existing instance of the target activity forward and hands it the intent,
        // instead of stacking a new instance.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            // Looked up by name, so a missing class lands in the catch blocks below, which open
            // the bare scheme URI instead.
            Class clazz = Class.forName(
                    "com.linecorp.trident.interop.growthy."
                            + "TridentGrowthyPushHelper");
            Method method = clazz.getDeclaredMethod(
                    "getPushUri", Intent.class, String.class);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            // The null receiver means getPushUri is called as a static method; it gets the
            // original push intent and the app id and returns the URI string.
            String pushUri = (String) method.invoke(null,
                    intent, appId);
            Log.d("FcmIntentService", "pushUri:" + pushUri);
            newIntent.setData(Uri.parse(pushUri));
        } catch (ClassNotFoundException e) {
            Log.e("FcmIntentService", "ClassNotFoundException:" + e);
            newIntent.setData(Uri.parse(toSchemeUri(appId)));
        } catch (NoSuchMethodException e) {
            Log.e("FcmIntentService", "NoSuchMethodException:" + e);
            newIntent.setData(Uri.parse(toSchemeUri(appId)));
        } catch (InvocationTargetException e) {
            // getTargetException logs the exception thrown inside getPushUri itself rather than
            // the reflection wrapper.
            Log.e("FcmIntentService", "InvocationTargetException:" + e.getTargetException());
            newIntent.setData(Uri.parse(toSchemeUri(appId)));
        } catch (Exception e) {
            Log.e("FcmIntentService", "Exception:" + e);
            newIntent.setData(Uri.parse(toSchemeUri(appId)));
        }

        // With request code 0 and FLAG_UPDATE_CURRENT, a later notification whose intent matches
        // an earlier one in action and data updates that PendingIntent instead of adding another.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ID = appId;

        NotificationCompat.Builder builder = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // A device running Android 8.0 (API level 26) and higher must support notification channels
            // Creating a channel whose id already exists does not reset its importance, so each
            // push can make this call.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);

            builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            builder.setChannelId(CHANNEL_ID);

        } else
            builder = new NotificationCompat.Builder(context);
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        String resourceName = "drawable/ic_stat";
        // Only logged; the icons set below come from compiled resource ids.
        String icon = packageName + ":" + resourceName;
        Log.d("FcmIntentService",icon);
        Log.d("FcmIntentService"," check title:" + title);

        // Fallback for an empty app_name: looks up the same string resource by name in this
        // package.
        if( title.isEmpty()){
            int app_name = resources.getIdentifier("app_name","string",context.getPackageName());
            title = context.getString(app_name);
            Log.d("FcmIntentService"," re-set title:" + title);
        }

        builder.setSmallIcon(R.drawable.push_icon); // small icon
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setTicker(title); // ticker
        builder.setWhen(System.currentTimeMillis());

        // Sets the count attached to the notification, as on a launcher badge, to 99 for every
        // push.
        builder.setNumber(99);
        builder.setContentTitle(title);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(payload);
        builder.setStyle(bigTextStyle);

        builder.setContentText(payload);
        // Tapping fires contentIntent and, because of auto-cancel, dismisses the notification; the
        // defaults add the system sound and vibration.
        builder.setContentIntent(contentIntent).setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE).setAutoCancel(true);

        notificationManager.notify(notificationIdCounter.incrementAndGet(),builder.build());
    }
}
