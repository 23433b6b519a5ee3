/*
 * Turns a connection's response headers into text, one "Name: value" line per value, so a header
 * with two values yields two lines.
 */
package com.linecorp.trident.interop.network;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class HttpURLConnectionUtils {

    public static String getResponseHeaders(HttpURLConnection connection) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key, so skipping it leaves only
            // named headers.
            if (header.getKey() == null) {
                continue;
            }
            for (String value : header.getValue()) {
                sb.append(header.getKey()).append(": ").append(value).append("\n");
            }
        }
        return sb.toString();
    }
}
