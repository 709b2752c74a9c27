package com.pridatra.moa.model;

/**
 * Result of answering a blog post: status and the message the server sent back.
 */
public class AnswerBlogResult {

    private String status;
    private String backMessage;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setBackMessage(String backMessage) {
        this.backMessage = backMessage;
    }

    public String getStatus() {
        return status;
    }

    public String getBackMessage() {
        return backMessage;
    }
}
