/*
 * Drives the approval workflow end to end in Robolectric. It seeds a company owner and one member
 * on the test server and files a photo-backed leave request and a refund through the app's WebView
 * forms. It then logs in as the owner, filters the list and decides both requests, and logs back
 * in as the member to check the outcome and re-edit the rejected refund. The helpers below open
 * the add form, shoot and decode the uploaded photo, pick a filter, open a row, submit a decision,
 * and find the first ListView. They take the list activity from step to step, so the steps must
 * run in this order: clerk files, owner decides, clerk checks.
 */
package com.pridatra.moa;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pridatra.moa.office.approve.ApproveAddActivity;
import com.pridatra.moa.office.approve.MoaMyApproveActivity;
import com.pridatra.moa.office.approve.NewApproveDetailActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import server.TestSeed;

/**
 * A member files a leave request (with a camera photo) and a refund through the
 * web forms, the approver filters his list and rejects one and approves the other, and the
 * member's list shows the outcome.
 */
public class ApproveTest extends MoaTestBase {

    @Test
    public void fileDecideAndSeeOutcome() throws Exception {
        // Keeps the last eight digits of the clock so each run seeds fresh phone numbers and a
        // fresh company name. For example, a remainder of 12345678 gives the owner 1390312345678;
        // smaller remainders are not zero-padded, so the numbers can be shorter.
        String n = String.valueOf(System.nanoTime() % 100000000L);
        String boss = "13903" + n, clerk = "13904" + n;
        // The owner must exist before the member, because the member is attached to the owner's
        // account.
        TestSeed.owner(server, boss, "pw123456", "审批公司" + n);
        TestSeed.member(server, boss, clerk, "pw123456");

        // The clerk's "我的申请" → "+" → 请假, a photo from the camera, submit
        Activity menu = login(clerk, "pw123456");
        WorkSteps.workRow(menu, "我的申请");
        MoaMyApproveActivity mine = next(menu, MoaMyApproveActivity.class);
        ApproveAddActivity add = addForm(mine, R.id.type_leave);
        WebView view = add.findViewById(R.id.moa_webview);
        WebPage form = WebPage.shown(view);
        // The leave menu item must open the add page with type=1, which matches the "type" value
        // submitted below.
        assertTrue(form.url.contains("add_approve.php") && form.url.contains("type=1"));
        // Keeps the uploaded photo path so the detail page can be checked for it at the end.
        String img = cameraPhoto(add, view, form);
        WebPage sent = form.submit("type", "1", "title", "年假三天", "leave_type", "年假",
                "start_date", "2026-12-21", "end_date", "2026-12-23", "message", "回老家", "img", img);
        // Handing the form's redirect to the WebView is what makes the add activity finish, as
        // asserted next.
        WebPage.started(view, sent.redirect);
        assertTrue(add.isFinishing());
        WorkSteps.returnTo(mine, add);

        // The second form is the refund, submitted as type 2 without a photo.
        add = addForm(mine, R.id.type_refund);
        view = add.findViewById(R.id.moa_webview);
        sent = WebPage.shown(view).submit("type", "2", "title", "差旅报销", "money", "860", "message", "机票");
        WebPage.started(view, sent.redirect);
        WorkSteps.returnTo(mine, add);
        waitFor(() -> WorkSteps.shown(mine).contains("年假三天") && WorkSteps.shown(mine).contains("差旅报销"));
        // the clerk approves nothing: "我的审批" no longer shows his own requests
        int toasts = ShadowToast.shownToastCount();
        mine.findViewById(R.id.my_approve_v).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertFalse(WorkSteps.shown(mine).contains("年假三天"));

        // The boss's "我的审核" lists both, also under the "待审批" filter
        menu = WorkSteps.relogin(menu, boss, "pw123456");
        // The owner reaches his review list through a tagged entry on the personal page, not
        // through the work grid.
        WorkSteps.meTag(menu, "moa_personal_info_my_comment");
        MoaMyApproveActivity todo = next(menu, MoaMyApproveActivity.class);
        waitFor(() -> WorkSteps.shown(todo).contains("年假三天") && WorkSteps.shown(todo).contains("差旅报销"));
        // The pending filter must still show both requests, since neither has been decided yet.
        filter(todo, R.id.pending_approve);
        waitFor(() -> WorkSteps.shown(todo).contains("年假三天") && WorkSteps.shown(todo).contains("差旅报销"));

        // Reject the refund, approve the leave; the "已批准" filter then shows the leave only
        decide(todo, "差旅报销", "reject", "票据不全");
        decide(todo, "年假三天", "agree", "同意");
        filter(todo, R.id.agree_approve);
        waitFor(() -> WorkSteps.shown(todo).contains("年假三天") && !WorkSteps.shown(todo).contains("差旅报销"));

        // the clerk sees the outcome, and the leave still carries its photo
        menu = WorkSteps.relogin(menu, clerk, "pw123456");
        WorkSteps.workRow(menu, "我的申请");
        MoaMyApproveActivity after = next(menu, MoaMyApproveActivity.class);
        String shown = waitFor(() -> {
            String t = WorkSteps.shown(after);
            return t.contains("已驳回") && t.contains("已批准") ? t : null;
        });
        // In the clerk's list the rejected refund appears above the approved leave.
        assertTrue(shown.indexOf("差旅报销") < shown.indexOf("年假三天"));
        NewApproveDetailActivity detail = open(after, "年假三天");
        WebPage page = WebPage.shown(detail.findViewById(R.id.moa_webview));
        assertTrue(page.html.contains("已批准"));
        // Only the part from "files/" on is compared, so the check does not depend on the host
        // prefix of the returned path.
        assertTrue(page.html.contains(img.substring(img.indexOf("files/"))));
        detail.finish();

        // A long press edits the rejected refund, which starts over as a new request
        WorkSteps.row(list(after.getWindow().getDecorView()), "差旅报销").performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApproveAddActivity edit = next(after, ApproveAddActivity.class);
        WebView editView = edit.findViewById(R.id.moa_webview);
        WebPage editForm = WebPage.shown(editView);
        assertTrue(editForm.url.contains("edit_approve.php"));
        // The edit form is prefilled with the old amount, 860, before it is resubmitted as 920.
        assertTrue(editForm.html.contains("value=\"860\""));
        sent = editForm.submit("type", "2", "title", "差旅报销", "money", "920", "message", "机票和酒店");
        WebPage.started(editView, sent.redirect);
        assertTrue(edit.isFinishing());
        // The list is refreshed by hand; the edited refund must come back as a new request
        // carrying the new message.
        after.onRefresh();
        waitFor(() -> WorkSteps.shown(after).contains("新申请") && WorkSteps.shown(after).contains("机票和酒店"));
    }

    /** "+" and one item of its menu open the add form. */
    static ApproveAddActivity addForm(MoaMyApproveActivity list, int item) throws Exception {
        // The right-hand top-bar button opens a popup, and its first nested ListView holds the
        // menu items.
        WorkSteps.click(list, "social.topbar.common.title.right");
        ListView menu = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Clicks the row whose MenuItem id equals the requested item; the loop does not stop at
        // the match.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == item) {
                menu.performItemClick(null, i, i);
            }
        }
        return next(list, ApproveAddActivity.class);
    }

    /** The page's upload button, the camera (the test writes the photo), and the upload; returns the path. */
    static String cameraPhoto(Activity a, WebView view, WebPage page) throws Exception {
        // The page's upload link opens a chooser dialog; its first entry is taken, and shoot then
        // supplies a 64×48 photo.
        WebPage.follow(view, page.link("zdjs::upload_photos"));
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        shoot(a, 64, 48);
        // The app reports the upload back to the page by loading a javascript:add_img(...) URL, so
        // the wait ends when that call appears.
        String js = waitFor(() -> {
            String u = shadowOf(view).getLastLoadedUrl();
            return u.startsWith("javascript:add_img") ? u : null;
        });
        // Captures everything between add_img(' and the last ').
        Matcher m = Pattern.compile("add_img\\('(.*)'\\)").matcher(js);
        assertTrue(m.find());
        Matcher u = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(m.group(1));
        StringBuffer path = new StringBuffer();
        while (u.find()) {
            u.appendReplacement(path, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(u.group(1), 16))));
        }
        // Adds the text after the last escape; an argument with no escapes comes back unchanged.
        return u.appendTail(path).toString();
    }

    /**
     * Opens the filter popup, clicks the option by id and asserts that the click closed the popup.
     */
    static void filter(MoaMyApproveActivity list, int option) {
        list.findViewById(R.id.top_window_view).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(option).performClick();
        assertFalse(popup.isShowing());
    }

    /**
     * Only adapter items of type ApproveItemInfo whose title equals the one given are clicked. The
     * first match opens the detail activity; with no match the test fails with the missing title.
     */
    static NewApproveDetailActivity open(MoaMyApproveActivity list, String title) throws Exception {
        ListView rows = list(list.getWindow().getDecorView());
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object o = rows.getAdapter().getItem(i);
            if (o instanceof com.pridatra.moa.model.ApproveItemInfo
                    && title.equals(((com.pridatra.moa.model.ApproveItemInfo) o).getAtitle())) {
                rows.performItemClick(null, i, i);
                return next(list, NewApproveDetailActivity.class);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Opens the request, "操作", answers the decision page and returns to the list. */
    static void decide(MoaMyApproveActivity list, String title, String result, String message) throws Exception {
        // The detail page must first load show_approve.php. The top-right "操作" button then swaps
        // it for the do_approve.php form.
        NewApproveDetailActivity detail = open(list, title);
        WebView view = detail.findViewById(R.id.moa_webview);
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("show_approve.php"));
        detail.findViewById(R.id.top_right_tv).performClick();
        WebPage page = WebPage.shown(view);
        assertTrue(page.url.contains("do_approve.php"));
        WebPage done = page.submit("result", result, "message", message);
        // Following the page's close_refresh link finishes the detail screen and hands control
        // back to the list.
        WebPage.follow(view, done.link("zdjs::close_refresh"));
        assertTrue(detail.isFinishing());
        WorkSteps.returnTo(list, detail);
    }

    /**
     * Searches depth-first in child order and returns the first ListView found, or null when the
     * tree has none.
     */
    static ListView list(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = list(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
