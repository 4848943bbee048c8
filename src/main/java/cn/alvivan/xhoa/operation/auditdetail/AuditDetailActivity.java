/*
 * Shows one apply's detail and its audit trail, and lets the user approve or reject it. onCreate
 * reads the apply from the intent and sends a detail request, and the response callback fills the
 * fields, the signet icon and one row per audit step, with the applicant first. Approve and reject
 * open the operation screen; when that screen returns a true flag, the apply is passed back to the
 * caller and this screen closes. The attachment button stays disabled until a detail loads, since
 * isFinish reads it.
 */
package cn.alvivan.xhoa.operation.auditdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.XhoaBaseActivity;
import cn.alvivan.xhoa.args.AuditArgs;
import cn.alvivan.xhoa.args.GetApplyDetailArgs;
import cn.alvivan.xhoa.core.XhoaTask;
import cn.alvivan.xhoa.entities.BaseApply;
import cn.alvivan.xhoa.operation.attachment.AttachmentActivity;
import cn.alvivan.xhoa.operation.auditoperation.AuditOperationActivity;
import cn.alvivan.xhoa.resp.GetApplyDetailResp;

import com.syrotix.framework.annotations.InjectView;
import com.syrotix.frameworkpos3.inter.Pos3ResponseInterface;
import com.syrotix.utils.SerialUtils;

import java.util.ArrayList;

public class AuditDetailActivity extends XhoaBaseActivity implements Pos3ResponseInterface {

    /**
     * These are protected so the read-only subclass can disable them after onCreate.
     */
    @InjectView(R.id.tv_audit_detail_name)
    protected TextView tvName;
    @InjectView(R.id.tv_audit_detail_status)
    protected TextView tvStatus;
    @InjectView(R.id.tv_audit_detail_cost)
    protected TextView tvCost;
    @InjectView(R.id.tv_audit_detail_cost_date)
    protected TextView tvCostDate;
    @InjectView(R.id.tv_audit_detail_desc)
    protected TextView tvDesc;
    @InjectView(R.id.tv_audit_detail_audit_step_name)
    protected TextView tvStepName;
    @InjectView(R.id.tv_audit_detail_audit_people_name)
    protected TextView tvAuditPeople;
    @InjectView(R.id.ll_audit_detail_operation)
    protected ViewGroup vgOperation;
    @InjectView(R.id.iv_signet_icon)
    protected ImageView ivSignetIcon;

    @InjectView(R.id.ll_yes)
    private View bnYes;
    @InjectView(R.id.ll_no)
    private View bnNo;
    @InjectView(R.id.ll_audit_step_list)
    private LinearLayout llAuditStepList;

    /**
     * The apply read from the intent; its id keys the detail request, the audit operation and the
     * attachment screen, and the same object is returned as the result.
     */
    private BaseApply audit;
    private ArrayList<AuditStepHolder> auditStepHolders = new ArrayList<>();
    private XhoaTask<GetApplyDetailResp> task;

    /**
     * The yes view sends status 2 and the no view sends status 3. The check after that opens the
     * operation screen only for those two values.
     */
    private View.OnClickListener operClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AuditArgs args = new AuditArgs();
            args.setApplyId(audit.getApplyId());
            if (v.getId() == R.id.ll_yes) {
                args.setStatus(2);
            } else if (v.getId() == R.id.ll_no) {
                args.setStatus(3);
            }
            if (args.getStatus() == 2 || args.getStatus() == 3) {
                Intent intent = new Intent(getThis(), AuditOperationActivity.class);
                intent.putExtra(SerialUtils.SERIAL_NAME, args);
                startActivityForResult(intent, SerialUtils.REQ_CODE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_detail);
        // If the intent holds no apply, no request is sent and the fields stay empty.
        requestDetail();
        initOperClick();
        showBackButton();
        getRightButton().setText(R.string.attachment);
        // This stays disabled until onResponseSuccess sees a successful task, because the
        // attachment click needs isFinish, which reads the loaded detail.
        getRightButton().setEnabled(false);
    }

    private void initOperClick() {
        bnYes.setOnClickListener(operClick);
        bnNo.setOnClickListener(operClick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from both the operation screen and the attachment screen pass through
        // auditResult; only a true flag closes this screen.
        auditResult(data);
    }

    /**
     * A true boolean under the serial key marks a finished operation. The apply is then sent back
     * with result code SerialUtils.RESULT_CODE and this screen closes; the list screen uses it to
     * drop the row.
     */
    protected void auditResult(Intent data) {
        if (data != null && data.getBooleanExtra(SerialUtils.SERIAL_NAME, false)) {
            Intent intent = new Intent();
            intent.putExtra(SerialUtils.SERIAL_NAME, audit);
            setResult(SerialUtils.RESULT_CODE, intent);
            finish();
        }
    }

    /**
     * References to the views of one inflated step row, kept in auditStepHolders, which
     * initAuditStep clears before each rebuild.
     */
    private static class AuditStepHolder {
        private GetApplyDetailResp.AuditStep item;
        private TextView tvName;
        private TextView tv_status;
        private TextView tv_time;
        private ImageView iv_yes;
        private TextView tv_audit_reason;
    }

    private void requestDetail() {
        audit = (BaseApply) getSerialFromIntent();
        if (audit != null) {
            GetApplyDetailArgs args = new GetApplyDetailArgs();
            args.setApplyId(audit.getApplyId());
            task = new XhoaTask<GetApplyDetailResp>(getThis(), args);
            // Registering this activity sends preReq, onResponseSuccess and onCatchException back
            // here.
            task.setResponseInterface(this);
            task.request();
        }
    }

    @Override
    public void preReq() {
        showLoadingDialog();
    }

    /**
     * Set only on a successful response; isPass and isFinish read it.
     */
    GetApplyDetailResp detail;

    @Override
    public void onResponseSuccess() {
        dismissLoadingDialog();
        getRightButton().setEnabled(task.isSuccess());
        if (task.isSuccess()) {
            detail = task.getResp();
            setTitle(detail.getOperateName() + "的" + detail.getFlowName());
            tvName.setText(detail.getOperateName() + "的" + detail.getFlowName());
            // The last audit step is the current one, and its status, step name and auditor fill
            // the summary fields.
            tvStatus.setText(GetApplyDetailResp.AuditStep.getAuditStatusText(detail.getAuditStep().get(detail.getAuditStep().size() - 1).getAuditStatus()));
            ivSignetIcon.setVisibility(isPass() ? View.VISIBLE : View.INVISIBLE);
            tvCost.setText(Double.toString(detail.getCost()));
            tvCostDate.setText(detail.getFromDate("yyyy-M-d"));
            tvDesc.setText(detail.getContent());
            tvStepName.setText(detail.getAuditStep().get(detail.getAuditStep().size() - 1).getStepName());
            tvAuditPeople.setText(detail.getAuditStep().get(detail.getAuditStep().size() - 1).getAuditName());

            // The step list is changed in place. The applicant row goes in at index 0 only after
            // the summary has read the last step, so the summary still shows the real last step.
            // The applicant row carries status "0" and the operate time.
            ArrayList<GetApplyDetailResp.AuditStep> list = detail.getAuditStep();
            GetApplyDetailResp.AuditStep item = new GetApplyDetailResp.AuditStep();//申请人先
            item.setAuditName(detail.getOperateName());
            item.setAuditStatus("0");
            item.setAuditTime(detail.getOperateTime());
            item.setAuditId(detail.getOperateId());
            list.add(0, item);

            initAuditStep(list);
        }
    }

    @Override
    public void onCatchException(Exception e) {
        dismissLoadingDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    private void initAuditStep(ArrayList<GetApplyDetailResp.AuditStep> list) {
        if (list != null) {
            // Clearing the holders and the views first means a repeated response rebuilds the rows
            // instead of adding a second copy.
            auditStepHolders.clear();
            llAuditStepList.removeAllViews();
            for (GetApplyDetailResp.AuditStep item : list) {
                AuditStepHolder holder = new AuditStepHolder();
                auditStepHolders.add(holder);
                holder.item = item;
                View v = View.inflate(getThis(), R.layout.item_audit_step, null);
                holder.tvName = (TextView) v.findViewById(R.id.tv_name);
                holder.tv_status = (TextView) v.findViewById(R.id.tv_status);
                holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
                holder.tv_audit_reason = (TextView) v.findViewById(R.id.tv_audit_reason);
                holder.iv_yes = (ImageView) v.findViewById(R.id.iv_yes);
                // Setting a listener makes the row clickable, so a tap on it is taken and does
                // nothing.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                holder.tvName.setText(item.getAuditName());
                // An empty reason leaves the view INVISIBLE rather than GONE, so it still takes up
                // its space in the row.
                if (item.getAuditReason() != null && item.getAuditReason().length() > 0) {
                    holder.tv_audit_reason.setText("意见:" + item.getAuditReason());
                    holder.tv_audit_reason.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_audit_reason.setVisibility(View.INVISIBLE);
                }
                holder.tv_status.setText(GetApplyDetailResp.AuditStep.getAuditStatusText(item.getAuditStatus()));
                holder.tv_status.setTextColor(getResources().getColor(GetApplyDetailResp.AuditStep.getAuditStatusColor(item.getAuditStatus())));
                // Status "3" shows the no icon; any other status, including the applicant's "0",
                // shows the yes icon.
                holder.iv_yes.setImageResource(item.getAuditStatus().equals("3") ? R.drawable.icon_no : R.drawable.icon_yes);
                // A step with no audit time shows the waiting text instead of a date.
                if (item.getAuditTime("yyyy.M.d") != null && item.getAuditTime("yyyy.M.d").length() > 0) {
                    holder.tv_time.setText(item.getAuditTime("yyyy.M.d"));
                } else {
                    holder.tv_time.setText("等待审批");
                }
                llAuditStepList.addView(v);
            }
        }
    }

    @Override
    public void onTitleRightClick() {
        Intent intent = new Intent(getThis(), AttachmentActivity.class);
        intent.putExtra(SerialUtils.SERIAL_NAME, audit.getApplyId());
        // Tells the attachment screen whether the audit has ended, meaning the last step is "2" or
        // "3".
        intent.putExtra("audit_finish", isFinish());
        startActivityForResult(intent, SerialUtils.REQ_CODE);
    }


    /**
     * True when the last step's status is "2"; onResponseSuccess uses this to show or hide the
     * signet icon.
     */
    private boolean isPass() {
        ArrayList<GetApplyDetailResp.AuditStep> steps = detail.getAuditStep();
        boolean pass = false;
        String status = steps.get(steps.size() - 1).getAuditStatus();
        if (steps != null && steps.size() > 0 && "2".equals(status)) {
            pass = true;
        }

        return pass;
    }

    /**
     * Finished means the last step is passed ("2") or refused ("3"). Any other status counts as
     * not finished.
     */
    private boolean isFinish() {
        ArrayList<GetApplyDetailResp.AuditStep> steps = detail.getAuditStep();
        String status = steps.get(steps.size() - 1).getAuditStatus();
        boolean isPass = (steps != null && steps.size() > 0 && "2".equals(status));
        boolean isRefuse = (steps != null && steps.size() > 0 && "3".equals(status));

        return isPass || isRefuse;
    }
}
