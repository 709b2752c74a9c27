package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.sliding.menu.MoaMenuActivity;
import com.pridatra.moa.util.MoaUtil;

import org.junit.Test;

import server.TestSeed;

/** After a real log-in the main menu shows its five tabs, loads contacts and counts. */
public class MenuTest extends MoaTestBase {

    @Test
    public void menuShowsEachTabAndLoadsContactsAndCounts() throws Exception {
        String owner = "133" + (System.nanoTime() % 100000000L);
        String colleague = "132" + (System.nanoTime() % 100000000L);
        long uid = TestSeed.owner(server, owner, "pw1234", "菜单公司");
        TestSeed.member(server, owner, colleague, "pw1234");
        TestSeed.todo(server, uid, "周报");
        TestSeed.todo(server, uid, "开会");

        MoaUtil.moa_todo_counts = 0; // a static: a fresh process starts from 0
        Activity menu = login(owner, "pw1234");
        assertTrue(menu instanceof MoaMenuActivity);
        View root = menu.getWindow().getDecorView();

        // the Work tab is the first page: the office entries
        waitFor(() -> root.findViewWithTag("social.circle.work.list") != null);
        assertEquals("工作", title(root));
        assertTrue(text(root).contains("每日考勤"));

        // contacts loaded into the local DB, counts from api/get_all_num.php
        MoaDBHelper db = MoaDBHelper.getInstance(menu.getApplicationContext());
        waitFor(() -> {
            for (MoaDBContact c : db.queryAllContacts()) {
                if (colleague.equals(c.getMemberName())) {
                    return true;
                }
            }
            return false;
        });
        // the Work tab's to-do row shows the open count as its badge
        waitFor(() -> "2".equals(badge(root, "待办事项")));

        root.findViewWithTag("socialGnb1").performClick();
        assertEquals("消息", title(root));
        waitFor(() -> root.findViewWithTag("social.chat.history.empty.bottom").isShown());

        root.findViewWithTag("socialGnbIcon2").performClick();
        waitFor(() -> text(root).contains(colleague));
        assertTrue(text(root).contains("内部联系人"));

        root.findViewWithTag("socialGnbIconWish").performClick();
        assertEquals("发现", title(root));
        assertTrue(text(root).contains("商机"));

        root.findViewWithTag("socialGnb4").performClick();
        assertEquals("我", title(root));
        assertTrue(text(root).contains("菜单公司"));

        root.findViewWithTag("socialGnb3").performClick();
        assertEquals("工作", title(root));
    }

    /** The badge number on the Work tab's row {@code title}, or null when it shows none. */
    static String badge(View root, String title) {
        ViewGroup list = root.findViewWithTag("social.circle.work.list");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewWithTag("social.circle.item.title")).getText().toString())) {
                return row.findViewWithTag("social.circle.item.remind").isShown()
                        ? ((TextView) row.findViewWithTag("social.circle.item.remind.number")).getText().toString() : null;
            }
        }
        return null;
    }

    static String title(View root) {
        return ((TextView) root.findViewWithTag("social.ad.common.page.title")).getText().toString();
    }
}
