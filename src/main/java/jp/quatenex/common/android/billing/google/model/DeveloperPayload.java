/*
 * Holds the purchase fields that PayloadUtil.separatePayload reads from a developer payload; every
 * string starts empty and consumable false, which is what a null or unparsable payload leaves in
 * place.
 */
package jp.quatenex.common.android.billing.google.model;

public class DeveloperPayload {
	public String userId = "";
	public String nhnOrderId = "";
	public String confirmUrl = "";
	public String iabVersion = "";
	public boolean consumable;
	public String productType = "";

	@Override
	public String toString() {
		return "DeveloperPayload [userId=" + userId + ", nhnOrderId=" + nhnOrderId + ", confirmUrl=" + confirmUrl
				+ ", iabVersion=" + iabVersion + ", consumable=" + consumable + ", productType=" + productType + "]";
	}
}
