/*
 * List answer that also parses the server's PageSize and PageIndex, so the library's paging code
 * can tell which page came back and how big pages are.
 */
package cn.alvivan.xhoa.core;

import com.google.gson.annotations.SerializedName;
import com.syrotix.frameworkpos3.inter.Pos3RespPageList;

public abstract class XhoaRespPageList<T> extends XhoaRespList<T> implements Pos3RespPageList<T> {
    @SerializedName("PageSize")
    private int PageSize;
    @SerializedName("PageIndex")
    private int PageIndex;

    @Override
    public int getPageSize() {
        return PageSize;
    }

    @Override
    public int getPageIndex() {
        return PageIndex;
    }
}
