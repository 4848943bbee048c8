/*
 * Thin wrapper over AesCipherUtil's Base64 methods. e also swallows any exception and maps a null
 * result to an empty string, so it never returns null.
 */
package com.syrotix.utils;

/**
 * 本地保存信息的加解密：d 加密为Base64，e 解密，失败时返回空串
 */
public class A {

	public static String d(String s) {
		return AesCipherUtil.encryptToBase64(s);
	}

	public static String e(String s) {
		String r = null;
		try {
			r = AesCipherUtil.decryptFromBase64(s);
		} catch (Exception ex) {
		}
		return r == null ? "" : r;
	}
}
