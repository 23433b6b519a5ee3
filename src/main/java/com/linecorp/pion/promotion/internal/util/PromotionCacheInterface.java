/*
 * Declares the advertising ID setter, implemented by PromotionCache in SharedPreferences.
 */
package com.linecorp.pion.promotion.internal.util;

import android.content.Context;

public interface PromotionCacheInterface {

    public abstract void setAdid(Context context, String adid);
}
