/*
 * Japanese Messages set, which MessagesFactory returns for the ja flag. It uses the same
 * delegation layout as the English set: try-again for 101, 122, 199, 201 and 299; network for 191
 * and 291; purchase failed for 301 and 442; purchase canceled for 302 and 443; and
 * check-order-list for 399, 401, 492, 493 and 499. Apart from the empty 202, 402 and 599, only
 * 102, 121, 292, 293 and 491 return literals of their own.
 */
package jp.quatenex.common.android.billing.language;

class MessagesJa implements Messages {
	@Override
	public String getRestoreProgress() {
		return "購入履歴を復元中…";
	}

	@Override
	public String getRestoreSuccess() {
		return "購入履歴が復元されました。";
	}

	@Override
	public String getRestoreFail() {
		// The CR LF pair places the retry request on its own line.
		return "購入履歴の復元に失敗しました。\r\nしばらく経ってからもう一度お試しください。";
	}

	@Override
	public String getPurchasing() {
		return "購入中…";
	}

	@Override
	public String getPurchaseSuccess() {
		return "購入しました。";
	}

	@Override
	public String getPurchaseFailed() {
		return "決済ができませんでした。もう一度お試しください。";
	}

	@Override
	public String getPurchaseCanceled() {
		return "購入がキャンセルされました。";
	}

	@Override
	public String getSubscriptionValidationFail() {
		return "購読権限の確認に失敗しました。しばらくしてからもう一度お試しください。";
	}

	@Override
	public String getSubscriptionNotExist() {
		return "購読中の商品がありません。";
	}

	@Override
	public String getError101() {
		return this.getErrorTryAgain();
	}

	@Override
	public String getError102() {
		return "一度に購入できる商品は1つだけです。";
	}

	@Override
	public String getError121() {
		return "Androidマーケットアプリが正常に実行されませんでした。アプリを確認してください。";
	}

	@Override
	public String getError122() {
		return this.getErrorTryAgain();
	}

	@Override
	public String getError191() {
		return this.getErrorNetwork();
	}

	@Override
	public String getError199() {
		return this.getErrorTryAgain();
	}

	@Override
	public String getError201() {
		return this.getErrorTryAgain();
	}
	
	/**
	 * ErrorMsgHandler routes 202 to getError201, so this empty value is not shown through it.
	 */
	@Override
	public String getError202() {
		return "";
	}

	@Override
	public String getError291() {
		return this.getErrorNetwork();
	}

	@Override
	public String getError292() {
		return "サーバーエラーが発生しました。しばらくしてからもう一度お試しください。";
	}

	@Override
	public String getError293() {
		return "購入するためにはログインが必要です。";
	}

	@Override
	public String getError299() {
		return this.getErrorTryAgain();
	}

	@Override
	public String getError301() {
		return this.getPurchaseFailed();
	}

	@Override
	public String getError302() {
		return this.getPurchaseCanceled();
	}

	@Override
	public String getError399() {
		return this.getCheckOrderList();
	}

	@Override
	public String getError401() {
		return this.getCheckOrderList();
	}
	
	/**
	 * ErrorMsgHandler also routes 402 to getError401, so this empty value is not reached there.
	 */
	@Override
	public String getError402() {
		return "";
	}

	@Override
	public String getError442() {
		return this.getPurchaseFailed();
	}

	@Override
	public String getError443() {
		return this.getPurchaseCanceled();
	}

	@Override
	public String getError491() {
		// Like the shared check-order-list text, this literal uses CR LF between its two
		// sentences.
		return "インターネット接続を確認してください。\r\n購入履歴に覚えのない商品がある場合、ヘルプよりお問い合わせ下さい。";
	}

	@Override
	public String getError492() {
		return this.getCheckOrderList();
	}

	@Override
	public String getError493() {
		return this.getCheckOrderList();
	}

	@Override
	public String getError499() {
		return this.getCheckOrderList();
	}
	
	/**
	 * This is empty, so ErrorMsgHandler returns an empty string for 599 in Japanese as well.
	 */
	@Override
	public String getError599() {
		return "";
	}

	@Override
	public String getErrorTryAgain() {
		return "エラーが発生しました。もう一度お試しください。";
	}

	@Override
	public String getErrorNetwork() {
		return "サーバーへ接続が出来ません。インターネット接続を確認してください。";
	}

	/**
	 * The five check-order-list codes all return this text, so editing it changes each of them.
	 */
	@Override
	public String getCheckOrderList() {
		return "購入が正常に完了しませんでした。購入履歴をご確認ください。\r\n覚えのない商品がある場合、ヘルプよりお問い合わせ下さい。";
	}
}
