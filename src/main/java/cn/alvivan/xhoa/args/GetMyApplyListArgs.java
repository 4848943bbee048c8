/*
 * Paged request to GetMyApplyList, answered as GetMyApplyListResp; the inherited Type picks
 * auditing or all rows.
 */
package cn.alvivan.xhoa.args;

import cn.alvivan.xhoa.core.XhoaArgsPage;
import cn.alvivan.xhoa.resp.GetMyApplyListResp;

import java.lang.reflect.Type;

public class GetMyApplyListArgs extends XhoaArgsPage {
    @Override
    public Type getRespType() {
        return GetMyApplyListResp.class;
    }
}
