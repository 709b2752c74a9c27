package com.pridatra.moa.model;

/**
 * Reply of deleting a blog post (api/del_forum_body.php), filled by Gson: {"status","msg"}.
 * MoaBlogDetailActivity reads it.
 */
public class CummentDelResult {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
