/*
 * Maps the default locale's language to a supported code. ja, ko and en are kept as they are, and
 * everything else becomes en.
 */
package com.linecorp.LGYDS;

import java.util.Locale;

public class StringCheckerHelper {
	
	public static String getLanguageCode() {
		String languageCode = Locale.getDefault().getLanguage();
		boolean validLangCode = false;
		if(languageCode.equals("ja")){
			validLangCode = true;
		}else if(languageCode.equals("ko")){
			validLangCode = true;
		}else if(languageCode.equals("en")){
			validLangCode = true;
		}else if(languageCode.startsWith("zh")){
			languageCode = "zh-Hant";
			validLangCode = true;
		}
		
		if(!validLangCode){
			languageCode = "en";
		}
		return languageCode;
	}
}
