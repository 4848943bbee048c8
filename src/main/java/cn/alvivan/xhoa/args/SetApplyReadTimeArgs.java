/*
 * Tells SetApplyReadTime which application was read; the answer parses as a plain XhoaResp.
 */
package cn.alvivan.xhoa.args;

import cn.alvivan.xhoa.core.XhoaArgs;

import com.google.gson.annotations.SerializedName;

public class SetApplyReadTimeArgs extends XhoaArgs {
    @SerializedName("ApplyId")
    private String ApplyId;

    public void setApplyId(String applyId) {
        ApplyId = applyId;
    }
}
