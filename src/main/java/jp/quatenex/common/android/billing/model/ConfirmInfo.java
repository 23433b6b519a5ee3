/*
 * Holds the data for confirming one purchase: a URL, order and user identifiers, signed data with
 * its signature, a PG value and a billing version. The full constructor sets them all, while the
 * PG-only constructor leaves the strings null except iabVersion, which keeps its empty default.
 * additionalInfo starts as an empty map and is left out of toString.
 */
package jp.quatenex.common.android.billing.model;

import java.util.HashMap;
import java.util.Map;

import jp.quatenex.common.android.billing.PG;

public class ConfirmInfo {
	public String url;
	public String nhnOrderId;
	public String userId;
	public String signedData;
	public String signature;
	public PG pg;
	public String iabVersion = "";
	
	public Map<String, Object> additionalInfo = new HashMap<String, Object>();

	public ConfirmInfo(String url, String nhnOrderId, String userId, String signedData, String signature,
			PG pg, String iabVersion)
	{
		this.url = url;
		this.nhnOrderId = nhnOrderId;
		this.userId = userId;
		this.signedData = signedData;
		this.signature = signature;
		this.pg = pg;
		this.iabVersion = iabVersion;
	}
	
	
	public ConfirmInfo(PG pg) {
		this.pg = pg;
	}


	@Override
	public String toString() {
		return "ConfirmInfo [url=" + url + ", nhnOrderId=" + nhnOrderId
				+ ", userId=" + userId + ", signedData=" + signedData
				+ ", signature=" + signature + ", pg=" + pg + ", iabVersion=" + iabVersion
				+ "]";
	}
	
}
