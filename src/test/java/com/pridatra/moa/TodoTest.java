/*
 * Walks to-dos end to end as a company owner. The Work tab opens the list, the top-right control
 * opens the add form, and each save goes back to the screen that opened the form. Two to-dos are
 * added; one is opened, edited from its detail page and checked on both the detail page and the
 * list. The other is removed through the long-press menu. The list is then opened again from the
 * menu, so the final check reads freshly loaded data rather than the old screen.
 */
package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.TestSeed;

/** To-dos from the Work tab — add (an empty title is refused), view, edit, delete. */
public class TodoTest extends MoaTestBase {

    @Test
    public void addViewEditDeleteTodos() throws Exception {
        String account = WorkTab.account();
        TestSeed.owner(server, account, "pw123456", "待办公司");
        Activity menu = login(account, "pw123456");
        MoaToDoActivity todos = WorkTab.open(menu, "待办事项", MoaToDoActivity.class);
        View root = todos.getWindow().getDecorView();

        // an empty title is refused and the form stays open
        root.findViewWithTag("social.topbar.common.title.right").performClick();
        MoaAddTodoActivity add = next(todos, MoaAddTodoActivity.class);
        View form = add.getWindow().getDecorView();
        ((EditText) form.findViewWithTag("moa_add_todo_content")).setText("没有标题");
        form.findViewWithTag("top_right_tv").performClick();
        // The first save has content but no title. The expected toast is read from the app's
        // string resource, so the check follows any change of wording.
        assertEquals(add.getString(R.string.moa_presentation_hint_title), ShadowToast.getTextOfLatestToast());
        // A refused save must leave the form open so the title can still be typed in.
        assertFalse(add.isFinishing());

        ((EditText) form.findViewWithTag("moa_add_todo_title")).setText("交周报");
        form.findViewWithTag("top_right_tv").performClick();
        // Each finished form is handed back to the screen that opened it before that screen is
        // used again; the same step follows every save.
        WorkTab.returnTo(todos, add);
        root.findViewWithTag("social.topbar.common.title.right").performClick();
        add = next(todos, MoaAddTodoActivity.class);
        form = add.getWindow().getDecorView();
        ((EditText) form.findViewWithTag("moa_add_todo_title")).setText("订会议室");
        ((EditText) form.findViewWithTag("moa_add_todo_content")).setText("三楼大会议室");
        form.findViewWithTag("top_right_tv").performClick();
        WorkTab.returnTo(todos, add);
        ListView list = MoaTestBase.find(root, ListView.class);
        WorkTab.waitText(list, "交周报", "订会议室");

        // view a to-do, edit it there, and the list shows the change
        WorkTab.click(list, "订会议室");
        TodoDetailActivity detail = next(todos, TodoDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        assertTrue(text(page).contains("三楼大会议室"));
        page.findViewWithTag("social.topbar.common.title.right").performClick();
        add = next(detail, MoaAddTodoActivity.class);
        form = add.getWindow().getDecorView();
        // The form opened from the detail page carries the stored title, which shows it edits this
        // entry rather than starting a new one.
        assertEquals("订会议室", ((EditText) form.findViewWithTag("moa_add_todo_title")).getText().toString());
        ((EditText) form.findViewWithTag("moa_add_todo_title")).setText("订小会议室");
        form.findViewWithTag("top_right_tv").performClick();
        WorkTab.returnTo(detail, add);
        // The detail page itself must show the new title after the edit returns to it.
        WorkTab.waitText(page, "订小会议室");
        // The left top-bar control leaves the detail page, and the list must then show the edited
        // title beside the untouched one.
        page.findViewWithTag("social.topbar.common.title.left").performClick();
        WorkTab.returnTo(todos, detail);
        WorkTab.waitText(list, "订小会议室", "交周报");

        // delete by long press
        WorkTab.contextMenu(list, "交周报", "删除");
        // waitGone lets the delete's round trip finish before the list is reopened.
        WorkTab.waitGone(list, "交周报");
        // the server kept the change: the list opened again shows the same
        MoaToDoActivity again = WorkTab.open(menu, "待办事项", MoaToDoActivity.class);
        String shown = WorkTab.waitText(again.getWindow().getDecorView(), "订小会议室");
        // Reopening must still lack the deleted entry, so the delete reached the server and not
        // only the first list.
        assertFalse(shown.contains("交周报"));
    }
}
