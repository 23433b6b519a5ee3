/*
 * Static billing debug flag, initially false, read through isDebug.
 */
package jp.quatenex.common.android.billing;

public class BillingConfig {
	private static boolean debug = false;

	public static boolean isDebug() {
		return debug;
	}
}
