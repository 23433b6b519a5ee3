/*
 * Runs on the UI thread, cancelling any toast still showing and then showing the new message
 * briefly.
 */
package com.linecorp.LGYDS;

import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;

final class ShowToastRunnable implements Runnable {
	Cocos2dxActivity activity;
	String message;
	
	@Override
	public void run() {
		if(ShowToast.toast != null) {
			ShowToast.toast.cancel();
		}
		ShowToast.toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		ShowToast.toast.show();
	}
}
