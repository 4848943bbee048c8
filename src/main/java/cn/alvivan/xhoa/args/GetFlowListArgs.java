/*
 * Asks GetFlowList with just the Account; ApplyActivity shows the parsed GetFlowListResp as a
 * grid.
 */
package cn.alvivan.xhoa.args;

import cn.alvivan.xhoa.core.XhoaArgs;
import cn.alvivan.xhoa.resp.GetFlowListResp;

import java.lang.reflect.Type;

public class GetFlowListArgs extends XhoaArgs {
    @Override
    public Type getRespType() {
        return GetFlowListResp.class;
    }
}
