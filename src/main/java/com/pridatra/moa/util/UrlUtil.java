package com.pridatra.moa.util;

import android.content.Context;

import com.pridatra.moa.MoaApplication;

/**
 * 服务器地址的唯一出处：HTTP API 的基地址和 XMPP 的主机、域名。
 *
 * Fixed mode (isIsfixed() is true): the values come from the string resources moa_server_url
 * and moa_xmpp_host, read through MoaApplication's context the first time they are asked for,
 * and the domain_api.php bootstrap is never used. The setters still replace them (login and
 * start-up code call them only when not fixed).
 */
public class UrlUtil {

    // 资源还读不到时（Application 尚未 onCreate）使用的值，与资源中的值相同
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:18080/";
    private static final String DEFAULT_XMPP_HOST = "localhost";

    private static boolean isfixed = true;

    private static String baseUrl;
    // XMPP 服务器主机（连接用，也是 stream 的 to）
    private static String openfireDomain;
    // JID 中 @ 后面的域名
    private static String openfireExpandName;

    public static int XMPP_PORT = 5222;
    public static String XMPP_DOMAIN = readString("moa_xmpp_host", DEFAULT_XMPP_HOST);

    public static boolean isIsfixed() {
        return isfixed;
    }

    public static String getBaseUrl() {
        if (baseUrl == null) {
            baseUrl = readString("moa_server_url", null);
        }
        return baseUrl != null ? baseUrl : DEFAULT_BASE_URL;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getOpenfireDomain() {
        if (openfireDomain == null) {
            openfireDomain = readString("moa_xmpp_host", null);
        }
        return openfireDomain != null ? openfireDomain : DEFAULT_XMPP_HOST;
    }

    public static void setOpenfireDomain(String domain) {
        openfireDomain = domain;
    }

    public static String getOpenfireExpandName() {
        if (openfireExpandName == null) {
            openfireExpandName = readString("moa_xmpp_host", null);
        }
        return openfireExpandName != null ? openfireExpandName : DEFAULT_XMPP_HOST;
    }

    public static void setOpenfireExpandName(String name) {
        openfireExpandName = name;
    }

    /**
     * Base URL + path. Paths come as "api/x.php?", "/api/mobile/x.php" or "api//mobile/x.php":
     * leading slashes are dropped and doubled ones collapsed.
     */
    public static String getUrl(String path) {
        String base = getBaseUrl();
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        String p = path.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return base + p;
    }

    private static String readString(String name, String defValue) {
        Context context = MoaApplication.getContext();
        if (context == null) {
            return defValue;
        }
        String value = ResourceUtil.getString(context, name);
        return value != null ? value : defValue;
    }
}
