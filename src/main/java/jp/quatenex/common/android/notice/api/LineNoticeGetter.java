/*
 * Performs a blocking GET for one URL and turns the outcome into a NoticeApiResultPack that holds
 * either parsed data or a NoticeException. getData passes the body to the JSON handler set
 * beforehand; if no handler was set, parsing fails and is reported as UNKNOWN_ERROR.
 */
package jp.quatenex.common.android.notice.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.commons.StringUtils;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeException;

/**
 * Fetches one notice-service URL and parses its JSON body. It blocks, so it runs inside a background task.
 */
public class LineNoticeGetter<T> {
    private static LogObject log = new LogObject("LAN-LineNoticeGetter");
    /**
     * Value in milliseconds, applied both to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;
    private NoticeJsonHandler<T> jsonHandler;

    public void setJsonHandler(NoticeJsonHandler<T> jsonHandler) {
        this.jsonHandler = jsonHandler;
    }

    public NoticeApiResultPack<T> getData(String url) {
        HttpURLConnection conn = null;
        String body;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status of 400 or above is reported as SERVER_ERROR and the body is not read;
            // lower statuses go on to have their body read.
            int status = conn.getResponseCode();
            if (status >= 400) {
                return failure(NoticeException.Type.SERVER_ERROR, "HTTP " + status);
            }
            body = read(conn.getInputStream());
        } catch (IOException e) {
            log.error("getData " + url + " : " + e);
            return failure(NoticeException.Type.NETWORK_ERROR, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // A body that StringUtils.isEmpty accepts is reported as NO_DATA rather than as a parse
        // failure.
        if (StringUtils.isEmpty(body)) {
            return failure(NoticeException.Type.NO_DATA, "empty response");
        }
        try {
            return new NoticeApiResultPack<T>(jsonHandler.parse(body), null);
        } catch (Exception e) {
            return failure(NoticeException.Type.UNKNOWN_ERROR, "unreadable response: " + e);
        }
    }

    private NoticeApiResultPack<T> failure(NoticeException.Type type, String message) {
        return new NoticeApiResultPack<T>(null, new NoticeException(type, message));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Copies until read returns no bytes. The whole body is then decoded as UTF-8 at once, so
        // a multi-byte character split across two buffer reads stays intact.
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
