/*
 * Converts a JSON object into a HashMap. Nested objects become nested maps at every depth, and all
 * other values, arrays included, are stored exactly as get returns them.
 */
package com.linecorp.games.MarketingTrackingSDK.internal.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkParser {
    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            // Recursion converts only JSONObject values, so a JSONArray holding objects keeps them
            // as JSON objects.
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
        }
        return map;
    }
}
