/*
 * Adds the paging fields to the request JSON. PageIndex starts at 0 and PageSize at the library's
 * Config.PAGE_SIZE. Type stays null until setAuditing or setAll is called, and Gson by default
 * leaves a null field out. The ArgsPage getters and setters let the library's paging code move
 * from page to page.
 */
package cn.alvivan.xhoa.core;

import com.google.gson.annotations.SerializedName;
import com.syrotix.config.Config;
import com.syrotix.frameworkpos3.ArgsPage;

/**
 * Paged request; Type chooses which rows are asked for.
 */
public abstract class XhoaArgsPage extends XhoaArgs implements ArgsPage {
    @SerializedName("PageIndex")
    private int PageIndex;
    @SerializedName("PageSize")
    private int PageSize = Config.PAGE_SIZE;
    @SerializedName("Type")
    private String Type;

    public void setAuditing() {
        Type = "auditing";
    }

    public void setAll() {
        Type = "all";
    }

    @Override
    public void setPageIndex(int index) {
        PageIndex = index;
    }

    @Override
    public void setPageSize(int size) {
        PageSize = size;
    }

    @Override
    public int getPageIndex() {
        return PageIndex;
    }

    @Override
    public int getPageSize() {
        return PageSize;
    }
}
