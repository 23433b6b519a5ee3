/*
 * Bundles a ConfirmInfoGoogleV3 with a purchase step number and a long time value into one record,
 * set by the constructor and printed by toString.
 */
package jp.quatenex.common.android.billing.google.model;

public class PurchaseDbData {
	public ConfirmInfoGoogleV3 ci;
	public int purchaseStep;
	public long time;

	public PurchaseDbData(ConfirmInfoGoogleV3 ci, int purchaseStep, long time) {
		this.ci = ci;
		this.purchaseStep = purchaseStep;
		this.time = time;
	}

	@Override
	public String toString() {
		return "PurchaseDbData [ci=" + ci + ", purchaseStep=" + purchaseStep + ", time=" + time + "]";
	}
}
