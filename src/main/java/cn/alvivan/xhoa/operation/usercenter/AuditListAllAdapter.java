/*
 * Reuses the audit list adapter with the user-center row layout, and makes the status text visible
 * whenever the holder finds that view.
 */
package cn.alvivan.xhoa.operation.usercenter;

import android.content.Context;
import android.view.View;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.operation.audit.GetAuditListAdapter;

public class AuditListAllAdapter extends GetAuditListAdapter {

    public AuditListAllAdapter(Context context){
        super(context, R.layout.item_user_center_my_list);
    }

    @Override
    protected GetAuditListAdapter.AuditHolder createViewHolder(View convertView) {
        GetAuditListAdapter.AuditHolder holder = super.createViewHolder(convertView);
        if(holder.getTvStatus()!=null) holder.getTvStatus().setVisibility(View.VISIBLE);
        return holder;
    }
}
