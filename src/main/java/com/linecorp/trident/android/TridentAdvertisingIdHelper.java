/*
 * Reads the advertising ID and an enabled flag from Google Play services by binding to its
 * identifier service and making raw Binder transactions. Both public methods take a shared lock
 * and return "" or false at once on the main thread. They get the service binder from getBinder,
 * which binds and waits up to 500 ms for AdvertisingConnection to hand it over. The binder is
 * cached in a static field that the connection fills on connect and clears on disconnect. Any
 * exception gives the same default as the main-thread case.
 */
package com.linecorp.trident.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 *  Usage of this class: you should use separate thread (!!!) from which you call getASIdentifier(Context context) method.
 *  Order of calls of methods getASIdentifier(Context context) and getASIdentifierEnabled(Context context) can be arbitrary.
 *
 */
public class TridentAdvertisingIdHelper {

    private static final String GOOGLE_GMS_PACKAGE          = "com.google.android.gms";
    private static final String GOOGLE_GMS_INTENT           = GOOGLE_GMS_PACKAGE + ".ads.identifier.service.START";
    /**
     * Written at the head of each request parcel as the interface token, the way AIDL stubs check
     * the caller's interface.
     */
    private static final String AD_INTERFACE_NAME           = GOOGLE_GMS_PACKAGE + ".ads.identifier.internal.IAdvertisingIdService";
    private static final String TAG                         = "TridentAdvertisingIdHelper";

    /**
     * Written by the connection callbacks on the main thread and read by worker threads under the
     * lock. It is reused until the service disconnects.
     */
    private static IBinder          binder;
    /**
     * Makes the two public methods run one at a time, so the unsynchronized getBinder never runs
     * twice at once.
     */
    private static Object           object                  = new Object();
    private static AdvertisingConnection connection         = new AdvertisingConnection();

    public static String getASIdentifier(Context context) {
        synchronized (object) {
            // getBinder blocks while waiting for onServiceConnected, which is delivered on the
            // main thread, so waiting there could only time out.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return "";
            }
            try {
                if (getBinder(context) == null) {
                    return "";
                }

                Parcel data     = Parcel.obtain();
                Parcel reply    = Parcel.obtain();

                try {
                    data.writeInterfaceToken(AD_INTERFACE_NAME);
                    getBinder(context).transact(1,
                                                data,
                                                reply,
                                                0);
                    // Rethrows any exception the service wrote into the reply; the catch below
                    // turns it into "".
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Recycles both parcels whether the transaction succeeded or threw.
                    reply.recycle();
                    data.recycle();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static boolean getASIdentifierEnabled(Context context) {
        synchronized (object) {
            if( Looper.myLooper() == Looper.getMainLooper() ) {
                return false;
            }
            try {
                if( getBinder(context) == null ) {
                    return false;
                }

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AD_INTERFACE_NAME);
                    data.writeInt(1);
                    getBinder(context).transact(2,
                                                data,
                                                reply,
                                                0);
                    reply.readException();
                    // A reply int of 0 gives true, and any other value gives false.
                    return reply.readInt() == 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            catch( Exception e ) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the cached binder if there is one. Otherwise it binds and waits up to 500 ms for the
     * connection to deliver it, and it returns null on failure or timeout.
     */
    private static IBinder getBinder(Context context) {
        if( binder != null ) {
            return binder;
        }

        Intent intent = new Intent(GOOGLE_GMS_INTENT);
        // Setting the package makes the intent explicit, which bindService requires from Lollipop
        // on.
        intent.setPackage(GOOGLE_GMS_PACKAGE);

        try {
            // bindService returns false when no matching service can be bound.
            if( !context.bindService(intent, connection, Context.BIND_AUTO_CREATE) ) {
                return null;
            }

            if( connection.getSemaphore() == null ) {
                return null;
            }

            // Waits for the permit released in onServiceConnected and then returns the binder that
            // callback stored.
            if( connection.getSemaphore().tryAcquire(500, TimeUnit.MILLISECONDS ) ) {
                return binder;
            }
        }
        catch( Exception e ) {
            e.printStackTrace();
        }

        return null;
    }

    private static final class AdvertisingConnection implements ServiceConnection {

        /**
         * Starts with no permits, so tryAcquire waits until a connection arrives.
         */
        private static Semaphore semaphore = new Semaphore(0);

        public Semaphore getSemaphore() {
            return semaphore;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is stored before release, so a thread that acquires the permit sees the
            // new value.
            binder = service;
            semaphore.release();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder makes the next getBinder call bind again instead of using a dead
            // binder.
            binder = null;
        }
    }
}
