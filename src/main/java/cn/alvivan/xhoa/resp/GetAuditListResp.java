/*
 * Gson model of one page of audit entries. The page-list base type reads the rows through
 * getResultList, and each Audit row carries the application's fields plus an integer status.
 * Static helpers turn that status into a string resource and a color resource for display.
 * getOperateTime(pattern) reformats the application time through the shared XhoaResp date helper.
 */
package cn.alvivan.xhoa.resp;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.core.XhoaResp;
import cn.alvivan.xhoa.core.XhoaRespPageList;
import cn.alvivan.xhoa.entities.BaseApply;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetAuditListResp extends XhoaRespPageList<GetAuditListResp.Audit> {
    @SerializedName("Rows")
    private ArrayList<Audit> Rows;

    /**
     * Hands the Rows array to the paging base. It is null when the JSON has no Rows key.
     */
    @Override
    public ArrayList<Audit> getResultList() {
        return Rows;
    }

    /**
     * Implements Serializable alongside BaseApply, so every field added here must stay
     * serializable. The current fields are strings, a double and an int.
     */
    public static class Audit implements BaseApply, Serializable {
        @SerializedName("ApplyId")
        private String ApplyId;//       string	审核标识
        @SerializedName("Content")
        private String Content;//	string	申请内容
        @SerializedName("Cost")
        private double Cost;//	float	申请费用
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
        /**
         * getStatusName and getStatusColor below read this value. It is an int, unlike the string
         * AuditStatus of a detail step, so the two types do not share mapping helpers.
         */
        @SerializedName("Status")
        private int Status;//	int	流程状态 1-审批中 2-审核通过 3-审核拒绝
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

        @Override
        public String getApplyId() {
            return ApplyId;
        }

        public void setApplyId(String applyId) {
            ApplyId = applyId;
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

        /**
         * Delegates to XhoaResp.getDate with the raw OperateTime. The no-argument getter still
         * returns the server string untouched.
         */
        public String getOperateTime(String pattern) {
            return XhoaResp.getDate(OperateTime, pattern);
        }

        public void setOperateTime(String operateTime) {
            OperateTime = operateTime;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }

        /**
         * Returns a string resource id rather than text: 1 gives in progress, 2 passed and 3
         * refused. Any other value gives the blank string, including 0, which Status keeps when
         * the JSON lacks that key.
         */
        public static int getStatusName(int status) {
            int statusId = R.string.comm_blank;
            if (status == 1) {
                statusId = R.string.comm_auditing;
            } else if (status == 2) {
                statusId = R.string.comm_audit_pass;
            } else if (status == 3) {
                statusId = R.string.comm_audit_refuse;
            }
            return statusId;
        }

        /**
         * Color resource for a status: 2 gives green and 3 gives red. Status 1 and any unknown
         * value share black_6.
         */
        public static int getStatusColor(int status) {
            int statusColor = R.color.black_6;
            if (status == 1) {
                statusColor = R.color.black_6;// 审批中
            } else if (status == 2) {
                statusColor = R.color.green_4cd964;//已审批
            } else if (status == 3) {
                statusColor = R.color.red_f55766;//拒绝
            }
            return statusColor;
        }
    }
}
