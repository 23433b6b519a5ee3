/*
 * Collects the fixed confirm-related parameter names (errorCode, status, msg, returnParam, level,
 * products, retriable) as shared string constants.
 */
package jp.quatenex.common.android.billing.api.util;

public class ApiConst {

	public static final String paramConfirmError = "errorCode";
	public static final String paramConfirmStatus = "status";
	public static final String paramConfirmMsg = "msg";
	public static final String paramConfirmReturn = "returnParam";
	public static final String paramConfirmLevel = "level";
	public static final String paramConfirmProducts = "products";
	public static final String paramConfirmRetry = "retriable";
	
}
