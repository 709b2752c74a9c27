package com.pridatra.moa.model;

import java.util.List;

/**
 * Blog list from the older API: status, server message and the posts.
 */
public class GetBlogListResult {

    private String status;
    private String errorMsg;
    private List<BlogInfo> blogList;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setBlogList(List<BlogInfo> blogList) {
        this.blogList = blogList;
    }
}
