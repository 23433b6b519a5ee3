/*
 * Confirms one restore receipt in the background against restore.restoreRequest.restoreConfirmUrl,
 * then reports to the RestoreAction on the main thread. When status is 0 it calls onSuccess with
 * the restored products and return parameter. Otherwise it calls onFail with the status, error
 * code and message.
 */
package jp.quatenex.common.android.billing.api.task;

import android.os.AsyncTask;

import jp.quatenex.common.android.billing.api.request.RestoreConfirmAPIImpl;
import jp.quatenex.common.android.billing.api.result.RestoreConfirmResult;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.restore.RestoreAction;
import jp.quatenex.common.android.billing.restore.model.RestoreReceipt;

public class RestoreAsynTask extends AsyncTask<Void, Void, RestoreConfirmResult>{

    public static BillingLog log = new BillingLog("billing");

    protected RestoreAction restore;
    protected RestoreReceipt receipt;

    public RestoreAsynTask(RestoreAction ra, RestoreReceipt receipt) {
        this.restore = ra;
        this.receipt = receipt;
    }

    @Override
    protected RestoreConfirmResult doInBackground(Void... arg0) {
        RestoreConfirmAPIImpl imp = new RestoreConfirmAPIImpl();
        return imp.confirmRestore(restore.restoreRequest.restoreConfirmUrl, receipt);
    }

    @Override
    protected void onPostExecute(RestoreConfirmResult result) {
        if (result == null)
        {
            // A null result becomes status 99, so it reaches onFail instead of throwing on
            // result.isSucceed().
            result = new RestoreConfirmResult();
            result.status = 99;
            result.message = "RestoreConfirmResult null";
        }

        if(result.isSucceed()){
            restore.onSuccess( result.products, result.returnParam );
        }else{
            // The first argument is always 4 from this task; the other three come from the result.
            restore.onFail(4, result.status, result.errorCode, result.message);
        }
        super.onPostExecute(result);
    }
}
