package cn.alvivan.xhoa.args;

import cn.alvivan.xhoa.core.XhoaArgs;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import org.apache.http.HttpEntity;

/**
 * Uploads one attachment. The request text holds the marker AttachmentBase64Data where the file's
 * Base64 goes; the body itself is the file entity built from it.
 */
public class UploadArgs extends XhoaArgs {
    @SerializedName("ApplyId")
    private String ApplyId;
    @SerializedName("FileName")
    private String FileName;
    @SerializedName("FileData")
    private String FileData = "AttachmentBase64Data";

    private transient HttpEntity fileEntity;

    public void setApplyId(String applyId) {
        ApplyId = applyId;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setFileEntity(HttpEntity fileEntity) {
        this.fileEntity = fileEntity;
    }

    @Override
    public HttpEntity toHttpEntity() throws Exception {
        // None is set when the request file could not be written; nothing is sent then.
        if (fileEntity == null) {
            throw new IOException("No file entity for " + FileName);
        }
        return fileEntity;
    }
}
