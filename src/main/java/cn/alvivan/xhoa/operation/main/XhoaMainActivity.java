/*
 * Main screen. It first checks for a login, then wires three entries to their activities. On every
 * resume it asks the server for the pending audit count and shows it in the audit label. The task
 * field also works as an in-flight flag: getAuditCount starts a request only while it is null, and
 * both callbacks clear it.
 */
package cn.alvivan.xhoa.operation.main;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.Session;
import cn.alvivan.xhoa.XhoaApplication;
import cn.alvivan.xhoa.XhoaBaseActivity;
import cn.alvivan.xhoa.args.GetAuditCountArgs;
import cn.alvivan.xhoa.core.XhoaTask;
import cn.alvivan.xhoa.operation.apply.ApplyActivity;
import cn.alvivan.xhoa.operation.audit.TobeAuditListActivity;
import cn.alvivan.xhoa.operation.usercenter.OAUserCenterActivity;
import cn.alvivan.xhoa.resp.GetAuditCountResp;

import com.syrotix.framework.annotations.InjectView;
import com.syrotix.frameworkpos3.inter.Pos3ResponseInterface;

/**
 * 主Activity
 */
public class XhoaMainActivity extends XhoaBaseActivity implements Pos3ResponseInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xhoa_main);
        // Without login info the user is sent back to log in and this activity finishes instead of
        // staying on screen.
        if (Session.getLoginfo() == null) {
            XhoaApplication.reLogin(this,false,false);
            finish();
        }

        initViews();

    }


    @InjectView(R.id.tv_main_audit_icon)
    private TextView tv_main_audit_icon;

    @InjectView(R.id.ll_apply)
    private LinearLayout ll_apply;
    @InjectView(R.id.ll_audit)
    private LinearLayout ll_audit;
    @InjectView(R.id.iv_main_user_icon)
    private View bnUserCenter;

    private void initViews() {
        clickToActivity(ll_apply, ApplyActivity.class);
        clickToActivity(ll_audit, TobeAuditListActivity.class);
        clickToActivity(bnUserCenter, OAUserCenterActivity.class);
    }

    private XhoaTask<GetAuditCountResp> task;

    /**
     * Skips the request while an earlier one has not finished, so repeated resumes do not stack
     * calls.
     */
    private void getAuditCount() {
        if (task == null) {
            GetAuditCountArgs args = new GetAuditCountArgs();
            task = new XhoaTask<>(getThis(), args);
            task.setResponseInterface(this);
            task.request();
        }
    }

    @Override
    public void preReq() {

    }

    @Override
    public void onResponseSuccess() {
        // A failed reply or a count of "0" shows the plain label; otherwise a count of "3", for
        // example, gives "审批 (3)".
        if (task.isSuccess()) {
            String count = task.getResp().getCount();
            if(!count.equals("0")){
                tv_main_audit_icon.setText("审批" + " (" + count + ")");
            }else {
                tv_main_audit_icon.setText("审批");
            }
        } else {
            tv_main_audit_icon.setText("审批");
        }
        // Clearing the task lets the next onResume start a fresh request.
        task = null;
    }

    @Override
    public void onCatchException(Exception e) {
        // Cleared here too, so a failed request does not block the fetches on later resumes.
        task = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the count every time the screen becomes visible again, not only when it is
        // created.
        getAuditCount();
    }
}
