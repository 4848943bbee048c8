package cn.alvivan.xhoa;

import com.syrotix.config.ConfigPath;

/**
 * Server addresses and local folders. The host comes from the system property "xhoa.host"; without
 * it the fixed OA server address is used.
 */
public class XhoaConfig {
    public static final String HOST_PROPERTY = "xhoa.host";
    public static final String DEFAULT_HOST = "203.0.113.10";

    public static String getHost() {
        return System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
    }

    /** Services and avatars, on port 8815. */
    public static String getServerUrl() {
        return "http://" + getHost() + ":8815/";
    }

    /** Stored attachments, on port 9898. */
    public static String getAttachmentUrl() {
        return "http://" + getHost() + ":9898/Attachment/";
    }

    public static String getAttachmentFolder() {
        return ConfigPath.getExternalFolder("attachment", true);
    }
}
