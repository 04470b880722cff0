package com.selnedor.lib;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the AES ciphers and the preference file used for encrypted preferences.
 */
public class SecureStorage {

	/**
	 * One shared instance for the whole process.
	 */
	private static SecureStorage instance;

	private Cipher decryptCipher;
	private Cipher encryptCipher;
	private Cipher ecbCipher;

	private SharedPreferences preferences;
	
	private boolean secureEnabled;

	/**
	 * Get the shared instance, (re)initialising its ciphers and preference file
	 * 
	 * @param context
	 * @param preferenceName
	 *            name of the preference file to use
	 * @param secretKey
	 *            password from which the AES key is derived (SHA-256)
	 * @throws CryptoException
	 *             if there was an error creating the required ciphers for
	 *             encrypting / decrypting values
	 */
	public static synchronized SecureStorage getInstance(Context context,
			String preferenceName, String secretKey, boolean secureEnabled)
			throws CryptoException {
		// Every call rebuilds and re-keys the ciphers of the shared instance, so the latest
		// caller's key, preference file and flag apply to everyone holding it.
		if (instance == null) {
			instance = new SecureStorage();
		}

		try {
			instance.encryptCipher = Cipher
					.getInstance("AES/CBC/PKCS5Padding");
			instance.decryptCipher = Cipher
					.getInstance("AES/CBC/PKCS5Padding");
			instance.ecbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// Must run after the ciphers exist, because createIv reads encryptCipher's block size.
			initCiphers(secretKey);
			instance.preferences = context.getSharedPreferences(preferenceName,
					Context.MODE_PRIVATE);
			instance.secureEnabled = secureEnabled;
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e);
		} catch (UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}

		return instance;
	}

	protected static void initCiphers(String secretKey)
			throws UnsupportedEncodingException, NoSuchAlgorithmException,
			InvalidKeyException, InvalidAlgorithmParameterException {
		IvParameterSpec ivParamsSpec = createIv();
		SecretKeySpec secretSpec = createKey(secretKey);

		instance.encryptCipher.init(Cipher.ENCRYPT_MODE, secretSpec,
				ivParamsSpec);
		instance.decryptCipher.init(Cipher.DECRYPT_MODE, secretSpec,
				ivParamsSpec);
		// The ECB cipher is encrypt-only and takes no IV.
		instance.ecbCipher.init(Cipher.ENCRYPT_MODE, secretSpec);
	}

	protected static IvParameterSpec createIv() {
		// The IV is one AES block, 16 bytes, copied from the start of a fixed string. Both CBC
		// ciphers share it, so output of encryptCipher decrypts with decryptCipher.
		byte[] iv = new byte[instance.encryptCipher.getBlockSize()];
		System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0,
				iv, 0, instance.encryptCipher.getBlockSize());

		return new IvParameterSpec(iv);
	}

	protected static SecretKeySpec createKey(String secretKey)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// SHA-256 always yields 32 bytes, so the key is AES-256 whatever the password length.
		final byte[] keyBytes = hashKey(secretKey);
		return new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
	}

	protected static byte[] hashKey(String secretKey)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
		sha256.reset();
		// The password is encoded as UTF-8 before hashing, so the same text gives the same key on
		// every device.
		return sha256.digest(secretKey.getBytes("UTF-8"));
	}

	/**
	 * Unchecked wrapper for errors while setting up the ciphers
	 */
	public static class CryptoException extends RuntimeException {
		public CryptoException(Throwable e) {
			super(e);
		}
	}
}
