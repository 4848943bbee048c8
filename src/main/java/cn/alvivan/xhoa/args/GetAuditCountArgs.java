/*
 * Asks GetAuditCount with only the inherited Account and parses the answer as GetAuditCountResp.
 */
package cn.alvivan.xhoa.args;

import cn.alvivan.xhoa.core.XhoaArgs;
import cn.alvivan.xhoa.resp.GetAuditCountResp;

import java.lang.reflect.Type;

public class GetAuditCountArgs extends XhoaArgs {
    @Override
    public Type getRespType() {
        return GetAuditCountResp.class;
    }
}
