/*
 * Request of the AddApply service; XhoaArgs derives that name from the class name. Gson writes
 * each field under its SerializedName, together with the inherited Account. Only setters exist.
 * ApplyActivity fills all six from the form, with the dates as yyyy-MM-dd text and AuditId as the
 * chosen auditor's account.
 */
package cn.alvivan.xhoa.args;

import cn.alvivan.xhoa.core.XhoaArgs;

import com.google.gson.annotations.SerializedName;

/**
 * A new application of a flow, sent to its first auditor.
 */
public class AddApplyArgs extends XhoaArgs {
    @SerializedName("FlowId")
    private String FlowId;
    @SerializedName("Content")
    private String Content;
    @SerializedName("Cost")
    private String Cost;
    @SerializedName("FromDate")
    private String FromDate;
    @SerializedName("ToDate")
    private String ToDate;
    @SerializedName("AuditId")
    private String AuditId;

    public void setFlowId(String flowId) {
        FlowId = flowId;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setCost(String cost) {
        Cost = cost;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }

    public void setAuditId(String auditId) {
        AuditId = auditId;
    }
}
