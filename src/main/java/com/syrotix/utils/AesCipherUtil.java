/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, using one shared static
 * Cipher and a key built from static key bytes. The raw byte methods do the work. The Base64 pair
 * and the file reader wrap them, and changeKey replaces the key bytes, cipher and key that later
 * calls use. Each call re-initialises the shared cipher before using it.
 */
package com.syrotix.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 加解密工具，密钥可通过 changeKey 替换
 */
public class AesCipherUtil {

	/**
	 * Default key bytes, taken from the literal in the platform charset; at init the AES cipher
	 * accepts only 16, 24 or 32 key bytes.
	 */
	private static byte[] keyBytes = "REPLACE_WITH_32_BYTE_AES_KEY_XXX".getBytes();
	private static Cipher cipher = null;
	private static Key secretKey = null;
	
	static {
		// If this fails, cipher and secretKey stay null, and later encrypt or decrypt calls fail
		// inside their own try blocks and return null.
		try {
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			secretKey = new SecretKeySpec(keyBytes, "AES");
		} catch (Exception e) {
		}
	}

	public static String decryptFile(File file) {
		FileInputStream is = null;

		try {
			is = new FileInputStream(file);
			byte[] fileByte = FileUtils.inputStreamToByte(is);
			// Reads the whole file into memory first; any read or decrypt failure ends in the null
			// return below.
			return AesCipherUtil.decrypt(fileByte);
		} catch (Exception e) {
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static byte[] encrypt(String content) {
		byte[] encByte = null;

		try {
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			encByte = cipher.doFinal(content.getBytes());
		} catch (Exception e) {
		}
		return encByte;
	}

	public static String decrypt(byte[] content) {
		byte[] encByte = null;
		String decStr = null;

		try {
			// A fresh key spec is built from keyBytes here rather than reusing secretKey;
			// changeKey updates both from the same bytes.
			Key tempKey = new SecretKeySpec(keyBytes, "AES");
			cipher.init(Cipher.DECRYPT_MODE, tempKey);
			encByte = cipher.doFinal(content);
			// Decoded with the platform default charset, the same one encrypt uses through
			// getBytes().
			decStr = new String(encByte);
		} catch (Exception e) {
		}
		return decStr;
	}

	public static String encryptToBase64(String content) {
		String encBase64Str = "";

		try {
			byte[] encByte = encrypt(content);
			// If encrypt returned null, encoding throws and the method returns the empty string
			// instead.
			byte[] encBase64 = Base64.encode(encByte, Base64.NO_WRAP);
			encBase64Str = new String(encBase64);
		} catch (Exception e) {
		}
		return encBase64Str;
	}

	public static String decryptFromBase64(String encBase64Str) {
		// There is no try here, so malformed Base64 throws IllegalArgumentException to the caller,
		// while a failed decrypt returns null.
		byte[] encb = Base64.decode(encBase64Str.getBytes(), Base64.NO_WRAP);
		return decrypt(encb);
	}

	public static boolean changeKey(String newKey) {
		boolean isSuccess = false;

		try {
			// keyBytes is replaced before the spec is built, so a key of the wrong length is only
			// rejected later at cipher.init, when encrypt and decrypt return null; true here only
			// means the objects were built.
			AesCipherUtil.keyBytes = newKey.getBytes();
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			secretKey = new SecretKeySpec(keyBytes, "AES");
			isSuccess = true;
		} catch (Exception e) {
		}
		return isSuccess;
	}
}
