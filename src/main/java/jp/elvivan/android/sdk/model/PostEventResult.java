/*
 * Holds the message id that postEvent yields.
 */
package jp.elvivan.android.sdk.model;

public class PostEventResult {
	public String messageId;
}
