/*
 * English Messages set, which MessagesFactory also returns for a null flag and for any flag
 * without its own case. Most error getters return one of the shared texts rather than a literal,
 * so the codes collapse into a few messages: try-again, network, purchase failed, purchase
 * canceled and check-order-list. Apart from the empty 202, 402 and 599, only 102, 121, 292, 293
 * and 491 return literals of their own.
 */
package jp.quatenex.common.android.billing.language;

class MessagesEn implements Messages {
	@Override
	public String getRestoreProgress() {
		return "Restoring Purchases…";
	}

	@Override
	public String getRestoreSuccess() {
		return "Your purchases have been restored.";
	}

	@Override
	public String getRestoreFail() {
		// The CR LF pair separates the two sentences into two lines.
		return "Sorry. Failed to restore purchases.\r\nPlease wait a while before trying again.";
	}

	@Override
	public String getPurchasing() {
		return "Purchasing…";
	}

	@Override
	public String getPurchaseSuccess() {
		return "Purchase Successful!";
	}

	@Override
	public String getPurchaseFailed() {
		return "Sorry, the payment couldn't be processed. Please try again.";
	}

	@Override
	public String getPurchaseCanceled() {
		return "Your purchase has been cancelled.";
	}

	@Override
	public String getSubscriptionValidationFail() {
		return "Failed to validate your subsription.\nPlease wait a while before trying again.";
	}

	@Override
	public String getSubscriptionNotExist() {
		return "You don’t have any subscriptions at this time.";
	}

	/**
	 * Codes 101, 122, 199, 201 and 299 all resolve to getErrorTryAgain, so they show identical
	 * text.
	 */
	@Override
	public String getError101() {
		return this.getErrorTryAgain();
	}

	@Override
	public String getError102() {
		return "You can only purchase one item at a time.";
	}

	@Override
	public String getError121() {
		return "An error occurred with the Android Market app. Please check the app and try again.";
	}

	@Override
	public String getError122() {
		return this.getErrorTryAgain();
	}

	/**
	 * ErrorMsgHandler has no case for 191, so this network text is reached only by calling the
	 * getter directly; 291 returns the same text.
	 */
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
	 * ErrorMsgHandler sends 202 to getError201, so this empty value is not used there.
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
		return "Server Error. Please wait a moment and try again.";
	}

	@Override
	public String getError293() {
		return "Please login to make a purchase.";
	}

	@Override
	public String getError299() {
		return this.getErrorTryAgain();
	}

	/**
	 * 301 and 442 reuse getPurchaseFailed, and 302 and 443 reuse getPurchaseCanceled, so these
	 * codes show the same text as the plain purchase results.
	 */
	@Override
	public String getError301() {
		return this.getPurchaseFailed();
	}

	@Override
	public String getError302() {
		return this.getPurchaseCanceled();
	}

	/**
	 * Codes 399, 401, 492, 493 and 499 all resolve to getCheckOrderList.
	 */
	@Override
	public String getError399() {
		return this.getCheckOrderList();
	}

	@Override
	public String getError401() {
		return this.getCheckOrderList();
	}
	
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
		return "Please check your internet connection.\r\nIf you see an item you don't remember purchasing, please contact us through the help page.";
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
	 * Because this is empty, ErrorMsgHandler's result for 599 looks the same as its result for an
	 * unmapped code.
	 */
	@Override
	public String getError599() {
		return "";
	}

	@Override
	public String getErrorTryAgain() {
		return "An error has occurred. Please wait a moment and try again.";
	}

	@Override
	public String getErrorNetwork() {
		return "Connection Error. Please make sure that you have network connectivity and try again.";
	}

	/**
	 * Five error codes share this text, so any edit here affects all of them.
	 */
	@Override
	public String getCheckOrderList() {
		return "Your purchase wasn't completed successfully. Please check your purchase history.\r\nIf you see an item you don't recognize, please contact the help page.";
	}
}
