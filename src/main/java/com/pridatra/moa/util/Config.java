package com.pridatra.moa.util;

/**
 * Keys read by the API client and the share integrations; all are compile-time constants.
 */
public class Config {
    //AppKey
    public static final String APIKEY = "YOUR_API_KEY";

    //微信分享 WX APP KEY
    public static final String WEIXIN_APP_KEY = "YOUR_WEIXIN_APP_KEY";

    //QQ分享 QQ APP KEY
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    //新浪分享 SINA APP KEY
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
}
