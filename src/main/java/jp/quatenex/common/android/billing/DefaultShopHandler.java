/*
 * Reserves a purchase by building an HTTP request from the reservation URL and the purchase
 * details. It sends that request through ReservationAPIImpl, then fills in the confirm URL by
 * formatting it with the returned order id.
 */
package jp.quatenex.common.android.billing;

import jp.quatenex.common.android.billing.api.request.ReservationAPIImpl;
import jp.quatenex.common.android.billing.api.request.ReserveRequest;
import jp.quatenex.common.android.billing.api.request.ReserveRequestByParamList;

@Deprecated
public class DefaultShopHandler implements BillingShopApiHandler {
	public String reservationUrl;
	public String confirmUrl;
	public ReserveRequest reserveRequest;

	public DefaultShopHandler(String reservationUrl, String confirmUrl) {
		// Uses ReserveRequestByParamList to build the request.
		this(reservationUrl, confirmUrl, new ReserveRequestByParamList());
	}
	
	public DefaultShopHandler(final String reservationUrl, final String confirmUrl,
			final ReserveRequest reserveRequest) {

		this.reservationUrl = reservationUrl;
		this.confirmUrl = confirmUrl;
		this.reserveRequest = reserveRequest;
	}

	@Override
	public ReservationResult reservePurchase(PurchaseInfo info){
		ReservationAPIImpl reservationAPIImpl = new ReservationAPIImpl();
		ReservationResult res;
		// getHttpRequest runs twice: once to test for null and once to send. A null result gives a
		// STATUS_UNEXPECTED reservation instead of a network call.
		if (reserveRequest.getHttpRequest(reservationUrl, info) != null) {
			res = reservationAPIImpl
					.reservePurchase(reserveRequest.getHttpRequest(reservationUrl,
							info));
		} else {
			res = new ReservationResult();
			res.status = BillingError.STATUS_UNEXPECTED;
			res.message = "getHttpRequest fail";
		}
		// confirmUrl is a format pattern, so "confirm?id=%s" with order id abc gives
		// "confirm?id=abc". On the failure path nhnOrderId keeps its empty default.
		res.confirmUrl = String.format(confirmUrl, res.nhnOrderId);
		return res;
	}
}
