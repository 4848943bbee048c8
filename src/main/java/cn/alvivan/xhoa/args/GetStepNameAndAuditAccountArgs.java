package cn.alvivan.xhoa.args;

import cn.alvivan.xhoa.core.XhoaArgs;
import cn.alvivan.xhoa.resp.GetStepNameAndAuditAccountResp;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class GetStepNameAndAuditAccountArgs extends XhoaArgs {
    @SerializedName("ApplyId")
    private String ApplyId;
    @SerializedName("FlowId")
    private String FlowId;

    /** Asks the auditors of the step after the application's current one. */
    public void setApplyId(String applyId) {
        ApplyId = applyId;
    }

    /** Asks the auditors of a flow's first step. */
    public void setFlowId(String flowId) {
        FlowId = flowId;
    }

    @Override
    public Type getRespType() {
        return GetStepNameAndAuditAccountResp.class;
    }
}
