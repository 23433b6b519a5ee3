/*
 * Holder for one cached response object of any type, kept as a public field.
 */
package jp.elvivan.android.sdk.internal.api;

public class CachedResult {
	public Object responseObject;
}
