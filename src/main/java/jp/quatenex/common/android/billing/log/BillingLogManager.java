/*
 * Process-wide singleton that sends purchase-failure records to a log URL by starting a
 * LoggingAsynTask. init must be called first: until it has stored a context and a non-empty URL,
 * isLogging is false and both sendFailLog overloads return silently. The single-record overload
 * wraps its argument in a one-element list and delegates to the list overload, which also drops
 * null or empty lists.
 */
package jp.quatenex.common.android.billing.log;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.billing.api.task.LoggingAsynTask;
import jp.quatenex.common.android.billing.commons.StringUtils;

public class BillingLogManager {
	private Context context = null;
	private String logUrl = "";
	private boolean logging = false;
	
	private static BillingLogManager instance;
	private final static Object lock = new Object();
	
	private BillingLogManager(){
		
	}
	
	public static BillingLogManager getInstance() {
		synchronized (lock) {
			if (instance == null)
				instance = new BillingLogManager();
			return instance;
		}
	}

	public void init(Context context, String logUrl){
		// Stores the application context, so a short-lived context passed in is not kept alive by
		// this singleton.
		this.context = context.getApplicationContext();
		this.logUrl = logUrl;
		logging = true;
	}
	
	public boolean isLogging(){
		return context != null && logging && !StringUtils.isEmpty(logUrl);
	}
	public synchronized void sendFailLog(List<PurchaseFailInfo> failData){
		if(!isLogging()){
			return;
		}
				
		if(failData == null || failData.size() == 0){
			return;
		}
		
		LoggingAsynTask loggingAsynTask = new LoggingAsynTask(context, logUrl, failData);
		loggingAsynTask.execute();
	}
	public void sendFailLog(PurchaseFailInfo failData){
		if(!isLogging()){
			return;
		}
		
		List<PurchaseFailInfo> lst = new ArrayList<PurchaseFailInfo>();
		lst.add(failData);
		
		sendFailLog(lst);
	}
}
