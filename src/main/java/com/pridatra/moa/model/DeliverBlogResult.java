package com.pridatra.moa.model;

/**
 * Result of delivering a blog post: status, server message and the saved post.
 */
public class DeliverBlogResult {

    private String status;
    private String errorMsg;
    private BlogInfo blogInfo;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setBlogInfo(BlogInfo blogInfo) {
        this.blogInfo = blogInfo;
    }
}
