/*
 * Gson model of one page of the current user's own applications. getResultList hands the Rows
 * array to the paging base. Each MyApply row holds the application's fields, a flag for whether
 * auditing has ended and an integer status. getApplyTime(pattern) reformats the application time
 * through XhoaResp.getDate, while the other getters return the raw strings.
 */
package cn.alvivan.xhoa.resp;

import cn.alvivan.xhoa.core.XhoaResp;
import cn.alvivan.xhoa.core.XhoaRespPageList;
import cn.alvivan.xhoa.entities.BaseApply;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetMyApplyListResp extends XhoaRespPageList<GetMyApplyListResp.MyApply> {
    @SerializedName("Rows")
    private ArrayList<MyApply> Rows;

    /**
     * Hands Rows to the paging base as its result list. It is null when the JSON has no Rows key.
     */
    @Override
    public ArrayList getResultList() {
        return Rows;
    }

    /**
     * Serializable through BaseApply, so a row can be passed as a Serializable extra.
     */
    public static class MyApply implements BaseApply {
        @SerializedName("ApplyId")
        private String ApplyId;//     string	审核标识
        @SerializedName("ApplyTime")
        private String ApplyTime;//       string	申请时间
        @SerializedName("Content")
        private String Content;// 	string	申请内容
        @SerializedName("Cost")
        private double Cost;//   	float	申请费用
        @SerializedName("Enable")
        boolean Enable;//  	bool	审核是否结束
        @SerializedName("FlowId")
        private String FlowId;// 	string	流程标识
        @SerializedName("FlowName")
        private String FlowName;// 	string	流程名称
        @SerializedName("FromDate")
        private String FromDate;// 	string	时间从
        /**
         * Raw integer code. This class maps it to no text or color, so callers interpret it
         * themselves.
         */
        @SerializedName("Status")
        private int Status;//    int	审核状态
        @SerializedName("ToDate")
        private String ToDate;// 	string	时间到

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

        public boolean isEnable() {
            return Enable;
        }

        public void setEnable(boolean enable) {
            Enable = enable;
        }

        public String getApplyTime() {
            return ApplyTime;
        }

        /**
         * Formats ApplyTime with the caller's pattern through the shared XhoaResp.getDate helper.
         * The no-argument getter keeps the raw server string for callers that need it unformatted.
         */
        public String getApplyTime(String pattern) {
            return XhoaResp.getDate(ApplyTime, pattern);
        }

        public void setApplyTime(String applyTime) {
            ApplyTime = applyTime;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }
    }
}
