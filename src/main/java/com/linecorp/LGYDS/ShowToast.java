/*
 * Shows a short toast from any thread by posting a ShowToastRunnable to the activity's UI thread.
 */
package com.linecorp.LGYDS;

import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ShowToast {
	/**
	 * The toast currently shown. ShowToastRunnable cancels it before showing the next one.
	 */
	static Toast toast;
	
	// Toastはメインスレッドで実行する必要あり
	public static void showToast(String message, Cocos2dxActivity activity) {
		ShowToastRunnable showToastRunnable = new ShowToastRunnable();
		showToastRunnable.activity = activity;
		showToastRunnable.message = message;
		activity.runOnUiThread(showToastRunnable);
	}
}
