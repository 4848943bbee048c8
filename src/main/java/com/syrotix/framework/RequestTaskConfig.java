/*
 * Global mutable defaults, in milliseconds, for RequestTask's demo delay and HTTP timeouts.
 */
package com.syrotix.framework;

public class RequestTaskConfig {

	/** Demo模拟网络访问时间（方便调试界面） */
	public static int DEMO_REQ_TIME = 500;

	/** 连接服务器等待时间（毫秒，默认30秒） */
	public static int CONNECTION_TIMEOUT = 30000;

	/** 传输文件等待时间（毫秒，默认30秒） */
	public static int SO_TIMEOUT = 30000;

}
