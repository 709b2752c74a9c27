package com.pridatra.moa.model;

import java.util.List;

/**
 * Reply of the blog content call (api/get_forum_bodys.php), filled by Gson:
 * {"status","msg","content":[post]}, the post with its forgood_list and replies_list.
 * MoaBlogDetailActivity reads it.
 */
public class CommuntiyGetBlogContentResult {
    private String status;
    private String msg;
    private List<BlogInfo> content;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<BlogInfo> getContent() {
        return content;
    }
}
