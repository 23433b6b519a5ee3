/*
 * Downloads an image over HTTP in the background and, on success, stores its bytes in the
 * notification database under the image URL and notification id. doInBackground delegates to
 * downloadImage. That method reads the whole response into memory and returns null on an empty URL
 * or on any URL or I/O error. onPostExecute inserts the bytes only when they are non-null, so
 * failed downloads leave the database unchanged.
 */
package jp.quatenex.common.android.notice.notification;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.commons.CustomAsyncTask;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.commons.StringUtils;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;

public class ImageDownloadTask extends CustomAsyncTask<Void, Void, byte[]> {

    /** DEBUG 태그 */
    private static LogObject log = new LogObject("LAN-ImageDownloadTask");

    /**
     * The URL is set in the constructor and used both to fetch and as a storage key; it is trimmed
     * only for fetching.
     */
    String imageUrl;
    long notiId;

    public ImageDownloadTask(String imageUrl, long notiId) {
        super();
        this.imageUrl = imageUrl;
        this.notiId = notiId;
    }

    private byte[] downloadImage() {

        log.info("downloadImage imageUrl:" + imageUrl);

        // Null or empty URLs are rejected before any connection is opened, and the null result
        // means nothing is stored.
        if (StringUtils.isEmpty(imageUrl)) {
            Log.e("error", "ImageDownloadTask downloadImage imageUrl is null!");
            return null;
        }

        InputStream in = null;
        HttpURLConnection conn = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] imageData = null;
        
        long startTime = System.currentTimeMillis();

        try {
            // Surrounding whitespace is removed because it would otherwise be part of the request
            // URL.
            URL url = new URL(imageUrl.trim());
            // The cast assumes an http or https URL.
            conn = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(conn.getInputStream());
            byteArrayOutputStream = new ByteArrayOutputStream();
            
            // A 1 MiB chunk buffer; the full image is still collected in memory.
            byte[] buffer = new byte[1024 * 1024];
            int len = 0;
            
            // read returns -1 at end of stream, which ends the loop; with a non-empty buffer, each
            // chunk read has at least one byte.
            while ((len = in.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, len);
            }

            // Reached only when the whole body was read; any caught exception leaves imageData
            // null.
            imageData = byteArrayOutputStream.toByteArray();

        } catch (MalformedURLException e) {
            // URL 주소 에러
            // URL does not appear to be valid URL.
            Log.e("error", "ImageDownloadTask e1:" + e);
        } catch (IOException e) {
            // IO 에러
            // I/O Reader error
            Log.e("error", "ImageDownloadTask e2:" + e);
        } finally {
            // Every resource opened is released even after a failure. The null checks cover
            // failures that occur before a resource was created.
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    // IO 에러
                    Log.e("error", "ImageDownloadTask e3:" + e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("error", "ImageDownloadTask e4:" + e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        // The elapsed time covers connecting, reading and cleanup, and is logged only in debug
        // mode.
        if (LineNoticeConfig.isDebug()) {
            log.info("downloadImage time:" + (System.currentTimeMillis() - startTime));
        }

        return imageData;
    }

    @Override
    protected byte[] doInBackground(Void... params) {
        return downloadImage();
    }

    @Override
    protected void onPostExecute(byte[] result) {

        // Null means the download failed or the URL was empty, so no database write happens.
        if (result != null) {
            // db에 리소스 이미지 추가
            NotificationPrefDBHelper helper = new NotificationPrefDBHelper(LineNoticeConfig.getContext());
            // The row is keyed by the untrimmed imageUrl and notiId and holds the raw downloaded
            // bytes.
            helper.insertBannerImg(imageUrl, notiId, result);
        }

        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
