/*
 * Request task base narrowed to list responses; it adds no behavior and passes the context and
 * args straight to the base task.
 */
package com.syrotix.frameworkpos3.tasks;

import android.content.Context;

import com.syrotix.frameworkpos3.Args;
import com.syrotix.frameworkpos3.inter.Pos3RespList;

/**
 * 用于获取数组，其子类返回参数继承自{@link Pos3RespList} 的请求任务
 *
 */
public abstract class Pos3ListRequestTask<T extends Pos3RespList> extends
        Pos3RequestTaskBase<T> {


    public Pos3ListRequestTask(Context context, Args args) {
        super(context, args);

    }

}
