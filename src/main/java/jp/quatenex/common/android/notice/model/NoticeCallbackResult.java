/*
 * Holds either a result or a NoticeException, depending on which constructor is used. Success
 * means only that no error is stored.
 */
package jp.quatenex.common.android.notice.model;

public class NoticeCallbackResult<T> {
    private final T data;
    private final NoticeException error;

    public NoticeCallbackResult(T data) {
        this.data = data;
        this.error = null;
    }

    public NoticeCallbackResult(NoticeException error) {
        this.data = null;
        this.error = error;
    }

    public boolean isSuccess() {
        // Passing null to the error constructor therefore counts as success, with null data.
        return error == null;
    }

    public T getData() {
        return data;
    }

    public NoticeException getError() {
        return error;
    }

    @Override
    public String toString() {
        return "NoticeCallbackResult [success=" + isSuccess() + ", data=" + data + ", error=" + error + "]";
    }
}
