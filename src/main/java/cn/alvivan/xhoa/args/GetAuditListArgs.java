/*
 * Paged request to GetAuditList; its answer parses as GetAuditListResp.
 */
package cn.alvivan.xhoa.args;

import cn.alvivan.xhoa.core.XhoaArgsPage;
import cn.alvivan.xhoa.resp.GetAuditListResp;

import java.lang.reflect.Type;

public class GetAuditListArgs extends XhoaArgsPage {
    @Override
    public Type getRespType() {
        return GetAuditListResp.class;
    }
}
