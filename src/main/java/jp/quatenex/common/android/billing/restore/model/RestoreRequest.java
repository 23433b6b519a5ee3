/*
 * Restore settings on top of ActionRequest: the confirm URL and a product type that defaults to
 * INAPP. toString calls productType.toString, so a null productType makes it throw
 * NullPointerException.
 */
package jp.quatenex.common.android.billing.restore.model;

import jp.quatenex.common.android.billing.ActionRequest;
import jp.quatenex.common.android.billing.model.ProductType;

public class RestoreRequest extends ActionRequest{
	public String restoreConfirmUrl;
	public ProductType productType = ProductType.INAPP;
	
	@Override
	public String toString() {
		return "RestoreRequest [restoreConfirmUrl=" + restoreConfirmUrl
				+ ", locale=" + locale + ", pg=" + pg
				+ ", itemType="+productType.toString()+"]";
	}
}
