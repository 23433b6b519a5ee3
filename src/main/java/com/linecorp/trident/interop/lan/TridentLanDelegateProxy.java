/*
 * Requests unified notices (notifications, a new count and app info) through LineNotice.getNotices
 * and forwards the outcome to native code through nativeCall, tagged with the ctx and id given at
 * construction. getNotice runs the request on the held Activity's UI thread. The callback sends
 * either the three parts with error code 0, or, on failure, fresh empty NotificationList and
 * AppInfoData objects with a negative PROXY_ code. The Activity is held weakly; if it is gone, an
 * internal error is reported immediately instead of starting the request. No report is made when
 * id is zero or negative.
 */
package com.linecorp.trident.interop.lan;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.notification.model.NotificationList;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;

public class TridentLanDelegateProxy {
  private final long                           ctx;
  private final long                           id;
  /**
   * Weak, so this proxy does not keep the Activity alive; a cleared reference makes getNotice fail
   * at once.
   */
  private final WeakReference<Activity>        mActivity;
  
  private static final String TAG = "TridentLanDelegateProxy";
  
  // error
  private static final int PROXY_INTERNAL_ERROR = -99;
  /**
   * Codes sent to native code: 0 is success, the negative values mirror NoticeException.Type, and
   * -99 marks failures inside this proxy.
   */
  private static final int PROXY_ILLEGAL_PARAMETER = -1;
  private static final int PROXY_NETWORK_ERROR = -2;
  private static final int PROXY_SERVER_ERROR = -3;
  private static final int PROXY_NO_DATA = -5;
  private static final int PROXY_UNKNOWN_ERROR = -4;
  
  TridentLanDelegateProxy(long ctx, long id, Activity activity) {
    this.ctx = ctx;
    this.id = id;
    mActivity = new WeakReference<Activity>(activity);
  }
  
  /**
   * Maps the library error type to a proxy code; unlisted types give PROXY_INTERNAL_ERROR, and a
   * null type throws into the caller's catch.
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
   * On failure, native code still receives non-null, empty notification and app-info objects
   * rather than null.
   */
  private static native void nativeCall(long ctx, long id, boolean isSuccess, int newCount, NotificationList notifications, AppInfoData appInfo, int errorCode, String errorMsg);

  public void getNotice(final boolean isRequestToServer) {
    // The default option shows the six notification types added below; callers wanting a different
    // set use the two-argument overload.
    NoticeOption option = new NoticeOption();
    option.addShowingType(NotificationType.update);
    option.addShowingType(NotificationType.system);
    option.addShowingType(NotificationType.forceupdate);
    option.addShowingType(NotificationType.maintenance);
    option.addShowingType(NotificationType.page);
    option.addShowingType(NotificationType.banner2);
    getNotice(isRequestToServer, option);
  }

  public void getNotice(final boolean isRequestToServer, final NoticeOption noticeOption) {
    final Activity activity = mActivity.get();
    if (activity == null) {
      // Without a positive id there is no receiver, so nothing is reported.
      if (id > 0) {
        nativeCall(ctx, id, false, 0, new NotificationList(), new AppInfoData(), PROXY_INTERNAL_ERROR, "lan delegate proxy error(no activity).");
      }
      return;
    }
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Started on the UI thread; the result callback may arrive synchronously or later.
        LineNotice.getNotices(isRequestToServer, noticeOption, new LineNoticeCallback<UnifiedNotices>() {
          @Override
          public void onResult(boolean isAsync, NoticeCallbackResult<UnifiedNotices> result) {
            if (id <= 0 || result == null || mActivity == null) {
              return;
            }
            try {
              if (result.isSuccess()) {
                UnifiedNotices unifiedNotices = result.getData();
                // A successful result can still hold failed parts. They are checked in the order
                // notifications, new count, app info, and only the first failing part is reported.
                if (unifiedNotices.notificationResult == false) {
                  int errorCode = parseNoticeExceptionTypeEnumToInt(unifiedNotices.notificationError.getType());
                  String errorMsg = unifiedNotices.notificationError.getMessage();
                  // Unlike the whole-request failure below, an empty message here is passed on as
                  // it is.
                  nativeCall(ctx, id, false, 0, new NotificationList(), new AppInfoData(), errorCode, errorMsg);
                } else if (unifiedNotices.newCountResult == false) {
                  int errorCode = parseNoticeExceptionTypeEnumToInt(unifiedNotices.newCountError.getType());
                  String errorMsg = unifiedNotices.newCountError.getMessage();
                  nativeCall(ctx, id, false, 0, new NotificationList(), new AppInfoData(), errorCode, errorMsg);
                } else if (unifiedNotices.appInfoResult == false) {
                  int errorCode = parseNoticeExceptionTypeEnumToInt(unifiedNotices.appInfoError.getType());
                  String errorMsg = unifiedNotices.appInfoError.getMessage();
                  nativeCall(ctx, id, false, 0, new NotificationList(), new AppInfoData(), errorCode, errorMsg);
                } else {
                  NotificationList notifications = unifiedNotices.notifications;
                  // Only the total new count is sent, and newCount is read only after all three
                  // part results were true.
                  int newCount = unifiedNotices.newCount.getNewCount();
                  AppInfoData appInfo = unifiedNotices.appInfo;
                  nativeCall(ctx, id, true, newCount, notifications, appInfo, 0, "");
                }
              } else {
                NoticeException e = result.getError();
                int errorCode = parseNoticeExceptionTypeEnumToInt(e.getType());
                String errorMsg = e.getMessage();
                if (TextUtils.isEmpty(errorMsg)) {
                  // An empty message is replaced by the type name, e.g. "SERVER_ERROR".
                  errorMsg = String.valueOf(e.getType());
                }
                nativeCall(ctx, id, false, 0, new NotificationList(), new AppInfoData(), errorCode, errorMsg);
              }
            } catch (Exception e) {
              // A missing part or error object lands here as PROXY_INTERNAL_ERROR.
              nativeCall(ctx, id, false, 0, new NotificationList(),
                  new AppInfoData(), PROXY_INTERNAL_ERROR, "lan delegate proxy error(exception).");
            }
          }
        });
      }
    });
  }
}
