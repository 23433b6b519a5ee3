/*
 * Resolves image URLs to a cached file under the app cache directory's "promo_cache" folder, named
 * by the SHA-256 hex of the URL. On a hit, getDrawable decodes the file and hands a BitmapDrawable
 * to the callback. On a miss it passes the request to NetworkManager.downloadImage. The static
 * helpers read the static context, so createInstance must run before any of them and before
 * getDrawable, and destroy clears both the context and the singleton.
 */
package com.linecorp.pion.promotion.internal.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.linecorp.pion.promotion.internal.exception.UrlNullEmptyException;
import com.linecorp.pion.promotion.internal.network.NetworkManager;
import com.linecorp.pion.promotion.internal.util.Validator;

import java.io.File;
import java.security.MessageDigest;

public class ImageCacheManager {

    /**
     * Single shared instance: createInstance sets it, getInstance returns it (null before creation
     * or after destroy), and destroy resets it.
     */
    static private volatile ImageCacheManager instance;
    /**
     * Held statically so the static helpers can reach the cache directory without an instance.
     */
    private static Context context;

    private ImageCacheManager(Context context) {
        ImageCacheManager.context = context;
    }

    /**
     * A zero-length file counts as missing, so a file left empty by an interrupted write is
     * fetched again rather than decoded.
     */
    public static boolean checkIfFileExist(String fileName) {
        File cacheDirectory = context.getCacheDir();
        File tempDirectory = new File(cacheDirectory.getAbsoluteFile(), "promo_cache");
        File file = new File(tempDirectory.getAbsoluteFile(), fileName);
        return file.exists() && file.length() > 0;
    }

    /**
     * Only the first call stores its context; later calls return the existing instance and ignore
     * the context passed in.
     */
    public static ImageCacheManager createInstance(Context context) {
        if (instance == null) {
            instance = new ImageCacheManager(context);
        }
        return instance;
    }

    /**
     * Turns a URL into a fixed-length file name: SHA-256 gives 32 bytes, written as 64 lowercase
     * hex characters; returns null if hashing or encoding fails.
     */
    public static String encodeUrl(String url) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256"); // other is MD5, SHA1 ...

            byte[] bytes = messageDigest.digest(url.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff keeps negative bytes from sign-extending, and a single digit
                // such as "a" for 0x0a is padded to "0a", so each byte yields two characters.
                String hex = Integer.toHexString(0xff&bytes[i]);
                if( hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e("ImageCacheManager", "encodeUrl Error: "+e);
        }
        return null;
    }

    /**
     * Builds the same path that checkIfFileExist tests, without checking that the file exists.
     */
    public static String filePath(String fileName) {
        File cacheDirectory = context.getCacheDir();
        File tempDirectory = new File(cacheDirectory.getAbsoluteFile(), "promo_cache");
        File file = new File(tempDirectory.getAbsolutePath(),fileName);
        return file.getPath();
    }

    static public ImageCacheManager getInstance() {
        return instance;
    }

    public void destroy() {
        context = null;
        instance = null;
    }

    /**
     * An empty or null URL fails through the callback with UrlNullEmptyException, and a missing
     * cache file defers to the network download with the same callback.
     */
    public void getDrawable(String url, final NetworkManager.OnNetworkResultListener<Drawable> callback) {
        if (Validator.includeNullObjectOrEmptyString(url)) {
            if (callback != null) {
                callback.onFail(new UrlNullEmptyException());
            }
            return;
        }

        // Uses the same name that ImageCachingTask.saveToInternalStorage writes, so a downloaded
        // image is found here on later calls.
        final String fileName = encodeUrl(url);
        if (!checkIfFileExist(fileName)) {
            NetworkManager.getInstance().downloadImage(context, url, callback);
            return;
        }

        final Bitmap bitmap = BitmapFactory.decodeFile(filePath(fileName));

        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        if (callback != null) {
            callback.onResult(drawable);
        }
    }
}
