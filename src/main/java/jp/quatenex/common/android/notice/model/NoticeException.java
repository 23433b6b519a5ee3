/*
 * Checked exception for notice calls that carries a Type naming the kind of failure beside its
 * message. toString shows both, for example "NoticeException[NO_DATA] empty" for type NO_DATA and
 * message "empty".
 */
package jp.quatenex.common.android.notice.model;

public class NoticeException extends Exception {
    public enum Type {
        ILLEGAL_PARAMETER,
        NETWORK_ERROR,
        SERVER_ERROR,
        UNKNOWN_ERROR,
        NO_DATA
    }

    private final Type type;

    public NoticeException(Type type, String message) {
        super(message);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return "NoticeException[" + type + "] " + getMessage();
    }
}
