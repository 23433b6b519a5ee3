/*
 * Asynchronous calls to the LINE API. Each method takes a listener typed by the model it yields
 * and returns an ApiRequestFuture of the same type, whose status tells success or failure and
 * whose response object or cause carries the outcome. Paged queries take a start offset and a
 * display count.
 */
package jp.elvivan.android.sdk.api;

import java.util.Map;

import jp.elvivan.android.sdk.model.AccessToken;
import jp.elvivan.android.sdk.model.GroupMembers;
import jp.elvivan.android.sdk.model.Groups;
import jp.elvivan.android.sdk.model.Otp;
import jp.elvivan.android.sdk.model.PostEventResult;
import jp.elvivan.android.sdk.model.Profile;
import jp.elvivan.android.sdk.model.Users;

public interface ApiClient {
	/**
	 * Takes a request token and an otp value and yields an AccessToken.
	 */
	ApiRequestFuture<AccessToken> getAccessToken(String requestToken, String otp, ApiRequestFutureListener<AccessToken> listener);

	ApiRequestFuture<Users> getFavoriteFriends(int start, int display, ApiRequestFutureListener<Users> listener);

	ApiRequestFuture<Users> getFriends(int start, int display, ApiRequestFutureListener<Users> listener);

	/**
	 * Overload that selects friends by an array of mids instead of by page.
	 */
	ApiRequestFuture<Users> getFriends(String[] mids, ApiRequestFutureListener<Users> listener);

	ApiRequestFuture<GroupMembers> getGroupMembers(String groupId, int start, int display, ApiRequestFutureListener<GroupMembers> listener);

	ApiRequestFuture<Groups> getGroups(int start, int display, ApiRequestFutureListener<Groups> listener);

	ApiRequestFuture<Profile> getMyProfile(ApiRequestFutureListener<Profile> listener);

	ApiRequestFuture<Otp> getOtp(ApiRequestFutureListener<Otp> listener);

	ApiRequestFuture<Users> getSameChannelFriend(int start, int display, ApiRequestFutureListener<Users> listener);

	/**
	 * Yields a plain string rather than a model object.
	 */
	ApiRequestFuture<String> logout(String logoutTarget, ApiRequestFutureListener<String> listener);

	/**
	 * Takes target mids, a channel number, an event type and two maps of content and push values,
	 * and yields the posted message's id.
	 */
	ApiRequestFuture<PostEventResult> postEvent(String[] mids, int toChannel, String postEventType,
			Map<String, Object> content, Map<String, Object> push, ApiRequestFutureListener<PostEventResult> listener);

	/**
	 * Takes a local file path and yields a string.
	 */
	ApiRequestFuture<String> uploadProfileImage(String filePath, ApiRequestFutureListener<String> listener);
}
