/*
 * Drives the admin screens against the test server held in server. Each test seeds an owner and
 * colleagues with TestSeed, logs in, opens the system menu through WorkTab.open and a screen
 * through openRow, and works the screen by view tags. It then checks what the server stored
 * through TestSeed, not just what the UI shows. select and openRow poll with waitFor because
 * spinner adapters, menu rows and list contents arrive asynchronously.
 */
package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.TestSeed;

/** The admin screens that MoaSystemSettingActivity (Work tab) lists from the grants. */
public class AdminTest extends MoaTestBase {
    /** The owner gives a colleague two grants, and the colleague's grants change. */
    @Test
    public void setMemberPermissions() throws Exception {
        String owner = WorkTab.account();
        String staff = WorkTab.account();
        TestSeed.owner(server, owner, "pw123456", "权限公司");
        // The colleague is placed in 销售部, the department picked below, under the owner's company.
        TestSeed.colleague(server, owner, staff, "pw123456", "王小明", "销售部");
        Activity menu = login(owner, "pw123456");
        MoaSystemSettingActivity settings = WorkTab.open(menu, "系统管理", MoaSystemSettingActivity.class);
        MoaPermissionsSettingActivity perms = openRow(settings, "权限设置", MoaPermissionsSettingActivity.class);
        View root = perms.getWindow().getDecorView();
        Spinner department = (Spinner) root.findViewWithTag("moa_add_select_department_spinner");
        Spinner name = (Spinner) root.findViewWithTag("moa_staff_spinner");
        // The department goes first: the staff spinner lists that department's colleagues, which
        // setPermissionsOfSameName relies on when it waits for two entries.
        select(department, "销售部");
        select(name, "王小明");
        ((CheckBox) root.findViewWithTag("moa_system_setting_newsbulletin_manager")).setChecked(true);
        ((CheckBox) root.findViewWithTag("moa_system_setting_schedul_check")).setChecked(true);
        // top_right_tv is the save action on these screens; a successful save shows a toast and
        // finishes the activity, which the next lines wait for and check.
        root.findViewWithTag("top_right_tv").performClick();
        waitFor(perms::isFinishing);
        assertEquals(perms.getString(R.string.moa_settging_success), ShadowToast.getTextOfLatestToast());
        // The schedule box is stored as calendar and the bulletin box as news, compared in the
        // order TestSeed.grants returns them.
        assertEquals(Arrays.asList("calendar", "news"), TestSeed.grants(server, staff));
    }

    /** Of two colleagues with the same name, the second one picked gets the grant, not the first. */
    @Test
    public void setPermissionsOfSameName() throws Exception {
        String owner = WorkTab.account();
        String first = WorkTab.account();
        String second = WorkTab.account();
        TestSeed.owner(server, owner, "pw123456", "同名公司");
        TestSeed.colleague(server, owner, first, "pw123456", "张伟", "销售部");
        // Both colleagues share name and department, so only their position in the spinner tells
        // them apart.
        TestSeed.colleague(server, owner, second, "pw123456", "张伟", "销售部");
        Activity menu = login(owner, "pw123456");
        MoaSystemSettingActivity settings = WorkTab.open(menu, "系统管理", MoaSystemSettingActivity.class);
        MoaPermissionsSettingActivity perms = openRow(settings, "权限设置", MoaPermissionsSettingActivity.class);
        View root = perms.getWindow().getDecorView();
        Spinner name = (Spinner) root.findViewWithTag("moa_staff_spinner");
        select((Spinner) root.findViewWithTag("moa_add_select_department_spinner"), "销售部");
        // Both same-named entries must be loaded before one is picked by index.
        waitFor(() -> name.getAdapter().getCount() == 2);
        // Picks by position, because select() matches by text and would stop at the first of the
        // two.
        name.setSelection(1);
        WorkTab.layout(name);
        ((CheckBox) root.findViewWithTag("moa_system_setting_newsbulletin_manager")).setChecked(true);
        root.findViewWithTag("top_right_tv").performClick();
        waitFor(perms::isFinishing);
        assertEquals(Arrays.asList("news"), TestSeed.grants(server, second));
        // The first colleague stays without grants, showing that the save uses the picked entry
        // and not the first name match.
        assertTrue(TestSeed.grants(server, first).isEmpty());
    }

    /** Approvers per department: add two (an empty limit is refused), edit one, delete one. */
    @Test
    public void approvalFlows() throws Exception {
        String owner = WorkTab.account();
        TestSeed.owner(server, owner, "pw123456", "审批公司");
        TestSeed.colleague(server, owner, WorkTab.account(), "pw123456", "李审批", "财务部");
        Activity menu = login(owner, "pw123456");
        MoaSystemSettingActivity settings = WorkTab.open(menu, "系统管理", MoaSystemSettingActivity.class);
        MoaApprovesettingActivity approve = openRow(settings, "审批设置", MoaApprovesettingActivity.class);
        View root = approve.getWindow().getDecorView();
        Spinner type = (Spinner) root.findViewWithTag("moa_select_type_spinner");
        Spinner department = (Spinner) root.findViewWithTag("moa_select_department_spinner");
        Spinner name = (Spinner) root.findViewWithTag("moa_select_staff_spinner");
        EditText value = (EditText) root.findViewWithTag("moa_type_value");
        // Saving is only meaningful once both spinners have adapters filled from the server.
        waitFor(() -> department.getAdapter() != null && name.getAdapter() != null);

        // the limit is required
        root.findViewWithTag("top_right_tv").performClick();
        // Saving with an empty limit shows this toast and adds nothing.
        assertEquals(approve.getString(R.string.moa_input_day_or_money), ShadowToast.getTextOfLatestToast());

        select(type, approve.getString(R.string.moa_approve_leave));
        select(department, "财务部");
        select(name, "李审批");
        value.setText("3");
        root.findViewWithTag("top_right_tv").performClick();
        ListView list = (ListView) root.findViewWithTag("moa_approve_settings_list");
        // The strings waitText looks for carry the leading colon the rows show before each value.
        WorkTab.waitText(list, ":李审批", ":财务部", ":3");
        select(type, approve.getString(R.string.moa_approve_reimbursement));
        // The staff spinner keeps its earlier choice; only type, department and limit change for
        // the second flow.
        select(department, "总部");
        value.setText("5000");
        root.findViewWithTag("top_right_tv").performClick();
        WorkTab.waitText(list, ":5000", ":总部", ":3");

        // edit the leave flow: 3 days become 7
        WorkTab.row(list, ":3").findViewWithTag("moa_approve_setting_edit").performClick();
        // Edit copies the row's limit back into the value field, and saving again changes that row
        // to 7.
        assertEquals("3", value.getText().toString());
        value.setText("7");
        root.findViewWithTag("top_right_tv").performClick();
        WorkTab.waitText(list, ":7", ":5000");

        // delete the reimbursement flow
        WorkTab.row(list, ":5000").findViewWithTag("moa_approve_setting_delete").performClick();
        // The row must leave the list after the delete click alone, with no confirmation step
        // taken.
        WorkTab.waitGone(list, ":5000");

        // the server kept it: the screen opened again lists the one flow
        MoaApprovesettingActivity again = openRow(settings, "审批设置", MoaApprovesettingActivity.class);
        // A new instance loads its list from the server, so the text it shows proves that the edit
        // and the delete were stored.
        String shown = WorkTab.waitText(again.getWindow().getDecorView(), ":李审批", ":7");
        assertFalse(shown.contains(":5000"));
    }

    /** Two users asked to join; one is accepted (becomes a member), the other refused. */
    @Test
    public void reviewStaffApplications() throws Exception {
        String owner = WorkTab.account();
        String first = WorkTab.account();
        String second = WorkTab.account();
        TestSeed.owner(server, owner, "pw123456", "招聘公司");
        TestSeed.user(server, first, "pw123456");
        TestSeed.user(server, second, "pw123456");
        TestSeed.join(server, owner, first, "E");
        // Both users ask to join the owner's company before the owner logs in.
        TestSeed.join(server, owner, second, "E");
        Activity menu = login(owner, "pw123456");
        MoaSystemSettingActivity settings = WorkTab.open(menu, "系统管理", MoaSystemSettingActivity.class);
        MoaToExamineStaffActivity review = openRow(settings, "人事管理", MoaToExamineStaffActivity.class);
        ListView list = MoaTestBase.find(review.getWindow().getDecorView(), ListView.class);
        WorkTab.waitText(list, first, second);

        // Accepting removes the row and shows the success toast.
        WorkTab.row(list, first).findViewWithTag("moa_staff_apply_agree_button").performClick();
        WorkTab.waitGone(list, first);
        assertEquals(review.getString(R.string.moa_handle_success), ShadowToast.getTextOfLatestToast());
        WorkTab.row(list, second).findViewWithTag("moa_staff_apply_reject_button").performClick();
        // The refusal is checked on the server only: the member list gains the refused user with
        // status D, while the accepted one carries A.
        waitFor(() -> TestSeed.members(server, owner).contains(second + "|" + second + "|总部|D"));
        assertTrue(TestSeed.members(server, owner).contains(first + "|" + first + "|总部|A"));
    }

    /** Waits for the grant rows of the admin menu and clicks the one titled {@code title}. */
    static <A extends Activity> A openRow(MoaSystemSettingActivity settings, String title, Class<A> type)
            throws Exception {
        View root = settings.getWindow().getDecorView();
        // Polls until the grant menu is visible and holds a child whose text contains the title;
        // returning null keeps waitFor waiting.
        View row = waitFor(() -> {
            View menu = root.findViewWithTag("menu_item_content_layout");
            if (menu.getVisibility() != View.VISIBLE) {
                return null;
            }
            for (int i = 0; i < ((ViewGroup) menu).getChildCount(); i++) {
                View c = ((ViewGroup) menu).getChildAt(i);
                if (text(c).contains(title)) {
                    return c;
                }
            }
            return null;
        });
        row.performClick();
        // next yields the activity of the given type that the click started.
        return next(settings, type);
    }

    /** Picks the spinner entry {@code item}, as a tap on it does. */
    static void select(Spinner spinner, String item) throws Exception {
        waitFor(() -> {
            if (spinner.getAdapter() == null) {
                return false;
            }
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                // Items are compared through String.valueOf, so an adapter item of any type
                // matches by its text.
                if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                    spinner.setSelection(i);
                    WorkTab.layout(spinner);
                    return true;
                }
            }
            return false;
        });
        // Waits until the spinner reports the item, then lays it out again and drains the main
        // looper so that tasks queued there, such as selection callbacks, run before the caller
        // continues.
        waitFor(() -> item.equals(String.valueOf(spinner.getSelectedItem())));
        WorkTab.layout(spinner);
        ShadowLooper.idleMainLooper();
    }
}
