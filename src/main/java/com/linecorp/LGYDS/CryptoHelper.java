/*
 * Static helpers for AES encryption and decryption in CBC or ECB mode with PKCS7 padding, plus
 * SHA-256 and HMAC-SHA256 digests shown as lowercase hex. String variants exchange Base64 text
 * without line breaks, and binary variants use raw bytes. Each cipher method catches all
 * exceptions, prints the trace and returns an empty string or empty array, so an empty result is
 * the only failure signal.
 */
package com.linecorp.LGYDS;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {
	
	// Byte Array를 문자열로 변환
	public static String byteToString(byte[] data) {
		// Each byte becomes two lowercase hex digits, high nibble first; e.g. 0xA5 gives "a5" and
		// 0x0F gives "0f", so the output is twice the input length.
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// The byte is sign-extended to int first; masking with 0x0F keeps the high nibble in
			// 0..15 even for negative bytes.
			int halfbyte = (data[i] >>> 4) & 0x0F;
			int two_halfs = 0;
			
			do {
				if ((0 <= halfbyte) && (halfbyte <= 9)) 
					buf.append((char) ('0' + halfbyte));
				else 
					buf.append((char) ('a' + (halfbyte - 10)));
				
				// Loads the low nibble for the second pass; the post-increment test runs the loop
				// exactly twice (0 < 1 continues, 1 < 1 stops).
				halfbyte = data[i] & 0x0F;
			} while(two_halfs++ < 1);
		}
		return buf.toString();
	}

	// AES 암호화
	public static String encryptAES256CBC(byte[] rawKey, byte[] IV, byte[] data) {
		try {
			// Key length selects the AES variant (16, 24 or 32 bytes give 128, 192 or 256 bits);
			// the IV must be 16 bytes, or init throws into the catch.
			SecretKeySpec key = new SecretKeySpec(rawKey, "AES");
			IvParameterSpec iv = new IvParameterSpec(IV);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");	// default로 하면 PKCS5Padding으로 들어감
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			byte[] bary = cipher.doFinal(data);
            return Base64.encodeToString(bary, Base64.NO_WRAP);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// Any failure, including a bad key or IV, returns an empty string.
		return "";
	}

	public static String encryptAES256ECB(byte[] key, byte[] data) {
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");	// default로 하면 PKCS5Padding으로 들어감
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(data);
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public static String decryptAES256ECB(byte[] key, byte[] data)
	{
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);

			byte[] bf = cipher.doFinal(data);

			// new String(bf) decodes with the platform default charset, while decryptAES256CBC
			// uses UTF-8.
			return new String(bf);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
	
	public static byte[] encryptBinaryAES256CBC(byte[] rawKey, byte[] IV, byte[] data) {
		try {
			SecretKeySpec key = new SecretKeySpec(rawKey, "AES");
			IvParameterSpec iv = new IvParameterSpec(IV);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");	// default로 하면 PKCS5Padding으로 들어감
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			byte[] bary = cipher.doFinal(data);
			return bary;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return new byte[0];
	}
	
	public static String decryptAES256CBC(byte[] rawKey, byte[] IV, byte[] data)
	{
		try {
			SecretKeySpec key = new SecretKeySpec(rawKey, "AES");
			IvParameterSpec iv = new IvParameterSpec(IV);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			
			// Here data holds Base64 text bytes, matching what encryptAES256CBC returns, so the
			// two round-trip.
			byte [] bf = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
			
			return new String(bf,"UTF-8");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
	
	public static byte[] decryptBinaryAES256CBC(byte[] rawKey, byte[] IV, byte[] data)
	{
		try {
			SecretKeySpec key = new SecretKeySpec(rawKey, "AES");
			IvParameterSpec iv = new IvParameterSpec(IV);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			
			// Pairs with encryptBinaryAES256CBC; data is raw ciphertext, not Base64.
			byte [] bf = cipher.doFinal(data);
			
			return bf;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return new byte[0];
	}
	
	// SHA256
	public static String encryptSHA256(String str){
		MessageDigest sh = null;
		try {
			sh = MessageDigest.getInstance("SHA-256");
			// getBytes uses the platform default charset, so the bytes hashed for non-ASCII text
			// depend on it.
			sh.update(str.getBytes());
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
		
		// The 32-byte digest becomes 64 hex characters.
		return byteToString(sh.digest());
	}
	
	// HMAC Sign Algorithm
	public static String encryptHMACSHA256(String str, String key) {
		// An empty key returns "" at once; SecretKeySpec would reject an empty key anyway.
		if(key.length() <= 0)
			return "";
		
		try {
			SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "hmacSHA256");
			Mac mac = Mac.getInstance("hmacSHA256");
			mac.init(secretKey);

			// The 32-byte MAC becomes 64 lowercase hex characters.
			return byteToString(mac.doFinal(str.getBytes()));
		} catch (NoSuchAlgorithmException e) {
			return "";
		} catch (InvalidKeyException e) {
			return "";
		} 
	}
	
}
