package com.pridatra.moa;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The browser side of a WebView page in tests: Robolectric's WebView neither fetches pages nor runs
 * their scripts, so this fetches the page the app loaded, posts its form as a browser would, and
 * hands the page's zdjs:: links and redirects to the app's own WebViewClient.
 */
final class WebPage {
    final String url;
    final String html;
    /** The Location of a redirect answer, else null. */
    final String redirect;

    private WebPage(String url, String html, String redirect) {
        this.url = url;
        this.html = html;
        this.redirect = redirect;
    }

    /** The page the WebView loaded last (what the app asked it to show). */
    static WebPage shown(WebView view) throws Exception {
        return get(shadowOf(view).getLastLoadedUrl());
    }

    static WebPage get(String url) throws Exception {
        return fetch(url, null);
    }

    /** Posts the page's form (id "form") with the given name/value pairs. */
    WebPage submit(String... fields) throws Exception {
        Matcher m = Pattern.compile("<form id=\"form\" method=\"post\" action=\"([^\"]*)\"").matcher(html);
        if (!m.find()) {
            throw new AssertionError("no form in " + html);
        }
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        return fetch(unescape(m.group(1)), body.toString());
    }

    /** The page's zdjs:: links (hrefs and script navigations), in page order. */
    List<String> bridgeLinks() {
        List<String> out = new ArrayList<String>();
        Matcher m = Pattern.compile("(?:href=\"|location\\.href=')(zdjs::[^\"']*)").matcher(html);
        while (m.find()) {
            out.add(unescape(m.group(1)));
        }
        return out;
    }

    /** The first zdjs:: link that starts with {@code prefix} (e.g. "zdjs::chat"). */
    String link(String prefix) {
        for (String s : bridgeLinks()) {
            if (s.startsWith(prefix)) {
                return s;
            }
        }
        throw new AssertionError("no " + prefix + " in " + html);
    }

    /** The WebView follows a link: the app's WebViewClient decides what happens. */
    static boolean follow(WebView view, String url) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        return client.shouldOverrideUrlLoading(view, url);
    }

    /** The WebView starts loading a page (e.g. a form's redirect target). */
    static void started(WebView view, String url) {
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    static String unescape(String s) {
        return s.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&amp;", "&");
    }

    private static WebPage fetch(String url, String post) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        if (post != null) {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(post.getBytes("UTF-8"));
            out.close();
        }
        int code = c.getResponseCode();
        InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                b.write(buf, 0, n);
            }
            in.close();
        }
        String location = code / 100 == 3 ? c.getHeaderField("Location") : null;
        return new WebPage(url, b.toString("UTF-8"), location);
    }
}
