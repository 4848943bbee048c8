/*
 * Base of answers holding a list, joining XhoaResp's Result and Msg with the library's list
 * contract.
 */
package cn.alvivan.xhoa.core;

import com.syrotix.frameworkpos3.inter.Pos3RespList;

public abstract class XhoaRespList<T> extends XhoaResp implements Pos3RespList<T> {
}
