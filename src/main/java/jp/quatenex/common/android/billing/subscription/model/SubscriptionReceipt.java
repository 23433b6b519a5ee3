/*
 * Plain mutable holder for a subscription receipt with its signature, user hash, confirm details,
 * order id and PG; no field has a default.
 */
package jp.quatenex.common.android.billing.subscription.model;

import jp.quatenex.common.android.billing.PG;

public class SubscriptionReceipt {
	public String userHash;
	public String receipt;
	public String signature;
	public String iabVersion;
	public String confirmUrl;
	public String orderId;
	public String confirmType;
	public PG pg;
}
