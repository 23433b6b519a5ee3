/*
 * A member count with a list of member profiles, initially empty.
 */
package jp.elvivan.android.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class GroupMembers {
	public int count;
	public List<Profile> members = new ArrayList<Profile>();
}
