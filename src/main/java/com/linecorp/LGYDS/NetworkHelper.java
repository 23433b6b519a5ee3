/*
 * Connects native code to HTTP and local files: it saves images to disk, fetches URLs while
 * blocking the caller, and POSTs JSON or MessagePack bodies, returning asynchronous results
 * through the static native callback methods. The asynchronous methods share one Volley queue,
 * created on first use from App.getInstance(). getContentsFromURL stores the HTTP status and error
 * body in static fields that getErrorCode and getErrorMessage return. A successful call does not
 * reset those fields, so they are only meaningful right after a failed fetch.
 */
package com.linecorp.LGYDS;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NetworkHelper {
	/**
	 * Set only when getInputStream throws FileNotFoundException, which HttpURLConnection raises
	 * for error statuses such as 404. Otherwise it keeps its previous value.
	 */
	private static int errorCode;
	private static String errorMessage;

	/**
	 * Implemented in native code. downloadImage, postJson and postMsgPack call these from their
	 * Volley listeners to report results.
	 */
	public static native void callbackDownloadImage(boolean completed);
	public static native void callbackSuccessConnection(String response);
	public static native void callbackFailedConnection(String error);
	public static native void callbackSuccessConnectionByteArray(byte[] response);
	private static RequestQueue mQueue;
	/**
	 * With zero retries and a 20000 ms timeout, each POST is sent once and fails if no response
	 * arrives within 20 seconds.
	 */
	private static final int MAX_RETRY_COUNT = 0;
	private static final int TIMEOUT = 20000;


	public static void downloadImage(String url, final String path) {
		// The queue is shared by downloadImage, postJson and postMsgPack, so whichever runs first
		// creates it.
		if(mQueue == null) {
			mQueue = Volley.newRequestQueue(App.getInstance());
		}
		File file = new File(path);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		try {
			// A maximum width and height of 0 make ImageRequest decode the image at full size, as
			// ARGB_8888.
			ImageRequest request = new ImageRequest(url,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap bitmap) {
							FileOutputStream out = null;
							try {
								out = new FileOutputStream(path);
								// The format depends only on the URL's suffix. "a.png" is saved as
								// PNG, while "a.jpg" or "a.png?v=1" is saved as JPEG. PNG ignores
								// the quality value of 100.
								bitmap.compress(url.endsWith(".png") ?
										Bitmap.CompressFormat.PNG :
											Bitmap.CompressFormat.JPEG, 100, out);
								out.flush();
							} catch (FileNotFoundException e) {
								// Returns early so that the success callback below is not also
								// sent.
								callbackDownloadImage(false);
								return;
							} catch (IOException e) {
								callbackDownloadImage(false);
								return;
							} finally {
								if (out != null) {
									try {
										out.close();
									} catch (IOException e) { }
								}
							}

							// Reached only when compress and flush did not throw.
							callbackDownloadImage(true);
						}
					},
					0,
					0,
					Bitmap.Config.ARGB_8888,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							callbackDownloadImage(false);
						}
					});

			// Caching is off, so every call downloads again.
			request.setShouldCache(false);
			mQueue.add(request);
			mQueue.start();
		} catch (Exception e) {
			// If building or queueing the request fails, the failure is reported at once, on the
			// caller's thread.
			callbackDownloadImage(false);
		}
	}

	/**
	 * Downloads while blocking the caller and reports nothing back. The caller checks whether the
	 * file exists afterwards. On Android this must not run on the main thread.
	 */
	public static void downloadImageSync(String url, final String path) {
		// A path ending in "/" names a directory, so nothing is fetched.
		if(path.endsWith("/")) return;
        File file = new File(path);
        // An existing file counts as already downloaded and is never refreshed.
        if (file.exists()) {
            return;
        } else if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        FileOutputStream out = null;
        DataInputStream dataInputStream = null;
        try {
            URL imageURL = new URL(url);
            URLConnection connection = imageURL.openConnection();
            dataInputStream = new DataInputStream(connection.getInputStream());
            // The whole body is read into memory before the file is opened, so a failed read never
            // creates the file.
            byte[] bytes = readAll(dataInputStream);
            out = new FileOutputStream(path);
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            // Removes a file left half-written by a failed write, so a later call retries instead
            // of treating it as complete.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                }
            }
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException ex) {
                }
            }
        }
    }

	/**
	 * Returns the response body, or null on any failure. A 404-style failure also records
	 * errorCode and errorMessage.
	 */
	public static byte[] getContentsFromURL(String strUrl){

		byte[] byteImage = null;
		HttpURLConnection con = null;
		InputStream isContentUrl = null;

		try{
			URL url = new URL(strUrl);
			con = (HttpURLConnection)url.openConnection();
			isContentUrl = con.getInputStream();
			byteImage = readAll(isContentUrl);
			isContentUrl.close();
		} 
		catch (FileNotFoundException e) {
			try{
				// con is non-null here, because FileNotFoundException can only come from
				// getInputStream, after the connection was opened.
				errorCode = con.getResponseCode();
				isContentUrl = con.getErrorStream();
				if(isContentUrl != null){
					// The server's error body is decoded as UTF-8.
					errorMessage = new String(readAll(isContentUrl), "UTF-8");
				}
			} catch(IOException ext){
			} finally {
				try{
					if(isContentUrl != null){
						isContentUrl.close();
					}
				} catch(IOException ext){	
				}
			}
		} 
		catch (IOException e) {
		} finally {
			if(con != null){
				con.disconnect();
			}
		}

		return byteImage;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. A 2500-byte body might arrive
	 * as 1024, 1024 and 452 bytes. The caller closes the stream.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		return bos.toByteArray();
	}

	public static int getErrorCode() {
		return errorCode;
	}

	public static String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Returns 0 when disconnected, 1 for mobile, 2 for Wi-Fi and 3 for any other connected type,
	 * such as Ethernet.
	 */
	public static int getNetworkStatus() {
		ConnectivityManager mng = (ConnectivityManager)App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo active = mng.getActiveNetworkInfo();

        if(active != null && active.isConnected()){
        	if(active.getType() == ConnectivityManager.TYPE_MOBILE) {
        		return 1;
        	} else if(active.getType() == ConnectivityManager.TYPE_WIFI) {
        		return 2;
        	} else {
        		return 3;
        	}
        } else {
        	return 0;
        }
	}

	/**
	 * Returns the digest as 32 lowercase hex characters.
	 */
	public static String md5hash(byte[] data) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] array = md.digest(data);
			StringBuilder sb = new StringBuilder(array.length * 2);
			for (byte element : array) {
				int b = element & 0xff;
				// toHexString drops the leading zero, so a byte of 0x0a would become "a" without
				// this padding to "0a".
				if (b < 0x10) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		// Returned only if the MD5 algorithm is unavailable.
		return "";
	}

 	/**
	 * 指定されたURLとJSON文字列を用いてPOSTする.
	 * @param url
	 * @param json
	 */
	public static void postJson(String url, String json) {
		if(mQueue == null) {
			mQueue = Volley.newRequestQueue(App.getInstance());
		}

		StringRequest request = new StringRequest(Request.Method.POST, url, json,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						callbackSuccessConnection(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A VolleyError with no message, such as some timeouts, is reported as
						// "Unknown Error.".
						String errorText = (error.getMessage() != null) ? error.getLocalizedMessage() : "Unknown Error.";
						callbackFailedConnection(errorText);
					}
				});

		// Replaces the 30-second policy that the StringRequest constructor sets with a 20-second
		// timeout.
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, MAX_RETRY_COUNT, 1f));
		// No start call is needed here, because Volley.newRequestQueue already starts the queue it
		// returns.
		mQueue.add(request);
	}

	/**
	 * 指定されたURLとMessagePackのバイト列を用いてPOSTする.
	 * @param url
	 * @param msgPack
	 */
	public static void postMsgPack(String url, byte[] msgPack) {
		if(mQueue == null) {
			mQueue = Volley.newRequestQueue(App.getInstance());
		}

		MsgPackRequest request = new MsgPackRequest(Request.Method.POST, url, msgPack,
				new Response.Listener<byte[]>() {

			@Override
			public void onResponse(byte[] response) {
				// The raw response bytes go to the byte-array callback. Failures still use
				// callbackFailedConnection, the same callback postJson uses.
				callbackSuccessConnectionByteArray(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				String errorText = (error.getMessage() != null) ? error.getLocalizedMessage() : "Unknown Error.";
				callbackFailedConnection(errorText);
			}
		});

		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, MAX_RETRY_COUNT, 1f));
		mQueue.add(request);
	}

	/**
	 * Writes content only if the file does not exist yet. Failures are printed and the partial
	 * file is removed.
	 */
	public static void saveContentAs(byte[] content,String filePath){
		File file = new File(filePath);
		if(file.exists()){
			return;
		}
		else if(!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		BufferedOutputStream bos = null;
		try{ 
			FileOutputStream fos = new FileOutputStream(filePath);
			bos = new BufferedOutputStream(fos);
			bos.write(content);
			bos.flush();
			// Forces the bytes onto storage before returning, so the file is complete even if the
			// process dies right after.
			fos.getFD().sync();
		} 
		catch (IOException ext){
			ext.printStackTrace();
			file.delete();
		}
		finally{
			if(bos != null){
				try {
					bos.close();
				} catch (IOException e) {}
			}
		}
	}
}
