/*
 * Configures audit list loading for the user center. Requests are built with setAll, and the list
 * and no-data views are found under the audit container.
 */
package cn.alvivan.xhoa.operation.usercenter;

import android.app.Activity;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.args.GetAuditListArgs;
import cn.alvivan.xhoa.operation.audit.GetAuditListLogic;
import cn.alvivan.xhoa.pulllist.OAPullListAdapter;

import com.syrotix.frameworkpos3.ArgsPage;

public class AuditListAllLogic extends GetAuditListLogic {


    public AuditListAllLogic(Activity activity, OAPullListAdapter adapter) {
        super(activity, adapter);
    }

    @Override
    public ArgsPage getArgs() {
        GetAuditListArgs args = new GetAuditListArgs();
        args.setAll();
        return args;
    }

    @Override
    public int getNodataViewAndListViewParentId() {
        // Must match the container that OAUserCenterActivity shows and hides for its audit tab.
        return R.id.vg_user_center_list_audit;
    }
}
