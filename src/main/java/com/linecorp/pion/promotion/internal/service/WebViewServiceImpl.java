/*
 * Keeps per-trigger promotion display records through WebViewDao and starts NavigationActivity to
 * show web views, as a singleton. isExposable records each receipt and checks a not-show-until
 * timestamp that setHide sets to the next day and setShow clears. startNavigation stores the
 * caller's PromiseController in an AtomicReference so that the finish callbacks can later resolve
 * or fail it. clearAllData drops that controller together with every stored record.
 */
package com.linecorp.pion.promotion.internal.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.pion.promotion.internal.channel.NavigationActivity;
import com.linecorp.pion.promotion.internal.dao.WebViewDao;
import com.linecorp.pion.promotion.internal.model.PromotionData;
import com.linecorp.pion.promotion.internal.model.Template;
import com.linecorp.pion.promotion.internal.model.WebViewParam;
import com.linecorp.pion.promotion.internal.util.Promise;
import com.linecorp.pion.promotion.internal.util.TimeUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class WebViewServiceImpl implements WebViewService {

    /**
     * Implemented by initialization-on-demand holder idiom.
     */
    private static class Holder {
        /**
         * Created lazily on the first getInstance call, as with PromotionServiceImpl's holder.
         */
        private static final WebViewServiceImpl instance = new WebViewServiceImpl();
    }

    public static WebViewService getInstance() {
        return Holder.instance;
    }

    /**
     * Holds the controller of the most recent navigation; each startNavigation replaces it, and
     * clearAllData sets it to null.
     */
    private final AtomicReference<Promise.PromiseController<?, ?>> pendingNavigationController = new AtomicReference<>();


    /**
     * timeUtil is created here, while webViewDao stays null until init is called.
     */
    private WebViewServiceImpl() {
        timeUtil = new TimeUtil();
    }

    private final TimeUtil timeUtil;
    private WebViewDao webViewDao;

    public void init(WebViewDao webViewDao) {

        this.webViewDao = webViewDao;
    }

    @Override
    public void startNavigation(Context context,
                                ArrayList<WebViewParam> webViewParams,
                                Promise.PromiseController<?, ?> controller) {
        // The controller is stored before the activity starts, so a finish callback from the new
        // activity can always find it.
        pendingNavigationController.set(controller);
        Intent intent = new Intent(context, NavigationActivity.class);
        Bundle wrapper = new Bundle();
        // The parameter list is nested in a Bundle under "webViewParams", which goes into the
        // intent under "wrapper"; the receiving activity has to read it back with these keys.
        wrapper.putParcelableArrayList("webViewParams", webViewParams);
        intent.putExtra("wrapper", wrapper);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void clearAllData() {
        // A navigation still running can no longer settle its controller after this, because the
        // finish callbacks find null.
        pendingNavigationController.set(null);
        webViewDao.truncate();
    }

    @Override
    public void deleteOldWebViewData() {
        long currentTimestamp = timeUtil.getCurrentTimestamp();
        // Records older than the cutoff are deleted; the exact cutoff comes from
        // timeUtil.getTimestampAtTwoDayAgo.
        long timestampAtTwoDayAgo = timeUtil.getTimestampAtTwoDayAgo(currentTimestamp);
        webViewDao.deletePrevPromotionDataByTime(timestampAtTwoDayAgo);
    }

    /**
     * 프로모션 수신 시각을 기록하고, 노출 제한 기간이 지났는지 확인한다.
     */
    @Override
    public boolean isExposable(String trigger, Template template) {
        // Always writes a record stamped with the current receipt time and keeps any existing hide
        // fields. For example, after setHide, calls return false until notShowUntil has passed and
        // true after that; a promotion never hidden returns true.
        long currentTimestamp = timeUtil.getCurrentTimestamp();
        PromotionData promotionData = webViewDao.selectPromotionData(template.getPromotionId(), trigger);

        if (promotionData == null) {
            webViewDao.insertPromotionData(new PromotionData(template, trigger, null, null, currentTimestamp));
            return true;
        } else {
            webViewDao.updatePromotionData(new PromotionData(template, trigger,
                    promotionData.getNotShowClickedAt(), promotionData.getNotShowUntil(), currentTimestamp));

            if (promotionData.getNotShowUntil() == null) {
                return true;
            } else {
                return timeUtil.isPassedTimestamp(promotionData.getNotShowUntil());
            }
        }
    }

    @Override
    public void navigationFinishCallback() {
        // Does nothing when no controller is stored, for example after clearAllData.
        Promise.PromiseController<?, ?> controller = pendingNavigationController.get();
        if (controller != null) {
            controller.resolve();
        }
    }

    @Override
    public void navigationFinishCallbackWithException(Exception e) {
        // Passes the exception to the stored controller, which makes PromotionServiceImpl report a
        // failed Result for the trigger.
        Promise.PromiseController<?, ?> controller = pendingNavigationController.get();
        if (controller != null) {
            controller.error(e);
        }
    }

    /**
     * 다음 날까지 프로모션을 노출하지 않도록 설정한다.
     */
    @Override
    public void setHide(String trigger, String promotionId) {
        // Inserts a new record when none exists, with receipt, click and hide times all based on
        // now. Otherwise it updates only the click time and the hide-until time on the existing
        // record.
        long currentTimestamp = timeUtil.getCurrentTimestamp();
        long timestampAtNextDay = timeUtil.getTimestampAtNextDay(currentTimestamp);
        PromotionData promotionData = webViewDao.selectPromotionData(promotionId, trigger);

        if (promotionData == null) {
            webViewDao.insertPromotionData(
                    PromotionData.builder()
                            .promotion(promotionId)
                            .trigger(trigger)
                            .receivedAt(currentTimestamp)
                            .notShowClickedAt(currentTimestamp)
                            .notShowUntil(timestampAtNextDay)
                            .build()
            );
        } else {
            promotionData.setNotShowClickedAt(currentTimestamp);
            promotionData.setNotShowUntil(timestampAtNextDay);
            webViewDao.updatePromotionData(promotionData);
        }
    }

    /**
     * 프로모션의 노출 제한을 해제한다.
     */
    public void setShow(String trigger, String promotionId) {
        // Not part of WebViewService, so it can only be called through this implementation type.
        // It creates a record with no hide fields or nulls them on an existing one, which makes
        // isExposable return true.
        long currentTimestamp = timeUtil.getCurrentTimestamp();
        PromotionData promotionData = webViewDao.selectPromotionData(promotionId, trigger);

        if (promotionData == null) {
            webViewDao.insertPromotionData(
                    PromotionData.builder()
                            .promotion(promotionId)
                            .trigger(trigger)
                            .receivedAt(currentTimestamp)
                            .notShowClickedAt(null)
                            .notShowUntil(null)
                            .build()
            );
        } else {
            promotionData.setNotShowClickedAt(null);
            promotionData.setNotShowUntil(null);
            webViewDao.updatePromotionData(promotionData);
        }
    }
}
