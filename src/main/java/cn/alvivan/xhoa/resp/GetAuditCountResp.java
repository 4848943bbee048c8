/*
 * Gson model for the pending-audit count reply. Count arrives as a string, so callers must parse
 * it themselves if they need a number.
 */
package cn.alvivan.xhoa.resp;

import cn.alvivan.xhoa.core.XhoaResp;

import com.google.gson.annotations.SerializedName;

public class GetAuditCountResp extends XhoaResp {
    @SerializedName("Count")
    private String Count;//  string  待审核条目

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }
}
