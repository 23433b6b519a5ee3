/*
 * Callback for delivering a restore result, adding onRestoreResult to ActionListener.
 */
package jp.quatenex.common.android.billing.restore.model;

import jp.quatenex.common.android.billing.ActionListener;

public interface RestoreListener extends ActionListener{
	void onRestoreResult(RestoreResult result);  
}
