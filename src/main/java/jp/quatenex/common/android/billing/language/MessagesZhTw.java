/*
 * Maps each billing message of the Messages interface to a Traditional Chinese literal. The
 * numbered error getters reuse five base getters instead of repeating text. Wording shared by
 * several codes is therefore changed in getErrorTryAgain, getErrorNetwork, getPurchaseFailed,
 * getPurchaseCanceled or getCheckOrderList. With no fields, an instance can be shared and its
 * getters called in any order.
 */
package jp.quatenex.common.android.billing.language;

/**
 * Package-private: only classes in this package can name or create it.
 */
class MessagesZhTw implements Messages {

	@Override
	public String getCheckOrderList() {
		// Embeds a \r\n break. The same text answers codes 399, 401, 492, 493 and 499.
		return "結帳手續未能正常結束，請確認您的訂單記錄。\r\n若這不是您購買的商品，請與我們聯絡。";
	}

	@Override
	public String getError101() {
		return getErrorTryAgain();
	}

	@Override
	public String getError102() {
		return "您一次僅能購買一項商品";
	}

	@Override
	public String getError121() {
		return "Market應用程式無法正常執行。請確認該應用程式是否正常。";
	}

	@Override
	public String getError122() {
		return getErrorTryAgain();
	}

	@Override
	public String getError191() {
		return getErrorNetwork();
	}

	@Override
	public String getError199() {
		return getErrorTryAgain();
	}

	@Override
	public String getError201() {
		return getErrorTryAgain();
	}

	@Override
	public String getError202() {
		// An empty string is returned here and for codes 402 and 599, so these codes produce no
		// visible text unless the caller substitutes its own.
		return "";
	}

	@Override
	public String getError291() {
		return getErrorNetwork();
	}

	@Override
	public String getError292() {
		return "伺服器發生問題，請稍後再試一次。";
	}

	@Override
	public String getError293() {
		return "如需購買，請先登入。";
	}

	@Override
	public String getError299() {
		return getErrorTryAgain();
	}

	@Override
	public String getError301() {
		return getPurchaseFailed();
	}

	@Override
	public String getError302() {
		return getPurchaseCanceled();
	}

	@Override
	public String getError399() {
		return getCheckOrderList();
	}

	@Override
	public String getError401() {
		return getCheckOrderList();
	}

	@Override
	public String getError402() {
		return "";
	}

	@Override
	public String getError442() {
		return getPurchaseFailed();
	}

	@Override
	public String getError443() {
		return getPurchaseCanceled();
	}

	@Override
	public String getError491() {
		// A standalone literal that repeats neither getErrorNetwork nor getCheckOrderList, so
		// edits to those leave code 491 unchanged.
		return "請確認網路的連線狀況\r\n若訂單記錄內有您未曾購買的商品，請與我們聯絡。";
	}

	@Override
	public String getError492() {
		return getCheckOrderList();
	}

	@Override
	public String getError493() {
		return getCheckOrderList();
	}

	@Override
	public String getError499() {
		return getCheckOrderList();
	}

	@Override
	public String getError599() {
		return "";
	}

	@Override
	public String getErrorNetwork() {
		return "無法連接至伺服器，請確認網路連線狀況。";
	}

	@Override
	public String getErrorTryAgain() {
		return "發生錯誤。請再試一次。";
	}

	@Override
	public String getPurchaseCanceled() {
		return "您的訂單已取消完畢";
	}

	@Override
	public String getPurchaseFailed() {
		return "目前無法結帳，請稍後再試。";
	}

	@Override
	public String getPurchaseSuccess() {
		return "結帳成功";
	}

	@Override
	public String getPurchasing() {
		return "結帳中…";
	}

	@Override
	public String getRestoreFail() {
		return "購買記錄無法回復，\r\n請稍候再試。";
	}

	@Override
	public String getRestoreProgress() {
		return "正在回復購買記錄";
	}

	@Override
	public String getRestoreSuccess() {
		return "購買記錄已回復。";
	}

	@Override
	public String getSubscriptionNotExist() {
		return "目前沒有訂購中的商品。";
	}

	@Override
	public String getSubscriptionValidationFail() {
		return "確認訂購權限失敗，請稍候再試。";
	}
}
