/*
 * Asks the GetApplyDetail service for one application by ApplyId and parses the answer as
 * GetApplyDetailResp, whose attachments AttachmentActivity lists.
 */
package cn.alvivan.xhoa.args;

import cn.alvivan.xhoa.core.XhoaArgs;
import cn.alvivan.xhoa.resp.GetApplyDetailResp;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class GetApplyDetailArgs extends XhoaArgs {
    @SerializedName("ApplyId")
    private String ApplyId;

    public void setApplyId(String applyId) {
        ApplyId = applyId;
    }

    @Override
    public Type getRespType() {
        return GetApplyDetailResp.class;
    }
}
