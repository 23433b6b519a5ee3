/*
 * Android activity that hands each lifecycle step to a NoticeNotificationActivityImpl, always
 * after the framework's own step has run.
 */
package jp.quatenex.common.android.notice.notification;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class NoticeNotificationActivity extends Activity {
    private NoticeNotificationActivityImpl impl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The impl must exist before any later callback, since onResume, onPause, onDestroy and
        // onKeyDown call it without a null check.
        impl = new NoticeNotificationActivityImpl(this);
        impl.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        impl.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        impl.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        impl.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The impl sees the key first; Activity's default handling runs only when the impl returns
        // false.
        return impl.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
