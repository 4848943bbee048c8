package com.syrotix.crashreport;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syrotix.crashreport.bean.CrashInfo;
import com.syrotix.framework.adapters.BaseCycleViewsWithHolderAdapter;
import com.syrotix.yxlibraries.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashListAdapter extends BaseCycleViewsWithHolderAdapter<CrashInfo> {

	public CrashListAdapter(Context context) {
		super(context, R.layout.item_crash_list);
	}

	@Override
	protected ViewHolder<CrashInfo> createViewHolder(View convertView) {
		return new ViewHolder<CrashInfo>() {
			private TextView tvCrashName;
			private TextView tvDate;
			private TextView tvTime;
			private JSONObject jo;

			@Override
			protected void initItemsInHolder(View convertView, CrashInfo item,
					int position) {
				this.tvCrashName = (TextView) convertView
						.findViewById(R.id.tv_crash_name);
				this.tvDate = (TextView) convertView
						.findViewById(R.id.tv_crash_date);
				this.tvTime = (TextView) convertView
						.findViewById(R.id.tv_crash_time);
				// The JSON is parsed again for each item, since a recycled holder is bound to
				// another item. The row starts blank, so a row whose message could not be built
				// (null) shows no text, and nothing of the item bound before stays.
				this.tvCrashName.setText("");
				this.tvDate.setText("");
				this.tvTime.setText("");
				this.jo = null;
				try {
					jo = new JSONObject(item.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (this.jo != null) {
					try {
						// Shows at most the first 100 characters of the stack followed by an ellipsis.
						String stack = jo.getString("stack");
						this.tvCrashName.setText(stack.subSequence(0, Math.min(100, stack.length())) + "…");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Each key is read in its own try, so a missing "date" or "time" leaves only
					// that field blank.
					try {
						this.tvDate.setText(jo.getString("date"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						this.tvTime.setText(jo.getString("time"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

}
