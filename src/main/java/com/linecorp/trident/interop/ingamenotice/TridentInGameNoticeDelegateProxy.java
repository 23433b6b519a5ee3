/*
 * Fetches unified notice information through LineNoticeLG and reports exactly one outcome per
 * accepted request to native code via nativeFechedInfoCallback, tagged with the ctx and id handles
 * given at construction. getFetchInfo checks the weakly held Activity, moves to the UI thread and
 * asks getNotices for the default categories. Its callback either sums the per-category new counts
 * into a total and a NewCountWithCategory list, or turns a failure into a negative proxy error
 * code. The notification, new-count and app-info parts are checked in that order, and only the
 * first failing part is reported. An exception thrown inside the callback is caught and reported
 * as PROXY_INTERNAL_ERROR.
 */
package com.linecorp.trident.interop.ingamenotice;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.LineNoticeLG;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;

public class TridentInGameNoticeDelegateProxy {
    private static final String TAG = "TridentInGameNoticeDelegateProxy";

    /**
     * Negative codes are passed to native code as errorCode, and a success passes 0.
     * PROXY_INTERNAL_ERROR covers three cases: a missing Activity, a caught exception, and any
     * library error type that the switch does not list.
     */
    private static final int PROXY_ILLEGAL_PARAMETER = -1;
    private static final int PROXY_NETWORK_ERROR = -2;
    private static final int PROXY_SERVER_ERROR = -3;
    private static final int PROXY_UNKNOWN_ERROR = -4;
    private static final int PROXY_NO_DATA = -5;
    private static final int PROXY_INTERNAL_ERROR = -99;

    /**
     * ctx and id are handed back unchanged on every native callback. An id of 0 or less suppresses
     * the success and failure callbacks entirely.
     */
    private final long ctx;
    private final long id;
    /**
     * Held weakly so the proxy does not keep the Activity alive. Once the Activity is collected,
     * each new request fails at once.
     */
    private final WeakReference<Activity> mActivity;

    TridentInGameNoticeDelegateProxy(final long ctx, final long id, final Activity activity) {
        this.ctx = ctx;
        this.id = id;
        mActivity = new WeakReference<>(activity);
    }

    /**
     * Returns right away, and the result arrives later through nativeFechedInfoCallback. option
     * must be non-null because its notificationTypes field is read for the log line before
     * anything else runs.
     */
    public void getFetchInfo(final boolean isRequestToServer, final NoticeOption option) {
        Log.d(TAG, "getFetchInfo:" + isRequestToServer);
        Log.d(TAG, "option: " + option.notificationTypes);

        final Activity activity = mActivity.get();
        // With no Activity, the error is reported synchronously on the caller's thread, and only
        // when a native listener exists (id > 0).
        if (activity == null) {
            if (id > 0) {
                nativeFechedInfoCallback(ctx, id, false, 0, new ArrayList<NewCountWithCategory>(), PROXY_INTERNAL_ERROR, "lan delegate proxy error(no activity).");
            }
            return;
        }
        // The library request is started from the UI thread of the still-live Activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LineNoticeLG.getNotices(isRequestToServer, option,
                    LineNoticeLG.generateDefaultLgCategorys(), new LineNoticeCallback<UnifiedNotices>() {
                        @Override
                        public void onResult(boolean isSuccess, NoticeCallbackResult<UnifiedNotices> result) {
                            Log.d(TAG, "noticeCallback success:" + isSuccess);
                            // A null result, or an id of 0 or less, ends the request with no
                            // native callback at all.
                            if (id <= 0 || result == null || mActivity == null) {
                                return;
                            }

                            // Everything below runs inside this try, so any runtime exception
                            // becomes an internal-error callback instead of propagating out of
                            // onResult.
                            try {
                                Log.i(TAG, "result:" + result.toString());
                                if (result.isSuccess()) {

                                    UnifiedNotices unifiedData = result.getData();
                                    if (unifiedData != null) {
                                        Log.i(TAG, "unifiedData.notificationResult:" + unifiedData.notificationResult + ", unifiedData.newCountResult:"
                                                + unifiedData.newCountResult + ", unifiedData.appInfoResult:" + unifiedData.appInfoResult);

                                        // These three error lines are logged whether or not each
                                        // part failed, printing " is null." when a part has no
                                        // error object.
                                        String reason = " is null.";
                                        Log.e(TAG,
                                                "unifiedData.notificationError:"
                                                        +
                                                        ((unifiedData.notificationError != null) ? unifiedData.notificationError
                                                                .toString() : reason));
                                        Log.e(TAG,
                                                "unifiedData.appInfoError:"
                                                        +
                                                        ((unifiedData.appInfoError != null) ? unifiedData.appInfoError.toString()
                                                                : reason));
                                        Log.e(TAG,
                                                "unifiedData.newCountError:"
                                                        +
                                                        ((unifiedData.newCountError != null) ? unifiedData.newCountError.toString()
                                                                : reason));
                                        Log.d(TAG, "unifiedData:" + unifiedData.toString());
                                    }

                                    // Each part's failure is mapped with the same table used for
                                    // whole-request failures. Returning at the first failure means
                                    // later parts are neither checked nor reported.
                                    if (!unifiedData.notificationResult) {

                                        Log.e(TAG, "notificationError."
                                                + " error(" + unifiedData.notificationError.getType() + "):["
                                                + unifiedData.notificationError.getMessage() + "]"
                                                + unifiedData.notificationError.getLocalizedMessage());

                                        int errorCode = parseNoticeExceptionTypeEnumToInt(unifiedData.notificationError.getType());
                                        String errorMsg = unifiedData.notificationError.getMessage();

                                        nativeFechedInfoCallback(ctx, id, false, 0, new ArrayList<NewCountWithCategory>(), errorCode, errorMsg);

                                        return;
                                    }

                                    if (!unifiedData.newCountResult) {

                                        Log.e(TAG, "newCountError."
                                                + " error(" + unifiedData.newCountError.getType() + "):["
                                                + unifiedData.newCountError.getMessage() + "]"
                                                + unifiedData.newCountError.getLocalizedMessage());

                                        int errorCode = parseNoticeExceptionTypeEnumToInt(unifiedData.newCountError.getType());
                                        String errorMsg = unifiedData.newCountError.getMessage();

                                        nativeFechedInfoCallback(ctx, id, false, 0, new ArrayList<NewCountWithCategory>(), errorCode, errorMsg);

                                        return;
                                    }

                                    if (!unifiedData.appInfoResult) {

                                        Log.e(TAG, "appInfoError."
                                                + " error(" + unifiedData.appInfoError.getType() + "):["
                                                + unifiedData.appInfoError.getMessage() + "]"
                                                + unifiedData.appInfoError.getLocalizedMessage());

                                        int errorCode = parseNoticeExceptionTypeEnumToInt(unifiedData.appInfoError.getType());
                                        String errorMsg = unifiedData.appInfoError.getMessage();

                                        nativeFechedInfoCallback(ctx, id, false, 0, new ArrayList<NewCountWithCategory>(), errorCode, errorMsg);

                                        return;
                                    }

                                    // The library's own newCount total is only logged. The total
                                    // sent to native code is recomputed from the per-category
                                    // entries below.
                                    BoardNewCount newCount = unifiedData.newCount;
                                    Log.d(TAG, "notice callback. [previous - newCount]:" + newCount.getNewCount() + ".");

                                    List<NewCountWithCategory> newCountWithCategoryList = new ArrayList<>();
                                    // Example: entries ("Event", 2) and ("Update", 1) give the
                                    // list [(0, "Event", 2), (3, "Update", 1)] and a total of 3,
                                    // summed as an int.
                                    int allNewDocumentCount = 0;
                                    for (BoardNewCount.LgNewCountData lgNewCountData : newCount.getLgNewCount()) {
                                        Log.d(TAG, "document category:" + lgNewCountData.categoryCode
                                                + ", count:" + lgNewCountData.newCount);

                                        allNewDocumentCount += lgNewCountData.newCount;

                                        NewCountWithCategory newCountElement = new NewCountWithCategory(
                                                        parseDocumentCategoryStringToInt(lgNewCountData.categoryCode),
                                                        lgNewCountData.categoryCode,
                                                        lgNewCountData.newCount);
                                        newCountWithCategoryList.add(newCountElement);
                                    }
                                    Log.d(TAG, "notice callback. [allNewDocumentCount]:" + allNewDocumentCount + ".");
                                    // On success the error code is 0 and the message is an empty
                                    // string.
                                    nativeFechedInfoCallback(ctx, id, true, allNewDocumentCount, newCountWithCategoryList, 0, "");

                                } else {  // fail
                                    NoticeException e = result.getError();
                                    int errCode = parseNoticeExceptionTypeEnumToInt(e.getType());
                                    String errMsg = e.getMessage();
                                    // A null or empty message is replaced by the error type's
                                    // string form, so native code receives a non-empty message on
                                    // this path.
                                    errMsg = TextUtils.isEmpty(errMsg) ? String.valueOf(e.getType()) : errMsg;

                                    Log.e(TAG, ">>>>result.getError:" + e.toString());
                                    Log.e(TAG, ">>>>result.getError(localizedMsg):" + e.getLocalizedMessage());
                                    Log.e(TAG, ">>>>result.getError(Msg):" + e.getMessage());
                                    Log.e(TAG, ">>>>result.getError(type):" + e.getType());

                                    // Each failure callback sends a count of 0 and a fresh empty
                                    // list rather than null.
                                    nativeFechedInfoCallback(ctx, id, false, 0, new ArrayList<NewCountWithCategory>(), errCode, errMsg);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "notice data Exception Fail", e);
                                nativeFechedInfoCallback(ctx, id, false, 0, new ArrayList<NewCountWithCategory>(), PROXY_INTERNAL_ERROR, "lan delegate proxy error(exception).");
                            }
                        }
                    }
                );
            }
        });
    }

    /**
     * Maps the six known category strings, case-sensitively, to 0 through 5. Any other string,
     * including null, yields 0, the same value as "Event".
     */
    private int parseDocumentCategoryStringToInt(String categoryCode) {
        int result = 0;

        if ("Event".equals(categoryCode)) {
            result = 0;
        } else if ("Important".equals(categoryCode)) {
            result = 1;
        } else if ("Campaign".equals(categoryCode)) {
            result = 2;
        } else if ("Update".equals(categoryCode)) {
            result = 3;
        } else if ("Maintenance".equals(categoryCode)) {
            result = 4;
        } else if ("Others".equals(categoryCode)) {
            result = 5;
        }

        return result;
    }

    /**
     * Error types not listed in the switch keep PROXY_INTERNAL_ERROR. A null type would throw
     * NullPointerException from the switch, and the caller's catch would report that as an
     * internal error.
     */
    private int parseNoticeExceptionTypeEnumToInt(NoticeException.Type type) {
        int result = PROXY_INTERNAL_ERROR;
        switch (type) {
            case ILLEGAL_PARAMETER:
                result = PROXY_ILLEGAL_PARAMETER;
                break;
            case NETWORK_ERROR:
                result = PROXY_NETWORK_ERROR;
                break;
            case SERVER_ERROR:
                result = PROXY_SERVER_ERROR;
                break;
            case UNKNOWN_ERROR:
                result = PROXY_UNKNOWN_ERROR;
                break;
            case NO_DATA:
                result = PROXY_NO_DATA;
                break;
        }
        return result;
    }

    /**
     * Static native entry point that receives every outcome: a success flag, the total new count,
     * the per-category list, an error code (0 on success) and a message.
     */
    private static native void nativeFechedInfoCallback(long ctx, long id, boolean success, int newCount, List<NewCountWithCategory> newCountWithCategoryList, int errorCode, String errorMessage);
}
