/*
 * Checks that an owner, working from the admin settings screen, can pick one staff member and see
 * only that person's journals, phone book and schedule. Each test first calls seedAndLogin to
 * build a company with an owner and two colleagues in the same department. It then seeds records
 * for the chosen colleague and for the other one. Next it walks settings row → staff picker →
 * records screen, with pickStaff doing the picking. The assertions require the chosen person's
 * entries to appear and the other colleague's entries, or the viewer's own, to stay out.
 */
package com.pridatra.moa;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

import server.TestSeed;

/**
 * From the admin menu (Work tab → 系统管理) the owner picks a staff member and
 * reads their journals, phone book and schedule; another member's records stay out.
 */
public class StaffRecordsTest extends MoaTestBase {
    /**
     * Accounts and uids are filled in by seedAndLogin; the tests read them only after that call,
     * so it has to run first in each test.
     */
    String owner;
    String staff;
    String other;
    long ownerUid;
    long staffUid;
    long otherUid;

    /**
     * Both colleagues share 市场部, so the picker offers two names in one department and a wrong pick
     * would show 钱同事's records. Journals and to-dos are seeded by uid, contacts by account.
     */
    Activity seedAndLogin(String company) throws Exception {
        owner = WorkTab.account();
        staff = WorkTab.account();
        other = WorkTab.account();
        ownerUid = TestSeed.owner(server, owner, "pw123456", company);
        staffUid = TestSeed.colleague(server, owner, staff, "pw123456", "赵员工", "市场部");
        otherUid = TestSeed.colleague(server, owner, other, "pw123456", "钱同事", "市场部");
        return login(owner, "pw123456");
    }

    /** Picks 市场部 / 赵员工 on a staff picker and submits it. */
    static void pickStaff(Activity picker) throws Exception {
        View root = picker.getWindow().getDecorView();
        // Department first, then person, then submit, in the order the picker's form is laid out.
        AdminTest.select((Spinner) root.findViewWithTag("moa_select_department_spinner"), "市场部");
        AdminTest.select((Spinner) root.findViewWithTag("moa_to_spinner"), "赵员工");
        // The helper takes a plain Activity because MoaSelectStaffActivity and
        // MoaCalenderSelectActivity both submit through the top_right_tv control.
        root.findViewWithTag("top_right_tv").performClick();
    }

    /** A staff member's journals, and one opened. */
    @Test
    public void staffJournals() throws Exception {
        Activity menu = seedAndLogin("日志公司");
        TestSeed.journal(server, staffUid, "周一日报", "拜访两家客户");
        TestSeed.journal(server, staffUid, "周二日报", "整理报价单");
        TestSeed.journal(server, otherUid, "别人的日报", "不该出现");
        MoaSystemSettingActivity settings = WorkTab.open(menu, "系统管理", MoaSystemSettingActivity.class);
        MoaSelectStaffActivity picker = AdminTest.openRow(settings, "日报查看", MoaSelectStaffActivity.class);
        pickStaff(picker);
        MoaPersonalJournalActivity journals = next(picker, MoaPersonalJournalActivity.class);
        ListView list = MoaTestBase.find(journals.getWindow().getDecorView(), ListView.class);
        // waitText hands back the list text once both titles are there; that same text is then
        // checked for the other colleague's journal.
        String shown = WorkTab.waitText(list, "周一日报", "周二日报");
        assertFalse(shown.contains("别人的日报"));
        // pulled to refresh: the staff member's newer journal comes in, not the viewer's own
        TestSeed.journal(server, staffUid, "周三日报", "回访老客户");
        TestSeed.journal(server, ownerUid, "我自己的日报", "不该出现");
        // onRefresh is called directly instead of by a swipe. Waiting for all three titles shows
        // the list reloaded the staff member's journals rather than the viewer's.
        journals.onRefresh();
        shown = WorkTab.waitText(list, "周三日报", "周一日报", "周二日报");
        assertFalse(shown.contains("我自己的日报"));
        // Opening a row must lead to that journal's own detail page, checked below by its title
        // and body.
        WorkTab.click(list, "周一日报");
        DailyWorkDetailActivity detail = next(journals, DailyWorkDetailActivity.class);
        WorkTab.waitText(detail.getWindow().getDecorView(), "周一日报", "拜访两家客户");
    }

    /** A staff member's phone book. */
    @Test
    public void staffPhoneBook() throws Exception {
        Activity menu = seedAndLogin("通讯录公司");
        TestSeed.contact(server, staff, "孙客户", "13800000001", "甲公司");
        TestSeed.contact(server, staff, "周供应商", "13800000002", "乙公司");
        TestSeed.contact(server, other, "吴私人", "13800000003", "丙公司");
        MoaSystemSettingActivity settings = WorkTab.open(menu, "系统管理", MoaSystemSettingActivity.class);
        MoaSelectStaffActivity picker = AdminTest.openRow(settings, "通讯录查看", MoaSelectStaffActivity.class);
        pickStaff(picker);
        MoaAddressBookActivity book = next(picker, MoaAddressBookActivity.class);
        // Names, a number and a company are all checked, so the book must show the chosen person's
        // contacts with their fields, not just names.
        String shown = WorkTab.waitText(book.getWindow().getDecorView(),
                "孙客户", "13800000001", "周供应商", "乙公司");
        assertFalse(shown.contains("吴私人"));
    }

    /** A staff member's schedule, and one entry opened. */
    @Test
    public void staffSchedule() throws Exception {
        Activity menu = seedAndLogin("日程公司");
        TestSeed.todo(server, staffUid, "客户回访");
        TestSeed.todo(server, staffUid, "月度总结会");
        TestSeed.todo(server, otherUid, "别人的日程");
        MoaSystemSettingActivity settings = WorkTab.open(menu, "系统管理", MoaSystemSettingActivity.class);
        MoaCalenderSelectActivity picker = AdminTest.openRow(settings, "日程查看", MoaCalenderSelectActivity.class);
        pickStaff(picker);
        MoaCalenderActivity calendar = next(picker, MoaCalenderActivity.class);
        View root = calendar.getWindow().getDecorView();
        // The calendar names whose schedule it shows, which confirms the picker's choice reached
        // it.
        assertTrue(text(root).contains("赵员工"));
        ListView list = MoaTestBase.find(root, ListView.class);
        String shown = WorkTab.waitText(list, "客户回访", "月度总结会");
        assertFalse(shown.contains("别人的日程"));
        // Opening a row must reach that entry's detail page, checked below by its title.
        WorkTab.click(list, "月度总结会");
        CalenderDetailActivity detail = next(calendar, CalenderDetailActivity.class);
        assertTrue(text(detail.getWindow().getDecorView()).contains("月度总结会"));
    }
}
