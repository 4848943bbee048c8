package cn.alvivan.xhoa.core;

import cn.alvivan.xhoa.Session;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.syrotix.frameworkpos3.Args;
import com.syrotix.frameworkpos3.ArgsEntityUtil;

import org.apache.http.HttpEntity;

import java.lang.reflect.Type;

/**
 * Request body: the args' own fields as JSON, with the logged-in account.
 */
public abstract class XhoaArgs implements Args {
    @SerializedName("Account")
    private String Account = Session.getAccount();

    @Override
    public String toReqFormatStr() {
        return new Gson().toJson(this);
    }

    @Override
    public HttpEntity toHttpEntity() throws Exception {
        return ArgsEntityUtil.argsToEntity(this);
    }

    @Override
    public Type getRespType() {
        return XhoaResp.class;
    }

    /** The service name is the class name without "Args", e.g. LoginArgs asks Login. */
    @Override
    public String getServiceName() {
        return getClass().getSimpleName().replace("Args", "");
    }
}
