/*
 * A group count with a list of group ids, initially empty.
 */
package jp.elvivan.android.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class Groups {
	public int count;
	public List<String> groupIds = new ArrayList<String>();
}
