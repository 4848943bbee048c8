/*
 * Drives the paged pull list of the user's own applications. It builds setAll list arguments,
 * wraps them in a task typed for the apply-list reply, and names the apply container that holds
 * the list and no-data views.
 */
package cn.alvivan.xhoa.operation.usercenter;

import android.app.Activity;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.args.GetMyApplyListArgs;
import cn.alvivan.xhoa.core.XhoaTask;
import cn.alvivan.xhoa.pulllist.OAPullListAdapter;
import cn.alvivan.xhoa.pulllist.OAPullPageListLogic;
import cn.alvivan.xhoa.resp.GetMyApplyListResp;

import com.syrotix.frameworkpos3.ArgsPage;

public class MyApplyLogic extends OAPullPageListLogic {


    public MyApplyLogic(Activity activity, OAPullListAdapter adapter) {
        super(activity, adapter);
    }

    @Override
    public ArgsPage getArgs() {
        GetMyApplyListArgs args = new GetMyApplyListArgs();
        args.setAll();
        return args;
    }


    @Override
    public XhoaTask initTask() {
        // Calls getArgs again, so each new task gets its own fresh arguments object rather than a
        // shared one.
        return new XhoaTask<GetMyApplyListResp>(getActivity(), getArgs());
    }


    @Override
    public int getNodataViewAndListViewParentId() {
        return R.id.vg_user_center_list_apply;
    }
}
