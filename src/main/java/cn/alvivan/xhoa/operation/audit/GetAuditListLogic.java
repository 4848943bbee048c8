/*
 * Supplies the paged list logic with the request it needs: the base class drives loading into the
 * adapter, and this subclass builds each task from arguments marked with setAuditing.
 */
package cn.alvivan.xhoa.operation.audit;

import android.app.Activity;

import cn.alvivan.xhoa.args.GetAuditListArgs;
import cn.alvivan.xhoa.core.XhoaTask;
import cn.alvivan.xhoa.pulllist.OAPullListAdapter;
import cn.alvivan.xhoa.pulllist.OAPullPageListLogic;
import cn.alvivan.xhoa.resp.GetAuditListResp;

import com.syrotix.frameworkpos3.ArgsPage;

public class GetAuditListLogic extends OAPullPageListLogic {

    public GetAuditListLogic(Activity activity, OAPullListAdapter adapter) {
        super(activity, adapter);
    }

    @Override
    public XhoaTask initTask() {
        // A new task with newly built arguments is made for each load.
        return new XhoaTask<GetAuditListResp>(getActivity(), getArgs());
    }

    @Override
    public ArgsPage getArgs() {
        GetAuditListArgs args = new GetAuditListArgs();
        args.setAuditing();
        return args;
    }
}
