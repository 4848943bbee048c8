/*
 * Hashes a string's UTF-8 bytes or a file's contents with MessageDigest and formats the digest
 * through toHex. Any exception yields an empty string instead.
 */
package com.syrotix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5工具，结果为32位小写十六进制
 */
public class MD5 {

	public static String getMD5Code(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHex(md.digest(s.getBytes("utf-8")));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 文件不存在或读取失败时返回空串
	 */
	public static String getMd5ByFile(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The file is read in 8 KB chunks, so it is never held in memory whole.
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				md.update(buf, 0, len);
			}
			return toHex(md.digest());
		} catch (Exception e) {
			return "";
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking turns the signed byte into 0–255, so -1 prints as ff with exactly two
			// digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
