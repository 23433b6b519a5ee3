/*
 * Tests LocalNotificationHelper scheduling through the shadowed AlarmManager, and
 * LocalNotificationReceiver posting the notification an alarm fires. Each test sets up BULL before
 * any send. An alarm's saved intent goes straight to the receiver instead of waiting for the alarm
 * to fire. The expectations cover the alarm type and timing, replacing and cancelling by key,
 * skipping a negative delay, the notification's title, text and channel, the activity it opens,
 * and the ids used for quest notices.
 */
package com.linecorp.LGYDS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.linecorp.LGYDS.util.LocalNotificationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private BULL bull;
    private ShadowAlarmManager alarms;

    @Before
    public void startGame() {
        bull = Robolectric.buildActivity(BULL.class).setup().get();
        // Scheduled alarms are read from the shadow of BULL's AlarmManager.
        alarms = shadowOf((AlarmManager) bull.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void scheduledAlarmPostsANotificationThatOpensTheApp() {
        // The second argument is a delay in seconds, here 600 and then 60.
        LocalNotificationHelper.send("Energy is full", 600, "YDS:energyMax");
        LocalNotificationHelper.send("Tickets are full", 60, "YDS:pvpTicketMax");

        ShadowAlarmManager.ScheduledAlarm first = alarms.getScheduledAlarms().get(0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(1);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Index 1 holds the 600-second energy alarm and index 0 the 60-second one, so the gap is
        // (600 - 60) s = 540,000 ms.
        assertEquals(540_000, alarm.getTriggerAtMs() - first.getTriggerAtMs());
        // The PendingIntent's saved intent carries the message extra that the receiver reads.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("Energy is full", fired.getStringExtra("message"));

        new LocalNotificationReceiver().onReceive(bull, fired);

        NotificationManager manager = (NotificationManager) bull.getSystemService(Context.NOTIFICATION_SERVICE);
        // The energy notice is expected under notification id 2.
        Notification notification = shadowOf(manager).getNotification(2);
        assertEquals("LGYDS", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Energy is full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("LGYDSG_local", notification.getChannelId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the notification must open BULL.
        assertEquals(BULL.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void cancelRemovesTheAlarmAndSendReplacesIt() {
        // Sending twice with the same key should leave one alarm, carrying the later message.
        LocalNotificationHelper.send("first", 60, "YDS:comeback");
        LocalNotificationHelper.send("second", 60, "YDS:comeback");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("second", shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("message"));

        // Cancelling by key removes that alarm.
        LocalNotificationHelper.cancel("YDS:comeback");
        assertNull(alarms.getNextScheduledAlarm());

        // A negative delay is expected to schedule nothing.
        LocalNotificationHelper.send("past", -1, "YDS:comeback");
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void eachQuestAndStaminaMissionHasItsOwnAlarmAndQuestsTakeTheirNumberAsNegativeId() {
        // Each distinct key, quest number or stamina suffix, gets its own alarm, four in all.
        LocalNotificationHelper.send("Quest ready", 60, "YDS:quest:12");
        LocalNotificationHelper.send("Other quest ready", 120, "YDS:quest:13");
        LocalNotificationHelper.send("Stamina", 60, "YDS:freeStaminaMission_1");
        LocalNotificationHelper.send("More stamina", 120, "YDS:freeStaminaMission_2");
        assertEquals(4, alarms.getScheduledAlarms().size());

        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Fires every alarm by passing its saved intent to a new receiver.
            new LocalNotificationReceiver().onReceive(bull, shadowOf(alarm.operation).getSavedIntent());
        }
        NotificationManager manager = (NotificationManager) bull.getSystemService(Context.NOTIFICATION_SERVICE);
        // Quests 12 and 13 are expected under notification ids -12 and -13.
        assertEquals("Quest ready", shadowOf(manager).getNotification(-12).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Other quest ready", shadowOf(manager).getNotification(-13).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
