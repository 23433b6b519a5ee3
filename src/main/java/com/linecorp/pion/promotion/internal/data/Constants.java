/*
 * Collects string keys and fixed values shared across the promotion code, so that writers and
 * readers of the same data agree on names. It holds no state or logic, only public static final
 * fields, all of them strings except one int.
 */
package com.linecorp.pion.promotion.internal.data;

public class Constants {
	static public final String ADID = "adid";

	/**
	 * ADVERTISING_ID, APPID, APP_VERSION, PHASE, TRACKING_ID, TRACKING_LINK_ID, USERKEY and
	 * USERKEY_HASH are the keys MetadataDaoImpl uses. Changing the value of a key that goes to the
	 * database, such as APPID, PHASE or USERKEY_HASH, leaves previously stored entries under the
	 * old key, where the new key will not find them.
	 */
	static public final String ADVERTISING_ID = "advertisingId";

	static public final String ANDROID = "android";

	static public final String APPID = "appId";

	static public final String APP_VERSION = "appVersion";

	static public final String BEGIN_INSTALL_TIMESTAMP = "beginInstallTimestamp";

	static public final String CACHETTL = "cacheTtl";

	static public final String CALLBACK_KEY = "callback_key";

	static public final String CLOSEBUTTON_REQUEST = "closeButtonRequest";

	static public final String CONTENT = "content";

	static public final String COUNTRY = "country";

	static public final String COUNTRY_CODE = "countryCode";

	static public final String DEFAULT = "default";

	static public final String DEFAULT_LANGUAGE = "defaultLanguage";

	static public final String DEVICE_MODEL = "deviceModel";

	static public final String DOMAIN = "domain";

	static public final String DeferredDeeplink = "DeferredDeeplink";

	static public final String FRAME_JSON = "frameJson";

	/**
	 * FRAME_TYPE and TRIGGER hold the same strings as the frameType and trigger columns that
	 * WebViewDaoImpl writes with literals. Changing them here therefore does not change those
	 * columns.
	 */
	static public final String FRAME_TYPE = "frameType";

	static public final String GEO_COUNTRY_CODE = "geoCountryCode";

	static public final String GOOGLEPLAY = "googleplay";

	static public final String INSTALL_REFERRER = "installReferrer";

	static public final String IS_DERIVED = "isDerived";

	static public final String IS_FIRST_LAUNCH = "isFirstLaunch";

	static public final String LANGUAGE = "language";

	static public final String LANG_CODE = "langCode";

	static public final String MARK_UP = "markup";

	static public final String MC = "mc";

	static public final String ORIENTATION = "orientation";

	static public final String OS_TYPE = "osType";

	static public final String PHASE = "phase";

	static public final String PION_UICONFIGURATION_FAILED_MESSAGE = "[FAILED] Load LayoutConfiguration Failed";

	static public final String PION_UICONFIGURATION_FORMAT_VERSION_KEY = "version";

	static public final String PION_UICONFIGURATION_SUCCESS_MESSAGE = "[SUCCESS] Load LayoutConfiguration Success";

	/**
	 * This is the only int in the class. The message strings on either side of it are plain text
	 * with a bracketed status prefix.
	 */
	static public final int PION_UICONFIGURATION_SUPPORTED_FORMAT_VERSION = 1;

	static public final String PROMOTION_ID = "promotionId";

	/**
	 * Held as the string "2", not an int, so it equals only that text and never a parsed number.
	 */
	static public final String PROMOTION_OS_TYPE_ANDROID = "2";

	static public final String PRWebEventAlert = "PRMWEB_0001";

	static public final String PRWebEventConfirm = "PRMWEB_0002";

	static public final String PRWebEventPrompt = "PRMWEB_0003";

	static public final String REFERRER_CLICK_TIMESTAMP = "referrerClickTimestamp";

	static public final String REGION = "region";

	static public final String SCALE = "scale";

	static public final String SCREEN_HEIGHT = "screenHeight";

	static public final String SCREEN_WIDTH = "screenWidth";

	static public final String SHOULD_SEND_INSTALL_LOG = "shouldSendInstallLog";

	static public final String SPINNER_REQUEST = "spinnerRequest";

	static public final String TEMPLATE = "template";

	static public final String TEMPLATE_ID = "templateId";

	static public final String TEMPLATE_TYPE = "templateType";

	/**
	 * The value spells timeStamp with a capital S, and string keys are matched exactly, so this
	 * casing must be kept.
	 */
	static public final String TIMESTAMP = "timeStamp";

	static public final String TIMEZONE = "timezone";

	static public final String TRACKING_ID = "trackingId";

	static public final String TRACKING_LINK_ID = "trackingLinkId";

	static public final String TRIGGER = "trigger";

	static public final String UNKNOWN = "unknown";

	static public final String URL = "url";

	static public final String USERKEY = "userKey";

	static public final String USERKEY_HASH = "userKeyHash";

	static public final String VIPSELECTOR_RESPONSE_TIME = "vipSelector_response_time";

	static public final String WEBVIEW = "webview";

	static public final String WEBVIEW_REQUEST = "webviewRequest";

	static public final String WEBVIEW_REQUEST_BUNDLE = "webviewRequestBundle";

	static public final String WRAPPER_KEY = "wrapper";
}
