/*
 * Mutable holder of one API call's parameters: apiType is fixed at construction, and the rest are
 * set by ApiClientImpl according to the type, then read by RequestKeyBuilder and the dispatcher.
 * Fields never set stay 0 or null, and toString reports only those that are set.
 */
package jp.elvivan.android.sdk.internal.api;

import java.util.Arrays;
import java.util.Map;

import jp.elvivan.android.sdk.api.ApiType;

public final class ApiRequest {
	
	/**
	 * Decides which other fields matter and, through its ordinal, how the request key begins.
	 */
	public final ApiType apiType;
	private String otp;
	private String requestToken;
	/**
	 * 0 unless set; ApiClientImpl sets start and display only for paged types.
	 */
	private int start;
	private int display;
	private String[] mids;
	private String groupId;
	private String filePath;
	private int toChannel;
	private String postEventType;
	private Map<String, Object> content;
	private Map<String, Object> push;
	private String logoutTarget;

	public ApiRequest(final ApiType _apiType) {
		apiType = _apiType;
	}
	public final String getOtp() {
		return otp;
	}
	public final void setOtp(String _otp) {
		otp = _otp;
	}
	public final String getRequestToken() {
		return requestToken;
	}
	public final void setRequestToken(String _requestToken) {
		requestToken = _requestToken;
	}
	public final int getStart() {
		return start;
	}
	public final void setStart(int _start) {
		start = _start;
	}
	public final int getDisplay() {
		return display;
	}
	public final void setDisplay(int _display) {
		display = _display;
	}
	public final String[] getMids() {
		return mids;
	}
	/**
	 * When called with a String[], varargs stores that same array without copying it, so later
	 * changes by the caller show through.
	 */
	public final void setMids(String... _mids) {
		mids = _mids;
	}
	public final String getGroupId() {
		return groupId;
	}
	public final void setGroupId(String _groupId) {
		groupId = _groupId;
	}
	public final String getFilePath() {
		return filePath;
	}
	/**
     *
     * 画像アップロード時に利用
     */
    public final void setFilePath(String _filePath) {
        filePath = _filePath;
    }

    public final int getToChannel() {
        return toChannel;
    }
	/**
	 * 0 when unset; toString treats 0 or below as not set.
	 */
	public final void setToChannel(int toChannel) {
		this.toChannel = toChannel;
	}
	
	public final String getPostEventType() {
		return postEventType;
	}
	public final void setPostEventType(String postEventType) {
		this.postEventType = postEventType;
	}
	public final Map<String, Object> getContent() {
		return content;
	}
	public final void setContent(Map<String, Object> content) {
		this.content = content;
	}
	public final Map<String, Object> getPush() {
		return push;
	}
	public final void setPush(Map<String, Object> push) {
		this.push = push;
	}

	public final String getLogoutTarget() {
		return logoutTarget;
	}
	public final void setLogoutTarget(String logoutTarget) {
		this.logoutTarget = logoutTarget;
	}
	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("ApiRequest[apiType=");
		sb.append(apiType);
		if (otp != null) {
			sb.append(", otp=");
			sb.append(otp);
		}
		if (requestToken != null) {
			sb.append(", requestToken=");
			sb.append(requestToken);
		}
		// Ints are printed only when positive, so a getFriends request with start 0 shows no
		// start; references are printed only when non-null, and otp and requestToken are printed
		// as given.
		if (start > 0) {
			sb.append(", start=");
			sb.append(start);
		}
		if (display > 0) {
			sb.append(", display=");
			sb.append(display);
		}
		if (mids != null) {
			sb.append(", mids=");
			sb.append(Arrays.toString(mids));
		}
		if (filePath != null) {
			sb.append(", filePath=");
			sb.append(filePath);
		}
		if (toChannel > 0) {
			sb.append(", toChannel=");
			sb.append(toChannel);
		}
		if (postEventType != null) {
			sb.append(", postEventType=");
			sb.append(postEventType);
		}
		if (content != null) {
			sb.append(", content=");
			sb.append(content);
		}
		if (push != null) {
			sb.append(", push=");
			sb.append(push);
		}
		if (logoutTarget != null) {
			sb.append(", logoutTarget=");
			sb.append(logoutTarget);
		}
		sb.append("]");
		return sb.toString();
	}
}
