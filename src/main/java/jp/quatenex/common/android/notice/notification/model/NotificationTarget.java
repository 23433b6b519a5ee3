/*
 * A targeting rule held as three strings. NotificationUtil reads type and value, for example type
 * "hour" with value "0900-1800", while condition is only set and shown by toString.
 */
package jp.quatenex.common.android.notice.notification.model;

public class NotificationTarget {
    private String type;
    private String value;
    private String condition;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    @Override
    public String toString() {
        return "NotificationTarget [type=" + type + ", value=" + value + ", condition=" + condition + "]";
    }
}
