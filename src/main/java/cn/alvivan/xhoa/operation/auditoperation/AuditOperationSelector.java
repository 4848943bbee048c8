/*
 * Builds the request for next-step names and approver accounts. When the activity has marked the
 * audit as a rejection through setReject, the request goes out without the apply id.
 */
package cn.alvivan.xhoa.operation.auditoperation;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alvivan.xhoa.args.GetStepNameAndAuditAccountArgs;
import cn.alvivan.xhoa.core.XhoaTaskList;
import cn.alvivan.xhoa.operation.apply.AuditSelector;
import cn.alvivan.xhoa.operation.apply.SelectSpiner;

public class AuditOperationSelector extends AuditSelector {

	private boolean reject;
	
	public AuditOperationSelector(Activity mainActivity,
			ProgressBar pbProgress, TextView tvNextName, SelectSpiner spiner) {
		super(mainActivity, pbProgress, tvNextName, spiner);
	}

	@Override
	public XhoaTaskList<?> getTask(String info) {
		// For example, with reject false and info equal to the apply id, the args carry that id;
		// with reject true they carry none.
		GetStepNameAndAuditAccountArgs args = new GetStepNameAndAuditAccountArgs();
		if(!reject){
			args.setApplyId(info);			
		}
		// The task is kept in the inherited auditTask field as well as being returned.
		auditTask = new XhoaTaskList<>(
				getContext(), args);
		return auditTask;
	}

	public boolean isReject() {
		return reject;
	}

	public void setReject(boolean reject) {
		this.reject = reject;
	}

}
