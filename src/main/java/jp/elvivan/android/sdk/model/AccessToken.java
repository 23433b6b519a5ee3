/*
 * Immutable token record: the user's mid, the access token, its expire value and a refresh token.
 */
package jp.elvivan.android.sdk.model;

public class AccessToken {
	public final String mid;
	public final String accessToken;
	public final long expire;
	public final String refreshToken;

	public AccessToken(String mid, String accessToken, long expire, String refreshToken) {
		this.mid = mid;
		this.accessToken = accessToken;
		this.expire = expire;
		this.refreshToken = refreshToken;
	}
}
