/*
 * Shows the stack trace of one stored crash report. The report arrives through the intent, and its
 * message is parsed as JSON so that only its "stack" entry is displayed.
 */
package com.syrotix.crashreport;

import android.os.Bundle;
import android.widget.TextView;

import com.syrotix.crashreport.bean.CrashInfo;
import com.syrotix.framework.activities.BaseActivity;
import com.syrotix.yxlibraries.R;

import org.json.JSONObject;

public class CrashDetailActivity extends BaseActivity {
	private TextView tvMsg;
	private CrashInfo crash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crash_detail);
		this.tvMsg = (TextView) this.findViewById(R.id.tv_crash_msg);
		this.crash = (CrashInfo) this.getSerialFromIntent();
		if (this.crash != null) {
			try {
				// A null or malformed message, or one without a "stack" key, throws here; the
				// exception is swallowed and the text view keeps its layout text.
				JSONObject jo = new JSONObject(crash.getMessage());
				this.tvMsg.setText(jo.getString("stack"));
			} catch (Exception e) {
			}
		}
	}

}
