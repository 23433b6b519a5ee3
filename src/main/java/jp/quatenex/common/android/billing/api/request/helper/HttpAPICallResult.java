/*
 * Holds one HTTP call's outcome: a status code (0 on success), a message and the response body.
 */
package jp.quatenex.common.android.billing.api.request.helper;

public class HttpAPICallResult
{
    public int status = 99;
    public String message = "";
    public String responseBody = "";

}
