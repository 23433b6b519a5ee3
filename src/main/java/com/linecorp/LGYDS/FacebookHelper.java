/*
 * Lifecycle participant that BULL registers with its propagator: init stores the activity,
 * onCreate starts the Facebook SDK, activates app-event logging and keeps a logger, and onDestroy
 * releases the activity. The remaining callbacks do nothing. init must come before onCreate, since
 * onCreate reads the stored activity.
 */
package com.linecorp.LGYDS;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.linecorp.LGYDS.util.ActivityLifeCyclePropagator;

import java.math.BigDecimal;
import java.util.Currency;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FacebookHelper extends ActivityLifeCyclePropagator.SimpleLifeCycler {
    private static final FacebookHelper instance = new FacebookHelper();
    private Cocos2dxActivity activity;
    /**
     * Static, so it survives onDestroy; purchases are logged only after onCreate has set it.
     */
    private static AppEventsLogger logger;

    public static FacebookHelper getInstance() {
        return instance;
    }
    @Override
    public void onResume() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        AppEventsLogger.activateApp(activity.getApplication());
        logger = AppEventsLogger.newLogger(activity.getApplicationContext());
    }

    @Override
    public void onPause() {}
    @Override
    public void onSaveInstanceState(Bundle outState) {}
    @Override
    public void onStop() {}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void init(Cocos2dxActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onDestroy() {
        activity= null;
    }

    /**
     * 페이스북에 구매완료 정보를 전송합니다.
     */
    private static void sendTrackingPurchase(double price, String currency) {
        if(logger != null) {
            // currency must be an ISO 4217 code; Currency.getInstance throws for an unknown one.
            logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency));
        }
    }
}
