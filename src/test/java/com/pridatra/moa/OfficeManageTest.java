/*
 * Opens company management from the Work tab and checks its list against the seeded user's grants.
 * An owner gets nine rows, and two of them are clicked to confirm each opens a WebView on the
 * server's manage.php with the app's name shown. A plain member of the same kind of company gets
 * an empty list.
 */
package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;

import server.TestSeed;

/** Company management from the Work tab lists the web apps the grants allow. */
public class OfficeManageTest extends MoaTestBase {

    @Test
    public void grantedAppsOpenInWebView() throws Exception {
        String account = WorkTab.account();
        TestSeed.owner(server, account, "pw123456", "管理公司");
        Activity menu = login(account, "pw123456");
        MoaOfficeManageActivity manage = WorkTab.open(menu, "公司管理", MoaOfficeManageActivity.class);
        View root = manage.getWindow().getDecorView();
        ListView list = MoaTestBase.find(root, ListView.class);
        WorkTab.waitText(list, "审批设置", "新闻公告", "权限设置");
        // The row texts are awaited first, so the adapter has loaded before the count of 9 is
        // taken.
        assertEquals(9, list.getAdapter().getCount());

        for (String app : new String[] {"审批设置", "新闻公告"}) {
            WorkTab.click(list, app);
            WebViewActivity web = next(manage, WebViewActivity.class);
            String url = shadowOf(MoaTestBase.find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
            // The URL must start with the test server's base URL, showing it is built from the
            // base set in pointAtServer.
            assertTrue(url, url.startsWith(baseUrl + "api/mobile/manage.php?"));
            assertTrue(text(web.getWindow().getDecorView()).contains(app));
            web.finish();
        }
    }

    @Test
    public void memberWithoutGrantsSeesNoApps() throws Exception {
        String owner = WorkTab.account();
        String account = WorkTab.account();
        TestSeed.owner(server, owner, "pw123456", "管理公司二");
        TestSeed.member(server, owner, account, "pw123456");
        Activity menu = login(account, "pw123456");
        MoaOfficeManageActivity manage = WorkTab.open(menu, "公司管理", MoaOfficeManageActivity.class);
        ListView list = MoaTestBase.find(manage.getWindow().getDecorView(), ListView.class);
        // Only the adapter is awaited, since an empty list has no row text to wait for; its count
        // is then 0.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
    }
}
