/*
 * Groups fixed UI strings as constants in nested interfaces, where every field is implicitly
 * public static final. The groups cover colors, resource entry names and types, and dialog and
 * checkbox texts in several languages. Each localized group has one field per language code, with
 * the same field names in every group, so a caller can pick the same code from any group.
 */
package com.linecorp.pion.promotion.internal.data;

public interface Res {
	public interface Colors {
		/**
		 * alphaBlack uses #AARRGGBB form with alpha cc over black. checkboxTextColor is a
		 * six-digit #RRGGBB gray, and titleTextColor is opaque white.
		 */
		String alphaBlack = "#cc000000";

		String checkboxTextColor = "#b3b3b3";

		String titleTextColor = "#FFFFFFFF";
	}

	public interface Ids {
		/**
		 * The field name and its value are spelled differently, and lookups see only the value.
		 */
		String marketing_invisibile_webview = "marketing_invisible_webview";

		String promotion_btn_back = "promotion_btn_back";

		String promotion_btn_close = "promotion_btn_close";

		String promotion_btn_go = "promotion_btn_go";

		String promotion_checkbox = "promotion_checkbox";

		String promotion_footer = "promotion_footer";

		String promotion_frame = "promotion_frame";

		String promotion_header = "promotion_header";

		String promotion_header_text = "promotion_header_text";

		String promotion_header_title_image = "promotion_header_title_image";

		String promotion_progressBar = "promotion_progressBar";

		String promotion_webview = "promotion_webview";

		String promotion_webview_framelayout = "promotion_webview_framelayout";

		String promotion_window = "promotion_window";

	}

	public interface Layout {
		/**
		 * Each promotion layout has a default name and a _landscape counterpart.
		 */
		String marketing_activity_invisible_webview = "marketing_activity_invisible_webview";

		String promotion_activity_banner_list_default = "promotion_activity_banner_list_default";

		String promotion_activity_banner_list_default_landscape = "promotion_activity_banner_list_default_landscape";

		String promotion_activity_banner_list_full_default = "promotion_activity_banner_list_full_default";

		String promotion_activity_banner_list_full_default_landscape = "promotion_activity_banner_list_full_default_landscape";

		String promotion_activity_full_banner_default = "promotion_activity_full_banner_default";

		String promotion_activity_full_banner_default_landscape = "promotion_activity_full_banner_default_landscape";
	}

	public interface Type {
		/**
		 * The values match Android resource type names such as color, drawable and layout.
		 */
		String COLOR = "color";

		String DIMEN = "dimen";

		String DRAWABLE = "drawable";

		String ID = "id";

		String LAYOUT = "layout";

		String STRING = "string";

	}

	public interface PionDialogTitle {
		public interface Alarm {
			String en = "Notice";

			String id = "PENGUMUMAN";

			String ja = "お知らせ";

			String ko = "알림";

			String th = "ประกาศ";

			String zh = "通知";
		}

		public interface Confirm {
			String en = "Confirm";

			String id = "Konfirmasi";

			String ja = "確認";

			String ko = "확인";

			String th = "ยืนยัน";

			String zh = "确认";
		}

		public interface Input {
			String en = "Input";

			String id = "Memasukkan";

			String ja = "入力";

			String ko = "입력";

			String th = "อินพุต";

			String zh = "输入";
		}
	}

	public interface PionDialogButton {
		public interface No {
			String en = "NO";

			String id = "Tidak";

			String ja = "いいえ";

			String ko = "아니오";

			String th = "ยกเลิก";

			String zh = "否";
		}

		public interface Ok {
			String en = "OK";

			String id = "OK";

			String ja = "確認";

			String ko = "확인";

			String th = "ตกลง";

			String zh = "確認";
		}

		public interface Yes {
			String en = "YES";

			String id = "Ya";

			String ja = "はい";

			String ko = "예";

			String th = "ตกลง";

			String zh = "是";
		}
	}

	public interface DoNotShow {
		/**
		 * Some values begin with a space and others do not, so the strings differ in leading
		 * whitespace across languages.
		 */
		String en = " Don't show today";

		String id = "Jangan menyaksikan hari ini";

		String ja = " 今日は表示しない";

		String ko = " 오늘 하루 보지 않기";

		String th = "ไม่แสดงในวันนี้";

		String zh = " 今天不再顯示";
	}
}
