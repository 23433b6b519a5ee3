/*
 * Subclasses supply getApiResult and may override preApiExecute and postExecute. doInBackground
 * runs preApiExecute first and skips the network call when it returns a result. Otherwise, an
 * exception in the returned pack becomes an error result and its data becomes a success result.
 * onPostExecute runs on the main thread and calls postExecute before the callback, which may be
 * null.
 */
package jp.quatenex.common.android.notice.bo;

import android.os.AsyncTask;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;

/**
 * Runs one notice-service call in the background and hands its result to the callback on the main thread.
 */
public abstract class NoticeAsyncTask<T> extends AsyncTask<Void, Void, NoticeCallbackResult<T>> {
    private final LineNoticeCallback<T> callback;

    public NoticeAsyncTask(LineNoticeCallback<T> callback) {
        this.callback = callback;
    }

    protected abstract NoticeApiResultPack<T> getApiResult();

    protected NoticeCallbackResult<T> preApiExecute() {
        return null;
    }

    protected void postExecute(NoticeCallbackResult<T> result) {
    }

    @Override
    protected NoticeCallbackResult<T> doInBackground(Void... params) {
        NoticeCallbackResult<T> aborted = preApiExecute();
        if (aborted != null) {
            return aborted;
        }
        NoticeApiResultPack<T> pack = getApiResult();
        // getApiResult must return a non-null pack, since a null pack throws here.
        if (pack.getException() != null) {
            return new NoticeCallbackResult<T>(pack.getException());
        }
        return new NoticeCallbackResult<T>(pack.getData());
    }

    @Override
    protected void onPostExecute(NoticeCallbackResult<T> result) {
        postExecute(result);
        if (callback != null) {
            callback.onResult(result.isSuccess(), result);
        }
    }
}
