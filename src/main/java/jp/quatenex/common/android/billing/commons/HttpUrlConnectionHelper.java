package jp.quatenex.common.android.billing.commons;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * HttpURLConnection 사용에 필요한 정보를 제공하는 기능.
 */
public class HttpUrlConnectionHelper { 

	/**
	 * HTTP 요청 시 User-Agent 헤더에 넣을 기본 정보.
	 */
	private static volatile String userAgent;

	/**
	 * HTTP 요청 시 User-Agent 헤더에 넣을 정보를 생성한다.
	 * <p/> 
	 * <pre>
	 * "appId/appVersionName (Linux; U; Android androidVersion; languageStr-countryStr; deviceModel Build/deviceId)"
	 * </pre>
	 * <p/> 언어와 국가는 {@link Context}가 가리키는 Resources 객체에 있는 정보를 사용한다.
	 * <p/> 최초 호출 시 UA를 문자열로 조합하고, 이후 호출부터는 저장된 값을 반환한다.
	 * @param anyContext Context 객체
	 * @param appId 앱의 패키지 이름 및 유저 에이전트 계열 식별자
	 * @return 조합 완료 또는 이전에 저장된 UA 문자열 {@link String}객체
	 */
	public static String getCachedUserAgent(Context anyContext, String appId) {
	    // An empty appId returns "" without caching, so a later call with a real appId still
	    // builds and stores the agent.
	    if(StringUtils.isEmpty(appId)) {
	        return "";
	    }
		// The first agent built is kept for the rest of the process. Later calls return it even if
		// appId or the locale has since changed.
		if (userAgent != null) {
			return userAgent;
		}
		// Concurrent first calls may each build an agent, and the last write wins. volatile makes
		// the stored value visible to other threads.
		return userAgent = makeUserAgent(anyContext, appId);
	}
	
	/**
	 * HTTP 요청 시 User-Agent 헤더에 넣을 정보를 생성한다.
	 * <p/> 
	 * <pre>
	 * "appId/appVersionName (Linux; U; Android androidVersion; languageStr-countryStr; deviceModel Build/deviceId)"
	 * </pre>
	 * <p/> 앱 버전을 얻지 못하면 "1.0"을 사용한다.
	 * <p/> 언어와 국가는 {@link Context}가 가리키는 Resources 객체에 있는 정보를 사용한다.
	 * @param anyContext Context 객체
	 * @param appId 앱의 패키지 이름 및 유저 에이전트 계열 식별자
	 * @return UA 조합 완료 문자열 {@link String}객체
	 */
	public static String makeUserAgent(Context anyContext, String appId) {
		
	    if(StringUtils.isEmpty(appId)) {
	        return "";
	    }
        Configuration config = anyContext.getResources().getConfiguration();
        String appVersionName = null;
        try {
            appVersionName = anyContext.getPackageManager().getPackageInfo(anyContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            appVersionName = "1.0";
        }
        return makeUserAgent(appId, appVersionName, Build.VERSION.RELEASE, config.locale, Build.MODEL, Build.ID);
    }

	/**
	 * HTTP 요청 시 User-Agent 헤더에 넣을 정보를 생성한다.
	 * <p/> 
	 * <pre>
	 * "appId/appVersionName (Linux; U; Android androidVersion; languageStr-countryStr; deviceModel Build/deviceId)"
	 * </pre>
	 * @param appId 앱의 패키지 이름 및 유저 에이전트 계열 식별자
	 * @param appVersionName 앱의 버전 이름
	 * @param androidVersion 안드로이드 버전
	 * @param locale 앱이 현재 사용 중인 locale정보
	 * @param deviceModel 디바이스의 모델명
	 * @param deviceId Build 정보를 구성하는 디바이스 식별자
	 * @return UA 조합 완료 문자열 {@link String}객체
	 */
	static String makeUserAgent(String appId, String appVersionName, String androidVersion, Locale locale, String deviceModel, String deviceId) {

		// 적당한 크기로 초기 용량 설정
		StringBuilder uaString = new StringBuilder(128);

		// Example: appId "com.example.app", version "2.1", Android "13", locale ja_JP, model
		// "ModelX" and build "ABC1" give "com.example.app/2.1 (Linux; U; Android 13; ja-JP; ModelX
		// Build/ABC1)". A locale without a country gives "ja-", and locale must be non-null.
		uaString.append(appId)
		.append('/')
		.append(appVersionName)
		.append(" (Linux; U; Android ")
		.append(androidVersion)
		.append("; ")
		.append(locale.getLanguage())
		.append('-')
		.append(locale.getCountry())
		.append("; ")
		.append(deviceModel)
		.append(" Build/")
		.append(deviceId)
		.append(')');

		return uaString.toString();
	}
}
