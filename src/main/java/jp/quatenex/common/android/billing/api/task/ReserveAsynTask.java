/*
 * Reserves a purchase in the background and passes the ReservationResult to
 * BillingManager.onCompleteReserve on the main thread. The result comes from one of three places.
 * It is a locally built success when BillingTestConfig.skipReservation is set, comes from the
 * reservation's BillingShopApiHandler when one is present, and is a default ReservationResult
 * otherwise.
 */
package jp.quatenex.common.android.billing.api.task;

import android.os.AsyncTask;

import jp.quatenex.common.android.billing.BillingShopApiHandler;
import jp.quatenex.common.android.billing.ReservationResult;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.control.BillingManager;
import jp.quatenex.common.android.billing.model.Reservation;
import jp.quatenex.common.android.billing.test.BillingTestConfig;
import jp.quatenex.common.android.billing.util.DummyUtil;

public class ReserveAsynTask extends AsyncTask<Void, Void, ReservationResult>
{
    public static BillingLog log = new BillingLog("billing");

    Reservation reservation;
    int retryCount = 0;

    public ReserveAsynTask(Reservation reservation)
    {
        this.reservation = reservation;
    }

    @Override
    protected ReservationResult doInBackground(Void... arg0)
    {
        // 테스트 모드: 예약 API를 호출하지 않고 테스트 주문 ID로 성공 처리
        if (BillingTestConfig.skipReservation)
        {
            ReservationResult result = new ReservationResult();
            // Built entirely locally; reservation.handler is not consulted even when it is set.
            result.status = 0;
            result.nhnOrderId = DummyUtil.makeTestOrderId();
            result.confirmUrl = "";
            return result;
        }

        BillingShopApiHandler handler = reservation.handler;
        // Without a handler no reservation is attempted, and a ReservationResult with its initial
        // field values is returned.
        if (handler != null)
        {
            // A null from reservePurchase is passed straight through here and replaced in
            // onPostExecute.
            ReservationResult result = handler.reservePurchase(reservation.purchaseInfo);
            return result;
        }

        return new ReservationResult();
    }

    @Override
    protected void onPostExecute(ReservationResult result)
    {
        if (result == null)
        {
            // Replacing null means onCompleteReserve never receives a missing result.
            result = new ReservationResult();
        }
        BillingManager.getInstance().onCompleteReserve(reservation, result);
        super.onPostExecute(result);
    }
}
