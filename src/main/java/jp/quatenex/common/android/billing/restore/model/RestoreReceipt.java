/*
 * Collects the receipts for a restore as two parallel lists plus a billing version. addReceiptInfo
 * appends to both lists together, so index i of receipts pairs with index i of signatures as long
 * as the lists change only through that method.
 */
package jp.quatenex.common.android.billing.restore.model;

import java.util.ArrayList;
import java.util.List;

public class RestoreReceipt {
	public List<String> receipts = new ArrayList<String>();
	public List<String> signatures = new ArrayList<String>();

	public String iabVersion;//GooglePlay billing 버전
	
	public RestoreReceipt(String iabVersion){
		this.iabVersion = iabVersion;
	}
	
	public void addReceiptInfo(String receipt, String signature){
		receipts.add(receipt);
		signatures.add(signature);
	}
	
	@Override
	public String toString() {
		return "RestoreReceipt [receipt=" + receipts + ", signature="
				+ signatures + ", iabVersion=" + iabVersion + "]";
	}
}
