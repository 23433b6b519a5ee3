/*
 * Carries a restore confirmation outcome: status, error details, redirect and return parameters,
 * and the restored products. Status starts at 99 and retry at true, so a result left unfilled
 * reads as a failure. isSucceed is true only for status 0.
 */
package jp.quatenex.common.android.billing.api.result;

import java.util.List;

import jp.quatenex.common.android.billing.restore.model.RestoreProduct;

public class RestoreConfirmResult
{
    public int status = 99;
    public String errorCode = "";
    public String message = "";

    public String redirectUrl = "";

    public String returnParam = "";
    public String level = "";

    public boolean retry = true;

    public List<RestoreProduct> products;

    public boolean isSucceed()
    {
        return (status == 0);
    }

    @Override
    public String toString()
    {
        return "RestoreConfirmResult [status=" + status + ", errorCode=" + errorCode + ", message=" + message + ", redirectUrl=" + redirectUrl + ", returnParam=" + returnParam + ", level=" + level + ", retry=" + retry + ", products=" + products + "]";
    }

}
