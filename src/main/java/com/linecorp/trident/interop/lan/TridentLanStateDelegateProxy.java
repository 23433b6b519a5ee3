/*
 * Bridges notice-display events from the library's AbstractLineNoticeListener to native code. Each
 * of the four listener callbacks sends nativeCallForState one of the state codes 65536 to 65539,
 * together with the ctx and id given at construction. The listener is a single instance created
 * with the proxy and returned by getAbstractLineNoticeListener. The class is marked deprecated.
 */
package com.linecorp.trident.interop.lan;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import jp.quatenex.common.android.notice.AbstractLineNoticeListener;
import jp.quatenex.common.android.notice.notification.model.NotificationData;

@Deprecated
public class TridentLanStateDelegateProxy {
  private final long                          ctx;
  private final long                          id;
  private final WeakReference<Activity>       mActivity;
  
  private static final String TAG = "TridentLanStateDelegateProxy";
  
  /**
   * State codes sent through nativeCallForState, one per listener event.
   */
  public static final int FINISH_SHOW_NOTIFICATIONS = 65536;
  public static final int MOVE_TASK_TO_BACK = 65537;
  public static final int SHOW_BANNER = 65538;
  public static final int RECEIVE_APP_LINK = 65539;

  
  TridentLanStateDelegateProxy(long ctx, long id, Activity activity) {
    this.ctx = ctx;
    this.id = id;
    mActivity = new WeakReference<Activity>(activity);
  }

  private static native void nativeCallForState(long ctx, long id, int state);

  /**
   * Created once per proxy, so every call to getAbstractLineNoticeListener returns the same
   * listener.
   */
  private AbstractLineNoticeListener abstractLineNoticeListener = new AbstractLineNoticeListener() {
    @Override
    public void onFinishShowNotifications() {
      Log.i(TAG, "[onFinishShowNotifications]");
      // These two events are dropped when id is zero or less; the banner and app-link events below
      // have no such check.
      if (id <= 0 || mActivity == null) {
        return;
      }
      Activity activity = mActivity.get();
      // A toast is shown only while the Activity still exists, but the native state is sent either
      // way.
      if (activity != null) {
        Toast.makeText(activity, "id:"+ id + ", FINISH_SHOW_NOTIFICATIONS", Toast.LENGTH_SHORT).show();
      }
      nativeCallForState(ctx, id, FINISH_SHOW_NOTIFICATIONS);
    }
    
    @Override
    public void onMoveTaskToBack() {
      Log.i(TAG, "[onMoveTaskToBack]");
      if (id <= 0 || mActivity == null) {
        return;
      }
      Activity activity = mActivity.get();
      if (activity != null) {
        Toast.makeText(activity, "id:"+ id + ", MOVE_TASK_TO_BACK", Toast.LENGTH_SHORT).show();
      }
      nativeCallForState(ctx, id, MOVE_TASK_TO_BACK);
    }
    
    @Override
    public void onShowBanner(NotificationData banner) {
      // A null banner throws here, before native code is notified.
      Log.i(TAG, "[onShowBanner] :" + banner.toString());
      nativeCallForState(ctx, id, SHOW_BANNER);
    }
    
    @Override
    public void onReceiveAppLink(final String url) {
      Log.i(TAG, "[onReceiveAppLink] :" + url);
      // Only the event kind reaches native code; the url, like the banner data, is logged but not
      // passed on.
      nativeCallForState(ctx, id, RECEIVE_APP_LINK);
    }
  };

  public AbstractLineNoticeListener getAbstractLineNoticeListener() {
    Log.d(TAG, "getAbstractLineNoticeListener");
    return abstractLineNoticeListener;
  }
}
