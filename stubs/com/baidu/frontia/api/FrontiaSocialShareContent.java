// Stand-in for the Baidu Frontia SDK (not served): what FrontiaSocialShare.show shares.
package com.baidu.frontia.api;

public class FrontiaSocialShareContent {

    String title;
    String content;
    String linkUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
