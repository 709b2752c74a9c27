/*
 * Drives the links screen reached from the Work tab against the test server. Two links are added
 * through the add form, one is opened in the web view, and the other is deleted through a
 * long-press context menu and a confirm dialog. The addLink helper taps the top-bar button, fills
 * title and URL by tag and taps save. It returns the form activity so the caller can check whether
 * the form closed or was refused. WorkTab.returnTo is called after each saved form, before the
 * list is read.
 */
package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.TestSeed;

/** Often-used links from the Work tab — add (an empty url is refused), open, delete. */
public class LinksTest extends MoaTestBase {

    @Test
    public void addOpenDeleteLinks() throws Exception {
        String account = WorkTab.account();
        TestSeed.owner(server, account, "pw123456", "链接公司");
        Activity menu = login(account, "pw123456");
        MoaLinksActivity links = WorkTab.open(menu, "常用链接", MoaLinksActivity.class);
        View root = links.getWindow().getDecorView();

        // The first link has an empty URL, so save shows the URL hint toast and the form stays
        // open; the same form is then given a URL and saved again.
        MoaAddLinkActivity add = addLink(links, "没有网址", "");
        assertEquals(add.getString(R.string.moa_presentation_hint_url), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        ((EditText) add.getWindow().getDecorView().findViewWithTag("moa_add_link_url"))
                .setText(baseUrl + "api/mobile/manage.php?app=a");
        add.getWindow().getDecorView().findViewWithTag("top_right_tv").performClick();
        WorkTab.returnTo(links, add);
        WorkTab.returnTo(links, addLink(links, "公司主页", baseUrl + "api/mobile/manage.php?app=b"));
        // Both titles must appear in the list before a row is clicked; the list is found in the
        // links activity's own view tree.
        ListView list = MoaTestBase.find(root, ListView.class);
        WorkTab.waitText(list, "没有网址", "公司主页");

        // a link opens in the web view
        WorkTab.click(list, "公司主页");
        WebViewActivity web = next(links, WebViewActivity.class);
        assertEquals(baseUrl + "api/mobile/manage.php?app=b",
                shadowOf(MoaTestBase.find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        web.finish();

        // delete by long press, after confirming
        WorkTab.contextMenu(list, "没有网址", links.getString(R.string.moa_delete_item_hint));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WorkTab.waitGone(list, "没有网址");
        // Opening the screen again from the menu loads a fresh list, so the deletion is checked
        // beyond the list already on screen.
        MoaLinksActivity again = WorkTab.open(menu, "常用链接", MoaLinksActivity.class);
        String shown = WorkTab.waitText(again.getWindow().getDecorView(), "公司主页");
        assertFalse(shown.contains("没有网址"));
    }

    /**
     * Returns the form without waiting for it to finish, because a refused save leaves it open and
     * the caller decides which case it expects.
     */
    private static MoaAddLinkActivity addLink(MoaLinksActivity links, String title, String url) throws Exception {
        links.getWindow().getDecorView().findViewWithTag("social.topbar.common.title.right").performClick();
        MoaAddLinkActivity add = next(links, MoaAddLinkActivity.class);
        View form = add.getWindow().getDecorView();
        ((EditText) form.findViewWithTag("moa_add_link_title")).setText(title);
        ((EditText) form.findViewWithTag("moa_add_link_url")).setText(url);
        form.findViewWithTag("top_right_tv").performClick();
        return add;
    }
}
