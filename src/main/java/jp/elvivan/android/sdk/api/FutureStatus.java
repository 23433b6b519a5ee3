/*
 * States of a request future: still running, succeeded or failed.
 */
package jp.elvivan.android.sdk.api;

public enum FutureStatus {
	PROCESSING,
	SUCCESS,
	FAILED
}
