/*
 * Keeps one app-wide timer that periodically launches a FailLogRestoreAsyncTask for the Google
 * plugin. start replaces any running schedule, and stop cancels both the timer and the latest
 * task. The task itself calls stop when it finds nothing left to retry.
 */
package jp.quatenex.common.android.billing.google.bo;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

import jp.quatenex.common.android.billing.PG;
import jp.quatenex.common.android.billing.google.BillingManagerGooglePlugin;

public class FailLogRestoreManager {

    /**
     * Both the first delay and the repeat interval, in milliseconds: 60 * 5 * 1000 = 300,000,
     * which is five minutes.
     */
    public static long failRestorePeriod = 60 * 5 * 1000;

    private static FailLogRestoreManager instance;

    private TimerTask mTask = null;
    private Timer mTimer = null;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of whichever thread first
     * calls getInstance.
     */
    private Handler mHandler = new Handler();
    
    private FailLogRestoreAsyncTask restoreTask;
    
    private boolean isRunning = false;

    public static FailLogRestoreManager getInstance() {
        if (instance == null) {
            instance = new FailLogRestoreManager();
        }
        return instance;
    }

    public static void start() {
        getInstance().startRestore();
    }
    
    private void startRestore() {
        stopRestore();
        isRunning = true;
        mTask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts; the AsyncTask is created and executed on the
                // handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BillingManagerGooglePlugin plugin = (BillingManagerGooglePlugin) PG.GOOGLE.getPlugin();
                        restoreTask = new FailLogRestoreAsyncTask(plugin);
                        restoreTask.execute((Void) null);
                    }
                });
            }
        };

        mTimer = new Timer();
        mTimer.schedule(mTask, failRestorePeriod, failRestorePeriod);
    }

    public static void stop() {
        getInstance().stopRestore();
    }
    
    private void stopRestore() {
        if (restoreTask != null) {
            restoreTask.cancel(true);
            restoreTask = null;
        }

        isRunning = false;
        
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

}
