/*
 * Makes a random order id of the form TEST- followed by a UUID.
 */
package jp.quatenex.common.android.billing.util;

import java.util.UUID;

public class DummyUtil {
	public static String makeTestOrderId() {
		return "TEST-" + UUID.randomUUID().toString();
	}
}
