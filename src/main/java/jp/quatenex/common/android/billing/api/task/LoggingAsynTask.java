/*
 * Sends a batch of purchase-failure records to a log URL in the background through
 * ErrorLogAPIImpl.sendFailLog. The records are tagged with the app's package name, taken from the
 * context.
 */
package jp.quatenex.common.android.billing.api.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import jp.quatenex.common.android.billing.api.request.ErrorLogAPIImpl;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.log.PurchaseFailInfo;

public class LoggingAsynTask extends AsyncTask<Void, Void, Void> {
	
	public static BillingLog log = new BillingLog("billing");
	
	Context context;
	String logUrl;
	List<PurchaseFailInfo> failInfoList;
	
	public LoggingAsynTask(Context context, String logUrl, List<PurchaseFailInfo> failInfoList) {
	    this.context = context;
	    this.logUrl = logUrl;
	    this.failInfoList = failInfoList;
    }

	@Override
	protected Void doInBackground(Void... params) {
		ErrorLogAPIImpl errorLogApi = new ErrorLogAPIImpl();
		// A null or empty list sends nothing; the task still completes with a null result.
		if( failInfoList != null && failInfoList.size() > 0 ){
			errorLogApi.sendFailLog(logUrl, context.getPackageName(), failInfoList);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
	    super.onPostExecute(result);
    }

}
