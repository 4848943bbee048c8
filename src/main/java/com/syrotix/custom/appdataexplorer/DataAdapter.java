/*
 * Adapter for the data explorer's list. Each row uses item_app_data, shows the file's name, and
 * shows the second text view only for directories. initItemsInHolder looks up both views and sets
 * them from the item it is given.
 */
package com.syrotix.custom.appdataexplorer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syrotix.framework.adapters.BaseCycleViewsWithHolderAdapter;
import com.syrotix.yxlibraries.R;

public class DataAdapter extends BaseCycleViewsWithHolderAdapter<DataFileItem> {

    public DataAdapter(Context context) {
        super(context, R.layout.item_app_data);
    }

    @Override
    protected ViewHolder<DataFileItem> createViewHolder(View convertView) {
        return new ViewHolder<DataFileItem>() {

            private TextView tvName;
            private TextView tvMore;

            @Override
            protected void initItemsInHolder(View convertView, DataFileItem item, int position) {
                tvName = (TextView) convertView.findViewById(R.id.tv_app_data_name);
                tvName.setText(item.getThisFile().getName());
                tvMore = (TextView) convertView.findViewById(R.id.tv_app_data_dir);
                // INVISIBLE rather than GONE keeps the view's space, so rows for files and folders
                // keep the same layout.
                tvMore.setVisibility(item.getThisFile().isDirectory() ? View.VISIBLE : View.INVISIBLE);
            }
        };
    }

}
