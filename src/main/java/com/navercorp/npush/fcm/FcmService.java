package com.navercorp.npush.fcm;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.navercorp.npush.FcmBaseIntentService;
import com.navercorp.npush.SenderIdProvider;

import java.util.Map;
import java.util.Set;

/**
 * Listener class used to get messages from FCM.
 *
 */

public class FcmService extends FirebaseMessagingService {
    // Copies the data payload into a bundle and forwards it as a receive intent.
    private void dispatchData(Map<String, String> data) {
        Bundle bundle = new Bundle();
        Set<String> mp = data.keySet();
        // Each data entry becomes a string extra; an empty payload still dispatches an intent
        // carrying an empty bundle.
        for (String key : mp) {
            bundle.putString(key, data.get(key));
        }

        Intent intent = new Intent();
        intent.setAction("com.navercorp.npush.fcm.intent.RECEIVE");
        intent.putExtra("fcm_bundle", bundle);

        // The receiving service class is looked up from SenderIdProvider on every message rather
        // than fixed here.
        FcmBaseIntentService.startWakefulService(this, intent, SenderIdProvider.getIntentServiceClassName(this));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        dispatchData(remoteMessage.getData());
    }
}
