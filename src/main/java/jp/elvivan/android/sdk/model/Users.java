/*
 * A user count with a list of user profiles, initially empty.
 */
package jp.elvivan.android.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class Users {
	public int count;
	public List<Profile> users = new ArrayList<Profile>();
}
