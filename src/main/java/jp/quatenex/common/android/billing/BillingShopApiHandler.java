/*
 * Reserves a purchase from the given purchase details and reports the reservation outcome.
 */
package jp.quatenex.common.android.billing;

public interface BillingShopApiHandler {

	public ReservationResult reservePurchase(PurchaseInfo info);
}
