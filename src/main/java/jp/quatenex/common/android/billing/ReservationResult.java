/*
 * Reservation outcome from a shop handler. status starts at STATUS_UNEXPECTED, and only a status
 * of 0 counts as success.
 */
package jp.quatenex.common.android.billing;

import java.util.Map;

public class ReservationResult {
	public int status = BillingError.STATUS_UNEXPECTED;
	public String errorCode = "";
	public String message = "";
	public String nhnOrderId = "";
	public Map<String, String> extras = null;
	/**
	 * DefaultShopHandler fills this from its confirm URL pattern and nhnOrderId.
	 */
	public String confirmUrl = "";

	public boolean isSucceed() {
		return this.status == 0 ? true : false;
	}

	@Override
	public String toString() {
		return "ReservationResult [status=" + status + ", message=" + message
				+ ", errorCode=" + errorCode + ", nhnOrderId=" + nhnOrderId
				+ ", extras=" + extras + ", confrimUrl=" + confirmUrl + "]";
	}
}
