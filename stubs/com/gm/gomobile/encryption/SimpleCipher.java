/*
 * Stand-in for GM's com.gm.gomobile.encryption library, which no registry serves. It really
 * encrypts: AES-128/CBC with a random IV, the key taken from SHA-256 of the key text, and the IV
 * and cipher text kept together as Base64.
 */
package com.gm.gomobile.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SimpleCipher {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private final SecretKeySpec key;

	public SimpleCipher(String keyText) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
			key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (GeneralSecurityException e) {
			throw new EncryptionException(e);
		}
	}

	public String encrypt(String plain) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[IV_LENGTH + body.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(body, 0, out, IV_LENGTH, body.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (GeneralSecurityException e) {
			throw new EncryptionException(e);
		}
	}

	public String decrypt(String encoded) {
		try {
			byte[] in = Base64.getDecoder().decode(encoded.trim());
			if (in.length <= IV_LENGTH) {
				throw new EncryptionException(new IllegalArgumentException("cipher text too short"));
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new EncryptionException(e);
		}
	}

	/** Unchecked: some callers catch it around decrypt, others call decrypt with no handler. */
	public static class EncryptionException extends RuntimeException {
		public EncryptionException(Throwable cause) {
			super(cause);
		}
	}
}
