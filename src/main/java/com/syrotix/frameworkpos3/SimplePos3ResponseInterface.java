/*
 * A callback tied to one request task. preReq records the start time. onResponseSuccess or
 * onCatchException then shows a toast with the elapsed seconds and either the outcome or the stack
 * trace. After that it drops its task and Context references, so it is good for one request only.
 * Static helpers turn common network exceptions into localized messages and toast them.
 */
package com.syrotix.frameworkpos3;

import android.content.Context;

import com.syrotix.frameworkpos3.inter.Pos3ResponseInterface;
import com.syrotix.frameworkpos3.tasks.Pos3RequestTaskBase;
import com.syrotix.utils.LogUtil;
import com.syrotix.utils.StrUtil;
import com.syrotix.yxlibraries.R;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/** 简单的默认实现，只是会弹toast。
 * */
public class SimplePos3ResponseInterface implements Pos3ResponseInterface
{
	/**
	 * @param pos3RequestTaskBase 与此回调捆绑的任务，不可为null
	 * */
	public SimplePos3ResponseInterface(Pos3RequestTaskBase pos3RequestTaskBase) 
	{
		// Rejected early because the Context is read from the task right away.
		if(pos3RequestTaskBase == null)
			throw new RuntimeException("SimplePos3ResponseInterface类不可以用null构造！");
		
		this.task = pos3RequestTaskBase;
		context = task.getContext();
	}
	
	@Override
	public void preReq()
	{
		LogUtil.shortToast(context, "preReq");
		// Must be called before the end callbacks; otherwise startTime is still 0 and the elapsed
		// time is wrong.
		startTime = System.currentTimeMillis();
	}

	@Override
	public void onResponseSuccess()
	{
		endTime = System.currentTimeMillis();
		// The cast comes before the division so fractions are kept: 1500 ms shows as 1.5 seconds.
		float timeUse = (float)(endTime - startTime) / 1000;
		// Success needs a response object whose isSuccess is true.
		boolean success = task != null && task.getResp() != null && task.getResp().isSuccess();
		LogUtil.shortToast(context, "onResponseSuccess，操作结果：" + (success ? "成功" : "失败")+ "。 用时：" + timeUse + "秒");
		onEnd();
	}

	@Override
	public void onCatchException(Exception e)
	{
		String msg = StrUtil.getExceptionStackTrace(e);
		endTime = System.currentTimeMillis();
		float timeUse = (float)(endTime - startTime) / 1000;
		LogUtil.shortToast(context, "onCatchException，用时：" + timeUse + "秒。堆栈信息：\n" + msg);
		onEnd();
	}
	
	public static String getExceptionMsg(Exception e,Context context)
	{
		String msg;
		// Host-connect and both kinds of timeout map to string resources. Any other exception
		// falls back to its class name, for example java.io.IOException.
		if (e instanceof HttpHostConnectException)
		{
			msg = context.getString(R.string.exception_http_host_connect);
		}
		else if (e instanceof SocketTimeoutException)
		{
			msg = context.getString(R.string.exception_response_time_out);
		}
		else if (e instanceof ConnectTimeoutException)
		{
			msg = context.getString(R.string.exception_connect_time_out);
		}
		else
		{
			msg = e.getClass().getName();
		}
		return msg;
	}
	
	public static boolean toastException(Exception e,Context context)
	{
		String msg = getExceptionMsg(e,context);
		boolean hasMsg = !StrUtil.isEmptyOrAllWhiteSpace(msg);
		if(hasMsg)
			LogUtil.shortToast(context, msg);
		// Tells the caller whether a toast was shown.
		return hasMsg;
	}
	
	/**
	 * Lets go of the task and its Context once the request has finished.
	 */
	private void onEnd()
	{
		context = null;
		task = null;
	}
	
	private long startTime;
	private long endTime;
	private Context context;
	private Pos3RequestTaskBase task;
}
