/*
 * Holds a blog comment reply. Here the server message sits in a field named error and is read
 * through getError(), not errorMsg as in most of the other result classes. The comment list is
 * held as given.
 */
package com.pridatra.moa.model;

import java.util.List;

/**
 * Comments of one blog post: status, server message and the replies.
 */
public class GetBlogCommentResult {

    private String status;
    private String error;
    private List<CommuntiyRepliesInfo> blogCommentList;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setBlogCommentList(List<CommuntiyRepliesInfo> blogCommentList) {
        this.blogCommentList = blogCommentList;
    }

    public String getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }
}
