package cn.alvivan.xhoa.core;

import android.app.Application;
import android.content.Context;

import cn.alvivan.xhoa.XhoaApplication;
import cn.alvivan.xhoa.XhoaConfig;

import com.syrotix.frameworkpos3.Args;
import com.syrotix.frameworkpos3.tasks.Pos3RequestTaskBase;
import com.syrotix.utils.LogUtil;
import com.syrotix.utils.StrUtil;

/**
 * Request to the OA server: the args' service name is the path under XhoaConfig.getServerUrl().
 */
public class XhoaTask<T extends XhoaResp> extends Pos3RequestTaskBase<T> {

    public XhoaTask(Context context, Args args) {
        super(context, args);
    }

    @Override
    public boolean isDemo() {
        return false;
    }

    @Override
    public String getServerUrl() {
        return XhoaConfig.getServerUrl() + getServiceName();
    }

    @Override
    public Application getApp() {
        return XhoaApplication.getApp();
    }

    /** The server's message, or null without an answer. */
    public String getMsg() {
        return getResp() == null ? null : getResp().getMsg();
    }

    /** Toasts the server's message; false when there is none to show. */
    public boolean toastMsg() {
        String msg = getMsg();
        boolean has = !StrUtil.isEmptyOrAllWhiteSpace(msg);
        if (has) {
            LogUtil.shortToast(getContext(), msg);
        }
        return has;
    }
}
