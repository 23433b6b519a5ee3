/*
 * Tells whether caching is on and supplies the cached result.
 */
package jp.elvivan.android.sdk.internal.api;

public interface SessionProvider {
	boolean isCacheEnabled();

	CachedResult getCachedResult();
}
