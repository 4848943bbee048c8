/*
 * A themed Android dialog that loads either a given layout or a default alert layout and looks up
 * its icon, title, message, content and button views by fixed ids. OK and Cancel clicks are routed
 * through its own onClick. Callers set texts, icon, custom content and listeners after
 * construction. Views missing from the layout stay null, and most setters then do nothing.
 * DismissClick and FinishClick are reusable listeners that dismiss the dialog, or dismiss it and
 * finish an Activity.
 */
package com.syrotix.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotix.yxlibraries.R;

public class YXDialog extends Dialog implements View.OnClickListener {

	private Button buttonOk;
	private Button buttonCancel;
	private ImageView ivIcon;
	private TextView tvTitle;
	private TextView tvMsg;
	private ViewGroup flContent;
	private Context context;
	private View.OnClickListener okClick;
	private View.OnClickListener cancelClick;
	private ViewGroup vgTitle;

	public YXDialog(Context context, int dialogLayoutId) {
		super(context, R.style.YXDialog);
		// 设置布局
		setContentView(dialogLayoutId);
		this.context = context;
		initDialog();
	}

	public YXDialog(Context context) {
		super(context, R.style.YXDialog);
		// 设置布局
		setContentView(R.layout.yxdialog_alert1);

		this.context = context;
		initDialog();
	}

	private void initDialog() {
		// Makes the window full width and as tall as its content; setLayoutParams can change this
		// later.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		initViews();

		// Buttons missing from a custom layout are skipped, so such a layout can leave them out.
		if (buttonOk != null) {
			buttonOk.setOnClickListener(this);
		}
		if (buttonCancel != null) {
			buttonCancel.setOnClickListener(this);
		}
	}

	private void initViews() {
		ivIcon = (ImageView) findViewById(R.id.yxdialog_iv_title_icon);
		tvTitle = (TextView) findViewById(R.id.yxdialog_tv_title);
		vgTitle = (ViewGroup) findViewById(R.id.yxdialog_vg_title);
		flContent = (ViewGroup) findViewById(R.id.yxdialog_fl_content);
		tvMsg = (TextView) findViewById(R.id.yxdialog_tv_msg);
		buttonOk = (Button) findViewById(R.id.yxdialog_button_ok);
		buttonCancel = (Button) findViewById(R.id.yxdialog_button_cancel);
	}

	@Override
	public void onClick(View v) {

		// The dialog is dismissed before the callback runs. With no OK listener and an Activity
		// context, the Activity is finished, so a plain alert closes its screen.
		if (v.getId() == R.id.yxdialog_button_ok) {
			this.dismiss();
			if (okClick != null) {
				okClick.onClick(v);
			} else if (context instanceof Activity) {
				((Activity) context).finish();
			}
		} else if (v.getId() == R.id.yxdialog_button_cancel) {
			this.dismiss();
			if (cancelClick != null) {
				cancelClick.onClick(v);
			}
		}

	}

	public void setOkButtonStr(int s) {
		if (buttonOk != null) {
			buttonOk.setText(s);
		}
	}

	public void setOkButtonStr(String s) {
		if (buttonOk != null) {
			buttonOk.setText(s);
		}
	}

	public void setCancelButtonStr(String s) {
		if (buttonCancel != null) {
			buttonCancel.setText(s);
		}
	}

	public void setCancelButtonStr(int s) {
		if (buttonCancel != null) {
			buttonCancel.setText(s);
		}
	}

	public View.OnClickListener getOkClick() {
		return okClick;
	}

	public void setOkClick(View.OnClickListener okClick) {
		this.okClick = okClick;
	}

	/**
	 * Replaces the button's listener itself and bypasses onClick. The dialog then no longer
	 * dismisses on its own, and okClick is not called.
	 */
	public void setOkDirectClick(View.OnClickListener okClick) {
		if (buttonOk != null) {
			buttonOk.setOnClickListener(okClick);
		}
	}

	public View.OnClickListener getCancelClick() {
		return cancelClick;
	}

	public void setCancelClick(View.OnClickListener cancelClick) {
		this.cancelClick = cancelClick;
	}

	/**
	 * 设置自定义内容布局View
	 * 
	 * @param v
	 */
	public void setContent(View v) {
		if (flContent != null) {
			// Clears earlier content so that repeated calls show only the latest view.
			flContent.removeAllViews();
			flContent.addView(v);
		}
	}

	/**
	 * 设置自定义内容布局View
	 * 
	 * @param vId
	 */
	public void setContent(int vId) {
		// The view is inflated with no parent, so layout params on the root of vId are not
		// applied.
		View v = View.inflate(context, vId, null);
		setContent(v);
	}

	public void setIcon(int iconId) {
		if (ivIcon != null) {
			ivIcon.setImageResource(iconId);
		}
	}

	public void setIcon(Bitmap bm) {
		if (ivIcon != null) {
			ivIcon.setImageBitmap(bm);
		}
	}

	public void setContentMsg(String content) {
		// tvMsg is used without a null check, so the layout must contain the message view;
		// setTitleMsg likewise needs the title view.
		tvMsg.setText(content);
	}

	public void setContentMsgGravity(int gravity) {
		tvMsg.setGravity(gravity);
	}

	public void setContentMsg(int contentId) {
		String msg = context.getString(contentId);
		setContentMsg(msg);
	}

	public void setTitleMsg(String content) {
		tvTitle.setText(content);
	}

	public void setTitleMsg(int contentId) {
		String msg = context.getString(contentId);
		setTitleMsg(msg);
	}

	public void setDialogGravity(int gravity) {
		getWindow().setGravity(gravity);
	}

	public void setLayoutParams(int wParams, int hParams) {
		getWindow().setLayout(wParams, hParams);
	}

	public static class DismissClick implements View.OnClickListener {

		private YXDialog dialog;

		public DismissClick(YXDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	public static class FinishClick implements View.OnClickListener {

		private YXDialog dialog;
		private Activity activity;

		public FinishClick(Activity activity, YXDialog dialog) {
			this.dialog = dialog;
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			activity.finish();
		}
	}

	public ViewGroup getVgTitle() {
		return vgTitle;
	}

	/**
	 * Replaces only the stored reference; the view shown in the dialog does not change.
	 */
	public void setVgTitle(ViewGroup vgTitle) {
		this.vgTitle = vgTitle;
	}

}
