/*
 * Schedules and cancels local notifications through AlarmManager, which later broadcasts to
 * LocalNotificationReceiver with the id and message as extras. Each notification id maps to a
 * fixed PendingIntent request code. Scheduling the same id again therefore replaces the earlier
 * alarm, and cancel can find it. createLocalNotificationChannel creates the local channel on
 * Android 8.0 and later, taking its id and name from string resources.
 */
package com.linecorp.LGYDS;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.linecorp.LGYDS.util.LocalNotificationReceiver;
import com.linecorp.LGYDSG.R;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LocalNotificationHelper {
    private static String ID_COMEBACK = "YDS:comeback";
    private static String ID_ENERGY_MAX = "YDS:energyMax";
    private static String ID_PVP_TICKET_MAX = "YDS:pvpTicketMax";
    private static String ID_BEGINNER_LOGIN = "YDS:beginnerLogin";
    /**
     * Quest and free stamina ids carry a number after these prefixes, and getPendingIntent parses
     * it into the request code.
     */
    private static String ID_QUEST = "YDS:quest:";
    private static String ID_FREE_STAMINA_MISSION = "YDS:freeStaminaMission_";

    public static void createLocalNotificationChannel(Context context) {
        // create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    context.getString(R.string.local_notification_channel_id),
                    context.getString(R.string.local_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * The request code, not the extras, tells these alarms apart: PendingIntent matching ignores
     * extras, so ids that map to the same code share one alarm.
     */
    private static PendingIntent getPendingIntent(final String message, final String notificationId) {
        Intent intent = new Intent(Cocos2dxActivity.getContext(), LocalNotificationReceiver.class);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("message", message);
        int requestCode = 0;
        if (notificationId.equals(ID_COMEBACK)) {
            requestCode = RequestCode.CODE_COMEBACK.getCode();
        } else if (notificationId.equals(ID_ENERGY_MAX)) {
            requestCode = RequestCode.CODE_ENERGY_MAX.getCode();
        } else if (notificationId.equals(ID_PVP_TICKET_MAX)) {
            requestCode = RequestCode.CODE_PVP_TICKET_MAX.getCode();
        } else if (notificationId.contains(ID_QUEST)) {
            // Quest ids give negative codes, kept apart from the small positive fixed codes:
            // "YDS:quest:7" gives -1 × 7 = -7. A non-numeric suffix makes parseInt throw
            // NumberFormatException.
            requestCode = RequestCode.CODE_QUEST.getCode() * Integer.parseInt(notificationId.substring(ID_QUEST.length()));
        } else if (notificationId.contains(ID_FREE_STAMINA_MISSION)) {
            // Offsets from 1000: "YDS:freeStaminaMission_5" gives 1005.
            requestCode = RequestCode.CODE_FREE_STAMINA_MISSION.getCode() + Integer.parseInt(notificationId.substring(ID_FREE_STAMINA_MISSION.length()));
        } else if (notificationId.contains(ID_BEGINNER_LOGIN)) {
            requestCode = RequestCode.CODE_BEGINNER_LOGIN.getCode();
        }
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending alarm with this call's
        // message.
        return PendingIntent.getBroadcast(Cocos2dxActivity.getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void send(final String message, final int delay, final String notificationId) {
        // A negative delay schedules nothing and also leaves any earlier alarm for this id in
        // place.
        if (delay < 0) {
            return;
        }

        // 기존의 통보가 있다면, 일단 제거
        cancel(notificationId);

        PendingIntent pendingIntent = getPendingIntent(message, notificationId);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The delay is in seconds from now, so 3600 fires one hour later.
        calendar.add(Calendar.SECOND, delay);

        BULL activity = BULL.getInstance();
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    public static void cancel(final String notificationId) {
        BULL activity = BULL.getInstance();
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The null message is harmless because matching ignores extras; only the request code
        // derived from the id has to equal the one send used.
        am.cancel(getPendingIntent(null, notificationId));
    }

    public enum RequestCode {
        CODE_COMEBACK(1),
        CODE_ENERGY_MAX(2),
        CODE_PVP_TICKET_MAX(3),
        CODE_BEGINNER_LOGIN(4),
        /**
         * Multiplied by the quest number rather than added to it.
         */
        CODE_QUEST(-1),
        /**
         * Added to the mission number.
         */
        CODE_FREE_STAMINA_MISSION(1000)
        ;

        private int code;
        RequestCode(final int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
