/*
 * Reads the advertising identifier and a related yes/no flag by binding to the Google Play
 * services advertising identifier service and calling it through raw Binder transactions. The
 * public Async methods run the blocking work in an AsyncTask and pass the result to the listener
 * on the main thread. bindService waits on a shared semaphore that AdvertisingConnection releases.
 * Both fetch methods hold a common lock and, once done, clear the static binder and unbind, so
 * each call binds afresh and no two calls overlap.
 */
package com.linecorp.pion.promotion.internal.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class PromotionAdvertisingId {

    public static interface OnAdInfoListener<T> {

        public void onResult(T t);
    }

    private static final class AdvertisingConnection implements ServiceConnection {

        /**
         * Starts with no permits, so tryAcquire in bindService waits until onServiceConnected
         * releases one.
         */
        private static Semaphore semaphore = new Semaphore(0);

        public Semaphore getSemaphore() {
            return semaphore;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            // Stores the binder in the outer class's static field, where bindService reads it
            // after the semaphore is released.
            binder = boundService;
            semaphore.release();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    }

    private static IBinder binder;
    private static Object lock = new Object();
    private static AdvertisingConnection connection = new AdvertisingConnection();

    /**
     *
     * SERVICE_INTERFACE 에 해당하는 서비스를 시작한다.
     *
     * @param context              Activity 나 Service
     * @return                     에러가 발생하지 않으면 IBinder, 에러시 null
     */

    private static IBinder bindService(Context context) {
        // A non-null binder means the service is already bound for the current call. The fetch
        // methods call this twice, and the second call returns here without binding again.
        if (binder != null)
            return binder;

        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        try {
            boolean bindService = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (bindService) {
                // Waits at most 500 ms for the connection; on timeout it returns null, and callers
                // fall back to their default result.
                if (null != connection.getSemaphore() && connection.getSemaphore().tryAcquire(500, TimeUnit.MILLISECONDS)) {
                    return binder;
                }
            }
        } catch (Exception e) {
            Log.e("PION_AdvertisingId", "" + e);
            e.printStackTrace();
        }
        return null;

    }

    /*
       동기화 Advertising ID 를 제공해주는 메소드
       block 되는 메소드이므로 메인 쓰레드 이외에서 호출해야 됨
     */
    private static String fetchAdvertisingId(Context context) {
        synchronized (lock) {
            // The bind wait would block the main thread, so a call from that thread returns an
            // empty string at once. This return comes before the try, so no unbind happens on this
            // path.
            if (Looper.myLooper() == Looper.getMainLooper())
                return "";
            try {
                //SERVICE_INTERFACE 에 해당하는 서비스가 시작 될때까지 blocking 됨
                if (bindService(context) == null) {
                    return "";
                }
                // The interface token must match the descriptor the service checks. readException
                // rethrows any failure the service reports, and the outer catch turns it into an
                // empty result.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    bindService(context).transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            } finally {
                // Runs after every outcome inside the try, including a failed bind, so the next
                // call starts with no cached binder.
                connection.onServiceDisconnected(null);
                context.unbindService(connection);
            }

        }
    }

    /*
      동기화 Advertising ID Enabled status 제공해주는 메소드
      block 되는 메소드이므로 메인 쓰레드 이외에서 호출해야 됨
     */
    private static boolean isAdvertisingIdEnabled(Context context) {
        synchronized (lock) {
            if (Looper.myLooper() == Looper.getMainLooper())
                return false;
            try {
                //SERVICE_INTERFACE 에 해당하는 서비스가 시작 될때까지 blocking 됨
                if (bindService(context) == null) {
                    return false;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");

                    data.writeInt(1);
                    bindService(context).transact(2, data, reply, 0);
                    reply.readException();
                    // Returns true only when the reply int is 0; a failed bind or any exception
                    // gives false.
                    return 0 == reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                connection.onServiceDisconnected(null);
                context.unbindService(connection);
            }
        }
    }

    /**
     * doInBackground runs on a worker thread, so the main-thread check passes. onPostExecute then
     * calls the listener on the main thread with the ID, or with an empty string on any failure.
     */
    public static void getASIdentifierAsyc(Context context, OnAdInfoListener<String> listener) {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return fetchAdvertisingId(context);
            }

            @Override
            protected void onPostExecute(String s) {
                listener.onResult(s);
            }
        }.execute();
    }

    /**
     * Follows the same path as getASIdentifierAsyc and delivers false whenever the flag cannot be
     * read.
     */
    public static void getASIdentifierEnabledAsyc(Context context, OnAdInfoListener<Boolean> listener) {
        new AsyncTask<Void, Boolean, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return isAdvertisingIdEnabled(context);
            }

            @Override
            protected void onPostExecute(Boolean s) {
                listener.onResult(s);
            }
        }.execute();
    }
}
