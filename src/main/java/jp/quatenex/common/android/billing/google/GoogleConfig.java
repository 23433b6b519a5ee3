/*
 * Mutable static billing settings; logDeleteTime is seven days in milliseconds, 7 × 24 × 60 × 60 ×
 * 1000 = 604,800,000.
 */
package jp.quatenex.common.android.billing.google;

public class GoogleConfig {
	public static boolean restoreAtsetup = true;
	public static int requestCodePurchase = 10001;
	public static long logDeleteTime = 7L * 24 * 60 * 60 * 1000;
}
