/*
 * Notice kinds. NotificationData matches the JSON type string to these names exactly, lowercase
 * included.
 */
package jp.quatenex.common.android.notice.notification.model;

public enum NotificationType {
    update,
    system,
    forceupdate,
    maintenance,
    page,
    banner2
}
