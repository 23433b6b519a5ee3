/*
 * Decides whether notices and marketing events apply now: date windows against the device clock,
 * targets against the current day and time, and the user's key against a maintenance whitelist.
 * Read state is stored through NotificationPrefDBHelper. filterMarketingEvent prunes an event list
 * in place and then updates its count. Context and user key come from LineNoticeConfig.
 */
package jp.quatenex.common.android.notice.notification.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.marketing.MarketingEventData;
import jp.quatenex.common.android.notice.marketing.MarketingEventListData;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationTarget;

public class NotificationUtil {
    public enum ValidDateOption {
        BETWEEN_OPEN_CLOSE
    }

    /** A zero open or close time leaves that side of the window unbounded. */
    public static boolean isValidDate(long open, long close, ValidDateOption option) {
        long now = System.currentTimeMillis();
        // open is inclusive and close exclusive: with open 1000 and close 2000, now must be from
        // 1000 to 1999.
        return (open == 0 || open <= now) && (close == 0 || now < close);
    }

    /** A repeating notice comes back with the next fetch; any other is read for good. */
    public static void notifytReadNotification(long id, boolean isRepeat) {
        if (!isRepeat) {
            // Each call opens a new helper on the configured context.
            new NotificationPrefDBHelper(LineNoticeConfig.getContext()).insertReadNotice(id);
        }
    }

    public static boolean isWhiteListMaintenance(NotificationData notice) {
        // Requires an exact string match of the current user key, so an empty whitelist matches no
        // one.
        return notice.whiteList.contains(LineNoticeConfig.getUserKey());
    }

    /** Keeps the enabled events inside their date window whose targets all match now. */
    public static void filterMarketingEvent(MarketingEventListData data) {
        if (data.notifications == null) {
            return;
        }
        Iterator<MarketingEventData> events = data.notifications.iterator();
        while (events.hasNext()) {
            MarketingEventData event = events.next();
            // Status must be exactly "enable"; a null status also fails, because equals is called
            // on the literal.
            if (!"enable".equals(event.status) || !isValidDate(event.open, event.close, ValidDateOption.BETWEEN_OPEN_CLOSE)
                    || !isTargetNow(event)) {
                // Removing through the iterator lets the list shrink during the walk without a
                // ConcurrentModificationException.
                events.remove();
            }
        }
        // count follows what is kept: 5 events with 2 dropped leave count 3. With null
        // notifications the count is left as it was.
        data.count = data.notifications.size();
    }

    private static boolean isTargetNow(MarketingEventData event) {
        if (event.getTargets() == null) {
            // No targets means no time restriction.
            return true;
        }
        Date now = new Date(System.currentTimeMillis());
        for (NotificationTarget target : event.getTargets()) {
            String value = target.getValue();
            // "today" needs the device's local date written as eight digits, year then month then
            // day. Target types not listed here are ignored.
            if ("today".equals(target.getType()) && !value.equals(format("yyyyMMdd", now))) {
                return false;
            }
            // "hour" compares HHmm as a number, so "0930-1800" admits 9:30 (930) through 18:00
            // (1800) inclusive; parseInt drops the leading zero.
            if ("hour".equals(target.getType()) && !inRange(value, Integer.parseInt(format("HHmm", now)))) {
                return false;
            }
            // "hours" compares the hour alone, so "9-17" admits 09:00 through 17:59.
            if ("hours".equals(target.getType()) && !inRange(value, Integer.parseInt(format("HH", now)))) {
                return false;
            }
        }
        return true;
    }

    private static boolean inRange(String range, int now) {
        String[] bounds = range.split("-");
        // range must be two integers joined by a single '-'; anything else makes parseInt or the
        // array index throw.
        return Integer.parseInt(bounds[0]) <= now && now <= Integer.parseInt(bounds[1]);
    }

    private static String format(String pattern, Date date) {
        // Formats in the device's default time zone; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
