/*
 * Turns an Args request string into UTF-8 bytes inside a ProgressByteArrayEntity.
 */
package com.syrotix.frameworkpos3;

import com.syrotix.custom.httpentities.ProgressByteArrayEntity;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * 把请求参数对象Args转换为Http请求的实体entity
 * */
public class ArgsEntityUtil
{
	public static HttpEntity argsToEntity(Args args) throws UnsupportedEncodingException 
	{
		String reqStr = args == null ? null : args.toReqFormatStr();
		// The charset is named, so the result does not depend on the device's default.
		byte[] array = reqStr.getBytes("utf-8");
		return new ProgressByteArrayEntity(array, null);
	}
}
