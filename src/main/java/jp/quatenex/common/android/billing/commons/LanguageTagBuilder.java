package jp.quatenex.common.android.billing.commons;

import java.util.Locale;

/**
 * 로케일 객체로 언어 태그를 생성할 때 중국어의 언어코드를 zh-Hans 또는 zh-Hant로 조정하는 기능을 제공한다.
 */
public final class LanguageTagBuilder {

	private LanguageTagBuilder() {
	    super();
	}
	
	/**
	 * 인자로 지정한 언어 태그용 문자열을 생성한다.
	 * @param language 언어, 국가 코드
	 * @param script 언어를 확장하여 표현할 경우에 사용, ISO 15924 문자열
	 * @param region 사용하지 않음
	 * @return 언어 태그 문자열
	 */
	static String build(String language, String script, String region) {
		// Example: ("zh", "Hant", any) gives "zh-Hant", while ("ja", null, "JP") gives "ja",
		// because region is never appended.
		if (StringUtils.isEmpty(language))
			return "";
		
		StringBuilder buf = new StringBuilder(10);
		buf.append(language);		
		// zh-Hans || zh-Hant
		if (StringUtils.isNotEmpty(script))
			buf.append('-').append(script);
		return buf.toString();
	}
	
	/**
	 * {@link java.util.Locale}로 언어 태그용 문자열을 생성한다.
	 * @param lang
	 * @return 언어 태그 문자열
	 */
	public static String build(Locale lang) {
		if (lang == null)
			return "";
		
		// Only the language is kept for non-Chinese locales, so en_US gives "en".
		String langCode = lang.getLanguage();
		
		// Locale.Default or Locale("") or Locale(null)
		if (StringUtils.isEmpty(langCode))
			return "";
		
		// 옛 인도네시아어 코드 in을 id로 바꾼다
		if ("in".equals(langCode))
			langCode = "id";
		
		
		// strict ordering zh-{Hans|Hant}
		String scriptCode = null;
		// Chinese with no country or with CN maps to Hans. Every other country, such as TW, maps
		// to Hant, so zh_TW gives "zh-Hant".
		if ("zh".equals(langCode)) {
			String country = lang.getCountry();
			if (StringUtils.isEmpty(country)) {
				scriptCode = "Hans";
			} else if (Locale.SIMPLIFIED_CHINESE.getCountry().equals(country)) {
				scriptCode = "Hans";
			} else {
				scriptCode = "Hant";
			}
		}
		return LanguageTagBuilder.build(langCode, scriptCode, null);
	}
}
