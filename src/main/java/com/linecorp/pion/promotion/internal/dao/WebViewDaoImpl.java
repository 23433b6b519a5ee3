/*
 * Maps PromotionData objects to rows of the PromotionDatabase and back. Writes turn an object into
 * ContentValues holding only its non-null fields. Reads copy the first matching cursor row into
 * ContentValues and rebuild the object with the builder. A record is identified by its promotion
 * and trigger pair, and the allowCache flag is kept as the integer 0 or 1.
 */
package com.linecorp.pion.promotion.internal.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.linecorp.pion.promotion.internal.database.PromotionDatabase;
import com.linecorp.pion.promotion.internal.model.PromotionData;

public class WebViewDaoImpl implements WebViewDao {
	private final PromotionDatabase database;

	public WebViewDaoImpl(PromotionDatabase database) {
		this.database = database;
	}

	@Override
	public void deletePrevPromotionDataByTime(Long expiredTime) {
		// Deletes rows whose receivedAt is strictly below the given value. For 1000, the filter is
		// receivedAt < ? with the argument "1000". A null value throws NullPointerException at
		// toString.
		String whereClause = String.format("%s < ?", "receivedAt");
		String whereArgs[] = { expiredTime.toString() };
		database.executeDeleteQuery(whereClause, whereArgs);
	}

	@Override
	public void insertPromotionData(PromotionData promotionData) {
		System.out.println(promotionData);
		System.out.println(toContentValues(promotionData));
		database.executeInsertQuery(toContentValues(promotionData));
	}

	@Override
	public PromotionData selectPromotionData(String promotion, String trigger) {
		String whereClause = String.format("%s = ? AND %s = ?", "promotion",
						"trigger");
		String whereArgs[] = { promotion, trigger };
		// Only the first row is read, so if several rows share a promotion and trigger, the rest
		// are ignored. The cursor is closed on both the found and the not-found path.
		Cursor cursor = database.executeSelectQuery(whereClause, whereArgs);

		if (cursor.moveToFirst()) {
			ContentValues contentValues = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
			cursor.close();
			return toPromotionData(contentValues);
		}
		cursor.close();
		return null;
	}

	@Override
	public void truncate() {
		// No where clause and no arguments are passed, so no row filter is applied.
		database.executeDeleteQuery(null, null);
	}

	@Override
	public void updatePromotionData(PromotionData promotionData) {
		String whereClause = String.format("%s = ? AND %s = ?", "promotion",
						"trigger");
		// The filter uses the record's own promotion and trigger, so those two fields pick the row
		// to change. Because toContentValues leaves out null fields, columns whose field is null
		// keep their current values.
		String whereArgs[] = { promotionData.getPromotion(), promotionData.getTrigger() };
		database.executeUpdateQuery(whereClause, whereArgs, toContentValues(promotionData));
	}

	private static ContentValues toContentValues(PromotionData item) {
		ContentValues contentValues = new ContentValues();
		if (item.getAllowCache() != null) {
			contentValues.put("allowCache", toInteger(item.getAllowCache()));
		}

		if (item.getChannel() != null) {
			contentValues.put("channel", item.getChannel());
		}

		if (item.getFrame() != null) {
			contentValues.put("frame", item.getFrame());
		}

		if (item.getNotShowClickedAt() != null) {
			contentValues.put("notShowClickedAt", item.getNotShowClickedAt());
		}

		if (item.getNotShowUntil() != null) {
			contentValues.put("notShowUntil", item.getNotShowUntil());
		}

		if (item.getPromotion() != null) {
			contentValues.put("promotion", item.getPromotion());
		}

		if (item.getReceivedAt() != null) {
			contentValues.put("receivedAt", item.getReceivedAt());
		}

		if (item.getTrigger() != null) {
			contentValues.put("trigger", item.getTrigger());
		}

		if (item.getType() != null) {
			contentValues.put("type", item.getType());
		}

		if (item.getFrameType() != null) {
			contentValues.put("frameType", item.getFrameType());
		}
		return contentValues;
	}

	/**
	 * Sets a builder field only when the row has that column key, so fields with no key stay at
	 * the builder's defaults.
	 */
	private static PromotionData toPromotionData(ContentValues item) {
		PromotionData.PromotionDataBuilder builder = PromotionData.builder();

		if (item.containsKey("allowCache")) {
			builder.allowCache(toBoolean(item.getAsInteger("allowCache")));
		}
		if (item.containsKey("channel")) {
			builder.channel(item.getAsString("channel"));
		}
		if (item.containsKey("frame")) {
			builder.frame(item.getAsString("frame"));
		}
		if (item.containsKey("notShowClickedAt")) {
			builder.notShowClickedAt(item.getAsLong("notShowClickedAt"));
		}
		if (item.containsKey("notShowUntil")) {
			builder.notShowUntil(item.getAsLong("notShowUntil"));
		}
		if (item.containsKey("promotion")) {
			builder.promotion(item.getAsString("promotion"));
		}
		if (item.containsKey("receivedAt")) {
			builder.receivedAt(item.getAsLong("receivedAt"));
		}
		if (item.containsKey("trigger")) {
			builder.trigger(item.getAsString("trigger"));
		}
		if (item.containsKey("type")) {
			builder.type(item.getAsString("type"));
		}
		if (item.containsKey("frameType")) {
			builder.frameType(item.getAsString("frameType"));
		}

		return builder.build();
	}

	private static Boolean toBoolean(Integer intValue) {
		// Zero maps to false and any other value, such as 1 or 5, maps to true. This is the
		// inverse of toInteger, which maps true to 1 and false to 0.
		return intValue.equals(0) ? false : true;
	}

	private static Integer toInteger(Boolean booleanValue) {
		return booleanValue ? 1 : 0;
	}
}
