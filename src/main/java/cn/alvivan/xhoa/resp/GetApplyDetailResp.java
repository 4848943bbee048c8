/*
 * Gson model of one application's detail: the request's own fields, its attachment list and its
 * audit steps, with nested types for a step and for an attachment. The attachment list is also the
 * result list that the list-response base type exposes, so list-based code sees the attachments.
 * Audit steps turn their string status codes into display text and color resources. The date
 * getters reformat the server's timestamps into a pattern the caller gives.
 */
package cn.alvivan.xhoa.resp;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.core.XhoaRespList;
import cn.alvivan.xhoa.entities.BaseApply;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Typed on Attachment because getResultList returns the attachments, not the audit steps.
 */
public class GetApplyDetailResp extends XhoaRespList<GetApplyDetailResp.Attachment> implements BaseApply {
    /**
     * This is the same list that getResultList returns, so replacing it through setAttachment also
     * changes that result.
     */
    @SerializedName("Attachment")
    private ArrayList<Attachment> Attachment;//      object	附件数组
    @SerializedName("AuditStep")
    private ArrayList<AuditStep> AuditStep;//       object	审批步骤数组
    @SerializedName("Content")
    private String Content;//	string	申请内容
    @SerializedName("Cost")
    private double Cost;//	float	申请费用
    @SerializedName("Enable")
    private boolean Enable;//	bool	审核是否结束
    @SerializedName("FlowId")
    private String FlowId;//	string	流程标识
    @SerializedName("FlowName")
    private String FlowName;//	string	流程名称
    @SerializedName("FromDate")
    private String FromDate;//	string	时间从
    @SerializedName("OperateId")
    private String OperateId;//	string	申请人标识
    @SerializedName("OperateName")
    private String OperateName;//	string	申请人姓名
    @SerializedName("OperateTime")
    private String OperateTime;//	string	申请时间
    @SerializedName("ToDate")
    private String ToDate;//	string	时间到

    @Override
    public String getFlowId() {
        return FlowId;
    }

    public void setFlowId(String flowId) {
        FlowId = flowId;
    }

    @Override
    public String getFlowName() {
        return FlowName;
    }

    public void setFlowName(String flowName) {
        FlowName = flowName;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getFromDate() {
        return FromDate;
    }

    /**
     * Replacing T with a space lets one yyyy-MM-dd HH:mm:ss parser read the server's T-separated
     * form. With pattern "HH:mm", a value of that form yields only its hour and minute. When
     * parsing fails, the stored string is returned unchanged.
     */
    public String getFromDate(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = FromDate;
        try {
            Date date = sdf.parse(FromDate.replace("T", " "));
            SimpleDateFormat sdf2 = new SimpleDateFormat(pattern);
            dateStr = sdf2.format(date);
        } catch (ParseException e) {
            // unparsable date: return the raw value
        }
        return dateStr;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }

    public double getCost() {
        return Cost;
    }

    public void setCost(double cost) {
        Cost = cost;
    }

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public String getOperateId() {
        return OperateId;
    }

    public void setOperateId(String operateId) {
        OperateId = operateId;
    }

    public String getOperateName() {
        return OperateName;
    }

    public void setOperateName(String operateName) {
        OperateName = operateName;
    }

    public String getOperateTime() {
        return OperateTime;
    }

    public void setOperateTime(String operateTime) {
        OperateTime = operateTime;
    }

    public ArrayList<Attachment> getAttachment() {
        return Attachment;
    }

    public void setAttachment(ArrayList<Attachment> attachment) {
        Attachment = attachment;
    }

    public ArrayList<AuditStep> getAuditStep() {
        return AuditStep;
    }

    public void setAuditStep(ArrayList<AuditStep> auditStep) {
        AuditStep = auditStep;
    }

    @Override
    public String getApplyId() {
        return null;
    }

    /**
     * Returns the attachments as the list the base list response works with. It is null when the
     * JSON had no Attachment array, because Gson leaves absent fields unset.
     */
    @Override
    public ArrayList<Attachment> getResultList() {
        return Attachment;
    }

    /**
     * One step of the approval chain. AuditStatus is a string code that the two static helpers
     * below read, and AuditTime is only reachable in formatted form.
     */
    public static class AuditStep {
        @SerializedName("AuditId")
        private String AuditId;//        string	审核人标识
        @SerializedName("AuditName")
        private String AuditName;//     string	审核人姓名
        @SerializedName("AuditReason")
        private String AuditReason;//     string		审核批语/失败原因
        @SerializedName("AuditStatus")
        private String AuditStatus;//     string 	审核状态 1-审批中 2-已审批 3-已拒绝 其他-发起申请
        @SerializedName("AuditTime")
        private String AuditTime;//     string	审核时间
        @SerializedName("StepName")
        private String StepName;//    string	审核步骤名称
        @SerializedName("StepNr")
        private int StepNr;//    int	审核步骤序号

        public int getStepNr() {
            return StepNr;
        }

        public void setStepNr(int stepNr) {
            StepNr = stepNr;
        }

        public String getStepName() {
            return StepName;
        }

        public void setStepName(String stepName) {
            StepName = stepName;
        }

        public String getAuditId() {
            return AuditId;
        }

        public void setAuditId(String auditId) {
            AuditId = auditId;
        }

        public String getAuditName() {
            return AuditName;
        }

        public void setAuditName(String auditName) {
            AuditName = auditName;
        }

        public void setAuditTime(String auditTime) {
            AuditTime = auditTime;
        }

        /**
         * Only read access to AuditTime. It parses like the outer getFromDate but catches every
         * Exception. A null AuditTime, where the replace call throws, therefore also falls back to
         * returning the raw value, which is null.
         */
        public String getAuditTime(String pattern) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr = AuditTime;
            try {
                Date date = sdf.parse(AuditTime.replace("T", " "));
                SimpleDateFormat sdf2 = new SimpleDateFormat(pattern);
                dateStr = sdf2.format(date);
            } catch (Exception e) {
                // unparsable date: return the raw value
            }
            return dateStr;
        }

        public String getAuditReason() {
            return AuditReason;
        }

        public void setAuditReason(String auditReason) {
            AuditReason = auditReason;
        }

        public String getAuditStatus() {
            return AuditStatus;
        }

        public void setAuditStatus(String auditStatus) {
            AuditStatus = auditStatus;
        }

        /**
         * Maps "1", "2" and "3" to in-progress, approved and refused text. Any other code, such as
         * "0", reads as the application having been submitted. The status must not be null, since
         * equals is called on it.
         */
        public static String getAuditStatusText(String status) {
            String statusText;
            if (status.equals("1")) {
                statusText = "审批中";
            } else if (status.equals("2")) {
                statusText = "已审批";
            } else if (status.equals("3")) {
                statusText = "已拒绝";
            } else {
                statusText = "发起申请";
            }
            return statusText;
        }

        /**
         * Returns a color resource id: "2" gives green and "3" gives red. "1" and any other code
         * give the same gray as the default, so an unknown code looks like an in-progress step.
         */
        public static int getAuditStatusColor(String status) {
            int statusColor = R.color.gray_d1d1d1;
            if (status.equals("1")) {// 审批中
                statusColor = R.color.gray_d1d1d1;
            } else if (status.equals("2")) {//已审批
                statusColor = R.color.green_4cd964;
            } else if (status.equals("3")) {//已拒绝
                statusColor = R.color.red_f55766;
            }
            return statusColor;
        }
    }

    /**
     * One uploaded file. FileName holds the attachment path as the server sends it, and UploadTime
     * is kept raw with no formatting helper.
     */
    public static class Attachment {
        @SerializedName("FileName")
        private String FileName; // 	string	附件路径
        @SerializedName("Uploader")
        private String Uploader;// 	string	上传人标识
        @SerializedName("UploaderName")
        private String UploaderName;// 	string	上传人姓名
        @SerializedName("UploadTime")
        private String UploadTime;

        public String getFileName() {
            return FileName;
        }

        public void setFileName(String fileName) {
            FileName = fileName;
        }

        public String getUploader() {
            return Uploader;
        }

        public void setUploader(String uploader) {
            Uploader = uploader;
        }

        public String getUploaderName() {
            return UploaderName;
        }

        public void setUploaderName(String uploaderName) {
            UploaderName = uploaderName;
        }

        public String getUploadTime() {
            return UploadTime;
        }

        public void setUploadTime(String uploadTime) {
            UploadTime = uploadTime;
        }
    }
}
