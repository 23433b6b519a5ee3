/*
 * Builds the connection for a POST-style request. HttpUtil opens it with the request's URL, method
 * and content type. The body bytes from HttpPostRequest are then written and the stream closed
 * before the connection goes back to HttpAPICaller.executeAPICall, which reads the response. Every
 * failure caught here is logged and rethrown, and executeAPICall turns it into status 92.
 */
package jp.quatenex.common.android.billing.api.request.helper;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import jp.quatenex.common.android.billing.api.util.HttpUtil;
import jp.quatenex.common.android.billing.commons.HttpPostRequest;
import jp.quatenex.common.android.billing.commons.HttpUrlConnectionRequest;

public class HttpPostAPICaller extends HttpAPICaller
{

    public HttpPostAPICaller()
    {
    }

    @Override
    public HttpURLConnection createHttpUrlConnection(HttpUrlConnectionRequest httpUrlConnectionRequest) throws IOException
    {
        HttpURLConnection httpUrlConnection = null;

        try
        {
            httpUrlConnection = HttpUtil.getHttpUrlConnection(
                    httpUrlConnectionRequest.getTargetUrl(),
                    httpUrlConnectionRequest.getHttpMethod(),
                    httpUrlConnectionRequest.getContentType()
                    );
        }
        catch (IOException e)
        {
            log.error("HttpsUrlConnection Create Error" + httpUrlConnectionRequest.toString(), e);
            throw e;
        }

        OutputStream outputStream = null;
        try
        {
            // The request must be an HttpPostRequest; any other HttpUrlConnectionRequest throws
            // ClassCastException here, which is logged and rethrown.
            byte[] body = ((HttpPostRequest)httpUrlConnectionRequest).createRequestBodyData();
            // Must come before getOutputStream, which HttpURLConnection refuses on a connection
            // without output enabled.
            httpUrlConnection.setDoOutput(true);
            outputStream = new BufferedOutputStream(httpUrlConnection.getOutputStream());
            outputStream.write(body);
        }
        catch (ClassCastException e)
        {
            log.warn("HttpPostRequest Create Fail", e);
            throw e;
        }
        catch (IOException e)
        {
            log.error("Post Request Fail(writing output stream)", e);
            throw e;
        }
        finally
        {
            if (outputStream != null)
            {
                try
                {
                    // Closing flushes the BufferedOutputStream, so bytes still held in its buffer
                    // reach the connection here.
                    outputStream.close();
                }
                catch (IOException e)
                {
                    log.error("Post Request Fail(closing output stream)", e);
                    throw e;
                }
            }
        }

        return httpUrlConnection;
    }

}
