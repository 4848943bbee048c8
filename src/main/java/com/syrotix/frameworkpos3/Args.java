/*
 * Describes one server request: its body as a string or HttpEntity, the response type to parse,
 * and the service name.
 */
package com.syrotix.frameworkpos3;

import java.lang.reflect.Type;

import org.apache.http.HttpEntity;

/** 请求参数对象，可以传入服务端调用请求。
 * */
public interface Args
{
	/**要传入服务端的请求参数字符串*/
	public String toReqFormatStr();
	public HttpEntity toHttpEntity() throws Exception;
	public Type getRespType();
	public String getServiceName();
}
