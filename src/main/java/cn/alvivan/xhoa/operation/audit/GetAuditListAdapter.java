/*
 * Renders each audit entry of a paged pull list as one row showing its content, its operate time
 * as year-month-day, and a status label whose text and color both come from the status code. The
 * adapter supplies the row layout and creates an AuditHolder per row. The holder's view fields are
 * filled through the InjectView annotations and then set from the item on each bind, with the
 * divider hidden under the last row.
 */
package cn.alvivan.xhoa.operation.audit;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.pulllist.OAPullListAdapter;
import cn.alvivan.xhoa.resp.GetAuditListResp;

import com.syrotix.framework.adapters.BaseCycleViewsWithHolderAdapter;
import com.syrotix.framework.annotations.InjectView;

public class GetAuditListAdapter extends OAPullListAdapter<GetAuditListResp.Audit> {

    public GetAuditListAdapter(Context context) {
        super(context, R.layout.item_audit);
    }

    public GetAuditListAdapter(Context context, int itemIdentify) {
        super(context, itemIdentify);
    }

    @Override
    protected AuditHolder createViewHolder(View convertView) {
        // The holder keeps this adapter so it can resolve the status color and read the row count
        // while binding.
        return new AuditHolder(this);
    }

    public static class AuditHolder extends BaseCycleViewsWithHolderAdapter.ViewHolder<GetAuditListResp.Audit> {

        @InjectView(R.id.tv_audit_name)
        private TextView tvName;
        @InjectView(R.id.tv_audit_status)
        private TextView tvStatus;
        @InjectView(R.id.tv_audit_time)
        private TextView tvTime;
        @InjectView(R.id.v_line)
        private View vLine;

        private BaseCycleViewsWithHolderAdapter adapter;

        public AuditHolder(BaseCycleViewsWithHolderAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected void initItemsInHolder(View convertView, GetAuditListResp.Audit item, int position) {
            tvName.setText(item.getContent());
            tvTime.setText(item.getOperateTime("yyyy-M-d"));
            tvStatus.setText(GetAuditListResp.Audit.getStatusName(item.getStatus()));
            // Text and color are both looked up from the same status code, so they always agree
            // for a given row.
            tvStatus.setTextColor(adapter.getColor(GetAuditListResp.Audit.getStatusColor(item.getStatus())));
            // The null check lets a layout given to the second constructor leave out the divider
            // view.
            if (vLine != null) {
                // Example: with 5 rows, position 4 gets INVISIBLE (space kept, line hidden), while
                // positions 0 to 3 show the line.
                vLine.setVisibility(position == adapter.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            }
        }

        public TextView getTvName() {
            return tvName;
        }

        public void setTvName(TextView tvName) {
            this.tvName = tvName;
        }

        public TextView getTvTime() {
            return tvTime;
        }

        public void setTvTime(TextView tvTime) {
            this.tvTime = tvTime;
        }

        public View getvLine() {
            return vLine;
        }

        public void setvLine(View vLine) {
            this.vLine = vLine;
        }

        public TextView getTvStatus() {
            return tvStatus;
        }

        public void setTvStatus(TextView tvStatus) {
            this.tvStatus = tvStatus;
        }
    }
}
