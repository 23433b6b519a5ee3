/*
 * Process-wide static switches for billing test runs; they start off, zero or null and can be
 * changed at run time.
 */
package jp.quatenex.common.android.billing.test;

public class BillingTestConfig {
	public static boolean skipReservation = false;
	public static boolean virtualPurchase = false;
	public static boolean consumeFail = false;
	public static boolean useApiDelay = false;
	public static long apiDelayTime = 0;
	public static String seller = null;
}
