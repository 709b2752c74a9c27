package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.TestSeed;

/** Tasks published from the web form are what the receivers' task lists show. */
public class TaskTest extends MoaTestBase {

    @Test
    public void publishTasksAndReceiverSeesThem() throws Exception {
        String n = String.valueOf(System.nanoTime() % 100000000L);
        String boss = "13901" + n, worker = "13902" + n;
        TestSeed.owner(server, boss, "pw123456", "任务公司" + n);
        long workerUid = TestSeed.member(server, boss, worker, "pw123456");

        Activity menu = login(boss, "pw123456");
        MoaTaskActivity tasks = openMyTasks(menu);

        // "+" opens the new-task page in the web view
        WorkSteps.click(tasks, "social.topbar.common.title.right");
        WebViewActivity web = next(tasks, WebViewActivity.class);
        WebView view = web.findViewById(R.id.moa_webview);
        WebPage form = WebPage.shown(view);
        assertTrue(form.url.contains("api/mobile/add_tasks.php"));

        // an empty title is refused; the page's alert shows as a toast
        WebPage refused = form.submit("title", " ", "desc", "x");
        WebPage.follow(view, refused.link("zdjs::alert"));
        assertEquals("请输入任务标题", ShadowToast.getTextOfLatestToast());
        assertFalse(web.isFinishing());

        WebPage done = form.submit("title", "整理报价单", "desc", "本周五前", "send_to", String.valueOf(workerUid));
        WebPage.follow(view, done.link("zdjs::close_refresh"));
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        WorkSteps.returnTo(tasks, web);

        // second task through a new page
        WorkSteps.click(tasks, "social.topbar.common.title.right");
        web = next(tasks, WebViewActivity.class);
        view = web.findViewById(R.id.moa_webview);
        done = WebPage.shown(view).submit("title", "联系客户", "desc", "电话回访", "send_to", String.valueOf(workerUid));
        WebPage.follow(view, done.link("zdjs::close_refresh"));
        WorkSteps.returnTo(tasks, web);
        // the boss gave the tasks to the worker only: his own list has none of them
        assertFalse(WorkSteps.shown(tasks).contains("联系客户"));

        // "我的发布" lists both
        tasks.findViewById(R.id.my_approve_v).performClick();
        MoaTaskActivity published = next(tasks, MoaTaskActivity.class);
        String shown = waitFor(() -> {
            String t = text(published.getWindow().getDecorView());
            return t.contains("整理报价单") && t.contains("联系客户") ? t : null;
        });
        assertTrue(shown.contains("我的发布"));

        // the worker logs in and finds both in "my tasks"; a row opens the task's page
        MoaTaskActivity mine = openMyTasks(WorkSteps.relogin(menu, worker, "pw123456"));
        waitFor(() -> text(mine.getWindow().getDecorView()).contains("联系客户")
                && text(mine.getWindow().getDecorView()).contains("整理报价单"));
        ListView list = WorkSteps.list(mine.getWindow().getDecorView());
        list.performItemClick(null, 1, 0);
        WebViewActivity page = next(mine, WebViewActivity.class);
        WebView taskView = page.findViewById(R.id.moa_webview);
        WebPage task = WebPage.shown(taskView);
        assertTrue(task.html.contains("联系客户"));
        assertTrue(task.html.contains("电话回访"));

        // the worker reports progress; the page's "返回列表" refreshes the list
        WebPage saved = task.submit("status", "2", "rate", "50", "message", "已联系一半");
        WebPage.follow(taskView, saved.link("zdjs::refresh_list"));
        assertTrue(page.isFinishing());
        WorkSteps.returnTo(mine, page);
        waitFor(() -> WorkSteps.shown(mine).contains("50%"));
    }

    static MoaTaskActivity openMyTasks(Activity menu) throws Exception {
        WorkSteps.meRow(menu, R.id.my_task);
        return next(menu, MoaTaskActivity.class);
    }
}
