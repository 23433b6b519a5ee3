/*
 * Exercises ApiClientImpl against RemoteServices, which the tests script with answer(method, path,
 * status, body) and inspect through requests(). Before every test, loggedIn resets the
 * AccessTokenStore singleton and exchanges a request token for tok-1. The client stores that
 * token, and later calls send it in their Authorization header. done polls a future until it
 * leaves PROCESSING, asserts success and returns the parsed object. Listeners given as heard::add
 * record the future they are called with, so the size of heard counts callbacks across the setup
 * and the test.
 */
package jp.elvivan.android.sdk.internal.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.elvivan.android.sdk.LineSdkContextManager;
import jp.elvivan.android.sdk.api.ApiRequestFuture;
import jp.elvivan.android.sdk.api.ApiType;
import jp.elvivan.android.sdk.api.FutureStatus;
import jp.elvivan.android.sdk.internal.AccessTokenStore;
import jp.elvivan.android.sdk.model.AccessToken;
import jp.elvivan.android.sdk.model.GroupMembers;
import jp.elvivan.android.sdk.model.Groups;
import jp.elvivan.android.sdk.model.Otp;
import jp.elvivan.android.sdk.model.PostEventResult;
import jp.elvivan.android.sdk.model.Profile;
import jp.elvivan.android.sdk.model.Users;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import services.RemoteServices;

@RunWith(RobolectricTestRunner.class)
public class ApiClientImplTest {
    /**
     * A one-contact user list, reused as the answer for every user-list endpoint and for group
     * members.
     */
    private static final String FRIENDS = "{\"count\":1,\"contacts\":[{\"mid\":\"u2\",\"displayName\":\"Aki\"}]}";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ApiClientImpl client = new ApiClientImpl();
    /**
     * Listeners write here from the thread that completes futures while the test thread reads,
     * which is why a CopyOnWriteArrayList is used.
     */
    private final List<ApiRequestFuture<?>> heard = new CopyOnWriteArrayList<>();

    @Before
    public void loggedIn() throws Exception {
        RemoteServices.start();
        RemoteServices.reset();
        LineSdkContextManager.initialize(RuntimeEnvironment.getApplication(), "RELEASE");
        // Clearing the singleton makes the token exchange below store into a new store instance.
        Field instance = AccessTokenStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RemoteServices.answer("POST", "/v1/oauth/accessToken", 200,
                "{\"mid\":\"u1\",\"accessToken\":\"tok-1\",\"expire\":99,\"refreshToken\":\"r1\"}");
        // This listener call becomes entry 0 of heard, which is why later tests find their own
        // future at index 1.
        AccessToken token = done(client.getAccessToken("request-token", "otp-1", heard::add));
        assertEquals("tok-1", token.accessToken);
        assertEquals("tok-1", AccessTokenStore.getInstance().getToken().accessToken);
    }

    private static <RO> RO done(ApiRequestFuture<RO> future) throws InterruptedException {
        // At most 500 polls of 10 ms, so the wait is about five seconds, ending early once the
        // status changes.
        for (int i = 0; i < 500 && future.getStatus() == FutureStatus.PROCESSING; i++) {
            Thread.sleep(10);
        }
        // The cause is used as the assertion message, so a failure shows why the request failed.
        assertEquals(String.valueOf(future.getCause()), FutureStatus.SUCCESS, future.getStatus());
        return future.getResponseObject();
    }

    private static String authorization(String path) {
        // Takes the first recorded request to the path, and get() throws if no request reached it.
        return RemoteServices.requests().stream().filter(r -> r.path.equals(path)).findFirst().get().header("Authorization");
    }

    @Test
    public void everyCallRunsThroughTheExecutorWithTheStoredToken() throws Exception {
        RemoteServices.answer("GET", "/v1/oauth/otp", 200, "{\"otp\":\"123456\"}");
        RemoteServices.answer("GET", "/v1/people/@me/friends", 200, FRIENDS);
        RemoteServices.answer("GET", "/v1/people/@me/favorites", 200, FRIENDS);
        RemoteServices.answer("GET", "/v1/people/@me/channelfriends", 200, FRIENDS);
        RemoteServices.answer("GET", "/v1/people", 200, FRIENDS);
        RemoteServices.answer("GET", "/v1/groups", 200, "{\"count\":1,\"groupIds\":[\"g1\"]}");
        RemoteServices.answer("GET", "/v1/groups/g1/members", 200, FRIENDS);
        RemoteServices.answer("GET", "/v1/profile", 200, "{\"mid\":\"u1\",\"displayName\":\"Me\"}");
        RemoteServices.answer("POST", "/v1/events", 200, "{\"messageId\":\"m-9\"}");
        RemoteServices.answer("POST", "/v1/profile/image", 200, "uploaded");
        RemoteServices.answer("POST", "/v1/oauth/logout", 200, "bye");

        assertEquals("123456", ((Otp) done(client.getOtp(null))).otp);
        assertEquals("Aki", ((Users) done(client.getFriends(1, 10, null))).users.get(0).displayName);
        assertEquals(1, ((Users) done(client.getFavoriteFriends(1, 10, null))).count);
        assertEquals("u2", ((Users) done(client.getSameChannelFriend(1, 10, null))).users.get(0).mid);
        // Two mids are sent and the single-contact answer comes back, and the mids later appear as
        // one comma-joined, percent-encoded query value.
        assertEquals(1, ((Users) done(client.getFriends(new String[]{"u2", "u3"}, null))).users.size());
        assertEquals("g1", ((Groups) done(client.getGroups(1, 10, null))).groupIds.get(0));
        assertEquals("Aki", ((GroupMembers) done(client.getGroupMembers("g1", 1, 10, null))).members.get(0).displayName);
        // Only this call and the token exchange in loggedIn pass heard::add, which gives the count
        // of 2 checked below.
        assertEquals("Me", ((Profile) done(client.getMyProfile(heard::add))).displayName);
        assertEquals("m-9", ((PostEventResult) done(client.postEvent(new String[]{"u2"}, 7, "gift",
                Collections.singletonMap("item", "sword"), null, null))).messageId);
        File image = folder.newFile("me.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        assertEquals("uploaded", done(client.uploadProfileImage(image.getPath(), null)));

        assertEquals("Bearer tok-1", authorization("/v1/profile"));
        assertTrue(RemoteServices.requests().stream().anyMatch(r -> "mids=u2%2Cu3".equals(r.query)));
        assertTrue(RemoteServices.requests().stream().anyMatch(r -> r.body.contains("\"to\":[\"u2\"]")
                && r.body.contains("\"item\":\"sword\"")));
        assertEquals(2, heard.size());

        assertEquals("bye", done(client.logout("all", null)));
        // Logging out also removes the stored token.
        assertEquals(null, AccessTokenStore.getInstance().getToken());
    }

    @Test
    public void identicalRequestsInFlightShareOneFuture() {
        RemoteServices.answer("GET", "/v1/profile", 200, "{\"mid\":\"u1\"}");
        // While the first request is still in flight, an identical one returns the very same
        // future.
        assertSame(client.getMyProfile(null), client.getMyProfile(null));

        ApiRequest first = new ApiRequest(ApiType.GET_PROFILES);
        first.setMids("u2");
        ApiRequest second = new ApiRequest(ApiType.GET_PROFILES);
        second.setMids("u2");
        // GET_PROFILES requests with equal mids get different keys and are never shared, while
        // GET_FRIENDS requests with the same paging get equal keys.
        assertNotEquals(ApiClientImpl.RequestKeyBuilder.buildKey(first), ApiClientImpl.RequestKeyBuilder.buildKey(second));
        ApiRequest page = new ApiRequest(ApiType.GET_FRIENDS);
        page.setStart(1);
        page.setDisplay(10);
        ApiRequest samePage = new ApiRequest(ApiType.GET_FRIENDS);
        samePage.setStart(1);
        samePage.setDisplay(10);
        assertEquals(ApiClientImpl.RequestKeyBuilder.buildKey(page), ApiClientImpl.RequestKeyBuilder.buildKey(samePage));
    }

    @Test
    public void groupPagesAreBoundedAsTheClientSetsThem() throws Exception {
        RemoteServices.answer("GET", "/v1/groups", 200, "{\"count\":0}");
        RemoteServices.answer("GET", "/v1/groups/g1/members", 200, "{\"count\":0}");
        // The sent queries show the bounds: start 0 becomes 1 and display 900 becomes 500, while
        // start -5 becomes 1 and display 0 becomes 1.
        done(client.getGroups(0, 900, null));
        done(client.getGroupMembers("g1", -5, 0, null));
        assertTrue(RemoteServices.requests().stream().anyMatch(r -> r.path.equals("/v1/groups") && r.query.equals("start=1&display=500")));
        assertTrue(RemoteServices.requests().stream().anyMatch(r -> r.path.equals("/v1/groups/g1/members")
                && r.query.equals("start=1&display=1")));
    }

    @Test
    public void refusedOrUnauthorisedRequestsFailWithTheirCause() throws Exception {
        RemoteServices.answer("GET", "/v1/profile", 401, "{\"error\":\"expired\"}");
        ApiRequestFuture<Profile> refused = client.getMyProfile(heard::add);
        // Polls by hand because done would assert success.
        for (int i = 0; i < 500 && refused.getStatus() == FutureStatus.PROCESSING; i++) {
            Thread.sleep(10);
        }
        assertEquals(FutureStatus.FAILED, refused.getStatus());
        // The failure's cause message carries the HTTP status, here 401.
        assertTrue(refused.getCause().getMessage().contains("401"));
        // Index 1 because the token exchange in loggedIn took index 0.
        assertSame(refused, heard.get(1));

        // With no stored token, getOtp fails with its own new future, and the test checks only the
        // message.
        AccessTokenStore.getInstance().clear();
        ApiRequestFuture<Otp> anonymous = client.getOtp(null);
        for (int i = 0; i < 500 && anonymous.getStatus() == FutureStatus.PROCESSING; i++) {
            Thread.sleep(10);
        }
        assertEquals("not logged in to LINE", anonymous.getCause().getMessage());
        assertNotSame(refused, anonymous);
    }
}
