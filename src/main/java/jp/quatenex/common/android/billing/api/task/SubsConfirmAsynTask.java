/*
 * Validates a subscription receipt by reusing the purchase confirm path. The receipt is copied
 * into a ConfirmInfo and sent once through ConfirmAPIImpl.confirmPurchase in the background. On
 * the main thread the outcome goes to SubscriptionValidationAction: to onSuccess with the whole
 * ConfirmResult when status is 0, otherwise to onFail. Unlike ConfirmAsyncTask, there is no retry
 * loop and no signature check before the call.
 */
package jp.quatenex.common.android.billing.api.task;

import android.os.AsyncTask;

import jp.quatenex.common.android.billing.api.request.ConfirmAPIImpl;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.model.ConfirmInfo;
import jp.quatenex.common.android.billing.model.ConfirmResult;
import jp.quatenex.common.android.billing.subscription.SubscriptionValidationAction;
import jp.quatenex.common.android.billing.subscription.model.SubscriptionReceipt;

public class SubsConfirmAsynTask extends AsyncTask<Void, Void, ConfirmResult>
{
    public static BillingLog log = new BillingLog("billing");

    protected SubscriptionValidationAction validationAction;

    protected SubscriptionReceipt receipt;

    public SubsConfirmAsynTask(SubscriptionValidationAction ra, SubscriptionReceipt receipt)
    {
        this.validationAction = ra;
        this.receipt = receipt;
    }

    @Override
    protected ConfirmResult doInBackground(Void... arg0)
    {
        ConfirmAPIImpl imp = new ConfirmAPIImpl();
        return imp.confirmPurchase(convertSubscriptionReceiptToConfirmInfo(receipt));
    }

    /**
     * Maps receipt fields onto ConfirmInfo names: orderId becomes nhnOrderId, userHash becomes
     * userId, and the raw receipt becomes signedData. confirmType is passed in additionalInfo
     * under the key "confirmType".
     */
    private ConfirmInfo convertSubscriptionReceiptToConfirmInfo(SubscriptionReceipt subsReceipt)
    {
        ConfirmInfo ci = new ConfirmInfo(subsReceipt.pg);
        ci.iabVersion = subsReceipt.iabVersion;
        ci.nhnOrderId = subsReceipt.orderId;
        ci.signature = subsReceipt.signature;
        ci.userId = subsReceipt.userHash;
        ci.signedData = subsReceipt.receipt;
        ci.url = subsReceipt.confirmUrl;
        ci.additionalInfo.put("confirmType", subsReceipt.confirmType);
        return ci;
    }

    @Override
    protected void onPostExecute(ConfirmResult result)
    {
        if (result == null)
        {
            // A null result is turned into a status-99 result, so validationAction.onFail is
            // called instead of result.isSucceed() throwing.
            result = new ConfirmResult("1234");
            result.status = 99;
            result.message = "RestoreConfirmResult null";
        }

        if (result.isSucceed())
        {
            validationAction.onSuccess(result);
        }
        else
        {
            // Passes 4 as the first argument, the same value RestoreAsynTask uses for its
            // failures.
            validationAction.onFail(4, result.status, result.errorCode, result.message);
        }
        super.onPostExecute(result);
    }
}
