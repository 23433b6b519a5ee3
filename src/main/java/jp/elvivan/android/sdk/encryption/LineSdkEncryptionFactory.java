/*
 * Hands out one shared LineSdkEncryption instance, created when the class loads.
 */
package jp.elvivan.android.sdk.encryption;

public final class LineSdkEncryptionFactory {
	private static final LineSdkEncryption encryption = new LineSdkEncryption();

	public static LineSdkEncryption getLineSdkEncryption() {
		return encryption;
	}
}
