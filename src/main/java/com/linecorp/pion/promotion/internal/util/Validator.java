/*
 * Static checks for null or empty arguments: one answers yes or no, one names the first bad key,
 * and one throws listing every bad key.
 */
package com.linecorp.pion.promotion.internal.util;

import android.text.TextUtils;

import com.linecorp.pion.promotion.internal.exception.RequestParameterNullException;

import java.util.Map;

public class Validator {

	/**
	 * An empty argument list returns false.
	 */
	public static boolean includeNull(Object... objects) {

		for (Object object : objects) {
			if (object == null) return true;
		}

		return false;
	}

	/**
	 * Only String values are tested for emptiness; values of other types just need to be non-null.
	 */
	public static boolean includeNullObjectOrEmptyString(Object... objects) {

		for (Object object : objects) {
			if (object == null) {
				return true;
			} else if(object instanceof String && object.equals("")) {
				return true;
			}
		}

		return false;
	}

    // Arguments are key/value pairs; returns the first key whose value is null or empty
    public static String includeNullObjectOrEmptyStringKeysAndObjects(Object... objects) {

        // Steps two elements at a time, ignoring a trailing unpaired element and skipping pairs
        // whose key is not a String; for example, ("a", "x", "b", "") returns "b".
        for (int index = 0; index + 1 < objects.length; index = index + 2) {
            if (objects[index] != null && objects[index] instanceof String) {
                String key = (String) objects[index];
                Object value = objects[index + 1];
                if (value == null || value instanceof String && value.equals("")) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * Collects every key whose value is null or empty, each followed by two spaces, and throws
     * once listing them all; an empty map passes.
     */
    public static void checkParamNull(Map<String, String> fields) throws RequestParameterNullException {
        String paramNotExistStr = "";

        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if(entry.getValue() == null || TextUtils.isEmpty(entry.getValue())) {
                paramNotExistStr = paramNotExistStr + entry.getKey() + "  ";
            }
        }

        if(!"".equals(paramNotExistStr)) {
            throw new RequestParameterNullException("Please check again: " + paramNotExistStr);
        }
    }

}
