/*
 * Request body of the Audit service, written by Gson with the inherited Account. Its answer parses
 * as a plain XhoaResp because getRespType is not overridden. Being Serializable, it can travel as
 * an Intent or Bundle extra. Only ApplyId and Status can be read back.
 */
package cn.alvivan.xhoa.args;

import cn.alvivan.xhoa.core.XhoaArgs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Approve (Status 2) or reject (Status 3) an application, with the reason and, when approving,
 * the next step's auditor.
 */
public class AuditArgs extends XhoaArgs implements Serializable {
    @SerializedName("ApplyId")
    private String ApplyId;
    @SerializedName("Status")
    private int Status;
    @SerializedName("AuditId")
    private String AuditId;
    @SerializedName("Reason")
    private String Reason;

    public String getApplyId() {
        return ApplyId;
    }

    public void setApplyId(String applyId) {
        ApplyId = applyId;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setAuditId(String auditId) {
        AuditId = auditId;
    }

    public void setReason(String reason) {
        Reason = reason;
    }
}
