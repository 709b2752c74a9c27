package com.pridatra.moa;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import server.TestSeed;

/** Steps the Me-tab, settings and discovery tests share. */
final class MeSteps {
    private static int counter;

    private MeSteps() {
    }

    /** A phone-like account no other test uses. */
    static synchronized String account() {
        String t = String.valueOf(System.nanoTime());
        return "138" + t.substring(t.length() - 6) + String.format("%02d", counter++ % 100);
    }

    /** A company owner logged in at the main menu. */
    static Activity ownerAtMenu(String account, String password) throws Exception {
        TestSeed.owner(MoaTestBase.server, account, password, "公司" + account.substring(7));
        return MoaTestBase.login(account, password);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static View tag(Activity a, String tag) throws Exception {
        return MoaTestBase.waitFor(() -> root(a).findViewWithTag(tag));
    }

    /** Shows a tab of the main menu (socialGnb4 = Me, socialGnbIconWish = Discovery, ...). */
    static void tab(Activity menu, String tag) throws Exception {
        root(menu).findViewWithTag(tag).performClick();
        MoaTestBase.waitFor(() -> true);
    }

    /** Waits until the screen shows all the texts; returns its text. */
    static String waitText(Activity a, String... texts) throws Exception {
        return waitText(root(a), texts);
    }

    static String waitText(View v, String... texts) throws Exception {
        return WorkTab.waitText(v, texts);
    }

    /** Waits for a toast with this text. */
    static void toast(String text) throws Exception {
        MoaTestBase.waitFor(() -> ShadowToast.showedToast(text));
    }

    /** The view with this tag in the dialog shown last. */
    static View dialogTag(String tag) throws Exception {
        Dialog d = MoaTestBase.waitFor(ShadowDialog::getLatestDialog);
        return d.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** Posts a form to the server replacement and returns its answer (a probe of its state). */
    static String post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            body.append(body.length() == 0 ? "" : "&").append(kv[i]).append('=')
                    .append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(MoaTestBase.baseUrl + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
