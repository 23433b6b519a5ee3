/*
 * A user's mid and display name.
 */
package jp.elvivan.android.sdk.model;

public class Profile {
	public String mid;
	public String displayName;
}
