package com.linecorp.trident.interop.growthy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TridentGrowthyPushHelper {
	
	public static final String TAG = "TridentGrowthyPushHelper";

	public static String getPushUri(Intent intent, String tridentBase) {
		String trackId = "";
		
        if (intent != null && intent.getExtras() != null && intent.getExtras().toString().length() > 0) {
            
            trackId = intent.getExtras().getString("trackId");
            
            if (trackId == null) {
                Bundle r = intent.getExtras().getBundle("fcm_bundle");
                if (r != null) {
                    trackId = r.getString("trackId");
                }
            }
        }
        
        // A missing track id yields an empty trid value, e.g. "://?trtype=push&trid=".
        String pushUri = "://?trtype=push&trid=" + (trackId != null ? trackId : "");

        if (TextUtils.isEmpty(tridentBase)) {
        	
            // fall back to the third segment of the package name as the scheme
            String packageName = intent != null ? intent.getPackage() : null;
            List<String> temp = Arrays.asList(packageName != null ? packageName.split("\\.") : new String[0]);
            
            // With a null package or fewer than three segments, no scheme is prepended and the
            // result starts with "://".
            if(temp.size() >= 3) {               
                String scheme = temp.get(2).toLowerCase(Locale.ENGLISH);
                pushUri = scheme + pushUri;
            }
        }else {
        	tridentBase = tridentBase.toLowerCase(Locale.ENGLISH);
        	pushUri = tridentBase + pushUri;            
        }

		return pushUri;
	}
}
