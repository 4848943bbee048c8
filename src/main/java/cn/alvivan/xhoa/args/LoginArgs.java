/*
 * Login request: UserId and the password hash go out with the inherited Account, which Session
 * gives as null before any login. The answer is parsed as LoginResp.
 */
package cn.alvivan.xhoa.args;

import cn.alvivan.xhoa.core.XhoaArgs;
import cn.alvivan.xhoa.resp.LoginResp;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class LoginArgs extends XhoaArgs {
    @SerializedName("UserId")
    private String UserId;
    @SerializedName("Password")
    private String Password;

    public void setUserId(String userId) {
        UserId = userId;
    }

    /** The password's MD5 hex. */
    public void setPassword(String password) {
        Password = password;
    }

    @Override
    public Type getRespType() {
        return LoginResp.class;
    }
}
