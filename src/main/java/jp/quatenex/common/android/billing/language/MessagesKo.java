/*
 * Korean Messages set, which MessagesFactory returns for the ko flag. Its getters follow the same
 * mapping as the English and Japanese sets: shared try-again, network, purchase failed, purchase
 * canceled and check-order-list texts cover most codes. Apart from the empty 202, 402 and 599,
 * only 102, 121, 292, 293 and 491 return their own literals.
 */
package jp.quatenex.common.android.billing.language;

class MessagesKo implements Messages {
	@Override
	public String getRestoreProgress() {
		return "구매내역 복원중…";
	}

	@Override
	public String getRestoreSuccess() {
		return "복원에 성공했습니다. ";
	}

	@Override
	public String getRestoreFail() {
		// The CR LF pair puts the second sentence on a new line.
		return "구매내역의 복원이 실패했습니다.\r\n잠시 후에 다시 시도해 주세요.";
	}

	@Override
	public String getPurchasing() {
		return "결제중…";
	}

	@Override
	public String getPurchaseSuccess() {
		return "결제가 완료되었습니다.";
	}

	@Override
	public String getPurchaseFailed() {
		return "결제가 되지 않았습니다. 처음부터 다시 시도해주세요.";
	}

	@Override
	public String getPurchaseCanceled() {
		return "결제가 취소되었습니다.";
	}

	@Override
	public String getSubscriptionValidationFail() {
		return "요청하신 권한 확인에 실패하였습니다.\r\n잠시 후에 다시 시대호 주세요.";
	}

	@Override
	public String getSubscriptionNotExist() {
		return "구독정보가 없습니다";
	}

	@Override
	public String getError101() {
		return this.getErrorTryAgain();
	}

	@Override
	public String getError102() {
		return "상품구입은 1회에 1개 상품만 구입할 수 있습니다.";
	}

	@Override
	public String getError121() {
		return "안드로이드 마켓 앱이 정상적으로 실행되지 않았습니다. 마켓 앱을 확인해 주십시요.";
	}

	@Override
	public String getError122() {
		return this.getErrorTryAgain();
	}

	/**
	 * ErrorMsgHandler has no case for 191, so this network text is only reached through a direct
	 * call; 291 returns the same text.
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
	 * Empty because ErrorMsgHandler shows getError201's text for 202 instead.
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
		return "서버연결을 할 수 없습니다. 잠시 후에 다시 연결해 주세요.";
	}

	@Override
	public String getError293() {
		return "구입하시려면 로그인 하셔야 합니다.";
	}

	@Override
	public String getError299() {
		return this.getErrorTryAgain();
	}

	/**
	 * 301 and 442 both return getPurchaseFailed, and 302 and 443 both return getPurchaseCanceled.
	 */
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
	 * Empty because ErrorMsgHandler maps 402 to getError401.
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
		return "네트워크 연결을 확인해 주십시오.\r\n결제내역에 문의가 있으시면, 고객센터로 연락해주시기 바랍니다.";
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
	 * This is empty, so code 599 produces an empty string, the same as an unmapped code.
	 */
	@Override
	public String getError599() {
		return "";
	}

	@Override
	public String getErrorTryAgain() {
		return "오류가 발생했습니다. 잠시 후 다시 해 주세요.";
	}

	@Override
	public String getErrorNetwork() {
		return "서버에 접속할 수 없습니다. 네트워크 연결을 확인해 주십시오.";
	}

	/**
	 * Five codes (399, 401, 492, 493, 499) share this text, so any edit here changes all of them.
	 */
	@Override
	public String getCheckOrderList() {
		return "결제가 정상처리 되지 않았습니다. 결제 내역을 확인해주세요.\r\n문의할 사항이 있으시면, 고객센터로 연락해주시기 바랍니다.";
	}
}
