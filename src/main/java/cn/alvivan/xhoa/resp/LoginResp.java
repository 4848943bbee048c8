/*
 * Gson-mapped login reply that adds the signed-in account and display name to the common XhoaResp
 * fields; each stays null when its key is absent.
 */
package cn.alvivan.xhoa.resp;

import cn.alvivan.xhoa.core.XhoaResp;

import com.google.gson.annotations.SerializedName;

public class LoginResp extends XhoaResp {
    @SerializedName("Account")
    private String Account;// string 账号
    @SerializedName("Name")
    private String Name;// string 姓名

    public String getAccount() {
        return Account;
    }

    public String getName() {
        return Name;
    }
}
