/*
 * Drives a form's auditor picker. request builds a task via getTask, registers this object as its
 * callback and sends it. preReq and the answer toggle the progress bar. A successful answer either
 * names the next step and fills the spinner, or, with no auditors, shows the top text and calls
 * OnAuditTop if one is set. Failures show the "no next auditor" text. getTask is public and can be
 * overridden to build other args, as long as it sets auditTask, which the answer handler reads.
 */
package cn.alvivan.xhoa.operation.apply;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.args.GetStepNameAndAuditAccountArgs;
import cn.alvivan.xhoa.core.XhoaTaskList;
import cn.alvivan.xhoa.resp.GetStepNameAndAuditAccountResp;

import com.syrotix.custom.ListPopView;
import com.syrotix.frameworkpos3.inter.Pos3ResponseInterface;

import java.util.ArrayList;

/**
 * Loads the next step's auditors into the spinner. By default info is a flow id, asking the
 * flow's first step; an answer without auditors means the top step is reached.
 */
public class AuditSelector implements Pos3ResponseInterface {

    private Activity activity;
    private ProgressBar pbProgress;
    private TextView tvNextName;
    private SelectSpiner spiner;
    private OnAuditTop onAuditTop;
    /**
     * Read in onResponseSuccess, so any getTask override must assign it before request sends the
     * task.
     */
    protected XhoaTaskList<GetStepNameAndAuditAccountResp> auditTask;

    public AuditSelector(Activity mainActivity, ProgressBar pbProgress, TextView tvNextName, SelectSpiner spiner) {
        this.activity = mainActivity;
        this.pbProgress = pbProgress;
        this.tvNextName = tvNextName;
        this.spiner = spiner;
    }

    public XhoaTaskList<?> getTask(String info) {
        GetStepNameAndAuditAccountArgs args = new GetStepNameAndAuditAccountArgs();
        args.setFlowId(info);
        // getContext returns the activity given to the constructor.
        auditTask = new XhoaTaskList<>(getContext(), args);
        return auditTask;
    }

    public void request(String info) {
        XhoaTaskList<?> task = getTask(info);
        task.setResponseInterface(this);
        task.request();
    }

    @Override
    public void preReq() {
        pbProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponseSuccess() {
        pbProgress.setVisibility(View.GONE);
        GetStepNameAndAuditAccountResp resp = auditTask.getResp();
        // A failed answer only changes the text; the spinner keeps whatever rows it had.
        if (!auditTask.isSuccess()) {
            tvNextName.setText(R.string.title_activity_audit_next_null);
        } else if (resp.getResultList() == null || resp.getResultList().isEmpty()) {
            tvNextName.setText(R.string.title_activity_audit_top);
            if (onAuditTop != null) {
                onAuditTop.onAuditTop();
            }
        } else {
            // The step name fills the string resource's placeholder.
            tvNextName.setText(activity.getString(R.string.title_activity_audit_next, resp.getStepName()));
            // Copied into a list of PopItemInterface, the type the spinner's adapter takes; the
            // answer's rows are of that type.
            ArrayList<ListPopView.PopItemInterface> rows = new ArrayList<ListPopView.PopItemInterface>(resp.getResultList());
            // PopAdapter is an inner class of the spinner, hence spiner.new.
            spiner.setAdapter(spiner.new PopAdapter(activity, rows));
        }
    }

    @Override
    public void onCatchException(Exception e) {
        pbProgress.setVisibility(View.GONE);
        // An exception shows the same text as a failed answer.
        tvNextName.setText(R.string.title_activity_audit_next_null);
    }

    /** The auditor picked in the spinner, or null before the auditors arrive. */
    public Object getLastSelectItem() {
        // Null when no adapter is set yet or it has no rows, which callers can test with
        // instanceof.
        if (spiner.getAdapter() == null || spiner.getAdapter().getCount() == 0) {
            return null;
        }
        // Returns the row at the spinner's selected index.
        return spiner.getAdapter().getItem(spiner.getSelectedIndex());
    }

    public Activity getContext() {
        return activity;
    }

    public void setOnAuditTop(OnAuditTop onAuditTop) {
        this.onAuditTop = onAuditTop;
    }

    /**
     * Called when a successful answer lists no auditors.
     */
    public interface OnAuditTop {
        void onAuditTop();
    }
}
