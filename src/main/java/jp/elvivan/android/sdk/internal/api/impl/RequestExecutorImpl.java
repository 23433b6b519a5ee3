/*
 * Turns each API request into one HTTPS call against the host for the current phase, parses the
 * JSON reply into a model, and hands that model or the thrown error to the future. dispatch runs
 * execute on the calling thread. execute switches on the request type, builds the path and body,
 * and passes them to call. call attaches the stored bearer token to authorized requests and throws
 * an IOException for any status of 400 or above. Getting an access token saves it to the shared
 * AccessTokenStore and logout clears it, so every later authorized call depends on that store
 * holding a token.
 */
package jp.elvivan.android.sdk.internal.api.impl;

import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.elvivan.android.sdk.LineSdkContextManager;
import jp.elvivan.android.sdk.internal.AccessTokenStore;
import jp.elvivan.android.sdk.internal.api.ApiRequest;
import jp.elvivan.android.sdk.internal.api.RequestDispatcher;
import jp.elvivan.android.sdk.internal.api.RequestFuture;
import jp.elvivan.android.sdk.model.AccessToken;
import jp.elvivan.android.sdk.model.GroupMembers;
import jp.elvivan.android.sdk.model.Groups;
import jp.elvivan.android.sdk.model.Otp;
import jp.elvivan.android.sdk.model.PostEventResult;
import jp.elvivan.android.sdk.model.Profile;
import jp.elvivan.android.sdk.model.Users;

/**
 * Calls the LINE API for each request type with the stored access token, and completes the future with
 * the response model or the failure.
 */
public final class RequestExecutorImpl implements RequestDispatcher {
	private static final String server_always_https = "https://";
	/**
	 * Host names keyed by the phase that LineSdkContextManager holds; call looks the host up on
	 * every request, so a phase set later applies to all later calls.
	 */
	private static final Map<String, String> hosts = new HashMap<String, String>();
	/**
	 * Milliseconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 15000;

	static {
		hosts.put("ALPHA", "alpha.line.example");
		hosts.put("BETA", "beta.line.example");
		hosts.put("STAGING", "staging.line.example");
		hosts.put("SANDBOX", "sandbox.line.example");
		hosts.put("RELEASE", "release.line.example");
	}

	@Override
	public <RO> void dispatch(ApiRequest request, RequestFuture<RO> future) {
		// Every exception from building, sending or parsing, including the IllegalStateException
		// for a missing token, ends up in the future instead of reaching the caller.
		try {
			future.setResponseObject(execute(request));
		} catch (Exception e) {
			future.setThrowable(e);
		}
	}

	private Object execute(ApiRequest request) throws Exception {
		switch (request.apiType) {
		// Exchanges the request token and one-time password for an access token; the call is
		// unauthorized because no token exists yet.
		case GET_ACCESS_TOKEN: {
			String form = new Uri.Builder().appendQueryParameter("requestToken", request.getRequestToken())
					.appendQueryParameter("otp", request.getOtp()).build().getEncodedQuery();
			JSONObject json = new JSONObject(call("POST", "/v1/oauth/accessToken", "application/x-www-form-urlencoded",
					form.getBytes(StandardCharsets.UTF_8), false));
			// mid and accessToken must be present or getString throws JSONException; a missing
			// expire becomes 0 and a missing refreshToken becomes null.
			AccessToken token = new AccessToken(json.getString("mid"), json.getString("accessToken"),
					json.optLong("expire"), json.optString("refreshToken", null));
			// Saving the token here lets every later authorized call find it.
			AccessTokenStore.getInstance().save(token);
			return token;
		}
		case GET_OTP: {
			Otp otp = new Otp();
			otp.otp = new JSONObject(call("GET", "/v1/oauth/otp", null, null, true)).getString("otp");
			return otp;
		}
		case LOGOUT: {
			String path = Uri.parse("/v1/oauth/logout").buildUpon()
					.appendQueryParameter("target", request.getLogoutTarget()).build().toString();
			// An empty array rather than null makes call write a request body.
			String result = call("POST", path, null, new byte[0], true);
			// The token is cleared only after the server answers below 400; a failing logout
			// throws first and leaves the token stored.
			AccessTokenStore.getInstance().clear();
			return result;
		}
		// The three friend lists share the start/display paging from page and the contacts parsing
		// in users.
		case GET_FAVORITE_FRIENDS:
			return users(call("GET", page("/v1/people/@me/favorites", request), null, null, true));
		case GET_FRIENDS:
			return users(call("GET", page("/v1/people/@me/friends", request), null, null, true));
		case GET_SAME_CHANNEL_FRIENDS:
			return users(call("GET", page("/v1/people/@me/channelfriends", request), null, null, true));
		case GET_PROFILES: {
			// All mids travel as one comma-joined query value, so mids a and b become mids=a,b
			// before encoding.
			String path = Uri.parse("/v1/people").buildUpon()
					.appendQueryParameter("mids", TextUtils.join(",", request.getMids())).build().toString();
			return users(call("GET", path, null, null, true));
		}
		case GET_GROUPS: {
			JSONObject json = new JSONObject(call("GET", page("/v1/groups", request), null, null, true));
			Groups groups = new Groups();
			groups.count = json.optInt("count");
			// If groupIds is missing, the list stays empty instead of the call failing.
			JSONArray ids = json.optJSONArray("groupIds");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				groups.groupIds.add(ids.getString(i));
			}
			return groups;
		}
		case GET_GROUP_MEMBERS: {
			JSONObject json = new JSONObject(call("GET", page("/v1/groups/" + request.getGroupId() + "/members", request),
					null, null, true));
			GroupMembers members = new GroupMembers();
			members.count = json.optInt("count");
			// The reply goes back to text so users can read its contacts array; only the parsed
			// profiles are kept from that result.
			members.members.addAll(users(json.toString()).users);
			return members;
		}
		case GET_MY_PROFILE:
			return profile(new JSONObject(call("GET", "/v1/profile", null, null, true)));
		case POST_EVENT: {
			JSONObject event = new JSONObject();
			// The mids become the JSON array of recipients.
			event.put("to", new JSONArray(Arrays.asList(request.getMids())));
			event.put("toChannel", request.getToChannel());
			event.put("eventType", request.getPostEventType());
			// In org.json, put with a null value removes the key, so content and push are left out
			// of the body when the request has none.
			event.put("content", request.getContent() == null ? null : new JSONObject(request.getContent()));
			event.put("push", request.getPush() == null ? null : new JSONObject(request.getPush()));
			JSONObject json = new JSONObject(call("POST", "/v1/events", "application/json",
					event.toString().getBytes(StandardCharsets.UTF_8), true));
			PostEventResult result = new PostEventResult();
			result.messageId = json.optString("messageId");
			return result;
		}
		case UPLOAD_PROFILE_IMAGE:
			// Reads the whole file into memory and sends it as the body; a missing file throws,
			// and the future fails.
			return call("POST", "/v1/profile/image", "image/*", Files.readAllBytes(new File(request.getFilePath()).toPath()), true);
		default:
			// Any request type without a case here fails the future with this exception.
			throw new UnsupportedOperationException(request.apiType + " is not offered by the LINE API client");
		}
	}

	/**
	 * Appends the paging parameters; for example, /v1/groups with start 1 and display 20 gives
	 * /v1/groups?start=1&display=20.
	 */
	private static String page(String path, ApiRequest request) {
		return Uri.parse(path).buildUpon().appendQueryParameter("start", String.valueOf(request.getStart()))
				.appendQueryParameter("display", String.valueOf(request.getDisplay())).build().toString();
	}

	/**
	 * A reply without contacts gives a Users with only its count and an empty list.
	 */
	private static Users users(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		Users users = new Users();
		users.count = json.optInt("count");
		JSONArray contacts = json.optJSONArray("contacts");
		for (int i = 0; contacts != null && i < contacts.length(); i++) {
			users.users.add(profile(contacts.getJSONObject(i)));
		}
		return users;
	}

	/**
	 * A missing mid or displayName becomes an empty string instead of an error.
	 */
	private static Profile profile(JSONObject json) {
		Profile profile = new Profile();
		profile.mid = json.optString("mid");
		profile.displayName = json.optString("displayName");
		return profile;
	}

	private static String call(String method, String path, String contentType, byte[] body, boolean authorized) throws IOException {
		URL url = new URL(server_always_https + hosts.get(LineSdkContextManager.getPhase()) + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(method);
			if (authorized) {
				AccessToken token = AccessTokenStore.getInstance().getToken();
				// The token is checked before anything is sent, so a logged-out user causes no
				// network traffic.
				if (token == null) {
					throw new IllegalStateException("not logged in to LINE");
				}
				connection.setRequestProperty("Authorization", "Bearer " + token.accessToken);
			}
			// A null body, as for GET, sends nothing; a body of any length, even an empty one,
			// turns on output.
			if (body != null) {
				connection.setDoOutput(true);
				if (contentType != null) {
					connection.setRequestProperty("Content-Type", contentType);
				}
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = connection.getResponseCode();
			// Replies of 400 and above put their body on the error stream, which can be null,
			// hence the empty-string fallback.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			String response = in == null ? "" : read(in);
			if (status >= 400) {
				// The error body goes into the message, so the future's throwable shows what the
				// server said.
				throw new IOException("LINE API " + path + " answered " + status + " " + response);
			}
			return response;
		} finally {
			// Runs on success and on failure alike, including the missing-token exception.
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		in.close();
		// The bytes are decoded only after all of them are read, so a multibyte character split
		// across buffers stays intact.
		return out.toString("UTF-8");
	}
}
