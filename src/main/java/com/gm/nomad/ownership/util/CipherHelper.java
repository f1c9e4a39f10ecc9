/*
 * Wraps one SimpleCipher, built once from the constructor's key and reused for every call, so each
 * result depends on that key; failures surface as SimpleCipher.EncryptionException.
 */
package com.gm.nomad.ownership.util;

import com.gm.gomobile.encryption.SimpleCipher;

/**
 * Encrypts and decrypts the app's stored strings with the key it is built with.
 */
public class CipherHelper {

	private final SimpleCipher cipher;

	public CipherHelper(String key) {
		cipher = new SimpleCipher(key);
	}

	public String encrypt(String plain) throws SimpleCipher.EncryptionException {
		return cipher.encrypt(plain);
	}

	public String decrypt(String encrypted) throws SimpleCipher.EncryptionException {
		return cipher.decrypt(encrypted);
	}
}
