/*
 * Mutable request options, with the payment gateway starting at its default.
 */
package jp.quatenex.common.android.billing;

import java.util.Locale;

public class ActionRequest {
	public PG pg = PG.DEFAULT;
	public String returnParam;
	public Locale locale;
	
	//default true
	public boolean progress = true;
}
