package com.pridatra.moa.model;

/**
 * One page of blog posts from the newer API, filled by Gson: a list page of BlogInfo with
 * a status code ("20000" on success).
 */
public class GetBlogListResult2 extends CommonListResult<BlogInfo> {

    private String status;

    public String getStatus() {
        return status;
    }
}
