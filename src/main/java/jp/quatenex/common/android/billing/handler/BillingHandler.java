/*
 * One billing action that runs when execute is called.
 */
package jp.quatenex.common.android.billing.handler;

public interface BillingHandler {
	void execute();
}
