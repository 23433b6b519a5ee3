/*
 * Fetches one page of notice documents through LineNoticeLG.getBoardList and reports it to native
 * code via nativeDocumentListCallback. It uses the same pattern of ctx and id handles, a weak
 * Activity and a hop to the UI thread as the fetch-info proxy. Each document and its attribute
 * object are flattened into a DocumentContentWithAttr. The library's count and next sequence value
 * are passed through unchanged, so native code can request the following page.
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
import jp.quatenex.common.android.notice.board.model.DocumentContent;
import jp.quatenex.common.android.notice.board.model.DocumentList;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;

public class TridentInGameNoticeDocumentDelegateProxy {
    private static final String TAG = "TridentInGameNoticeDocumentDelegateProxy";

    /**
     * These values match the codes in TridentInGameNoticeDelegateProxy, so a change to one set
     * should be made to the other.
     */
    private static final int PROXY_ILLEGAL_PARAMETER = -1;
    private static final int PROXY_NETWORK_ERROR = -2;
    private static final int PROXY_SERVER_ERROR = -3;
    private static final int PROXY_UNKNOWN_ERROR = -4;
    private static final int PROXY_NO_DATA = -5;
    private static final int PROXY_INTERNAL_ERROR = -99;

    private final long ctx;
    private final long id;
    private final WeakReference<Activity> mActivity;

    TridentInGameNoticeDocumentDelegateProxy(final long ctx, final long id, final Activity activity) {
        this.ctx = ctx;
        this.id = id;
        mActivity = new WeakReference<>(activity);
    }

    /**
     * Uses the library's default category list.
     */
    public void getDocumentList(final long nextSeq) {
        Log.d(TAG, "getDocumentList:" + nextSeq);

        getDocumentList(nextSeq, LineNoticeLG.generateDefaultLgCategorys());
    }

    /**
     * documentCategory must be non-null, since its size is logged first. nextSeq goes unchanged to
     * the library, and the page's returned next sequence value is the one to pass on the next
     * call.
     */
    public void getDocumentList(final long nextSeq, final ArrayList<String> documentCategory) {
        Log.d(TAG, "getDocumentList:" + nextSeq);
        Log.d(TAG, "category size: " + documentCategory.size());

        final Activity activity = mActivity.get();
        // With no Activity, the error is reported synchronously on the caller's thread, and only
        // when id > 0.
        if (activity == null) {
            if (id > 0) {
                nativeDocumentListCallback(ctx, id, false, 0, 0L, new ArrayList<DocumentContentWithAttr>(), PROXY_INTERNAL_ERROR, "lan delegate proxy error(no activity).");
            }
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LineNoticeLG.getBoardList(nextSeq, documentCategory, new LineNoticeCallback<DocumentList>() {
                    @Override
                    public void onResult(boolean isSuccess, NoticeCallbackResult<DocumentList> result) {
                        Log.d(TAG, "noticeCallback success:" + isSuccess);
                        // A null result, or an id of 0 or less, ends the request without calling
                        // native code.
                        if (id <= 0 || result == null || mActivity == null) {
                            return;
                        }

                        try {
                            Log.i(TAG, "result:" + result.toString());
                            if (result.isSuccess()) {
                                DocumentList boardList = result.getData();
                                // count and seq are read from the library's list object, not from
                                // the number of documents collected below.
                                int count = boardList.getCount();
                                long seq = boardList.getNextSeq();

                                List<DocumentContentWithAttr> documentList = new ArrayList<>();

                                for (DocumentContent documentElement : boardList.getDocuments()) {

                                    // The attribute object is read for every document. If any
                                    // document lacks one, the catch below reports
                                    // PROXY_INTERNAL_ERROR for the whole page.
                                    DocumentContent.LgAtcAttr lgAtcAttr = documentElement.getLgAtcAttr();

                                    // Argument order must follow the DocumentContentWithAttr
                                    // constructor: the body becomes content and noticeCategory
                                    // becomes documentCategory.
                                    DocumentContentWithAttr docElement = new DocumentContentWithAttr(
                                            documentElement.getId(),
                                            documentElement.getRevision(),
                                            documentElement.getRegistered(),
                                            documentElement.getUpdated(),
                                            documentElement.getOpen(),
                                            documentElement.getClose(),
                                            documentElement.isNewBadge(),
                                            documentElement.getTitle(),
                                            documentElement.getBody(),
                                            documentElement.getFmtRegistered(),
                                            lgAtcAttr.noticeCategory,
                                            lgAtcAttr.listDisplayType,
                                            lgAtcAttr.bannerImageUrl1,
                                            lgAtcAttr.bannerImageUrl2,
                                            lgAtcAttr.subText,
                                            lgAtcAttr.linkType,
                                            lgAtcAttr.landingUrl);

                                    documentList.add(docElement);
                                }

                                // On success the error code is 0 and the message is an empty
                                // string.
                                nativeDocumentListCallback(ctx, id, true, count, seq, documentList, 0, "");

                            } else {  // fail
                                NoticeException e = result.getError();
                                int errCode = parseNoticeExceptionTypeEnumToInt(e.getType());
                                String errMsg = e.getMessage();
                                // A null or empty message is replaced by the error type's string
                                // form.
                                errMsg = TextUtils.isEmpty(errMsg) ? String.valueOf(e.getType()) : errMsg;

                                Log.e(TAG, ">>>>result.getError:" + e.toString());
                                Log.e(TAG, ">>>>result.getError(localizedMsg):" + e.getLocalizedMessage());
                                Log.e(TAG, ">>>>result.getError(Msg):" + e.getMessage());
                                Log.e(TAG, ">>>>result.getError(type):" + e.getType());

                                // A failure reports a count of 0, a next sequence of 0L and an
                                // empty list rather than null.
                                nativeDocumentListCallback(ctx, id, false, 0, 0L, new ArrayList<DocumentContentWithAttr>(), errCode, errMsg);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "documentList data Exception Fail", e);
                            nativeDocumentListCallback(ctx, id, false, 0, 0L, new ArrayList<DocumentContentWithAttr>(), PROXY_INTERNAL_ERROR, "lan delegate proxy error(exception).");
                        }
                    }
                }
                );
            }
        });
    }

    /**
     * Error types not listed in the switch map to PROXY_INTERNAL_ERROR, as in the fetch-info
     * proxy.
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
     * Static native entry point for every outcome: a success flag, the page count, the next
     * sequence value, the documents, an error code (0 on success) and a message.
     */
    private static native void nativeDocumentListCallback(long ctx, long id, boolean success, int count, long nextSeq, List<DocumentContentWithAttr> documentList, int errorCode, String errorMessage);
}
