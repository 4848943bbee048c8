/*
 * User center screen. It shows the account avatar and name, plus two tabs: one listing all audits
 * and one listing the user's own applications, each with its own adapter and paging logic. A radio
 * group switches which container is visible, while both lists load after creation whatever tab is
 * selected. Tapping a row posts a read-time update for that application and opens its detail
 * screen. The logout icon asks for confirmation, clears the login info and returns to login; the
 * title's right button opens the about screen.
 */
package cn.alvivan.xhoa.operation.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.Session;
import cn.alvivan.xhoa.XhoaApplication;
import cn.alvivan.xhoa.XhoaBaseActivity;
import cn.alvivan.xhoa.XhoaConfig;
import cn.alvivan.xhoa.args.SetApplyReadTimeArgs;
import cn.alvivan.xhoa.core.XhoaResp;
import cn.alvivan.xhoa.core.XhoaTask;
import cn.alvivan.xhoa.entities.BaseApply;
import cn.alvivan.xhoa.operation.about.AboutActivity;
import cn.alvivan.xhoa.operation.auditdetail.ApplyDetailExplorActivity;
import cn.alvivan.xhoa.pulllist.OAPullListAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrotix.custom.views.CircleImageView;
import com.syrotix.dialogs.YXDialog;
import com.syrotix.framework.annotations.InjectView;
import com.syrotix.frameworkpos3.inter.Pos3ResponseInterface;
import com.syrotix.utils.SerialUtils;
import com.syrotix.utils.StrUtil;

public class OAUserCenterActivity extends XhoaBaseActivity implements Pos3ResponseInterface{

    @InjectView(R.id.iv_user_head)
    private CircleImageView iv_user_head;
    @InjectView(R.id.tv_user_center_name)
    private TextView tvUserName;
    @InjectView(R.id.rg_user_center)
    private RadioGroup radioGroup;
    @InjectView(R.id.vg_user_center_list_apply)
    private ViewGroup vgApply;
    @InjectView(R.id.vg_user_center_list_audit)
    private ViewGroup vgAudit;
    @InjectView(R.id.rb_user_center_audit)
    private RadioButton rbAudit;
    @InjectView(R.id.rb_user_center_apply)
    private RadioButton rbApply;
    @InjectView(R.id.iv_logout)//注销
    private ImageView ivLogout;

    private AuditListAllLogic logic;
    private AuditListAllAdapter adapter;
    private MyApplyLogic applyLogic;
    private MyApplyAdapter applyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oauser_center);
        initViews();
        initLogic();
        showBackButton();
        getRightButton().setText(R.string.about);
    }


    private void initViews() {
        // The avatar is fetched only when an account is set, from the server's Account path as the
        // account name plus ".png".
        if(!StrUtil.isEmpty(Session.getAccount())){
            String url = XhoaConfig.getServerUrl() + "Account/" + Session.getAccount() + ".png";
            iv_user_head.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(url,iv_user_head);
        }
        tvUserName.setText(Session.getName());
        // Only visibility changes here, so both lists keep their loaded data. INVISIBLE rather
        // than GONE keeps the hidden container's space reserved in the layout.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean apply = checkedId == R.id.rb_user_center_apply;
                vgApply.setVisibility(apply?View.VISIBLE:View.INVISIBLE);
                vgAudit.setVisibility(!apply?View.VISIBLE:View.INVISIBLE);
            }
        });
        // Set after the listener so that, if the button was not already checked, the listener runs
        // and hides the audit container.
        rbApply.setChecked(true);

        ivLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YXDialog dialog=new YXDialog(getThis(),R.layout.dialog_xhoa);
                dialog.setContentMsg(R.string.logout_or_not);
                dialog.setIcon(android.R.drawable.ic_dialog_info);
                dialog.setOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login info is cleared before reLogin, so a later Session.getLoginfo
                        // check, such as the main screen's, sees no login.
                        Session.setLoginfo(null);
                        XhoaApplication.reLogin(getThis(), false, true);
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Both lists defer their first load by the same delay of 300. Each click listener gets the
     * same adapter instance its logic fills, so positions map to the items shown.
     */
    private void initLogic() {
        adapter = new AuditListAllAdapter(getThis());
        logic = new AuditListAllLogic(getThis(),adapter);
        logic.loadDelay(300);
        logic.getListView().setOnItemClickListener(new ApplyItemClick(adapter));

        applyAdapter = new MyApplyAdapter(getThis());
        applyLogic = new MyApplyLogic(getThis(),applyAdapter);
        applyLogic.loadDelay(300);
        applyLogic.getListView().setOnItemClickListener(new ApplyItemClick(applyAdapter));

    }

    /**
     * Returning false keeps the options menu from being shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Shared by both lists through OAPullListAdapter of BaseApply, so audit rows and apply rows
     * open the same detail screen.
     */
    private class ApplyItemClick implements AdapterView.OnItemClickListener{

        private ApplyItemClick( OAPullListAdapter<? extends BaseApply> adapter) {
            aAdapter = adapter;
        }

        private OAPullListAdapter<? extends BaseApply> aAdapter;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position is one higher than the adapter index, so tapping position 1 reads
            // item 0.
            BaseApply apply = aAdapter.getItem(position - 1);
            // The read-time request is started and not waited on; the detail screen opens right
            // away and the result is not acted upon.
            setApplyReadTimeArgs(apply.getApplyId());
            Intent intent = new Intent(getThis(),ApplyDetailExplorActivity.class);
            // The whole apply object is passed under SerialUtils.SERIAL_NAME for the detail screen
            // to read back.
            intent.putExtra(SerialUtils.SERIAL_NAME,apply);
            startActivity(intent);
        }
    }


    @Override
    public void preReq() {

    }

    @Override
    public void onResponseSuccess() {
        // The success flag is checked, but nothing depends on the outcome.
        if (task.isSuccess()){}
    }

    @Override
    public void onCatchException(Exception e) {

    }

    /**
     * Holds only the latest read-time task; each tap replaces it, so the callbacks refer to the
     * newest request.
     */
    private XhoaTask<XhoaResp> task;

    private void setApplyReadTimeArgs( String applyId) {
            SetApplyReadTimeArgs args = new SetApplyReadTimeArgs();
            args.setApplyId(applyId);
            task = new XhoaTask<>(getThis(), args);
            task.setResponseInterface(this);
            task.request();
    }
    /**
     * The title's right button, labelled About in onCreate, opens the about screen.
     */
    @Override
    public void onTitleRightClick() {
        Intent intent=new Intent(getThis(),AboutActivity.class);
        startActivity(intent);
    }
}
