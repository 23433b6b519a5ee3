/*
 * Returns fixed Simplified Chinese texts for the billing messages defined by Messages, with the
 * same code-to-text mapping as the other language classes. Codes 101, 122, 199, 201 and 299 share
 * the retry text, and 191 and 291 share the network text. Codes 301 and 442 give the
 * purchase-failed text, 302 and 443 the canceled text, and 399, 401, 492, 493 and 499 the
 * order-list text. No fields are kept, so each getter's result depends on nothing but which method
 * is called.
 */
package jp.quatenex.common.android.billing.language;

/**
 * Package-private, so only code in this package can construct it.
 */
class MessagesZhCn implements Messages {

	@Override
	public String getCheckOrderList() {
		return "交易未完成，请确认交易记录。\r\n若出现您未曾购买过的商品，请查询帮助。";
	}

	@Override
	public String getError101() {
		return getErrorTryAgain();
	}

	@Override
	public String getError102() {
		return "每次只能购买一种商品。";
	}

	@Override
	public String getError121() {
		return "Android市场应用无法正常运行。请检查应用。";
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
		// Codes 202, 402 and 599 yield an empty string rather than null.
		return "";
	}

	@Override
	public String getError291() {
		return getErrorNetwork();
	}

	@Override
	public String getError292() {
		return "服务器发生错误，请稍后再试。";
	}

	@Override
	public String getError293() {
		return "购买商品需要登陆。";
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
		// Kept as its own literal, so changing getErrorNetwork or getCheckOrderList does not alter
		// it.
		return "请检查网络连接。\r\n交易记录中若出现您未曾购买过的商品，请查询帮助。";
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
		// getError191 and getError291 both return this text, so one edit here covers both codes.
		return "无法连接网络。请检查网络连接。";
	}

	@Override
	public String getErrorTryAgain() {
		return "发生错误，请重试。";
	}

	@Override
	public String getPurchaseCanceled() {
		return "成功取消购买。";
	}

	@Override
	public String getPurchaseFailed() {
		return "未完成结算，请重试。";
	}

	@Override
	public String getPurchaseSuccess() {
		return "交易成功";
	}

	@Override
	public String getPurchasing() {
		return "交易中…";
	}

	@Override
	public String getRestoreFail() {
		return "购买记录无法恢复。\r\n请稍后再试。";
	}

	@Override
	public String getRestoreProgress() {
		return "正在恢复购买记录";
	}

	@Override
	public String getRestoreSuccess() {
		return "购买记录已恢复。";
	}

	@Override
	public String getSubscriptionNotExist() {
		return "尚未订阅任何商品。";
	}

	@Override
	public String getSubscriptionValidationFail() {
		return "确认订阅权限失败。请稍候重试一次。";
	}
}
