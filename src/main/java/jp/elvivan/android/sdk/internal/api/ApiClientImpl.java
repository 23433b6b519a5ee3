/*
 * Implements ApiClient by turning each call into an ApiRequest and passing it to submit, which
 * shares in-flight work. RequestKeyBuilder derives a key, futureCache maps it to one
 * RequestFuture, and only the caller that creates the future schedules a RequestRunnable on a
 * cached thread pool. The runnable returns the session's cached result when one is available and
 * otherwise hands the request to the RequestDispatcher, which fills the future. Whatever the
 * outcome, the runnable then removes the key, so a later identical call starts a new run.
 * futureCache is guarded by this object's monitor in submit and removeFuture.
 */
package jp.elvivan.android.sdk.internal.api;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import jp.elvivan.android.sdk.internal.api.impl.RequestExecutorImpl;
import jp.elvivan.android.sdk.api.ApiClient;
import jp.elvivan.android.sdk.api.ApiRequestFuture;
import jp.elvivan.android.sdk.api.ApiRequestFutureListener;
import jp.elvivan.android.sdk.api.ApiType;
import jp.elvivan.android.sdk.api.FutureStatus;
import jp.elvivan.android.sdk.model.AccessToken;
import jp.elvivan.android.sdk.model.GroupMembers;
import jp.elvivan.android.sdk.model.Groups;
import jp.elvivan.android.sdk.model.Otp;
import jp.elvivan.android.sdk.model.PostEventResult;
import jp.elvivan.android.sdk.model.Profile;
import jp.elvivan.android.sdk.model.Users;

public final class ApiClientImpl implements ApiClient {

	// 実行中のAPIリクエストのFuture
	private final Map<String, RequestFuture<?>> futureCache = new HashMap<String, RequestFuture<?>>();
	// APIリクエストを非同期実行するExecutor
	private final Executor executor = Executors.newCachedThreadPool();
	// APIリクエストの実行者
	final RequestDispatcher requestExecutor = new RequestExecutorImpl();
	/**
	 * When null, or when its cache is disabled, submit attaches no CompletionListener and
	 * RequestRunnable skips the cache lookup and always dispatches.
	 */
	private SessionProvider session = null;
	
	public ApiClientImpl() {
	}
	
	/**
	 * Returns the future for the request's key, shared with any identical request still running; a
	 * null request throws IllegalArgumentException.
	 */
	private <RO> ApiRequestFuture<RO> submit(ApiRequest request, ApiRequestFutureListener<RO> listener) {
		if (request == null) {
			throw new IllegalArgumentException("request is null.");
		}

		// 実行中のFutureがあれば使いまわす
		final String requestKey = RequestKeyBuilder.buildKey(request);
		final RequestFuture<RO> result;
		boolean mustSubmit = false;
		// Lookup and insert happen under one lock, so two threads with the same key cannot both
		// create a future and both schedule a run.
		synchronized (this) {
			RequestFuture<RO> f = null;
			try {
				f = (RequestFuture<RO>) futureCache.get(requestKey);
			} catch (Exception ignore) {
			}
			if (f == null) {
				mustSubmit = true;
				f = new RequestFuture<RO>();
				if (session != null && session.isCacheEnabled()) {
					f.addListener(new CompletionListener<RO>(request, session));
				}
				futureCache.put(requestKey, f);
			}
			result = f;
		}
		// Scheduled outside the lock, and only by the thread that created the future, so each key
		// has at most one run at a time.
		if (mustSubmit) {
            executor.execute(new RequestRunnable<RO>(requestKey, request, result));
		}
		// The task may already be running or finished here, so the listener is attached to a
		// future that may already hold its result.
		if (listener != null) {
			result.addListener(listener);
		}
		return result;
	}

	public final SessionProvider getSession() {
		return session;
	}

	
	/**
	 * Uses the same monitor as submit, so a removal cannot land between another caller's lookup
	 * and insert.
	 */
	final void removeFuture(final String key) {
		synchronized (this) {
			futureCache.remove(key);
		}
	}

	/**
	 * Builds the key that decides which requests share a future; every key starts with the ApiType
	 * ordinal.
	 */
	public static final class RequestKeyBuilder {
		private static final AtomicInteger counter = new AtomicInteger(0);

		public static final String buildKey(final ApiRequest request) {
			if (request == null) {
				return null;
			}
			final ApiType apiType = request.apiType;
			final StringBuilder sb = new StringBuilder();
			sb.append(apiType.ordinal());
			switch (apiType) {
			// Paged types add start and display, so getGroups(1, 500) gives ordinal_1_500 and a
			// second identical call made while the first is running gets the same future, while
			// getGroups(2, 500) runs separately.
			case GET_FAVORITE_FRIENDS:
			case GET_FRIENDS:
			case GET_SAME_CHANNEL_FRIENDS:
			case GET_GROUPS:
			case GET_GROUP_MEMBERS:
				sb.append("_");
				sb.append(request.getStart());
				sb.append("_");
				sb.append(request.getDisplay());
				// Group members also add the group id, as in ordinal_1_100_groupId, so the same
				// page of two groups is not shared.
				if (apiType == ApiType.GET_GROUP_MEMBERS) {
					// グループごとに別のリクエストとして扱う
					sb.append("_");
					sb.append(request.getGroupId());
				}
				break;
			// Profile, token, OTP and logout keys hold only the ordinal, so arguments are ignored:
			// a getAccessToken call with a different OTP made while one is running receives the
			// running call's future.
			case GET_MY_PROFILE:
				break;
			// The file path is part of the key, so only uploads of the same path are shared.
			case UPLOAD_PROFILE_IMAGE:
				sb.append("_");
				sb.append(request.getFilePath());
				break;
			case GET_ACCESS_TOKEN:
			case REFRESH_ACCESS_TOKEN:
			case GET_OTP:
			case LOGOUT:
				break;
			// Every other type, such as GET_PROFILES and POST_EVENT, gets a unique counter suffix,
			// so those calls are never shared; the static counter is shared by all clients.
			default:
				sb.append("_");
				sb.append(counter.getAndIncrement());
				break;
			}
			return sb.toString();
		}
	}

	/**
	 * Attached only when session caching was enabled at the moment the future was created, and
	 * holds that request and session.
	 */
	private static final class CompletionListener<RO> implements ApiRequestFutureListener<RO> {

		private final ApiRequest request;
		private final SessionProvider session;

		CompletionListener(final ApiRequest _request, final SessionProvider _session) {
			request = _request;
			session = _session;
		}

		@Override
		public final void requestComplete(final ApiRequestFuture<RO> future) {
			if (future.getStatus() == FutureStatus.SUCCESS) {
				final RO result = future.getResponseObject();
				if (result != null) {
					// 成功時に行う処理はありません
				}
			}
		}
	}

	/**
	 * APIリクエストの実行処理クラス
	 */
	private final class RequestRunnable<RO> implements Runnable {
		private final String key;
		private final ApiRequest request;
		private final RequestFuture<RO> future;
		RequestRunnable(final String _key, final ApiRequest _request, final RequestFuture<RO> _future) {
			key = _key;
			request = _request;
			future = _future;
		}

		@Override
		public final void run() {
			try {
				try {
					final SessionProvider s = getSession();
					// Any failure while reading the cache is swallowed below, and the request is
					// dispatched instead.
					final CachedResult result = (s != null && s.isCacheEnabled() ? s.getCachedResult() : null);

					if (result != null && (result.responseObject != null)) {
						// A cached response completes the future without calling the dispatcher;
						// the finally block still removes the key.
						future.setResponseObject(result.responseObject);
						return;
					}
				} catch (Throwable t) {
					// キャッシュが取得できない場合はAPIリクエストを実行する
				}
				try {
					requestExecutor.dispatch(request, future);
				} catch (Throwable t) {
					// A throw from dispatch is stored in the future, so listeners and waiters see
					// the failure instead of it ending the executor thread.
					future.setThrowable(t);
				}
			} finally {
				// Runs on every path, including the cached return; until it runs, an identical
				// submit still receives this same future instead of starting a new run.
				removeFuture(key);
			}
		}
	}

    /**
     * アクセストークンを取得します。
     * {@code 
     * ApiClient client;
     * client.getAccessToken(requestToken,otp,listener);
     * }
    * @param requestToken リクエストトークン
    * @param otp OTP
    * @return アクセストークン取得APIを実行し、結果を返すAPIリクエスト用Future<br>
    *         APIリクエスト完了時に取得結果が {@link AccessToken} に格納されています。
    */
	@Override
	public final ApiRequestFuture<AccessToken> getAccessToken(String requestToken, String otp, ApiRequestFutureListener<AccessToken> listener) {
		final ApiRequest request = new ApiRequest(ApiType.GET_ACCESS_TOKEN);
		request.setRequestToken(requestToken);
		request.setOtp(otp);
		return submit(request, listener);
	}

    /**
     * お気に入りに登録したユーザーの情報を取得します。
     * {@code 
     * ApiClient client;
     * client.getFavoriteFriends(start,display,listener);
     * }
    * @param start 取得開始位置
    * @param display 取得件数
    * @return お気に入りに登録したユーザーの情報を取得するAPIを実行し、結果を返すAPIリクエスト用Future<br>
    *         APIリクエスト完了時に取得結果が {@link Users} に格納されています。
    */
	@Override
	public final ApiRequestFuture<Users> getFavoriteFriends(int start, int display, ApiRequestFutureListener<Users> listener) {
		final ApiRequest request = new ApiRequest(ApiType.GET_FAVORITE_FRIENDS);
		// Unlike getGroups, start and display pass through unchanged, so values of 0 or below
		// reach the request and the key as given.
		request.setStart(start);
		request.setDisplay(display);
		return submit(request, listener);
	}

    /**
     * Lineに登録してあるユーザー情報を取得します。
     * {@code 
     * ApiClient client;
     * client.getFriends(start,display,listener);
     * }
    * @param start 取得開始位置
    * @param display 取得件数
    * @return Lineに登録してあるユーザー情報を取得するAPIを実行し、結果を返すAPIリクエスト用Future<br>
    *         APIリクエスト完了時に取得結果が {@link Users} に格納されています。
    */
	@Override
	public final ApiRequestFuture<Users> getFriends(int start, int display, ApiRequestFutureListener<Users> listener) {
		final ApiRequest request = new ApiRequest(ApiType.GET_FRIENDS);
        request.setStart(start);
        request.setDisplay(display);
		return submit(request, listener);
	}

	/**
	 * ユーザーのプロフィールを取得します。
	 *
	 * @param mids ユーザーのMid
	 * @param listener
	 *            完了イベントを受け取るリスナー
	 * @return ユーザーのプロフィールを取得するAPIの実行結果を保持するFutureインスタンス
	 */
	@Override
	public final ApiRequestFuture<Users> getFriends(String[] mids, ApiRequestFutureListener<Users> listener) {
		// GET_PROFILES keys carry a counter, so each call runs on its own, even for the same mids.
		final ApiRequest request = new ApiRequest(ApiType.GET_PROFILES);
		request.setMids(mids);
		return submit(request, listener);

	}

    /**
     * グループに登録してあるユーザー情報を取得します。
     * {@code 
     * ApiClient client;
     * client.getGroupMembers(groupId,start,display,listener);
     * }
    * @param groupId グループID
    * @param start 取得開始位置
    * @param display 取得件数
    * @return グループに登録してあるユーザー情報を取得するAPIを実行し、結果を返すAPIリクエスト用Future<br>
    *         APIリクエスト完了時に取得結果が {@link GroupMembers} に格納されています。
    */
	@Override
	public final ApiRequestFuture<GroupMembers> getGroupMembers(
			String groupId, int start, int display, ApiRequestFutureListener<GroupMembers> listener) {
		final ApiRequest request = new ApiRequest(ApiType.GET_GROUP_MEMBERS);
		request.setGroupId(groupId);
		// start below 1 becomes 1 and display is clamped to 1..500: display 0 gives 1, 800 gives
		// 500, and start -3 gives 1.
		request.setStart(start > 0 ? start : 1);
		display = (display > 0 ? display : 1);
		request.setDisplay(display > 500 ? 500 : display);
		return submit(request, listener);
	}

    /**
     * グループ情報を取得します。
     * {@code 
     * ApiClient client;
     * client.getGroups(start,display,listener);
     * }
    * @param start 取得開始位置
    * @param display 取得件数
    * @return グループ情報を取得するAPIを実行し、結果を返すAPIリクエスト用Future<br>
    *         APIリクエスト完了時に取得結果が {@link Groups} に格納されています。
    */
	@Override
	public final ApiRequestFuture<Groups> getGroups(
			int start, int display, ApiRequestFutureListener<Groups> listener) {
		final ApiRequest request = new ApiRequest(ApiType.GET_GROUPS);
		// Same clamping as getGroupMembers.
		request.setStart(start > 0 ? start : 1);
		display = (display > 0 ? display : 1);
		request.setDisplay(display > 500 ? 500 : display);
		return submit(request, listener);
	}

	/**
	 * 自分のプロフィールを取得します。
	 *
	 * @param listener
	 *            完了イベントを受け取るリスナー
	 * @return プロフィールを取得するAPIの実行結果を保持するFutureインスタンス
	 */
	@Override
	public final ApiRequestFuture<Profile> getMyProfile(ApiRequestFutureListener<Profile> listener) {
		final ApiRequest request = new ApiRequest(ApiType.GET_MY_PROFILE);
		return submit(request, listener);
	}

    /**
     * OTPを取得します。
     * {@code 
     * ApiClient client;
     * client.getOtp(listener);
     * }
    * @return OTPを取得するAPIを実行し、結果を返すAPIリクエスト用Future<br>
    *         APIリクエスト完了時に取得結果が {@link Otp} に格納されています。
    */
	@Override
	public final ApiRequestFuture<Otp> getOtp(ApiRequestFutureListener<Otp> listener) {
		final ApiRequest request = new ApiRequest(ApiType.GET_OTP);
		return submit(request, listener);
	}

    /**
     * 同じチャネルのユーザー情報を取得します。
     * {@code 
     * ApiClient client;
     * client.getSameChannelFriend(start,display,listener);
     * }
    * @param start 取得開始位置
    * @param display 取得件数
    * @return 同じチャネルのユーザー情報を取得するAPIを実行し、結果を返すAPIリクエスト用Future<br>
    *         APIリクエスト完了時に取得結果が {@link Users} に格納されています。
    */
	@Override
	public final ApiRequestFuture<Users> getSameChannelFriend(int start, int display,
			ApiRequestFutureListener<Users> listener) {
		final ApiRequest request = new ApiRequest(ApiType.GET_SAME_CHANNEL_FRIENDS);
		request.setStart(start);
		request.setDisplay(display);
		return submit(request, listener);
	}

    /**
     * ログアウトします。
     * {@code 
     * ApiClient client;
     * client.logout(logoutTarget,listener);
     * }
    * @param logoutTarget ログアウト対象
    * @return ログアウトAPIを実行し、結果を返すAPIリクエスト用Future<br>
    *         APIリクエスト完了時に取得結果が {@link String} に格納されています。
    */
	@Override
	public final ApiRequestFuture<String> logout(String logoutTarget, ApiRequestFutureListener<String> listener) {
		final ApiRequest request = new ApiRequest(ApiType.LOGOUT);
		request.setLogoutTarget(logoutTarget);
		return submit(request, listener);
	}

	/**
	 * イベント実行APIを呼び出す
	 *
	 * @param mids
	 *            POSTを受け取る相手のMID
	 * @param toChannel
	 *            相手のチャネルID
	 * @param postEventType
	 *            イベントタイプ
	 * @param content
	 *            イベントの内容
	 * @param push
	 *            プッシュ通知の内容
	 * @param listener
	 *            完了イベントを受け取るリスナー
	 * @return イベントの実行結果を保持するFutureインスタンス
	 */
	@Override
	public final ApiRequestFuture<PostEventResult> postEvent(String[] mids, int toChannel, String postEventType,
			Map<String, Object> content, Map<String, Object> push, ApiRequestFutureListener<PostEventResult> listener) {
		// The counter key makes every postEvent call its own run, so identical events are each
		// dispatched.
		final ApiRequest request = new ApiRequest(ApiType.POST_EVENT);
		request.setMids(mids);
		request.setToChannel(toChannel);
		request.setPostEventType(postEventType);
		request.setContent(content);
		request.setPush(push);
		return submit(request, listener);
	}

    /**
     * 画像アップロードAPIを実行します。
     * {@code 
     * ApiClient client = new ApiClientImpl();
     * client.uploadProfileImage(filePath,listener);
     * }
     * @param filePath 画像パス
     * @param listener 完了イベントを受け取るリスナー
     * @return 画像をアップロードするAPIを実行し、結果を返すAPIリクエスト用Future<br>
     *         APIリクエスト完了時に取得結果が {@link String} に格納されています。
    */
    @Override
    public final ApiRequestFuture<String> uploadProfileImage(String filePath,
            ApiRequestFutureListener<String> listener) {
        final ApiRequest request = new ApiRequest(ApiType.UPLOAD_PROFILE_IMAGE);
        request.setFilePath(filePath);
        return submit(request, listener);
    }

}
