package com.pridatra.moa.model;

/**
 * Result of uploading a file: status, the server message on failure, and the id and path
 * of the stored file on success.
 */
public class FileSendResult {

    private String status;
    private String error;
    private String fileId;
    private String filePath;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
