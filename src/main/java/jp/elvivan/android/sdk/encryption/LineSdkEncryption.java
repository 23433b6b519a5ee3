package jp.elvivan.android.sdk.encryption;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the token store's values with AES: the key comes from the app's package and the caller's seed,
 * each value gets its own IV, and the result is Base64 text. A value that does not decrypt reads as null.
 */
public class LineSdkEncryption {
	private static final SecureRandom random = new SecureRandom();

	public String encrypt(Context context, int seed, String value) {
		if (value == null) {
			return null;
		}
		try {
			byte[] iv = new byte[16];
			random.nextBytes(iv);
			byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, context, seed, iv).doFinal(value.getBytes(StandardCharsets.UTF_8));
			byte[] result = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, result, 0, iv.length);
			System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
			return Base64.encodeToString(result, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public String decrypt(Context context, int seed, String value) {
		if (value == null) {
			return null;
		}
		try {
			byte[] data = Base64.decode(value, Base64.NO_WRAP);
			byte[] iv = new byte[16];
			System.arraycopy(data, 0, iv, 0, iv.length);
			byte[] plain = cipher(Cipher.DECRYPT_MODE, context, seed, iv).doFinal(data, iv.length, data.length - iv.length);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, Context context, int seed, byte[] iv) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256")
				.digest((context.getPackageName() + ":" + seed).getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
