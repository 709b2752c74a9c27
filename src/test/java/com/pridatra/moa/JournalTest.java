/*
 * Covers the journal life cycle across two accounts in one company. The clerk writes three
 * journals through openAdd and save, edits one and deletes one from the personal tab's context
 * menu. After logging in again as the boss, the department tab must list the remaining two, and
 * the detail screen shows the edited text. The comment steps check that a blank comment is dropped
 * without a prompt and that posted comments are still there when the journal is reopened. write,
 * comment and text find the form fields by view tag.
 */
package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.TestSeed;

/**
 * A member writes, edits and deletes journals; a colleague of the same department
 * reads one and comments on it.
 */
public class JournalTest extends MoaTestBase {

    /**
     * The clerk works on journals, then the boss reads and comments.
     */
    @Test
    public void writeEditDeleteThenColleagueReadsAndComments() throws Exception {
        // Up to eight digits from nanoTime make the accounts unique. For example, n = 12345678
        // gives boss 1390512345678 and clerk 1390612345678.
        String n = String.valueOf(System.nanoTime() % 100000000L);
        String boss = "13905" + n, clerk = "13906" + n;
        TestSeed.owner(server, boss, "pw123456", "日志公司" + n);
        TestSeed.member(server, boss, clerk, "pw123456");

        // Write three journals; an empty content is refused
        Activity menu = login(clerk, "pw123456");
        WorkSteps.meTag(menu, "moa_personal_info_my_store");
        MoaDailyWorkActivity journals = next(menu, MoaDailyWorkActivity.class);
        MoaAddDailyWorkActivity add = openAdd(journals);
        // The new form's title is prefilled and ends in "_" followed by the clerk's account.
        assertTrue(text(add, "moa_add_dialywork_title").endsWith("_" + clerk));
        // Empty content brings up "请输入内容", and the form stays open for the next save.
        write(add, "周一日志", "", "明天继续");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        save(journals, add, "周一日志", "拜访两家客户", "整理纪要");
        save(journals, openAdd(journals), "周二日志", "写方案", "评审方案");
        save(journals, openAdd(journals), "周三日志", "草稿", "无");

        // the personal tab: edit the first, delete the third
        WorkSteps.click(journals, "moa_dailywork_top_button_personal_button");
        ListView mine = WorkSteps.list(journals.getWindow().getDecorView());
        // Waits until the third journal is listed, so all three saves are in place before the
        // context menus are used.
        WorkSteps.row(mine, "周三日志");
        // "修改" opens the same add form, filled with the journal's current text.
        WorkSteps.contextMenu(mine, "周一日志", "修改");
        MoaAddDailyWorkActivity edit = next(journals, MoaAddDailyWorkActivity.class);
        assertEquals("拜访两家客户", text(edit, "moa_add_dialywork_content"));
        save(journals, edit, "周一日志", "拜访三家客户", "整理纪要");
        waitFor(() -> WorkSteps.shown(journals).contains("拜访三家客户"));
        WorkSteps.contextMenu(mine, "周三日志", "删除");
        waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After the delete, 周二日志 must still be listed while 周三日志 is gone.
        waitFor(() -> WorkSteps.shown(journals).contains("周二日志") && !WorkSteps.shown(journals).contains("周三日志"));

        // The boss's department tab shows what the clerk wrote; he reads one and comments
        menu = WorkSteps.relogin(menu, boss, "pw123456");
        WorkSteps.meTag(menu, "moa_personal_info_my_store");
        MoaDailyWorkActivity dept = next(menu, MoaDailyWorkActivity.class);
        ListView rows = WorkSteps.list(dept.getWindow().getDecorView());
        WorkSteps.row(rows, "周二日志");
        // The journal the clerk deleted does not reach the department view.
        assertFalse(WorkSteps.shown(dept).contains("周三日志"));
        WorkSteps.clickRow(rows, "周一日志");
        DailyWorkDetailActivity detail = next(dept, DailyWorkDetailActivity.class);
        String page = WorkSteps.shown(detail);
        // The detail screen puts each label on its own line above the text.
        assertTrue(page.contains("今日工作：\n拜访三家客户"));
        assertTrue(page.contains("明日计划：\n整理纪要"));

        // A blank comment is tried first. The count must reach exactly 1 after the next one, and
        // no "请输入评论内容" prompt may appear.
        comment(detail, "");
        comment(detail, "辛苦了");
        waitFor(() -> WorkSteps.shown(detail).contains("共1条评论"));
        assertFalse(ShadowToast.showedToast("请输入评论内容")); // the blank comment was not sent
        comment(detail, "纪要发我一份");
        // Returning null keeps the wait going. The text seen with two comments is returned and
        // used by the assertion below.
        String shown = waitFor(() -> {
            String t = WorkSteps.shown(detail);
            return t.contains("共2条评论") ? t : null;
        });
        assertTrue(shown.contains("辛苦了") && shown.contains("纪要发我一份"));

        // the comments are kept: opening the journal again lists both
        detail.finish();
        // The journal is opened again from the department list, and the two comments must load
        // with it.
        WorkSteps.clickRow(rows, "周一日志");
        DailyWorkDetailActivity again = next(dept, DailyWorkDetailActivity.class);
        waitFor(() -> WorkSteps.shown(again).contains("共2条评论")
                && WorkSteps.shown(again).contains("纪要发我一份"));
    }

    /**
     * The title bar's right button opens an empty add form.
     */
    static MoaAddDailyWorkActivity openAdd(MoaDailyWorkActivity list) throws Exception {
        WorkSteps.click(list, "social.topbar.common.title.right");
        return next(list, MoaAddDailyWorkActivity.class);
    }

    /**
     * Fills title, content and plan by tag and presses the top-right submit. It does not wait, so
     * callers check the outcome.
     */
    static void write(MoaAddDailyWorkActivity add, String title, String content, String plan) {
        ((EditText) add.getWindow().getDecorView().findViewWithTag("moa_add_dialywork_title")).setText(title);
        ((EditText) add.getWindow().getDecorView().findViewWithTag("moa_add_dialywork_content")).setText(content);
        ((EditText) add.getWindow().getDecorView().findViewWithTag("moa_add_dialywork_plan_content")).setText(plan);
        add.findViewById(R.id.top_right_tv).performClick();
    }

    /** Fills and saves the form, waits for it to close and hands its result to the list. */
    static void save(MoaDailyWorkActivity list, MoaAddDailyWorkActivity add, String title, String content,
            String plan) throws Exception {
        // Waits for the form to finish, returns its result to the list, then waits for the title
        // to be listed.
        write(add, title, content, plan);
        waitFor(() -> add.isFinishing());
        WorkSteps.returnTo(list, add);
        waitFor(() -> WorkSteps.shown(list).contains(title));
    }

    /**
     * Types the comment and presses send without waiting; callers check the comment count.
     */
    static void comment(DailyWorkDetailActivity detail, String message) {
        ((EditText) detail.getWindow().getDecorView().findViewWithTag("moa_blog_detail_comment_edit")).setText(message);
        detail.getWindow().getDecorView().findViewWithTag("moa_blog_detail_comment_button").performClick();
    }

    /**
     * Reads an EditText's current text by its view tag.
     */
    static String text(Activity a, String tag) {
        return ((EditText) a.getWindow().getDecorView().findViewWithTag(tag)).getText().toString();
    }
}
