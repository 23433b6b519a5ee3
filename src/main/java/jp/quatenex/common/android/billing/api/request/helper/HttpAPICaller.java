/*
 * Runs one HTTP call and turns every outcome into an HttpAPICallResult instead of throwing.
 * executeAPICall calls HttpUtil.checkApiDelay, asks the subclass's createHttpUrlConnection for a
 * prepared connection, then connect reads the response. The connection is disconnected afterwards
 * whatever happened. connect retries itself on IOException and counts attempts in the instance
 * field retryCount, which two concurrent calls on one instance would share.
 */
package jp.quatenex.common.android.billing.api.request.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import jp.quatenex.common.android.billing.api.util.HttpUtil;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.commons.HttpUrlConnectionRequest;

public abstract class HttpAPICaller
{
    public static BillingLog log = new BillingLog("billing");

    /**
     * Retry cap for connect: with 3, a call makes at most four reads, one first try plus three
     * retries.
     */
    private final int retryMax = 3;
    private int retryCount = 0;

    public HttpAPICallResult executeAPICall(HttpUrlConnectionRequest httpUrlConnectionRequest)
    {
        HttpUtil.checkApiDelay();
        HttpAPICallResult apiCallResult = new HttpAPICallResult();
        HttpURLConnection httpUrlConnection = null;
        try
        {
            httpUrlConnection = createHttpUrlConnection(httpUrlConnectionRequest);
            apiCallResult = connect(httpUrlConnection);
        }
        catch (Exception e)
        {
            // Any exception from building the connection, or an unchecked one from connect, ends
            // here. The result gets status 92 and message "IOException" even for a
            // ClassCastException.
            log.error("executeAPICall HttpsUrlConnection Create Error" + httpUrlConnectionRequest.toString(), e);
            // 알수없는 에러
            apiCallResult.status = 92;
            apiCallResult.message = "IOException";
        }
        finally
        {
            // Null when createHttpUrlConnection threw, so there is nothing to release.
            if (httpUrlConnection != null)
            {
                httpUrlConnection.disconnect();
            }
        }
        return apiCallResult;
    }

    public abstract HttpURLConnection createHttpUrlConnection(HttpUrlConnectionRequest httpUrlConnectionRequest) throws IOException;

    private HttpAPICallResult connect(HttpURLConnection httpUrlConnection)
    {
        HttpAPICallResult apiCallResult = new HttpAPICallResult();
        BufferedReader in = null;
        try
        {
            // Codes below 400 (1xx to 3xx) count as success and the body is read. A 404 or 500,
            // for example, skips reading and yields status 92 with an empty body.
            if (httpUrlConnection.getResponseCode() < 400)
            {
                StringBuilder responseText = new StringBuilder();
                in = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream(), "UTF-8"));

                String responseBody = "";
                // readLine drops line terminators, so a body whose lines are "a" and "b" is stored
                // as "ab".
                while ((responseBody = in.readLine()) != null)
                {
                    responseText.append(responseBody);
                }

                apiCallResult.status = 0;
                apiCallResult.responseBody = responseText.toString();
                log.info("Http Communication Success" + "\n" + "Data : " + apiCallResult.responseBody);
            }
            else
            {
                apiCallResult.status = 92;
                log.warn("Http Communication Fail" + "\n" + "Http Status : " + apiCallResult.status + apiCallResult.message);
            }
        }
        catch (IOException e)
        {
            // 네트워크 에러가 오는 경우 3회 재시도
            if (retryCount < retryMax)
            {
                // The recursion reuses the same connection object, and each level adds one to
                // retryCount. Once retryCount reaches retryMax, the deepest failure sets status
                // 91.
                retryCount++;
                apiCallResult = connect(httpUrlConnection);
            }
            else
            {
                log.error("Post Request Fail(connection process error)", e);

                apiCallResult.status = 91;
                apiCallResult.message = "IOException";
            }
        }
        finally
        {
            // Reset in every finally, including each recursion level as it unwinds, so the next
            // executeAPICall on this instance starts from zero.
            retryCount = 0;
            if (in != null)
            {
                try
                {
                    in.close();

                }
                catch (IOException e)
                {

                    log.error("Post Request Fail(closing buffered reader)", e);

                    // A close failure sets the status to 92 even when the body was already read
                    // with status 0.
                    apiCallResult.status = 92;
                    apiCallResult.message = "IOException";
                }
            }
        }
        return apiCallResult;

    }
}
