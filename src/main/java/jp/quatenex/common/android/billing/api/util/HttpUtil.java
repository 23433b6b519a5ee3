/*
 * Provides two static HTTP helpers for the billing API. One optionally stalls the caller for a
 * test-configured delay. The other prepares a HttpURLConnection with method, content type, UTF-8
 * charset headers and timeouts.
 */
package jp.quatenex.common.android.billing.api.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.test.BillingTestConfig;

public class HttpUtil {

	public static final String plainTextContentType = "text/plain";
	public static final String jsonContentType = "application/json";
	public static final String urlEncodedContentType = "application/x-www-form-urlencoded";
	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds, so each phase may
	 * wait up to 15 seconds.
	 */
	private static final int CONNECTION_TIME_OUT = 15000;
	public static BillingLog log = new BillingLog("billing");

	public static void checkApiDelay() {
		// The flag and the delay are read from BillingTestConfig on every call. When the flag is
		// off this returns at once; when it is on, the calling thread blocks for apiDelayTime ms.
		if (BillingTestConfig.useApiDelay) {
			log.debug("checkApiDelay start");
	        try {
	        	Thread.sleep(BillingTestConfig.apiDelayTime);
	        } catch (InterruptedException e) {
	            //do nothing
	        }
			log.debug("checkApiDelay end");
		}
	}
	
	public static HttpURLConnection getHttpUrlConnection(String url, String method, String contentType) throws IOException {
		URL u = new URL(url);
		// openConnection only creates the connection object; nothing is sent until the caller
		// connects or writes the body, so the caller can still change settings.
		HttpURLConnection httpConn = (HttpURLConnection) u.openConnection();
		httpConn.setConnectTimeout(CONNECTION_TIME_OUT);
		httpConn.setReadTimeout(CONNECTION_TIME_OUT);
		httpConn.setRequestMethod(method);
		httpConn.setRequestProperty("Content-Type", contentType);
		httpConn.setRequestProperty("Charset", "UTF-8");
		httpConn.setRequestProperty("Accept-Charset", "UTF-8");
		return httpConn;
	}

}
