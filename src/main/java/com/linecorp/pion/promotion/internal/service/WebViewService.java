/*
 * Defines the web view operations PromotionServiceImpl relies on: stored display records, exposure
 * checks, a hide flag, and starting navigation whose end is reported back through the two finish
 * callbacks.
 */
package com.linecorp.pion.promotion.internal.service;

import android.content.Context;

import com.linecorp.pion.promotion.internal.model.Template;
import com.linecorp.pion.promotion.internal.model.WebViewParam;
import com.linecorp.pion.promotion.internal.util.Promise;

import java.util.ArrayList;

public interface WebViewService {

    void clearAllData();

    void deleteOldWebViewData();

    boolean isExposable(String trigger, Template template);

    void setHide(String trigger, String promotionId);

    void startNavigation(Context context,
                         ArrayList<WebViewParam> webViewParams,
                         Promise.PromiseController<?, ?> controller);

    void navigationFinishCallback();

    void navigationFinishCallbackWithException(Exception e);
}
