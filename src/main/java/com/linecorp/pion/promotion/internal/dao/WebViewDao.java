/*
 * Declares storage of promotion records: insert, update, look up by promotion and trigger, delete
 * old ones by time, and clear all.
 */
package com.linecorp.pion.promotion.internal.dao;

import com.linecorp.pion.promotion.internal.model.PromotionData;

public interface WebViewDao {

	void deletePrevPromotionDataByTime(Long expiredTime);

	void insertPromotionData(PromotionData promotionData);

	PromotionData selectPromotionData(String promotion, String trigger);

	void truncate();

	void updatePromotionData(PromotionData promotionData);
}
