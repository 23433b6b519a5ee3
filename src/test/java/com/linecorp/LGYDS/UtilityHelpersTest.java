/*
 * Covers the file, crypto, clipboard and toast helpers under Robolectric with no shadows. File
 * operations run in a temporary folder and on one app asset. The AES helpers are compared with a
 * javax.crypto cipher set up with the same key and IV, and the digest helpers with fixed hex
 * strings. The UI helpers are checked after draining the main looper.
 */
package com.linecorp.LGYDS;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilityHelpersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 32 ASCII bytes, the key length for AES-256; the IV below is 16 bytes, one AES block.
     */
    private static final byte[] KEY = "0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void ioHelperWorksOnDiskAndInAssets() throws Exception {
        String root = folder.getRoot().getPath();
        IOHelper.createDirectory(root + "/save/slot1");
        assertTrue(IOHelper.existsDirectory(root + "/save/slot1"));
        // The "assets/" prefix makes copyFile read from the app's assets, which supply the single
        // line "hero,1\n".
        IOHelper.copyFile("assets/data/units.csv", root + "/save/slot1/units.csv");
        IOHelper.copyFile(root + "/save/slot1/units.csv", root + "/save/slot1/backup.CSV");
        assertEquals("hero,1\n", new String(Files.readAllBytes(new File(root, "save/slot1/backup.CSV").toPath()), StandardCharsets.UTF_8));

        // The ".csv" filter also matches backup.CSV, so extension matching ignores case. Results
        // are full paths in no set order, hence the sort.
        String[] csv = IOHelper.getFilesIn(root + "/save/slot1", ".csv");
        Arrays.sort(csv);
        assertArrayEquals(new String[]{root + "/save/slot1/backup.CSV", root + "/save/slot1/units.csv"}, csv);
        // A missing directory yields an empty array, not null.
        assertEquals(0, IOHelper.getFilesIn(root + "/missing").length);
        // Asset listings return paths relative to the assets root, and the upper-case ".CSV"
        // filter still matches.
        assertArrayEquals(new String[]{"data/units.csv"}, IOHelper.getFilesInAssets("data", ".CSV"));

        // getDirectory drops the file name and leaves no trailing slash.
        assertEquals(root + "/save/slot1", IOHelper.getDirectory(root + "/save/slot1/units.csv"));
        assertEquals("units.csv", IOHelper.getFilename("/a/units.csv"));
        assertEquals("units", IOHelper.getFilenameWithoutExtension("/a/units.csv"));

        // save still holds slot1 and two files, so removeDirectory has to delete recursively.
        IOHelper.removeDirectory(root + "/save");
        assertFalse(IOHelper.existsDirectory(root + "/save"));
    }

    @Test
    public void aesRoundTripsAndMatchesTheStandardCipher() throws Exception {
        // The multi-byte UTF-8 text checks that decryption restores the original characters.
        byte[] plain = "ガチャ 10 pulls".getBytes(StandardCharsets.UTF_8);
        Cipher reference = Cipher.getInstance("AES/CBC/PKCS5Padding");
        reference.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        byte[] expected = reference.doFinal(plain);

        assertArrayEquals(expected, CryptoHelper.encryptBinaryAES256CBC(KEY, IV, plain));
        String cbc = CryptoHelper.encryptAES256CBC(KEY, IV, plain);
        // The string variant is the Base64 NO_WRAP form of the same ciphertext.
        assertEquals(Base64.encodeToString(expected, Base64.NO_WRAP), cbc);
        // decryptAES256CBC takes the Base64 text as ASCII bytes, while decryptAES256ECB below
        // takes the already decoded ciphertext.
        assertEquals("ガチャ 10 pulls", CryptoHelper.decryptAES256CBC(KEY, IV, cbc.getBytes(StandardCharsets.US_ASCII)));
        assertArrayEquals(plain, CryptoHelper.decryptBinaryAES256CBC(KEY, IV, expected));

        String ecb = CryptoHelper.encryptAES256ECB(KEY, "save data".getBytes(StandardCharsets.UTF_8));
        assertEquals("save data", CryptoHelper.decryptAES256ECB(KEY, Base64.decode(ecb, Base64.NO_WRAP)));

        // Input that is not valid Base64 ciphertext yields an empty string rather than an
        // exception.
        assertEquals("", CryptoHelper.decryptAES256CBC(KEY, IV, "not base64 ciphertext".getBytes(StandardCharsets.US_ASCII)));
        // A five-byte key is not a valid AES key length, so the binary encryptor returns an empty
        // array instead of throwing.
        assertEquals(0, CryptoHelper.encryptBinaryAES256CBC(new byte[5], IV, plain).length);
    }

    @Test
    public void digestsAreLowerCaseHex() {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", CryptoHelper.encryptSHA256("abc"));
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
                CryptoHelper.encryptHMACSHA256("The quick brown fox jumps over the lazy dog", "key"));
        assertEquals("", CryptoHelper.encryptHMACSHA256("data", ""));
    }

    @Test
    public void clipboardAndToastRunOnTheUiThread() {
        BULL bull = Robolectric.buildActivity(BULL.class).setup().get();
        // copyText takes no context, so the clipboard is read back through the activity built just
        // above. The idle call below runs the work the helpers post to the UI thread.
        ClipboardHelper.copyText("friend code 1234");
        ShowToast.showToast("first", bull);
        ShowToast.showToast("Saved!", bull);
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) bull.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("friend code 1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        // Both toasts are counted, and the latest one shown carries the second text.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
