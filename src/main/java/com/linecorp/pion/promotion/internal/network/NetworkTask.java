/*
 * Runs one HTTP request on a background thread and hands either the response body or the failure
 * to a callback on the main thread. doInBackground calls executeTask, which calls sendRequest.
 * sendRequest builds the URL, opens and configures the connection, sends params as a query string
 * for GET or as a JSON body for POST, and maps the status code to a body or an exception.
 * readResponse decodes the body when it is gzip or deflate. The outcome is wrapped in a Result,
 * and onPostExecute passes it to deliverResult, which picks onError or onResult; a null Result
 * reaches neither.
 */
package com.linecorp.pion.promotion.internal.network;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.linecorp.pion.promotion.internal.data.NetworkTaskInfo;
import com.linecorp.pion.promotion.internal.exception.NetworkConnectionException;
import com.linecorp.pion.promotion.internal.exception.ResourceNotFoundException;
import com.linecorp.pion.promotion.internal.exception.ServerResponseErrorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * {@link AsyncTask} for network asynchronous process
 */

public class NetworkTask extends AsyncTask<NetworkTaskInfo, Void, NetworkTask.Result> {
  private String logTag = "NARO_NetworkTask";
  /**
   * May be null, in which case deliverResult drops every outcome.
   */
  private NetworkCallback<String> callback;

  public NetworkTask(NetworkCallback<String> callback) {
    this.callback = callback;
  }

  /**
   * Only a 200 gives a body; 404 throws ResourceNotFoundException, any other 400–599 throws
   * ServerResponseErrorException, and every other code (for example 204 or 301) throws
   * NetworkConnectionException.
   */
  private String sendRequest(NetworkTaskInfo taskInfo) throws NetworkConnectionException, ResourceNotFoundException, ServerResponseErrorException, IOException {
    String urlParameters = taskInfo.getUrl();
    String response = null;

    URL url;
    HttpURLConnection httpURLConnection = null;
    InputStream is = null;
    try {
      // GET params become a query string, so a base URL ending in /config with {a: "1"} becomes
      // .../config?a=1; POST params are sent in the body below, and for other methods they are not
      // sent.
      if (taskInfo.getRequestParams() != null && taskInfo.getMethod() == NetworkTaskInfo.Method.GET) {
        String params = getQueryString(taskInfo.getRequestParams());
        urlParameters += params;
      }

      url = new URL(urlParameters);
      Log.d(logTag, "url: " + urlParameters);
      // isSsl must match the URL scheme, because an http URL gives a connection that cannot be
      // cast to HttpsURLConnection; executeTask turns that ClassCastException into an error
      // Result.
      if (taskInfo.isSsl()) {
        httpURLConnection = (HttpsURLConnection) url.openConnection();
      } else {
        httpURLConnection = (HttpURLConnection) url.openConnection();
      }

      httpURLConnection.setReadTimeout(taskInfo.getReadTimeout());
      httpURLConnection.setConnectTimeout(taskInfo.getConnectionTimeout());
      // The enum constant's name is used as the HTTP verb, so each constant must be spelled as a
      // valid method.
      httpURLConnection.setRequestMethod(String.valueOf(taskInfo.getMethod()));

      // set header
      Map<String, String> headers = taskInfo.getHeaders();
      if (headers != null) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
          // addRequestProperty appends, so a header can carry a value the connection already set
          // as well as this one.
          httpURLConnection.addRequestProperty(entry.getKey(), entry.getValue());
        }
      }

      // enable input, disable caches
      httpURLConnection.setDoInput(true);
      httpURLConnection.setUseCaches(false);

      // set body
      if (taskInfo.getRequestParams() != null && taskInfo.getMethod() == NetworkTaskInfo.Method.POST) {
        httpURLConnection.setDoOutput(true);
        // getOutputStream opens the connection, so the timeouts, method and headers must all be
        // set before this point; the later connect() then has no effect.
        OutputStream op = httpURLConnection.getOutputStream();
        writeParams(op, taskInfo.getRequestParams());
      }

      httpURLConnection.connect();
      // This sends the request if it has not been sent yet and blocks until the status line
      // arrives or a timeout expires.
      int responseCode = httpURLConnection.getResponseCode();

      if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
        throw new ResourceNotFoundException();
      } else if (responseCode >= 400 && responseCode < 600) {
        throw new ServerResponseErrorException("HTTP error code: " + responseCode + "\trmessage: " + httpURLConnection.getResponseMessage() + " :::" + httpURLConnection.getResponseMessage());
      } else if (responseCode == HttpURLConnection.HTTP_OK) {
        is = httpURLConnection.getInputStream();
        if (is != null) {
          // read inputStream
          response = readResponse(httpURLConnection);
        }
      } else {
        throw new NetworkConnectionException();
      }
    } finally {
      // Runs on both success and exception, so the stream is closed and the connection released in
      // every case.
      if (is != null) {
        is.close();
      }

      if (httpURLConnection != null) {
        httpURLConnection.disconnect();
      }
    }

    return response;
  }

  /**
   * Content-Encoding is compared case-insensitively, so GZIP also selects the gzip decoder; any
   * other encoding is read raw. The copy loop reads up to 1024 bytes at a time until -1, so a
   * 2500-byte body arrives as 1024, 1024 and 452 bytes.
   */
  private String readResponse(URLConnection connection) throws IOException {
    // if response header Content-Encoding is gzip or deflate, the body is decoded.
    InputStream is = connection.getInputStream();
    String encodingHeader = connection.getContentEncoding();

    if (encodingHeader != null) {
      if (encodingHeader.equalsIgnoreCase("gzip")) {
        is = new GZIPInputStream(connection.getInputStream());
      } else if (encodingHeader.equalsIgnoreCase("deflate")) {
        is = new InflaterInputStream(connection.getInputStream());
      }
    }

    // copy stream
    byte[] buffer = new byte[1024];
    int len;
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    while ((len = is.read(buffer, 0, buffer.length)) != -1) {
      byteArrayOutputStream.write(buffer, 0, len);
    }

    byte[] body = byteArrayOutputStream.toByteArray();
    byteArrayOutputStream.close();

    // convert bytes to string
    String response = new String(body);
    return response;
  }

  private void writeParams(OutputStream op, Map<String, String> requestParams) throws IOException {
    // The map becomes a flat JSON object of strings, so {a=1} is written as {"a":"1"} in UTF-8;
    // closing the stream ends the request body.
    JSONObject jsonParam = new JSONObject(requestParams);
    op.write(jsonParam.toString().getBytes("UTF-8"));
    op.close();
  }

  /**
   * Uri.Builder percent-encodes each key and value, and pairs follow the map's iteration order, so
   * {q="a b"} gives "?q=a%20b".
   */
  public static String getQueryString(Map<String, String> requestParams) {
    Uri.Builder builder = new Uri.Builder();

    for (Map.Entry<String, String> entry : requestParams.entrySet()) {
      builder.appendQueryParameter(entry.getKey(), entry.getValue());
    }

    String queryString = "?" + builder.build().getEncodedQuery();
    return queryString;
  }

  /**
   * Executes the network action
   *
   * @param params exactly one request description; otherwise nothing is sent
   * @return Result object will contain response string or Exception object
   */
  protected Result executeTask(NetworkTaskInfo... params) {
    // A cancelled task, a null array or any count other than one yields null, so no callback
    // fires.
    if (isCancelled() || params == null || params.length != 1) {
      return null;
    }

    NetworkTaskInfo taskInfo = params[0];
    // Every Exception, including runtime ones, is returned as an error Result instead of being
    // thrown on the worker thread.
    try {
      String response = sendRequest(taskInfo);
      if (response != null) {
        return new Result(response);
      }
    } catch (Exception e) {
      return new Result(e);
    }
    // A 200 response with no readable stream ends here, and the callback is not called.
    return null;
  }


  /**
   * Delivers the result to the callback on the main thread.
   */
  protected void deliverResult(Result result) {
    // The exception is checked first; since each constructor sets only one field, exactly one
    // callback method runs.
    if (result != null && callback != null) {
      if (result.exception != null) {
        callback.onError(result.exception);
      } else {
        callback.onResult(result.value);
      }
    }
  }

  @Override
  protected Result doInBackground(NetworkTaskInfo... params) {
    // Runs on AsyncTask's worker thread.
    return executeTask(params);
  }

  @Override
  protected void onPostExecute(Result result) {
    // AsyncTask calls this on the main thread only if the task was not cancelled.
    deliverResult(result);
  }

  /**
   * Contains either a valid result (value) or an {@link Exception}.
   */
  public class Result {
    Exception exception;
    String value;

    public Result(Exception exception) {
      this.exception = exception;
    }

    public Result(String value) {
      this.value = value;
    }
  }
}
