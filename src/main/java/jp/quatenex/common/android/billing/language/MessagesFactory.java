/*
 * Maps a LocaleFlag to one of six cached Messages sets, with English as the fallback. Each set is
 * built lazily on its first request by a private helper and stored in a static volatile field.
 * Later calls return that stored instance.
 */
package jp.quatenex.common.android.billing.language;

import jp.quatenex.common.android.billing.commons.LocaleFlag;

public final class MessagesFactory {
	private static volatile Messages messagesEn;
    private static volatile Messages messagesJa;
    private static volatile Messages messagesKo;
    private static volatile Messages messagesTh;
    private static volatile Messages messagesZhCn;
    private static volatile Messages messagesZhTw;
    
    private MessagesFactory() {
    }
    
	/**
	 * Example: zh_CN goes to messagesZhCn(). A null flag, or a flag with no case here, returns the
	 * English set.
	 */
	public static Messages getMessages(LocaleFlag local) {
		if (local == null) {
			return messagesEn();
		}
		
		switch (local) {
        case ja:
            return messagesJa();
        case ko:
        	return messagesKo();
        case zh_CN:
        	return messagesZhCn();
        case zh_TW:
        	return messagesZhTw();
        case th:
        	return messagesTh();
        default: // including other languages
        	return messagesEn();
		}
	}

	/**
	 * Constructs the set only while the field is still null and then returns the field; the other
	 * five helpers follow the same steps for their own field.
	 */
	private static Messages messagesEn() {
		if (messagesEn == null) {
			messagesEn = new MessagesEn();
		}
		return messagesEn;
	}

	private static Messages messagesJa() {
		if (messagesJa == null) {
			messagesJa = new MessagesJa();
		}
		return messagesJa;
	}

	private static Messages messagesKo() {
		if (messagesKo == null) {
			messagesKo = new MessagesKo();
		}
		return messagesKo;
	}
	
	private static Messages messagesTh() {
		if (messagesTh == null) {
			messagesTh = new MessagesTh();
		}
		return messagesTh;
	}
	
	private static Messages messagesZhCn() {
		if (messagesZhCn == null) {
			messagesZhCn = new MessagesZhCn();
		}
		return messagesZhCn;
	}
	
	private static Messages messagesZhTw() {
		if (messagesZhTw == null) {
			messagesZhTw = new MessagesZhTw();
		}
		return messagesZhTw;
	}
}
