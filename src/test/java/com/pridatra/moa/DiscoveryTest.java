/*
 * Drives the Discovery tab against the server. Every test begins with discovery(), which reaches
 * the menu as an owner, switches to the tab and waits for its title. The banner test seeds two
 * ads, finds them in the pager and follows one into WebViewActivity. The listings test opens a
 * category list and an item's dialog. The business test chains add, search and row: items are
 * published through a web form, the list is refreshed, searched, filtered to favourites and
 * opened.
 */
package com.pridatra.moa;

import static com.pridatra.moa.MeSteps.tag;
import static com.pridatra.moa.MeSteps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.pridatra.moa.discovery.MoaBussinessListActivity;
import com.pridatra.moa.discovery.MoaCommonADListActivity;
import com.pridatra.moa.widget.AutoScrollViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.TestSeed;

/** The Discovery tab's banners, service listings and business opportunities. */
public class DiscoveryTest extends MoaTestBase {

    /**
     * Shared starting point for each test. It returns the menu activity once the Discovery title
     * is on screen, so the tab's buttons and pager that callers look up by id are already
     * inflated.
     */
    static Activity discovery(String account) throws Exception {
        Activity menu = MeSteps.ownerAtMenu(account, "pw1234");
        MeSteps.tab(menu, "socialGnbIconWish");
        waitText(menu, "发现");
        return menu;
    }

    /** The banners from the server are shown, and one opens its page in WebViewActivity. */
    @Test
    public void banners() throws Exception {
        // The fresh account string is added to each ad title, so the text checks below match only
        // the ads this test seeded.
        String n = MeSteps.account();
        TestSeed.ad(server, "春季招聘会" + n, "api/mobile/welcome.php?a=1");
        TestSeed.ad(server, "年终特惠" + n, "api/mobile/welcome.php?a=2");
        Activity menu = discovery(n);
        AutoScrollViewPager pager = (AutoScrollViewPager) menu.findViewById(R.id.view_page_ad);
        // Waits until the adapter reports at least three pages, one more than the two seeded ads,
        // before any page is searched.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 3);

        View page = null;
        // The titles are searched in this order, so `page` ends on the spring-fair banner. That is
        // the page clicked below, and its link ends in a=1, which is what the URL assertion
        // expects.
        for (String want : new String[] { "年终特惠" + n, "春季招聘会" + n }) {
            page = null;
            // Only pages near the current item are attached as children, so each item is made
            // current before the children are scanned. The loop stops at the first match.
            for (int i = 0; i < pager.getAdapter().getCount() && page == null; i++) {
                pager.setCurrentItem(i, false);
                // This wait succeeds on its first check. It serves as a pause between switching
                // the page and reading the pager's children.
                waitFor(() -> true);
                for (int c = 0; c < pager.getChildCount(); c++) {
                    if (text(pager.getChildAt(c)).contains(want)) {
                        page = pager.getChildAt(c);
                    }
                }
            }
            assertTrue("no banner " + want, page != null);
        }
        page.performClick();
        WebViewActivity web = next(menu, WebViewActivity.class);
        // The seeded link is relative; the screen receives it prefixed with baseUrl.
        assertEquals(baseUrl + "api/mobile/welcome.php?a=1", web.getIntent().getStringExtra("KEY_EXTRA_WEBVIEW_URL"));
        waitText(web, "春季招聘会" + n);
        WebView view = web.findViewById(R.id.moa_webview);
        assertTrue(WebPage.shown(view).html.contains("欢迎使用移动办公"));
    }

    /** A service category lists its items from the server and a tap shows an item's details. */
    @Test
    public void serviceListings() throws Exception {
        Activity menu = discovery(MeSteps.account());
        // This category is not built yet and only shows a toast.
        menu.findViewById(R.id.moa_relationship_button).performClick();
        MeSteps.toast("开发中……");

        menu.findViewById(R.id.moa_finance_button).performClick();
        MoaCommonADListActivity list = next(menu, MoaCommonADListActivity.class);
        waitText(list, "金融", "小微企业贷款", "企业理财顾问", "金融街8号");
        // The item named here must not be in the finance list, which shows the list is filtered by
        // category.
        assertFalse(MeSteps.waitText(list).contains("团体意外险"));

        // Only rows that are currently laid out are scanned. The click passes the row's adapter
        // position, with i as the id.
        ListView rows = (ListView) MoaTestBase.find(list.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i)).contains("企业理财顾问")) {
                rows.performItemClick(rows.getChildAt(i), rows.getPositionForView(rows.getChildAt(i)), i);
            }
        }
        // The item's details appear as an AlertDialog: the title holds the name, and the message
        // holds the description and the "地址：" address line.
        AlertDialog d = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("企业理财顾问", shadowOf(d).getTitle().toString());
        assertTrue(shadowOf(d).getMessage().toString().contains("一对一资产配置咨询"));
        assertTrue(shadowOf(d).getMessage().toString().contains("地址：金融街8号"));
    }

    /**
     * Publishes one opportunity. The publish button opens a web form, which is submitted with
     * title, category, fixed address and amount. The done page's "zdjs::close_refresh" link is
     * then followed, and it must close the WebViewActivity.
     */
    static void add(MoaBussinessListActivity list, String title, String cat, String money) throws Exception {
        list.findViewById(R.id.image_publish).performClick();
        WebViewActivity web = next(list, WebViewActivity.class);
        WebView view = web.findViewById(R.id.moa_webview);
        WebPage done = WebPage.shown(view).submit("title", title, "cat", cat, "addr", "上海", "money", money);
        WebPage.follow(view, done.link("zdjs::close_refresh"));
        assertTrue(web.isFinishing());
    }

    /**
     * Sets the word and fires the IME search action the soft keyboard would send. The empty word
     * at the end of the search steps brings back the full list.
     */
    static void search(MoaBussinessListActivity list, String word) throws Exception {
        EditText box = list.findViewById(R.id.communtiy_search_edit);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Waits until the title is in the list, then returns the first laid-out row containing it. If
     * none does, it fails with AssertionError.
     */
    static View row(MoaBussinessListActivity list, String title) throws Exception {
        ListView rows = list.findViewById(R.id.lv_datalist);
        waitText(rows, title);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i)).contains(title)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Items added show in the list; search finds one or nothing; a saved item is in my favourites; the detail page shows it. */
    @Test
    public void businessOpportunities() throws Exception {
        // The account digits after the fifth character tag both titles, so search and list checks
        // can tell this run's items apart.
        String n = MeSteps.account().substring(5);
        Activity menu = discovery(MeSteps.account());
        menu.findViewById(R.id.moa_bussiness_button).performClick();
        MoaBussinessListActivity list = next(menu, MoaBussinessListActivity.class);
        waitText(list, "全部商机");
        add(list, "仓储外包" + n, "服务", "8000");
        add(list, "茶叶批发" + n, "采购", "1200");
        list.onRefresh(); // the list is pulled down
        // The last string joins the 8000 item's category, the fixed address "上海" and its interest
        // count, which is still 0.
        waitText(list, "仓储外包" + n, "茶叶批发" + n, "￥8000", "服务 · 上海 · 0 感兴趣");

        search(list, "茶叶批发" + n);
        // Waits for the other item to leave the filtered list; row() then confirms the matching
        // item is still shown.
        waitFor(() -> !text(list.findViewById(R.id.lv_datalist)).contains("仓储外包" + n));
        row(list, "茶叶批发" + n);
        search(list, "没有这种商机" + n);
        waitFor(() -> !text(list.findViewById(R.id.lv_datalist)).contains("茶叶批发" + n));
        // For a word that matches nothing, no row may contain the run's tag at all.
        assertFalse(text(list.findViewById(R.id.lv_datalist)).contains(n));
        search(list, "");

        ((CheckBox) row(list, "仓储外包" + n).findViewById(R.id.image_love)).performClick();
        MeSteps.toast("已收藏！");
        // The top bar opens a popup. Its collection entry switches the list to favourites, where
        // only the saved item remains and its count has risen from 0 to 1.
        list.findViewById(R.id.top_window_view).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.community_collection_tv).performClick();
        waitText(list, "我的收藏", "仓储外包" + n, "1 感兴趣");
        assertFalse(text(list.findViewById(R.id.lv_datalist)).contains("茶叶批发" + n));

        // Tapping a row opens its detail page in WebViewActivity, and the page HTML must carry the
        // title and amount.
        row(list, "仓储外包" + n).performClick();
        WebViewActivity detail = next(list, WebViewActivity.class);
        WebView view = detail.findViewById(R.id.moa_webview);
        String html = WebPage.shown(view).html;
        assertTrue(html.contains("仓储外包" + n) && html.contains("8000"));
    }
}
