/*
 * Confirms a purchase off the main thread and reports the result to BillingManager. doInBackground
 * checks Google receipts for signature data, calls ConfirmAPIImpl.confirmPurchase, and repeats the
 * call while the result asks for a retry. onPostExecute hands the final ConfirmResult to
 * BillingManager.onCompleteConfirm on the main thread.
 */
package jp.quatenex.common.android.billing.api.task;

import android.os.AsyncTask;

import jp.quatenex.common.android.billing.PG;
import jp.quatenex.common.android.billing.api.request.ConfirmAPIImpl;
import jp.quatenex.common.android.billing.commons.StringUtils;
import jp.quatenex.common.android.billing.control.BillingManager;
import jp.quatenex.common.android.billing.model.ConfirmInfo;
import jp.quatenex.common.android.billing.model.ConfirmResult;

public class ConfirmAsyncTask extends AsyncTask<Void, Void, ConfirmResult>
{
    protected ConfirmInfo ci;

    //retry interval : 1초 1.5초 2초
    private static final long[] RETRY_INTERVAL = { 1000, 1500, 2000 };

    public ConfirmAsyncTask(ConfirmInfo ci)
    {
        this.ci = ci;
    }

    @Override
    protected ConfirmResult doInBackground(Void... params)
    {
        // For Google, a missing signature or missing signed data returns status 99 at once,
        // without any API call.
        if( ci.pg == PG.GOOGLE){
            if (StringUtils.isEmpty(ci.signature) || StringUtils.isEmpty(ci.signedData))
            {
                ConfirmResult result = new ConfirmResult(ci.nhnOrderId);
                result.status = 99;
                result.message = "signature_signedData_Error";
                return result;
            }
        }

        ConfirmResult result = new ConfirmAPIImpl().confirmPurchase(ci);

        // Makes up to three more attempts after the first, each only while result.retry is true.
        // If every attempt asks for a retry, four calls are made and 1000 + 1500 + 2000 = 4500 ms
        // are spent sleeping. The fourth result is returned whatever its retry flag.
        for (long intervalTime : RETRY_INTERVAL)
        {
            if (!result.retry)
                break;

            try
            {
                // An interrupt is swallowed, and the next attempt runs at once.
                Thread.sleep(intervalTime);
            }
            catch (InterruptedException e)
            {
            }

            result = new ConfirmAPIImpl().confirmPurchase(ci);
        }

        return result;
    }

    @Override
    protected void onPostExecute(ConfirmResult result)
    {
        if (result == null)
        {
            // A null result is replaced, so onCompleteConfirm always receives a result object.
            result = new ConfirmResult(ci.nhnOrderId);
        }
        BillingManager.getInstance().onCompleteConfirm(ci, result);
        super.onPostExecute(result);
    }
}
