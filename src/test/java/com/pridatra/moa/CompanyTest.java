/*
 * Robolectric tests run the company flows against a test server. TestSeed prepares owners, users
 * and memberships on `server` before the first screen opens. Afterwards the same helper reads back
 * the user's companies as a list of name|state pairs. Each test builds its first activity itself,
 * types and taps through it, and moves to the next screen through the activity or Intent that
 * screen launched. Each step needs the screen left by the one before, so the steps inside a test
 * must keep their order.
 */
package com.pridatra.moa;

import static com.pridatra.moa.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

import com.pridatra.moa.register.MoaCreateCompanyActivity;
import com.pridatra.moa.register.MoaFindCompanyActivity;
import com.pridatra.moa.register.MoaSearchCompanyActivity;
import com.pridatra.moa.sliding.menu.MoaMenuActivity;
import com.pridatra.moa.util.ResourceUtil;

import server.TestSeed;

/** Invitation link, pick/switch/leave a company, search and join, create. */
public class CompanyTest extends MoaTestBase {

    /** A zdjs://invitation link opens the log-in; after log-in the user accepts and joins. */
    @Test
    public void acceptInvitationLink() throws Exception {
        String owner = phone();
        // The company name carries the owner's number from index 7 on, so each seeded company gets
        // a name of its own.
        String cname = "邀请公司" + owner.substring(7);
        TestSeed.owner(server, owner, "pw1234", cname);
        String guest = phone();
        TestSeed.user(server, guest, "pw1234");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zdjs://invitation/"
                + URLEncoder.encode(cname, "UTF-8") + "/" + TestSeed.keyCode(server, owner)));
        // setup() runs create, start and resume, so the login screen has received the link before
        // anything is typed.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, link).setup().get();
        type(login, "moa.user.login.content.account.edit", guest);
        type(login, "moa.user.login.content.pw.edit", "pw1234");
        click(login, "moa.user.register.login.img");
        // The invitation is asked after the login tap, in a dialog titled 组织邀请 whose message
        // quotes the company name.
        AlertDialog invite = dialog("组织邀请");
        assertEquals("组织邀请您加入“" + cname + "”，您是否同意？", shadowOf(invite).getMessage().toString());
        invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MoaFindCompanyActivity picker = next(login, MoaFindCompanyActivity.class);
        textView(picker, cname);
        // The letter after the bar is the membership state. A is a member who is in;
        // searchAndAskToJoin shows E for a request that is still pending.
        assertEquals("[" + cname + "|A]", TestSeed.companies(server, guest).toString());
    }

    /**
     * A member of two companies picks one at log-in, switches to the other from the Me tab,
     * and leaves the first one with a long press.
     */
    @Test
    public void pickSwitchAndLeaveCompany() throws Exception {
        String a = phone(), b = phone(), user = phone();
        TestSeed.owner(server, a, "pw1234", "甲公司" + a.substring(7));
        TestSeed.owner(server, b, "pw1234", "乙公司" + b.substring(7));
        // The user gets one membership with each owner, and each membership has its own uid, so
        // the stored uid tells which company is current.
        long uidA = TestSeed.member(server, a, user, "pw1234");
        long uidB = TestSeed.join(server, b, user, "A");

        Activity picker = login(user, "pw1234");
        textView(picker, "我的公司");
        ((CheckBox) row(picker, "甲公司" + a.substring(7)).findViewById(R.id.check_select)).setChecked(true);
        Intent menuIntent = started(picker);
        assertEquals(MoaMenuActivity.class.getName(), menuIntent.getComponent().getClassName());
        assertEquals(String.valueOf(uidA), ResourceUtil.getMyUid(picker));

        // switch: Me tab → my company → the other company
        Activity menu = Robolectric.buildActivity(MoaMenuActivity.class, menuIntent).setup().get();
        click(menu, "socialGnb4");
        // The Me tab fills in its views after the click, so the tagged my-company row is polled
        // for rather than read at once.
        View myCompany = waitFor(() -> root(menu).findViewWithTag("moa_personal_info_my_blog"));
        myCompany.performClick();
        MoaFindCompanyActivity mine = next(menu, MoaFindCompanyActivity.class);
        View rowB = row(mine, "乙公司" + b.substring(7));
        ((CheckBox) rowB.findViewById(R.id.check_select)).setChecked(true);
        assertEquals(MoaMenuActivity.class.getName(), started(mine).getComponent().getClassName());
        assertEquals(String.valueOf(uidB), ResourceUtil.getMyUid(mine));

        // leave: long press on the first company → 解除与组织的关系
        MoaFindCompanyActivity again = Robolectric.buildActivity(MoaFindCompanyActivity.class,
                new Intent().putExtra("show_my_company", true).putExtra("from_switch_company", true))
                .setup().get();
        row(again, "甲公司" + a.substring(7)).performLongClick();
        AlertDialog menuDialog = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
        // Item 0 of the long-press dialog is the leave action. The row leaves the list
        // asynchronously, so the next line polls until its text is gone.
        shadowOf(menuDialog).clickOnItem(0);
        waitFor(() -> !text(root(again)).contains("甲公司" + a.substring(7)));
        textView(again, "乙公司" + b.substring(7));
        assertEquals("[乙公司" + b.substring(7) + "|A]", TestSeed.companies(server, user).toString());
    }

    /** Search a company by name and ask to join; the request waits for review. */
    @Test
    public void searchAndAskToJoin() throws Exception {
        String owner = phone();
        String cname = "搜索公司" + owner.substring(7);
        TestSeed.owner(server, owner, "pw1234", cname);
        String user = phone();
        TestSeed.user(server, user, "pw1234");
        Activity picker = login(user, "pw1234");
        row(picker, "加入现有公司(组织)").performClick();
        MoaSearchCompanyActivity search = next(picker, MoaSearchCompanyActivity.class);
        EditText criteria = (EditText) search.findViewById(R.id.et_contact_search);
        criteria.requestFocus();
        shadowOf(search).setCurrentFocus(criteria); // Robolectric keeps the activity's focus apart
        criteria.setText(cname);
        // The search runs from the keyboard's search action on the field; setting the text alone
        // starts nothing.
        criteria.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A hit shows the creator's phone number after 创建人.
        textView(search, "创建人 " + owner);
        click(search, R.id.btn_status);
        toast("提交成功，等待审核");
        textView(search, "等待审核");
        assertEquals("[" + cname + "|E]", TestSeed.companies(server, user).toString());
    }

    /** Create a company from the picker; its creator goes straight to the menu. */
    @Test
    public void createCompany() throws Exception {
        String user = phone();
        TestSeed.user(server, user, "pw1234");
        Activity picker = login(user, "pw1234");
        row(picker, "创建新的公司(组织)").performClick();
        MoaCreateCompanyActivity create = next(picker, MoaCreateCompanyActivity.class);
        String cname = "新建公司" + user.substring(7);
        type(create, R.id.edit_company_name, cname);
        type(create, R.id.edit_department_name, "研发部");
        // refused while a field is empty
        click(create, R.id.button_confirm);
        toast("请补充缺少的信息！");
        type(create, R.id.edit_position_name, "总监");
        click(create, R.id.button_confirm);
        toast("创建成功");
        assertEquals(MoaMenuActivity.class.getName(), started(create).getComponent().getClassName());
        assertEquals("[" + cname + "|A]", TestSeed.companies(server, user).toString());
        // A non-empty uid shows that the creator got a membership in the new company.
        assertTrue(ResourceUtil.getMyUid(create).length() > 0);
    }
}
