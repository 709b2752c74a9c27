// Stand-in for the Baidu Frontia SDK (not served): the account a social sign-in returns.
package com.baidu.frontia;

public class FrontiaUser {

    public static class FrontiaUserDetail {
        private final String headUrl;

        public FrontiaUserDetail(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getHeadUrl() {
            return headUrl;
        }
    }

    private final String mediaUserId;
    private final String name;

    public FrontiaUser(String mediaUserId, String name) {
        this.mediaUserId = mediaUserId;
        this.name = name;
    }

    public String getMediaUserId() {
        return mediaUserId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "FrontiaUser{mediaUserId=" + mediaUserId + ", name=" + name + "}";
    }
}
