/*
 * Mutable outcome of confirming one order, which reads as unsuccessful and retryable until its
 * public fields are filled in.
 */
package jp.quatenex.common.android.billing.model;

public class ConfirmResult {
	
	/**
	 * Any value other than 0 makes isSucceed false, so the default 99 counts as failure.
	 */
	public int status = 99;
	public String message = "";
	
	public String errorCode = "";
	public String returnParam = "";
	public String level = "";
	
	public boolean retry = true;
	public String orderId = "";
	
	public ConfirmResult(String orderId){
		this.orderId = orderId;
	}
	
	public boolean isSucceed(){
		return status == 0;
	}

	@Override
	public String toString() {
		return "ConfirmResult [status=" + status + ", message=" + message
				+ ", errorCode=" + errorCode + ", returnParam=" + returnParam
				+ ", level=" + level + ", retry=" + retry + "]";
	}
	
	
}
