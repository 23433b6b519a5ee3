/*
 * Turns a numeric billing result code into user-facing text. It picks a Messages set, either
 * resolved from a Locale through MessagesFactory or passed in directly, then calls the getter that
 * matches the code. Codes without a case, such as 191, fall to the default and yield an empty
 * string.
 */
package jp.quatenex.common.android.billing.language;

import java.util.Locale;

import jp.quatenex.common.android.billing.commons.LocaleFlag;

public class ErrorMsgHandler {
	public static String getMessage(Locale locale, int resultCode) {
		return getMessage(MessagesFactory.getMessages(LocaleFlag.getInstance(locale)), resultCode);
	}
	
	/**
	 * A null messages falls back to the set chosen for the JVM default locale. Example: (null,
	 * 202) takes the default-locale set and then returns getError201 through the shared case.
	 */
	public static String getMessage(Messages messages, int resultCode) {
		if (messages == null) {
			messages = MessagesFactory.getMessages(LocaleFlag.getInstance(Locale.getDefault()));
		}
		
		switch (resultCode) {
        case 101: return messages.getError101();
        case 102: return messages.getError102();
        case 121: return messages.getError121();
        case 122: return messages.getError122();
        case 199: return messages.getError199();

        // 202 is grouped with 201 and returns 201's text, so getError202 is never called from
        // here; 401 and 402 are grouped the same way.
        case 201:
        case 202: return messages.getError201();
        
        case 291: return messages.getError291();
        case 292: return messages.getError292();
        case 293: return messages.getError293();
        case 299: return messages.getError299();
        
        case 301: return messages.getError301();
        case 302: return messages.getError302();
        case 399: return messages.getError399();

        case 401:
        case 402: return messages.getError401();

        case 442: return messages.getError442();
        case 443: return messages.getError443();

        case 491: return messages.getError491();
        case 492: return messages.getError492();
        case 493: return messages.getError493();
        case 499: return messages.getError499();

        case 599: return messages.getError599();
        
        default: return "";
		}
	}
}
