/*
 * Maps a server reply into msg, status and a typed content, with nested classes for user, company
 * and company creation payloads. Fields are public so a JSON mapper can fill them directly, and
 * isSuccess reads only status.
 */
package com.pridatra.moa.model;

import java.io.Serializable;
import java.util.List;

public class SPMCResponseResult<T> implements Serializable {
    public String msg;
    public String status;
    public T content;

    // 成功失败判断
    public boolean isSuccess() {
        // With the literal on the left, a null status yields false instead of throwing, and any
        // status other than exactly "20000" counts as failure.
        return "20000".equals(status);
    }

    /**
     * Json 数据根据此 model 进行结构化映射
     */

    public static class UserInfo implements Serializable {
        public String jid;
        public String name;
        public String phone;
        public String email;
        public String account;
        public String wb;
        public String qq;
        public String wx;
        public List<CompanyInfo> companies;
    }

    public static class CompanyInfo implements Serializable {
        public String key_code;
        public String cid;
        public String cname;
        public String did;
        public String dname;
        public String position;
        public String old_uid;
        public String old_account;
        public String ustatus;
    }

    public static class CompanyCreatedResult implements Serializable {
        public String jid;
        public String did;
        public String key_code;
        public String name;
        public String cname;
        public String position;
        public String old_uid;
        public String ustatus;
    }
}
