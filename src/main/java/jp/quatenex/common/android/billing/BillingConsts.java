/*
 * Shared string constants: two remote log endpoints, the logging tag, the store name GOOGLE, and a
 * purchase result scheme.
 */
package jp.quatenex.common.android.billing;

public class BillingConsts {
	
	public static final String URL_3RD_LOG = "https://tx.paylog.example/register/log";
	public final static String URL_LINE_LOG = "https://gw.paylog.example/register/log";
	
	public static final String TAG = "billing";
	public final static String APPSTORE = "GOOGLE";
	public final static String PURCHASE_RESULT_URL = "purchaseitem://result";
}
