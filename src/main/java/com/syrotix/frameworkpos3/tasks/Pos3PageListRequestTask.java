/*
 * Request task base narrowed to paged list responses; it adds no behavior and passes the context
 * and args straight to the base task.
 */
package com.syrotix.frameworkpos3.tasks;

import android.content.Context;

import com.syrotix.frameworkpos3.Args;
import com.syrotix.frameworkpos3.inter.Pos3RespPageList;

/**
 * 用于获取分页数组，其子类返回参数继承自{@link Pos3RespPageList} 的请求任务
 *
 */
public abstract class Pos3PageListRequestTask<T extends Pos3RespPageList> extends
        Pos3RequestTaskBase<T> {


    public Pos3PageListRequestTask(Context context, Args args) {
        super(context, args);

    }

}
