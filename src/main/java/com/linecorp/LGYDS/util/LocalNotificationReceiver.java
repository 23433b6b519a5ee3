/*
 * Turns a scheduled broadcast into a status-bar notification. It maps the notification_id extra to
 * a numeric id and builds a notification showing the message extra, which reopens the app's launch
 * activity when tapped. It then posts the notification under that id. NotificationManager replaces
 * a posted notification that has the same id, so the mapping decides which alerts overwrite each
 * other.
 */
package com.linecorp.LGYDS.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.linecorp.LGYDSG.R;

public class LocalNotificationReceiver extends BroadcastReceiver {
    /**
     * The first three ids are matched with equals; the quest, free stamina and beginner strings
     * are matched with contains, so they may appear anywhere in the id.
     */
    private static String comebackId = "YDS:comeback";
    private static String energyMaxId = "YDS:energyMax";
    private static String pvpTicketMaxId = "YDS:pvpTicketMax";
    private static String questIdPrefix = "YDS:quest:";
    private static String freeStaminaMissionIdPrefix = "YDS:freeStaminaMission_";
    private static String beginnerLoginId = "YDS:beginnerLogin";

    /**
     * Numeric notification ids; NI_QUEST is used as a multiplier rather than as an id of its own.
     */
    public enum NotifiIndex {
        NI_COMEBACK(1),
        NI_ENERGY_MAX(2),
        NI_PVP_TICKET_MAX(3),
        NI_BEGINNER_LOGIN(4),

        /**
         * Multiplied by the quest number, giving negative ids apart from the positive fixed ones
         * whenever the number is positive.
         */
        NI_QUEST(-1),

        NI_FREE_STAMINA_MISSION(1000);
        

        private int value;

        private NotifiIndex(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String id = intent.getStringExtra("notification_id");

        // 値にはNotifiIndexの値を使う
        int idNumber = 0;
        // Unknown ids keep idNumber 0. The checks run in order, so an id containing both a quest
        // and a mission string gets the quest id.
        if (id.equals(comebackId)) {
            idNumber = NotifiIndex.NI_COMEBACK.getValue();
        } else if (id.equals(energyMaxId)) {
            idNumber = NotifiIndex.NI_ENERGY_MAX.getValue();
        } else if (id.equals(pvpTicketMaxId)) {
            idNumber = NotifiIndex.NI_PVP_TICKET_MAX.getValue();
        } else if (id.contains(questIdPrefix)) {
            final String separator = ":";
            // For example YDS:quest:12 splits into YDS, quest and 12, giving -1 × 12 = -12. With
            // fewer than three parts the id stays 0, and a non-numeric third part throws
            // NumberFormatException.
            String[] splits = id.split(separator);
            if (splits.length > 2) {
                idNumber = NotifiIndex.NI_QUEST.value * Integer.parseInt(splits[2]);
            }

        } else if (id.contains(freeStaminaMissionIdPrefix)) {
            // Every free stamina mission shares id 1000, so a newer one replaces the one already
            // shown.
            idNumber = NotifiIndex.NI_FREE_STAMINA_MISSION.getValue();
        } else if (id.contains(beginnerLoginId)) {
            idNumber = NotifiIndex.NI_BEGINNER_LOGIN.getValue();
        }

        final String message = intent.getStringExtra("message");

        PackageManager packageManager = context.getPackageManager();
        Intent mainActivityIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        // REORDER_TO_FRONT brings an existing launch activity forward instead of stacking a new
        // one.
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for all of these
        // notifications, updating it in place.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager;
        Notification notification;
        // From Android O a channel id is required, read here from a string resource; older
        // versions use the compat builder, which also sets default lights.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(context, context.getString(R.string.local_notification_channel_id))
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message)
                    .setSmallIcon(R.drawable.push_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setTicker(message)
                    .setAutoCancel(true)
                    .setContentIntent(mainPendingIntent);
            notificationManager = context.getSystemService(NotificationManager.class);
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setContentText(message);
            builder.setSmallIcon(R.drawable.push_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            builder.setTicker(message);
            builder.setAutoCancel(true);
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            builder.setContentIntent(mainPendingIntent);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notification = builder.build();
        }
        notificationManager.notify(idNumber, notification);
    }
}
