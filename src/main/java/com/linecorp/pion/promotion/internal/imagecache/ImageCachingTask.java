package com.linecorp.pion.promotion.internal.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.linecorp.pion.promotion.internal.network.NetworkCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Downloads one HTTPS image on a background thread, decodes it to a Bitmap, stores it as a PNG in
 * the "promo_cache" folder under the name from ImageCacheManager.encodeUrl, and then reports to a
 * NetworkCallback. doInBackground delegates to fetchImage, which calls downloadBitmap and then
 * saveToInternalStorage. onPostExecute runs deliverResult on the main thread. FileResult carries
 * either the bitmap or the exception from the background step to delivery.
 */
public class ImageCachingTask extends AsyncTask<String, Void, ImageCachingTask.FileResult> {

    /**
     * May be null, in which case deliverResult does nothing.
     */
    private NetworkCallback<Bitmap> callback;
    private Context context;

    public ImageCachingTask(Context context, NetworkCallback<Bitmap> callback) {
        this.context = context;
        this.callback = callback; //파라미터로 전달받은 callback 을 멤버변수인 callback 으로 초기화
    }

    /**
     * Each instance is built with either a bitmap or an exception; deliverResult treats a non-null
     * exception as failure.
     */
    public class FileResult {
        Bitmap bitmap;
        Exception exception;

        public FileResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public FileResult(Exception exception) {
            this.exception = exception;
        }
    }

    /**
     * Casting the connection to HttpsURLConnection means a non-HTTPS URL raises
     * ClassCastException, which fetchImage turns into an error result.
     */
    private Bitmap downloadBitmap(String image_url) throws IOException {
        URL url = null;
        InputStream is = null;
        Bitmap bmImg = null;
        HttpsURLConnection connection = null;
        try {
            url = new URL(image_url);

            Log.d("ImageCachingTask", "downloadImage: " + image_url);

            connection = (HttpsURLConnection) url.openConnection();
            // Bypasses the HTTP cache so each download goes to the server; the file cache is the
            // only reuse.
            connection.setUseCaches(false);
            connection.connect();

            int responseCode = connection.getResponseCode();
            Log.d("ImageCachingTask", "responseCode: " + responseCode);
            // Any status other than 200, for example 404, becomes an IOException carrying the code
            // and the server message.
            if (responseCode != HttpsURLConnection.HTTP_OK) {
                //발생시킬 에러메세지
                throw new IOException("HTTP error code: " +responseCode +"\trmessage: "+connection.getResponseMessage());
            }
            is = connection.getInputStream(); // get inputstream
            if (is != null) {
                // BitmapFactory.decodeStream returns null for data it cannot decode, and
                // fetchImage reports that as "Undecodable image".
                bmImg = BitmapFactory.decodeStream(is);
            }
            return bmImg;
        } finally {
            if (is != null) {
                is.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    //백그라운드에서 실행하는 함수
    protected FileResult fetchImage(String... params) {
        // A cancelled task or a parameter count other than one yields null, and deliverResult then
        // calls no callback.
        if (isCancelled() || params == null || params.length != 1) {
            return null;
        }
        final String image_url = params[0];
        try {
            final Bitmap bmImg = downloadBitmap(image_url);
            final String fileName = ImageCacheManager.encodeUrl(image_url);
            if (bmImg != null) {
                // Saving happens before success is reported, so a write failure turns into an
                // error result even though the bitmap was decoded.
                saveToInternalStorage(bmImg, fileName);
                FileResult fileResult = new FileResult(bmImg);
                Log.d("ImageCachingTask", "File saved: " + "url: " + image_url + "\tfileName: " + fileName);
                return fileResult;
            }
        } catch (MalformedURLException e) {
            // A FileResult is built from each caught exception, so the callback receives the
            // failure instead of the task crashing.
            FileResult fileResult = new FileResult(e);
            Log.e("ImageCachingTask", "ImageCachingTask doInBackground: MalformedURLException: " + e + "\tURL: " + image_url);
            return fileResult;

        } catch (IOException e) {
            FileResult fileResult = new FileResult(e);
            Log.e("ImageCachingTask", "ImageCachingTask doInBackground: IOException: " + e);
            return fileResult;

        } catch (Exception e) {
            FileResult fileResult = new FileResult(e);
            Log.e("ImageCachingTask", "ImageCachingTask doInBackground: Exception: " + e);
            return fileResult;
        }
        // Reached only when downloadBitmap returned null without throwing.
        return new FileResult(new IOException("Undecodable image: " + image_url));
    }

    //백그라운드 실행 후 네트워크 에러 여부에 따라 콜백함수를 실행시켜주는 함수
    protected void deliverResult(FileResult fileResult) {
        // A null result, from cancellation or bad parameters, produces no callback at all.
        if (fileResult != null && callback != null) {
            if (fileResult.exception != null) {
                callback.onError(fileResult.exception);
            } else {
                callback.onResult(fileResult.bitmap);
            }
        }
    }

    @Override
    protected FileResult doInBackground(String... strings) {
        return fetchImage(strings);
    }

    @Override
    protected void onPostExecute(FileResult fileResult) {
        deliverResult(fileResult);
    }


    /**
     * Creates "promo_cache" on first use; an existing file with the same name is kept and not
     * overwritten.
     */
    public void saveToInternalStorage(Bitmap picture, String fileName) throws IOException {
        File cacheDirectory = context.getCacheDir();
        File tempDirectory = new File(cacheDirectory.getAbsoluteFile(), "promo_cache");
        if (!tempDirectory.exists()) {
            tempDirectory.mkdirs();
        }
        File file = new File(tempDirectory.getAbsoluteFile(), fileName);
        if (file.exists()) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument has no effect on the stored image.
            picture.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (IOException e) {
            throw e;
        } finally {
            if (fileOutputStream != null) {
                // Flush and close run in finally, so the stream is released even when compress or
                // the open fails partway.
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        }
    }
}
