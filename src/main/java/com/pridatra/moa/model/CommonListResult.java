package com.pridatra.moa.model;

import java.util.List;

/**
 * One page of a list, filled by Gson, so the field names are the JSON keys. nextPage is the
 * page token to send for the following page; hasNext tells whether there is one.
 */
public class CommonListResult<T> {

    private String msg;
    private List<T> content;
    private String nextPage;
    private boolean hasNext;

    public String getMsg() {
        return msg;
    }

    public List<T> getContent() {
        return content;
    }

    public String getNextPage() {
        return nextPage;
    }

    public boolean isHasNext() {
        return hasNext;
    }
}
