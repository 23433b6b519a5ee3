/*
 * Pairs a call's result value with the NoticeException it produced, if any. Both are fixed at
 * construction, and either may be null.
 */
package jp.quatenex.common.android.notice.model;

public class NoticeApiResultPack<T> {
    private final T data;
    private final NoticeException exception;

    public NoticeApiResultPack(T data, NoticeException exception) {
        this.data = data;
        this.exception = exception;
    }

    public T getData() {
        return data;
    }

    public NoticeException getException() {
        return exception;
    }
}
