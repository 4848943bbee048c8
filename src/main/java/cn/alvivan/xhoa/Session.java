package cn.alvivan.xhoa;

import cn.alvivan.xhoa.resp.LoginResp;

/**
 * The logged-in account; null until a login succeeds or after logout.
 */
public class Session {
    private static LoginResp loginfo;

    public static LoginResp getLoginfo() {
        return loginfo;
    }

    public static void setLoginfo(LoginResp loginfo) {
        Session.loginfo = loginfo;
    }

    public static String getAccount() {
        return loginfo == null ? null : loginfo.getAccount();
    }

    public static String getName() {
        return loginfo == null ? null : loginfo.getName();
    }
}
