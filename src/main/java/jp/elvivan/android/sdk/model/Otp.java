/*
 * Holder for the otp string that getOtp yields.
 */
package jp.elvivan.android.sdk.model;

public class Otp {
	public String otp;
}
