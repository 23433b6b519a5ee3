/*
 * Plain record for one restored product; every public field is set directly and printed by
 * toString.
 */
package jp.quatenex.common.android.billing.restore.model;

public class RestoreProduct {
	public int status;
	public String productId;
	public String originalStoreOrderNo;
	public int purchaseState;
	public String message;
	
	@Override
	public String toString() {
		return "RestoreProduct [status=" + status + ", productId=" + productId
				+ ", originalStoreOrderNo=" + originalStoreOrderNo
				+ ", purchaseState=" + purchaseState + ", message=" + message
				+ "]";
	}
}
