/*
 * Checks that AccessTokenStore writes a token to shared preferences with the access token
 * encrypted, reads it back in a new store, and clears it. It also checks that LineSdkEncryption
 * decrypts only with the seed it encrypted with. freshStore nulls the singleton before each use,
 * so every read comes from preferences and not from a cached instance.
 */
package jp.elvivan.android.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

import jp.elvivan.android.sdk.LineSdkContextManager;
import jp.elvivan.android.sdk.encryption.LineSdkEncryption;
import jp.elvivan.android.sdk.encryption.LineSdkEncryptionFactory;
import jp.elvivan.android.sdk.model.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccessTokenStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void initialize() {
        // The context manager is initialised before any store is built, once per test.
        LineSdkContextManager.initialize(app, "RELEASE");
    }

    /** A new process: the store reads what was saved instead of its cache. */
    private static AccessTokenStore freshStore() throws Exception {
        Field instance = AccessTokenStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return AccessTokenStore.getInstance();
    }

    @Test
    public void tokenIsSavedEncryptedReadBackAndCleared() throws Exception {
        assertTrue(freshStore().save(new AccessToken("u123", "token-abc", 1700000000L, "refresh-xyz")));
        SharedPreferences saved = app.getSharedPreferences("linesdk-2", Context.MODE_PRIVATE);
        // Key "2" holds the access token but not in plain text, while key "3" holds the expiry as
        // a plain long.
        assertNotEquals("token-abc", saved.getString("2", null));
        assertEquals(1700000000L, saved.getLong("3", 0));

        AccessToken read = freshStore().getToken();
        assertEquals("u123 token-abc 1700000000 refresh-xyz",
                read.mid + " " + read.accessToken + " " + read.expire + " " + read.refreshToken);

        // clear reports success, and a new store afterwards finds no token.
        assertTrue(freshStore().clear());
        assertNull(freshStore().getToken());

        freshStore().save(new AccessToken("u1", "t1", 0, null));
        assertFalse(AccessTokenStore.getInstance().save(null));
        assertNull(freshStore().getToken());
    }

    @Test
    public void encryptionRoundTripsOnlyWithTheSameSeed() {
        LineSdkEncryption crypt = LineSdkEncryptionFactory.getLineSdkEncryption();
        String secret = crypt.encrypt(app, 3455546, "アクセス token");
        // Encrypting the same text twice gives different output, yet decrypting still recovers it.
        assertNotEquals(secret, crypt.encrypt(app, 3455546, "アクセス token"));
        assertEquals("アクセス token", crypt.decrypt(app, 3455546, secret));
        // A wrong seed, a null input and text that was never encrypted all give null instead of
        // throwing.
        assertNull(crypt.decrypt(app, 42, secret));
        assertNull(crypt.decrypt(app, 3455546, null));
        assertNull(crypt.decrypt(app, 3455546, "not encrypted"));
    }
}
