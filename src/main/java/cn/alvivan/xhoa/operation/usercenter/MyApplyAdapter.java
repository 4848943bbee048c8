/*
 * Binds the current user's own applications into user-center rows, creating one holder per
 * recycled row view. Each row shows the content, the apply date and a status. The status label and
 * color come from the audit status mapping, so both user-center lists render statuses the same
 * way.
 */
package cn.alvivan.xhoa.operation.usercenter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.pulllist.OAPullListAdapter;
import cn.alvivan.xhoa.resp.GetAuditListResp;
import cn.alvivan.xhoa.resp.GetMyApplyListResp;

import com.syrotix.framework.adapters.BaseCycleViewsWithHolderAdapter;
import com.syrotix.framework.annotations.InjectView;

public class MyApplyAdapter extends OAPullListAdapter<GetMyApplyListResp.MyApply> {

    public MyApplyAdapter(Context context){
        super(context, R.layout.item_user_center_my_list);
    }

    @Override
    protected BaseCycleViewsWithHolderAdapter.ViewHolder<GetMyApplyListResp.MyApply> createViewHolder(View convertView) {
        // The holder's fields are marked with ids from item_user_center_my_list, the same row
        // layout AuditListAllAdapter uses.
        return new BaseCycleViewsWithHolderAdapter.ViewHolder<GetMyApplyListResp.MyApply>(){

            @InjectView(R.id.tv_audit_name)
            TextView tvName;
            @InjectView(R.id.tv_audit_time)
            TextView tvTime;
            @InjectView(R.id.tv_audit_status)
            private TextView tvStatus;

            @Override
            protected void initItemsInHolder(View convertView, GetMyApplyListResp.MyApply item, int position) {
                tvName.setText(item.getContent());
                // The single-letter M and d patterns print months and days without zero padding.
                tvTime.setText(item.getApplyTime("yyyy-M-d"));
                tvStatus.setText(GetAuditListResp.Audit.getStatusName(item.getStatus()));
                // getStatusColor's result goes through the adapter's getColor before it is applied
                // to the text.
                tvStatus.setTextColor(MyApplyAdapter.this.getColor(GetAuditListResp.Audit.getStatusColor(item.getStatus())));
            }

        };
    }
}
