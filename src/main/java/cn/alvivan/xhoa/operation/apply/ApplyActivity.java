/*
 * Two-phase apply screen in one activity. onCreate loads the flow list into a grid. A tap on a
 * flow swaps the content view to the application form, sets the flow name as title, and makes the
 * title's right button submit. The same tap has AuditSelector load the flow's first-step auditors.
 * Submit checks the form in order and sends AddApplyArgs. Both requests report to the same
 * callbacks, which tell the answers apart by whether addTask is null.
 */
package cn.alvivan.xhoa.operation.apply;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.XhoaBaseActivity;
import cn.alvivan.xhoa.args.AddApplyArgs;
import cn.alvivan.xhoa.args.GetFlowListArgs;
import cn.alvivan.xhoa.core.XhoaResp;
import cn.alvivan.xhoa.core.XhoaTask;
import cn.alvivan.xhoa.core.XhoaTaskList;
import cn.alvivan.xhoa.entities.BaseFlow;
import cn.alvivan.xhoa.resp.GetFlowListResp;
import cn.alvivan.xhoa.resp.GetStepNameAndAuditAccountResp;

import com.syrotix.framework.adapters.BaseCycleViewsWithHolderAdapter;
import com.syrotix.framework.annotations.InjectView;
import com.syrotix.frameworkpos3.SimplePos3ResponseInterface;
import com.syrotix.frameworkpos3.inter.Pos3ResponseInterface;
import com.syrotix.utils.LogUtil;
import com.syrotix.utils.StrUtil;

import java.util.Calendar;

/**
 * Apply: pick a flow from the grid, then fill the application and send it to the first auditor.
 */
public class ApplyActivity extends XhoaBaseActivity implements Pos3ResponseInterface, AdapterView.OnItemClickListener {

    @InjectView(R.id.gv_apply)
    private GridView gvApply;
    @InjectView(R.id.et_content)
    private EditText etContent;
    @InjectView(R.id.et_cost)
    private EditText etCost;
    @InjectView(R.id.tv_from_date)
    private TextView tvFromDate;
    @InjectView(R.id.tv_to_date)
    private TextView tvToDate;
    @InjectView(R.id.sp_audit_account)
    private SelectSpiner spAuditAccount;
    @InjectView(R.id.pb_audit_account)
    private ProgressBar pbAuditAccount;
    @InjectView(R.id.tv_next_audit)
    private TextView tvNextAudit;

    /**
     * Flow-list request, made once in onCreate.
     */
    private XhoaTaskList<GetFlowListResp> flowTask;
    /**
     * Null until a submit is sent, and reset to null when a submit fails or throws;
     * onResponseSuccess reads null as "this answer is the flow list".
     */
    private XhoaTask<XhoaResp> addTask;
    private FlowAdapter adapter;
    /**
     * The chosen flow; it stays null on the grid page, which keeps the right button a no-op there.
     */
    private BaseFlow flow;
    /**
     * Created on each flow tap; it fills the form's auditor spinner and reports the chosen row.
     */
    private AuditSelector selector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        showBackButton();
        adapter = new FlowAdapter();
        gvApply.setAdapter(adapter);
        gvApply.setOnItemClickListener(this);
        flowTask = new XhoaTaskList<>(getThis(), new GetFlowListArgs());
        flowTask.setResponseInterface(this);
        flowTask.request();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        flow = adapter.getItem(position);
        // The form replaces the grid in this same activity, so the back button, which calls
        // finish, leaves the screen instead of returning to the grid.
        setContentView(R.layout.activity_add_apply);
        setTitle(flow.getFlowName());
        getRightButton().setText(R.string.comm_submit);
        pickDateOnClick(tvFromDate);
        pickDateOnClick(tvToDate);
        // The flow id goes to AuditSelector, which sends it as FlowId to get the first step's
        // auditors. AuditSelector's own callbacks, not this activity's, handle that answer.
        selector = new AuditSelector(getThis(), pbAuditAccount, tvNextAudit, spAuditAccount);
        selector.request(flow.getFlowId());
    }

    private void pickDateOnClick(final TextView tv) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on today's date each time, not on the date already shown.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(getThis(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months count from 0, hence month + 1. For example, month 0
                        // and day 5 are written as 01 and 05, zero-padded, after the four-digit
                        // year.
                        tv.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * Submit: content, a numeric cost, both dates and the first auditor are required.
     */
    @Override
    public void onTitleRightClick() {
        // No flow is chosen on the grid page, so the button does nothing there.
        if (flow == null) {
            return;
        }
        String cost = etCost.getText().toString().trim();
        // Checks run in this order, and only the first failing one is toasted; content fails when
        // it is empty or only whitespace.
        if (StrUtil.isEmptyOrAllWhiteSpace(etContent.getText())) {
            LogUtil.shortToast(getThis(), getString(R.string.audit_detail_desc) + getString(R.string.comm_invalid_value));
        } else if (!cost.matches("\\d+(\\.\\d+)?")) {
            LogUtil.shortToast(getThis(), getString(R.string.audit_detail_cost) + getString(R.string.comm_invalid_value));
        } else if (StrUtil.isEmpty(tvFromDate.getText())) {
            LogUtil.shortToast(getThis(), R.string.date_select_click_from);
        } else if (StrUtil.isEmpty(tvToDate.getText())) {
            LogUtil.shortToast(getThis(), R.string.date_select_click_to);
        } else if (!(selector.getLastSelectItem() instanceof GetStepNameAndAuditAccountResp.AccountRow)) {
            LogUtil.shortToast(getThis(), R.string.title_activity_audit_next_must);
        } else {
            AddApplyArgs args = new AddApplyArgs();
            args.setFlowId(flow.getFlowId());
            // Content is sent as typed; only cost goes trimmed.
            args.setContent(etContent.getText().toString());
            args.setCost(cost);
            args.setFromDate(tvFromDate.getText().toString());
            args.setToDate(tvToDate.getText().toString());
            args.setAuditId(((GetStepNameAndAuditAccountResp.AccountRow) selector.getLastSelectItem()).getAccount());
            // Assigning addTask before request makes onResponseSuccess read the coming answer as
            // the submit's.
            addTask = new XhoaTask<>(getThis(), args);
            addTask.setResponseInterface(this);
            addTask.request();
        }
    }

    @Override
    public void preReq() {
        // One loading dialog serves both the flow-list request and the submit.
        showLoadingDialog();
    }

    @Override
    public void onResponseSuccess() {
        dismissLoadingDialog();
        // With no submit outstanding, the answer is the flow list's.
        if (addTask == null) {
            if (flowTask.isSuccess()) {
                adapter.setListItems(flowTask.getResp().getResultList());
                adapter.notifyDataSetChanged();
            } else if (!flowTask.toastMsg()) {
                LogUtil.shortToast(getThis(), R.string.msg_error);
            }
        } else if (addTask.isSuccess()) {
            LogUtil.shortToast(getThis(), R.string.comm_submit_success);
            // A successful submit closes the screen.
            finish();
        } else {
            if (!addTask.toastMsg()) {
                LogUtil.shortToast(getThis(), R.string.comm_submit_fail);
            }
            // Reset after a failed submit, so the next submit builds a fresh task.
            addTask = null;
        }
    }

    @Override
    public void onCatchException(Exception e) {
        dismissLoadingDialog();
        // Drops a failed submit. If the flow list is what failed, addTask was null already.
        addTask = null;
        SimplePos3ResponseInterface.toastException(e, getThis());
    }

    /**
     * Grid adapter that shows each flow's name in an item_apply cell.
     */
    private class FlowAdapter extends BaseCycleViewsWithHolderAdapter<GetFlowListResp.Flows> {

        FlowAdapter() {
            super(getThis(), R.layout.item_apply);
        }

        @Override
        protected ViewHolder<GetFlowListResp.Flows> createViewHolder(View convertView) {
            return new ViewHolder<GetFlowListResp.Flows>() {
                @InjectView(R.id.grid_name)
                private TextView tvName;

                @Override
                protected void initItemsInHolder(View convertView, GetFlowListResp.Flows item, int position) {
                    tvName.setText(item.getFlowName());
                }
            };
        }
    }
}
