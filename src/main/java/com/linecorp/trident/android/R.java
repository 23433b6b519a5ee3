package com.linecorp.trident.android;

public final class R {
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f07004a;
		public static final int activity_vertical_margin=0x7f07004b;
	}
	public static final class drawable {
		public static final int auth_line_guest_play_terms_bottom_line=0x7f080059;
		public static final int auth_line_guest_play_terms_button_allow=0x7f08005a;
		public static final int auth_line_guest_play_terms_button_cancel=0x7f08005b;
		public static final int auth_line_guest_play_terms_navbar_bg=0x7f08005c;
		public static final int auth_line_welcome_bg_land=0x7f08005d;
		public static final int auth_line_welcome_bg_port=0x7f08005e;
		public static final int ic_launcher=0x7f08009b;
		public static final int ic_stat=0x7f0800a0;
		public static final int lead_line_btn_small_normal=0x7f0800a1;
		public static final int lead_line_btn_small_pressed=0x7f0800a2;
		public static final int li_login_img=0x7f0800a3;
		public static final int li_login_img_w=0x7f0800a4;
		public static final int login_btn_guest=0x7f0800a5;
		public static final int login_btn_icon_line=0x7f0800a6;
		public static final int login_btn_login_line_01g=0x7f0800a7;
		public static final int trident_close=0x7f0800ca;
	}
	public static final class id {
		public static final int auth_line_game_terms_bottom=0x7f090021;
		public static final int auth_line_game_terms_content=0x7f090022;
		public static final int auth_line_game_terms_progressbar=0x7f090023;
		public static final int auth_line_game_terms_topbar=0x7f090024;
		public static final int auth_line_game_terms_webview=0x7f090025;
		public static final int termAgree=0x7f0900cc;
		public static final int termDisagree=0x7f0900cd;
	}
	public static final class layout {
		public static final int line_game_kr_terms=0x7f0b002d;
		public static final int line_game_terms=0x7f0b002e;
	}
	public static final class string {
		public static final int auth_line_button_cancel=0x7f0e001f;
		public static final int auth_line_button_close=0x7f0e0020;
		public static final int auth_line_button_ok=0x7f0e0021;
		public static final int auth_line_game_terms_allow=0x7f0e0022;
		public static final int auth_line_game_terms_cancel=0x7f0e0023;
		public static final int auth_line_game_terms_loading=0x7f0e0024;
		public static final int auth_line_game_terms_reload=0x7f0e0025;
		public static final int auth_line_game_terms_timeout=0x7f0e0026;
		public static final int auth_line_game_terms_title=0x7f0e0027;
		public static final int litmus_confirm=0x7f0e0062;
		public static final int litmus_detected_cheating=0x7f0e0063;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f0f0006;
		public static final int AppTheme=0x7f0f0007;
	}
	public static final class color {
		public static final int auth_line_game_terms_allow_button_text_shadow=0x7f06001a;
		public static final int auth_line_game_terms_bottom=0x7f06001b;
		public static final int auth_line_game_terms_button_text=0x7f06001c;
		public static final int auth_line_game_terms_cancel_button_text_shadow=0x7f06001d;
		public static final int auth_line_game_terms_topbar_text=0x7f06001e;
		public static final int auth_line_game_welcome_background_land=0x7f06001f;
		public static final int auth_line_game_welcome_background_port=0x7f060020;
		public static final int auth_line_game_welcome_guest_connect_button_shadow=0x7f060021;
		public static final int auth_line_game_welcome_guest_connect_button_text=0x7f060022;
		public static final int auth_line_game_welcome_line_connect_button_shadow=0x7f060023;
		public static final int auth_line_game_welcome_line_connect_button_text=0x7f060024;
		public static final int auth_line_lead_message_1=0x7f060025;
		public static final int auth_line_lead_message_2=0x7f060026;
		public static final int black=0x7f06002c;
		public static final int gray=0x7f06006b;
		public static final int white=0x7f060094;
	}
}
