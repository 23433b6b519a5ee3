/*
 * Mutable record of one failed purchase, passed to BillingLogManager.sendFailLog. Every field is
 * public and set directly; extras stays null until addExtraData first runs, and toString prints
 * all fields including extras.
 */
package jp.quatenex.common.android.billing.log;

import java.util.HashMap;
import java.util.Map;

public class PurchaseFailInfo {
	public String userHash;
	public String orderId;
	public String receipt;
	public String productId;
	public long issueTime;


	public String statusCode;//status code
	public String statusMsg;//error msg
	public String confirmUrl;
	public String pgCode;
	public String iabVersion;
	
	public Map<String, String> extras = null;
	
	/**
	 * Creates the map on first use; a repeated key overwrites the earlier value.
	 */
	public void addExtraData(String key, String value){
		if(extras == null){
			extras = new HashMap<String, String>(); 
		}
		
		extras.put(key, value);
	}

	@Override
	public String toString() {
		return "PurchaseFailInfo [userHash=" + userHash + ", orderId="
				+ orderId + ", receipt=" + receipt + ", productId=" + productId
				+ ", issueTime=" + issueTime + ", statusCode="
				+ statusCode + ", statusMsg=" + statusMsg
				+ ", confirmUrl=" + confirmUrl + ", pgCode="+pgCode+", iabVersion="+iabVersion+", extras=" + extras + "]";
	}
	
	
}
