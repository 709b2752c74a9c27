/*
 * Tests the daily check-in screen against a seeded server. A fresh owner logs in and opens 每日考勤
 * from the Work tab. CheckSteps sets the device location: providers off, then a GPS fix. The test
 * reads the results from the on/off status texts, the toasts and the history web page. The steps
 * depend on their order, because each click records on the server what the later checks expect.
 */
package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridatra.moa.office.MoaCheckActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.TestSeed;

/** Clocking in and out at the current place, and the history page. */
public class CheckInTest extends MoaTestBase {

    @Test
    public void clockInAndOutWithPlace() throws Exception {
        // Each call gives a new account, so the owner and company are new and no check-in exists
        // yet for today.
        String acc = CheckSteps.account();
        TestSeed.owner(server, acc, "pw123456", "考勤公司" + acc);
        Activity menu = login(acc, "pw123456");
        WorkSteps.workRow(menu, "每日考勤");
        MoaCheckActivity check = next(menu, MoaCheckActivity.class);
        TextView on = check.findViewById(R.id.text_on_status);
        TextView off = check.findViewById(R.id.text_off_status);

        // no location yet: the check-in is refused and nothing is recorded
        CheckSteps.providers(false);
        // Both location providers are off, so there is no fix and the click can only fail.
        check.findViewById(R.id.button_on_check).performClick();
        MeSteps.toast("定位失败，稍后重试！");
        assertTrue(!on.getText().toString().startsWith("已签到"));

        // clock in at one place, out at another
        CheckSteps.at(31.230416, 121.473701);
        check.findViewById(R.id.button_on_check).performClick();
        MeSteps.toast("签到成功！");
        waitFor(() -> on.getText().toString().contains("地点：31.230416,121.473701"));

        CheckSteps.at(31.240000, 121.500000);
        // Clears the clock-in's toast, which has the same text, so the next toast check must come
        // from the clock-out.
        ShadowToast.reset();
        check.findViewById(R.id.button_off_check).performClick();
        MeSteps.toast("签到成功！");
        waitFor(() -> off.getText().toString().contains("地点：31.240000,121.500000"));
        // Clocking out must leave the clock-in's place on screen.
        assertTrue(on.getText().toString().contains("31.230416,121.473701"));

        // a second clock-in the same day is refused
        check.findViewById(R.id.button_on_check).performClick();
        assertEquals("不能重复签到！", ShadowToast.getTextOfLatestToast());

        // the history page lists both
        check.findViewById(R.id.top_right_tv).performClick();
        WebViewActivity web = next(check, WebViewActivity.class);
        WebPage page = WebPage.shown((WebView) web.findViewById(R.id.moa_webview));
        // The page comes from the server, so both places and 签退 show what it stored.
        assertTrue(page.url.contains("api/mobile/show_checkin_history.php"));
        assertTrue(page.html.contains("31.230416,121.473701"));
        assertTrue(page.html.contains("31.240000,121.500000"));
        assertTrue(page.html.contains("签退"));
    }
}
