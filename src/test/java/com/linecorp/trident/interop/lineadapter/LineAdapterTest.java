/*
 * Checks what two adapter classes hand to native. The profile request listener reports success or
 * a failure message. The login proxy maps each login outcome to a result flag, a token, an error
 * code and a message. Shadows replace both native calls and append one text line per call to
 * natives, which is cleared before each test. The profile test makes real HTTP requests to
 * RemoteServices and polls for the callbacks. The login test passes LineLoginFuture values in
 * directly and compares the whole list.
 */
package com.linecorp.trident.interop.lineadapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.elvivan.android.sdk.LineSdkContextManager;
import jp.elvivan.android.sdk.exception.LineSdkLoginError;
import jp.elvivan.android.sdk.exception.LineSdkLoginException;
import jp.elvivan.android.sdk.internal.AccessTokenStore;
import jp.elvivan.android.sdk.internal.api.ApiClientImpl;
import jp.elvivan.android.sdk.login.LineLoginFuture;
import jp.elvivan.android.sdk.model.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import services.RemoteServices;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LineAdapterTest.ShadowLogin.class, LineAdapterTest.ShadowProfile.class})
public class LineAdapterTest {
    // Profile callbacks are polled from the test thread, so the list is shared across threads.
    static final List<String> natives = new CopyOnWriteArrayList<>();

    @Implements(TridentLineAdapterDelegateProxy.class)
    public static class ShadowLogin {
        @Implementation
        protected static void nativeCall(long ctx, long id, boolean result, String token, int errorType, String message) {
            natives.add(result + " " + token + " " + errorType + " " + message);
        }
    }

    @Implements(TridentLineApiRequestFutureListener.class)
    public static class ShadowProfile {
        @Implementation
        protected static void nativeGetMyProfileCallback(long ctx, long id, boolean result, String message) {
            natives.add("profile " + result + " " + message);
        }
    }

    @Before
    public void clear() {
        natives.clear();
    }

    @Test
    public void myProfileRequestReportsSuccessOrTheFailureToNative() throws Exception {
        RemoteServices.start();
        RemoteServices.reset();
        // The SDK context and a saved access token are set up before ApiClientImpl is built,
        // because the profile calls below run against them.
        LineSdkContextManager.initialize(RuntimeEnvironment.getApplication(), "RELEASE");
        AccessTokenStore.getInstance().save(new AccessToken("u1", "tok-1", 0, null));
        RemoteServices.answer("GET", "/v1/profile", 200, "{\"mid\":\"u1\",\"displayName\":\"Me\"}");
        ApiClientImpl client = new ApiClientImpl();
        client.getMyProfile(new TridentLineApiRequestFutureListener(3L, 4L));
        // Polls up to 500 times at 10 ms, about five seconds, and stops without failing, so a
        // timeout only shows up in the assertions.
        for (int i = 0; i < 500 && natives.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The answer is replaced before the second call. The failure message carries the path, the
        // status and the body.
        RemoteServices.answer("GET", "/v1/profile", 500, "down");
        client.getMyProfile(new TridentLineApiRequestFutureListener(3L, 4L));
        for (int i = 0; i < 500 && natives.size() < 2; i++) {
            Thread.sleep(10);
        }
        // A successful profile request reports a null message.
        assertEquals("profile true null", natives.get(0));
        assertEquals("profile false LINE API /v1/profile answered 500 down", natives.get(1));
    }

    @Test
    public void loginResultsMapToTheirCodes() {
        TridentLineAdapterDelegateProxy proxy = new TridentLineAdapterDelegateProxy(1L, 2L,
                Robolectric.buildActivity(Activity.class).get());
        proxy.loginComplete(new LineLoginFuture(LineLoginFuture.ProgressOfLogin.SUCCESS,
                new AccessToken("u1", "tok-9", 0, null), null));
        proxy.loginComplete(new LineLoginFuture(LineLoginFuture.ProgressOfLogin.CANCELED, null, null));
        // Each LineSdkLoginError value is sent once, in declaration order, so the expected list
        // follows that order.
        for (LineSdkLoginError error : LineSdkLoginError.values()) {
            proxy.loginComplete(new LineLoginFuture(LineLoginFuture.ProgressOfLogin.FAILED, null,
                    new LineSdkLoginException(error, error.name())));
        }
        // A failure that is not a LineSdkLoginException gets code -5 and the exception's own
        // message.
        proxy.loginComplete(new LineLoginFuture(LineLoginFuture.ProgressOfLogin.FAILED, null, new IllegalStateException("boom")));

        // Success sends code 0 with an empty message. Cancel and failures send an empty token,
        // hence the double space. Failures map their error to a code from -5 to -2, for example
        // FAILED_WEB_LOGIN to -4.
        assertEquals(List.of("true tok-9 0 ", "false  -1 LOGIN CANCELED BY USER", "false  -5 UNKNOWN",
                "false  -4 FAILED_WEB_LOGIN", "false  -3 FAILED_A2A_LOGIN", "false  -2 FAILED_START_LOGIN_ACTIVITY",
                "false  -5 boom"), natives);
    }
}
