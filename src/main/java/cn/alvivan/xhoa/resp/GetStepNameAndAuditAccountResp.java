/*
 * Gson-mapped reply holding the next step's name and the auditors who may take that step.
 * getResultList hands the parsed Rows to the XhoaRespList base. Each row doubles as an item for a
 * ListPopView popup.
 */
package cn.alvivan.xhoa.resp;

import cn.alvivan.xhoa.core.XhoaRespList;

import com.google.gson.annotations.SerializedName;
import com.syrotix.custom.ListPopView;

import java.util.ArrayList;

/**
 * The next step's name and its auditors; no rows means the top step is reached.
 */
public class GetStepNameAndAuditAccountResp extends XhoaRespList<GetStepNameAndAuditAccountResp.AccountRow> {
    @SerializedName("StepName")
    private String StepName;// string 下一步骤名称
    /**
     * When the JSON has no Rows key, Gson leaves this null, and getResultList passes that null on
     * unchanged.
     */
    @SerializedName("Rows")
    private ArrayList<AccountRow> Rows;

    public String getStepName() {
        return StepName;
    }

    @Override
    public ArrayList<AccountRow> getResultList() {
        return Rows;
    }

    /**
     * Implements PopItemInterface so the auditor list can go straight into a popup. setName
     * changes only the shown name; the account stays as parsed.
     */
    public static class AccountRow implements ListPopView.PopItemInterface {
        @SerializedName("Account")
        private String Account;// string 审核人账号
        @SerializedName("Name")
        private String Name;// string 审核人姓名

        public String getAccount() {
            return Account;
        }

        @Override
        public String getName() {
            return Name;
        }

        @Override
        public void setName(String name) {
            Name = name;
        }
    }
}
