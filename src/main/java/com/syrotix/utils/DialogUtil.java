/*
 * Builds and shows preset YXDialog instances: a one-button message dialog and a confirm dialog
 * with title, message and two buttons. Each has an overload that takes string resource ids,
 * resolves them through the Context and delegates to the String version. Each returns the dialog
 * after showing it, so the caller can keep working with it.
 */
package com.syrotix.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import com.syrotix.dialogs.YXDialog;
import com.syrotix.yxlibraries.R;

public class DialogUtil {

	public static YXDialog showOkDialog(Context context, String msg){
		YXDialog dialog = new YXDialog(context, R.layout.yxdialog_ok_button);
		dialog.setContentMsg(msg);
		dialog.setLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialog.setDialogGravity(Gravity.CENTER);
		dialog.show();
		// The OK handler is attached after show() and is given this same dialog instance.
		dialog.setOkClick(new YXDialog.DismissClick(dialog));
		return dialog;
	}
	
	public static YXDialog showOkDialog(Context context, int msgResId){
		return showOkDialog(context, context.getString(msgResId));
	}
	
	public static YXDialog showOkCancelDialog(Context context, int titleResId, int msgResId){
		return DialogUtil.showOkCancelDialog(context, context.getString(titleResId), context.getString(msgResId));
	}
	
	public static YXDialog showOkCancelDialog(Context context, String title, String msg){
		YXDialog dialog = new YXDialog(context, R.layout.yxdialog_ok_cancel);
		dialog.setLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialog.setTitleMsg(title);
		dialog.setContentMsg(msg);
		
		String ok = context.getString(R.string.comm_ok);
		// The label goes through insertWhiteSpaceBetweenChinese with the argument 4 before use,
		// and the cancel label below is handled the same way.
		ok = StrUtil.insertWhiteSpaceBetweenChinese(ok, 4);
		dialog.setOkButtonStr(ok);
		
		String cancel = context.getString(R.string.comm_cancel);
		cancel = StrUtil.insertWhiteSpaceBetweenChinese(cancel, 4);
		dialog.setCancelButtonStr(cancel);
		
		// No click handler is set in this method, so the caller attaches them to the returned
		// dialog.
		dialog.show();
		return dialog;
	}
}
