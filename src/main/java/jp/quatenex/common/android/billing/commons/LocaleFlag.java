package jp.quatenex.common.android.billing.commons;

import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

/**
 * 언어 이름과 언어에 해당하는 선언된 로케일 객체를 관리한다.
 */
public enum LocaleFlag {
	
	/**
	 * 영어
	 * <p/> {@link Locale#ENGLISH}와 같음.
	 */
	en(Locale.ENGLISH),
	
	/**
	 * 일본어
	 * <p/> {@link Locale#JAPANESE}와 같음.
	 */
	ja(Locale.JAPANESE),
	
	/**
	 * 한국어
	 * <p/> {@link Locale#KOREAN}와 같음.
	 */
	ko(Locale.KOREAN),
	
	/**
	 * 중국어, 간체
	 * <p/> {@link Locale#SIMPLIFIED_CHINESE}와 같음.
	 */
	zh_CN(Locale.SIMPLIFIED_CHINESE),
	
	/**
	 * 중국어, 번체
	 * <p/> {@link Locale#TRADITIONAL_CHINESE}와 같음.
	 */
	zh_TW(Locale.TRADITIONAL_CHINESE),
	
	/**
	 * 태국어
	 * <p/> new Locale("th")와 같음.
	 */
	th(new Locale("th"));
	
	public final Locale locale; // 로케일 객체
	public final String languageTag; // 언어 식별 태그

	/**
	 * Keyed by language only, so zh_CN and zh_TW share the key "zh". The later constant, zh_TW, is
	 * the one stored, and getInstance corrects this by country.
	 */
	private final static HashMap<String, LocaleFlag> langToFlagMap;
	static {
		langToFlagMap = new HashMap<String, LocaleFlag>();
	    for (LocaleFlag flag : LocaleFlag.values()) {
	    	langToFlagMap.put(flag.locale.getLanguage(), flag);
	    }
	}
	
	LocaleFlag(Locale lc) {
		locale = lc;
		// Computed once per constant. For example, zh_TW gives "zh-Hant" and th gives "th".
		languageTag = LanguageTagBuilder.build(lc);
	}

	/**
	 * 별도 생성이나 자동 객체 생성 필요 없이 Locale 객체로 열거형 객체를 찾을 수 있는 팩토리 메소드. 
	 * @return 파라미터로 넘어온 Locale 객체가 있으면 찾은 객체, 없으면 null
	 */
	public static LocaleFlag getInstance(Locale localeFlag) {
		if (localeFlag == null)
			return null;
		
		Log.i("billing", localeFlag.getLanguage());
		// A language missing from the map returns null. Only the zh entries then need a country
		// check.
		LocaleFlag retLocaleFlag = langToFlagMap.get(localeFlag.getLanguage());
		
		if (retLocaleFlag == null)
			return retLocaleFlag;

		switch (retLocaleFlag) {
		case zh_CN:
			// fall-through
		case zh_TW:
			// Same rule as LanguageTagBuilder: no country or CN gives zh_CN, and any other country
			// gives zh_TW.
			String country = localeFlag.getCountry();
			if (StringUtils.isEmpty(country)) {
				retLocaleFlag = zh_CN;
			} else if (Locale.SIMPLIFIED_CHINESE.getCountry().equals(country)) {
				retLocaleFlag = zh_CN;
			} else {
				retLocaleFlag = zh_TW;
			}
			break;
		case en:
			// fall-through
		case ja: 
			// fall-through
		case ko:
			// fall-through
		case th: {
			return retLocaleFlag;
		}
		}
		return retLocaleFlag;
	}
}
