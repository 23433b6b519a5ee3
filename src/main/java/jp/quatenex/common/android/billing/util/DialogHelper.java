/*
 * Shows and hides one shared progress dialog. Both calls post to the main looper, so they can be
 * made from any thread and run in order there. Starting a new dialog first dismisses any dialog
 * already showing, so at most one is held.
 */
package jp.quatenex.common.android.billing.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DialogHelper {
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static ProgressDialog dialog;

	public static void startProgress(final Context context, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				stopDialog();
				dialog = ProgressDialog.show(context, null, message, true, false);
			}
		});
	}

	public static void stopProgress() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				stopDialog();
			}
		});
	}

	private static void stopDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
