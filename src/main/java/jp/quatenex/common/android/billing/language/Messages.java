/*
 * Contract for one language's billing texts: restore and purchase progress and result strings, one
 * getter per numeric error code read by ErrorMsgHandler, and three shared texts at the end.
 */
package jp.quatenex.common.android.billing.language;

public interface Messages {
	String getRestoreProgress();
	String getRestoreSuccess();
	String getRestoreFail();
	
	String getPurchasing();
	String getPurchaseSuccess();
	String getPurchaseFailed();
	String getPurchaseCanceled();
	
	String getSubscriptionValidationFail();
	String getSubscriptionNotExist();
	
	String getError101();
	String getError102();
	String getError121();
	String getError122();
	String getError191();
	String getError199();

	String getError201();
	String getError202();
	
	String getError291();
	String getError292();
	String getError293();
	String getError299();
	
	String getError301();
	String getError302();
	String getError399();

	String getError401();
	String getError402();
	
	String getError442();
	String getError443();
	String getError491();
	String getError492();
	String getError493();
	String getError499();
	String getError599();
	
	/**
	 * The implementations return these shared texts from many error getters, so changing one
	 * changes every code mapped to it.
	 */
	String getErrorTryAgain();
	String getErrorNetwork();
	String getCheckOrderList();
}
