/*
 * Shows a date in a text view that opens a picker activity for result when tapped, then fills in
 * the date string the picker returns. The view registers itself with the hosting
 * ResultDispatchActivity or BaseFragmentActivity, so the result arrives through
 * dispatchActivityResult. A text watcher saves every change of the text to shared preferences
 * under a key built from a parent object's class and a field name, and the saved value is restored
 * on init. initChildrenViews must run first, because it finds the child views the other methods
 * use.
 */
package com.syrotix.custom.views.monthcalender;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotix.framework.activities.BaseFragmentActivity;
import com.syrotix.framework.activities.ResultDispatchActivity;
import com.syrotix.utils.SPUtil;
import com.syrotix.utils.SerialUtils;
import com.syrotix.utils.StrUtil;
import com.syrotix.yxlibraries.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateSelectView extends LinearLayout implements View.OnClickListener,
		ResultDispatchActivity.ActivityResultInterface {

	/**
	 * Set only by initChildrenViews, so it is null until then.
	 */
	private TextView tvDate;
	private View vDateSelect;
	private OnDateSelectedListener onDateSelectedListener;

	public DateSelectView(Context context) {
		super(context);
	}

	public DateSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化一些子view
	 * 
	 * @param dateSlectClass
	 *            选择日期的activity
	 * @param parent
	 *            要添加SP记录的父类对象
	 * @param nameInParent
	 *            记录日期对应SP的变量名
	 */
	public void initChildrenViews(Class<? extends Activity> dateSlectClass, Object parent, String nameInParent) {
		initChildrenViews(dateSlectClass, parent, nameInParent, false);
	}

	private Class<? extends Activity> dateSelectActivityClass;

	public void initChildrenViews(Class<? extends Activity> dateSlectClass, Object parent, String nameInParent,
			boolean autoToday) {
		tvDate = (TextView) findViewById(R.id.et_date_select);
		vDateSelect = findViewById(R.id.iv_date_select);
		// This runs before the click listener is set because it needs only tvDate, found just
		// above.
		initRemember(parent, nameInParent, autoToday);
		tvDate.setOnClickListener(this);
		dateSelectActivityClass = dateSlectClass;
	}

	@Override
	public void onClick(View v) {
		// With a non-Activity context a tap does nothing.
		if (getContext() instanceof Activity) {
			Activity act = (Activity) getContext();
			Intent intent = new Intent(act, dateSelectActivityClass);
			act.startActivityForResult(intent, SerialUtils.REQ_CODE);
			// Registering under the same request code lets the host route the picker's result to
			// dispatchActivityResult; if the host is neither type, the picker still opens but this
			// view is not registered.
			if (getContext() instanceof ResultDispatchActivity) {
				ResultDispatchActivity rdAct = (ResultDispatchActivity) act;
				rdAct.putResultWatingInterface(SerialUtils.REQ_CODE, this);
			} else if (getContext() instanceof BaseFragmentActivity) {
				BaseFragmentActivity rdAct = (BaseFragmentActivity) act;
				rdAct.putResultWatingInterface(SerialUtils.REQ_CODE, this);
			}
		}
	}

	@Override
	public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are not checked, and a null intent or an empty date leaves the
		// text and listener untouched.
		if (data == null) {
			return;
		}
		String date = data.getStringExtra(SerialUtils.SERIAL_NAME);
		if (!StrUtil.isEmpty(date)) {
			// Setting the text also fires the watcher from initRemember, so the picked date is
			// saved before the listener is told.
			getDateTextView().setText(date);
			if (onDateSelectedListener != null) {
				onDateSelectedListener.onDateSelected();
			}
		}
	}

	/**
	 * 初始化默认选择SP存储
	 * 
	 * @param parentObject
	 *            父类对象
	 * @param thisInParentName
	 *            变量名
	 */
	public void initRemember(Object parentObject, String thisInParentName) {
		initRemember(parentObject, thisInParentName, false);
	}

	/**
	 * 初始化默认选择SP存储，无记录时可自动填入今天
	 * 
	 * @param parentObject
	 *            父类对象
	 * @param thisInParentName
	 *            变量名
	 * @param autoToday
	 *            无记录时是否填入今天
	 */
	public void initRemember(Object parentObject, String thisInParentName, boolean autoToday) {
		try {
			Field f = parentObject.getClass().getDeclaredField(thisInParentName);
			if (f == null) {
				return;
			}
		} catch (Exception e) {
		}
		// The key is the parent's fully qualified class name, a dot and the field name, so each
		// name in each class keeps its own stored date.
		String parentName = parentObject.getClass().getName();
		final String spName = parentName + "." + thisInParentName;
		// tvDate must already be set. The watcher is added before the text is restored, so a today
		// value filled in below is saved at once.
		tvDate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String ss = tvDate.getText().toString();
				SPUtil.putSharedPreferences(spName, ss);
			}
		});
		String s = SPUtil.getSharedPreferences(spName, "");
		// An empty stored value counts as no record, and the text then stays as it is unless
		// autoToday is set.
		if (!StrUtil.isEmpty(s)) {
			tvDate.setText(s);
		} else if (autoToday) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
			tvDate.setText(sdf.format(new Date()));
		}
	}

	/**
	 * Parses with the same pattern as the today default; any text that doesn't fit, empty
	 * included, makes parse throw, and null is returned.
	 */
	public Date getSelectedDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
		Date date = null;
		try {
			date = sdf.parse(tvDate.getText().toString());
		} catch (Exception e) {
		}
		return date;
	}

	/**
	 * Returns an empty string when initChildrenViews has not run.
	 */
	public String getText() {
		return (tvDate == null) ? "" : tvDate.getText().toString();
	}

	public TextView getDateTextView() {
		return tvDate;
	}

	public View getDateSelectView() {
		return vDateSelect;
	}

	/**
	 * 获取日期选择监听
	 */
	public OnDateSelectedListener getOnDateSelectedListener() {
		return onDateSelectedListener;
	}

	/**
	 * 设置日期选择事件，仅对该控件形式的日期选择可用
	 * 
	 * @param onDateSelectedListener
	 *            日期选择监听
	 */
	public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
		this.onDateSelectedListener = onDateSelectedListener;
	}

	public interface OnDateSelectedListener {
		/**
		 * 日期选择完毕
		 */
		public void onDateSelected();
	}

}
