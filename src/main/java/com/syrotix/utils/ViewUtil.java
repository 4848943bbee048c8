/*
 * Android View helpers: recursive removal of child views, bitmap recycling for ImageViews, text
 * setting that falls back to an "unknown" text for blank input, and padding that moves content
 * toward the screen's horizontal centre. setFormatText formats through a string resource and then
 * hands off to setTextSafely, so both share the same blank-text fallback.
 */
package com.syrotix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotix.yxlibraries.R;

/**
 * 
 * view操作相关的工具类，例如删除view的子组件等
 * 
 *
 */

public class ViewUtil {
	/**
	 * 删除所有的子View组件
	 * 
	 * @param vg
	 */
	public static void disbandChildrenViews(ViewGroup vg) {
		if (viewCanRemoveChild(vg)) {
			int childrenCount = vg == null ? 0 : vg.getChildCount();
			// Always removes index 0 and re-reads the count after each removal, emptying nested
			// groups first; AdapterView groups are skipped because AdapterView does not support
			// removeView.
			while (childrenCount > 0) {
				View child = vg.getChildAt(0);
				if (child instanceof ViewGroup) {
					disbandChildrenViews((ViewGroup) child);
				}
				vg.removeView(child);
				childrenCount = vg.getChildCount();
			}
		}
	}

	public static boolean viewCanRemoveChild(ViewGroup vg) {
		boolean canRemove = true;
		if (vg instanceof AdapterView<?>) {
			canRemove = false;
		} else {
			canRemove = true;
		}
		return canRemove;
	}

	public static void recycleImageViewBitmap(ImageView v) {
		// 对ImageView中的图片进行回收
		if (v == null || v.getDrawable() == null) {
			return;
		}

		Drawable d = v.getDrawable();
		if (d instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) d;
			Bitmap bm = bd.getBitmap();
			if (bm != null && !bm.isRecycled()) {
				// Only the bitmap is recycled, and the drawable stays set on the view.
				bm.recycle();
			}
		}
	}

	public static void setTextSafely(TextView tv, String tbSetText) {
		if (tv != null) {
			Context c = tv.getContext();
			// Blank input, including null or only spaces, is replaced by the text of the
			// comm_unknown resource.
			String unknown = c.getString(R.string.comm_unknown);
			tv.setText(StrUtil.isEmptyOrAllWhiteSpace(tbSetText) ? unknown
					: tbSetText);
		}
	}

	/**
	 * 设置文本框内容，如果输入的为空，则设置为“未知”。如果不为空，则使用对应的字符串资源文件的内容进行格式化
	 * 
	 * @param tv
	 * @param formatStrRes
	 * @param text
	 */
	public static void setFormatText(TextView tv, int formatStrRes, String text) {
		if (tv != null) {
			Context c = tv.getContext();
			// A blank value is replaced by 未知 before formatting, so the format string is always
			// filled.
			String format = c.getString(formatStrRes,
					StrUtil.isEmptyOrAllWhiteSpace(text) ? StrUtil.UNKNOWN_CN
							: text);

			ViewUtil.setTextSafely(tv, format);
		}
	}

	/**
	 * 根据指定VIEW的屏幕位置进行居中设置
	 * 
	 * @param view
	 */
	public static void measureForCenter(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		WindowManager wm = (WindowManager) view.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics mer = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(mer);
		final int wWidth = mer.widthPixels;
		final int hW = wWidth / 2;
		int left = location[0];
		int right = location[0] + view.getWidth();
		// Pads only a view that straddles the screen's centre line: with a 1080-pixel screen, left
		// 100 and width 600, padding is 540-100-(700-540)=280 on the left; a negative result goes
		// on the right instead.
		if (hW < right & hW > left) {
			int padding = hW - left - (right - hW);
			if (padding > 0) {
				view.setPadding(padding, 0, 0, 0);
			} else {
				view.setPadding(0, 0, -padding, 0);
			}
		}
	}
}
