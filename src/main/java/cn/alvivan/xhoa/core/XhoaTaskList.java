package cn.alvivan.xhoa.core;

import android.content.Context;

import com.syrotix.frameworkpos3.Args;

/**
 * Request whose answer is a list.
 */
public class XhoaTaskList<T extends XhoaRespList> extends XhoaTask<T> {

    public XhoaTaskList(Context context, Args args) {
        super(context, args);
    }
}
