package cn.alvivan.xhoa.core;

import com.google.gson.annotations.SerializedName;
import com.syrotix.frameworkpos3.inter.Pos3Response;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every OA answer carries Result (true when the operation succeeded) and Msg (the server's text).
 */
public class XhoaResp implements Pos3Response {
    @SerializedName("Result")
    private boolean Result;
    @SerializedName("Msg")
    private String Msg;

    @Override
    public boolean isSuccess() {
        return Result;
    }

    @Override
    public void onRespParseComplete() {
    }

    public String getMsg() {
        return Msg;
    }

    /**
     * Reformats a server time such as 2024-03-05T08:30:00 with pattern; an unreadable value is
     * returned as it is.
     */
    public static String getDate(String date, String pattern) {
        String dateStr = date;
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date.replace("T", " "));
            dateStr = new SimpleDateFormat(pattern).format(d);
        } catch (Exception e) {
            // unparsable date: return the raw value
        }
        return dateStr;
    }
}
