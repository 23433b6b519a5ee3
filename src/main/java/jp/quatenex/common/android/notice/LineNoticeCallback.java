/*
 * Receives a notice request's outcome as a success flag and a typed result.
 */
package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.model.NoticeCallbackResult;

public interface LineNoticeCallback<T> {
    void onResult(boolean isSuccess, NoticeCallbackResult<T> result);
}
