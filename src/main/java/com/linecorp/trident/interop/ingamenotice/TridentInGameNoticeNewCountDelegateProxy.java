/*
 * Fetches per-category counts of new notice-board documents through LineNoticeLG and reports them
 * to native code through nativeDocumentNewCountCallback, tagged with the ctx and id given at
 * construction. getDocumentNewCount moves onto the held Activity's UI thread and starts
 * LineNoticeLG.getBoardNewCount. Its callback either sums the per-category counts into a total
 * with a list of NewCountWithCategory, or maps the failure to one of the negative PROXY_ codes.
 * The Activity is held weakly: if it has been collected, the request is never started and an
 * internal error is reported at once. No report is made when id is zero or negative.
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

public class TridentInGameNoticeNewCountDelegateProxy {
  /**
   * Passed back unchanged on every native callback, so native code can match the answer to its
   * request.
   */
  private final long                           ctx;
  private final long                           id;
  /**
   * Weak, so this proxy does not keep the Activity alive; a cleared reference makes
   * getDocumentNewCount fail immediately instead of starting a request.
   */
  private final WeakReference<Activity>        mActivity;
  
  private static final String TAG = "TridentInGameNoticeNewCountDelegateProxy";
  
  // error
  private static final int PROXY_INTERNAL_ERROR = -99;
  /**
   * Error codes sent to native code: 0 means success, the negative values mirror
   * NoticeException.Type, and -99 covers failures inside this proxy.
   */
  private static final int PROXY_ILLEGAL_PARAMETER = -1;
  private static final int PROXY_NETWORK_ERROR = -2;
  private static final int PROXY_SERVER_ERROR = -3;
  private static final int PROXY_NO_DATA = -5;
  private static final int PROXY_UNKNOWN_ERROR = -4;

  TridentInGameNoticeNewCountDelegateProxy(long ctx, long id, Activity activity) {
    this.ctx = ctx;
    this.id = id;
    mActivity = new WeakReference<Activity>(activity);
  }
  
  // Unknown categories map to 0, the same value as "Event".
  private int parseDocumentCategoryStringToInt(String inputString) {
    if ("Event".equals(inputString)) {
      return 0;
    } else if ("Important".equals(inputString)) {
      return 1;
    } else if ("Campaign".equals(inputString)) {
      return 2;
    } else if ("Update".equals(inputString)) {
      return 3;
    } else if ("Maintenance".equals(inputString)) {
      return 4;
    } else if ("Others".equals(inputString)) {
      return 5;
    }
    return 0;
  }
  
  /**
   * Translates the library error type into the proxy's negative code, and types not listed fall to
   * PROXY_INTERNAL_ERROR. A null type throws from the switch, which the caller's catch also turns
   * into PROXY_INTERNAL_ERROR.
   */
  private int parseNoticeExceptionTypeEnumToInt(NoticeException.Type noticeExceptionType) {
    switch(noticeExceptionType) {
      case ILLEGAL_PARAMETER:
        return PROXY_ILLEGAL_PARAMETER;
      case NETWORK_ERROR:
        return PROXY_NETWORK_ERROR;
      case SERVER_ERROR:
        return PROXY_SERVER_ERROR;
      case UNKNOWN_ERROR:
        return PROXY_UNKNOWN_ERROR;
      case NO_DATA:
        return PROXY_NO_DATA;
      default:
        return PROXY_INTERNAL_ERROR;
    }
  }

  /**
   * Receives the total new count and the per-category breakdown, or on failure an empty list with
   * an error code and message.
   */
  private static native void nativeDocumentNewCountCallback(long ctx, long id, boolean isSuccess, int newCount, List<NewCountWithCategory> newCountLists, int errorCode, String errorMessage);
  
  // get category default list Function.
  public void getDocumentNewCount() {
    Log.d(TAG, "getDocumentNewCount.");
    // Uses the library's default category list, so callers need not know the category strings.
    ArrayList<String> category = LineNoticeLG.generateDefaultLgCategorys();
    getDocumentNewCount(category);
  }
  
  public void getDocumentNewCount(final ArrayList<String> documentCategory) {
    Log.d(TAG, "getDocumentNewCount.");
    // A null list throws here, before the activity check, so no native callback is made at all.
    Log.d(TAG, "category size: " + documentCategory.size());

    final Activity activity = mActivity.get();
    if (activity == null) {
      // Without a positive id there is no receiver to notify, so the request is dropped silently.
      if (id > 0) {
        nativeDocumentNewCountCallback(ctx, id, false, 0, new ArrayList<NewCountWithCategory>(), PROXY_INTERNAL_ERROR, "lan delegate proxy error(no activity).");
      }
      return;
    }
    // The library request is started from the UI thread; the callback may arrive synchronously or
    // later, as isAsync reports.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
          LineNoticeCallback<BoardNewCount> noticeCallback = new LineNoticeCallback<BoardNewCount>() {
            @Override
            public void onResult(boolean isAsync, NoticeCallbackResult<BoardNewCount> result) {
              Log.d(TAG, "noticeCallback success:" + isAsync);

              // Stops before reporting when there is no receiver id or no result.
              if (id <= 0 || result == null || mActivity == null) {
                return;
              }

              // An exception while reading the result, such as null data or a null error object,
              // is still reported to native code as PROXY_INTERNAL_ERROR.
              try {
                Log.i(TAG, "result:" + result.toString());
                if (result.isSuccess()) {
                  BoardNewCount boardNewCount = result.getData();
                  Log.d(TAG, "notice callback. [previous - newCount]:" + boardNewCount.getNewCount() + ".");
                  List<NewCountWithCategory> newCountCategoryList = new ArrayList<NewCountWithCategory>();
                  // Total across all categories, e.g. Event 2 and Update 3 give 5; the library's
                  // own getNewCount is only logged, not sent.
                  int allNewDocumentCount = 0;
                  for(BoardNewCount.LgNewCountData lgData : boardNewCount.getLgNewCount()) {
                    Log.d(TAG, "document category:" + lgData.categoryCode + ", count:" + lgData.newCount);
                    allNewDocumentCount += lgData.newCount;
    
                    // Keeps both the numeric category and the raw string, so native code still
                    // sees the name of an unknown category that maps to 0.
                    NewCountWithCategory count = new NewCountWithCategory(parseDocumentCategoryStringToInt(lgData.categoryCode), lgData.categoryCode, lgData.newCount);
                    newCountCategoryList.add(count);
                  }
                  Log.d(TAG, "notice callback. [allNewDocumentCount]:" + allNewDocumentCount + ".");
                  nativeDocumentNewCountCallback(ctx, id, true, allNewDocumentCount, newCountCategoryList, 0, "");
                } else {
                  NoticeException noticeException = result.getError();
                  int errorCode = parseNoticeExceptionTypeEnumToInt(noticeException.getType());
                  String errorMsg = noticeException.getMessage();
                  // Falls back to the type name so native code gets a non-empty message, e.g. a
                  // NETWORK_ERROR with no message sends "NETWORK_ERROR".
                  if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = String.valueOf(noticeException.getType());
                  }
                  Log.e(TAG, ">>>>result.getError:" + noticeException.toString());
                  Log.e(TAG, ">>>>result.getError(localizedMsg):" + noticeException.getLocalizedMessage());
                  Log.e(TAG, ">>>>result.getError(Msg):" + noticeException.getMessage());
                  Log.e(TAG, ">>>>result.getError(type):" + noticeException.getType());
                  nativeDocumentNewCountCallback(ctx, id, false, 0, new ArrayList<NewCountWithCategory>(), errorCode, errorMsg);
                }
              } catch (Exception e) {
                Log.e(TAG, "documentList data Exception Fail", e);
                nativeDocumentNewCountCallback(ctx, id, false, 0,
                        new ArrayList<NewCountWithCategory>(), PROXY_INTERNAL_ERROR, "lan delegate proxy error(exception).");
              }
            }
          };
          LineNoticeLG.getBoardNewCount(documentCategory, noticeCallback);
        }
      });
  }
}
