package com.pridatra.moa;

import static com.pridatra.moa.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.pridatra.moa.model.RegisterInfo;
import com.pridatra.moa.register.MoaAccountInfoSetActivity;
import com.pridatra.moa.register.MoaFindCompanyActivity;
import com.pridatra.moa.register.MoaSearchCompanyActivity;
import com.pridatra.moa.register.UserSMSActivity;
import com.pridatra.moa.sliding.menu.MoaMenuActivity;
import com.pridatra.moa.util.ResourceUtil;

import server.TestSeed;

/** Register with a code, reset a password, bind a mobile, the legacy sign-up. */
public class RegisterTest extends MoaTestBase {

    /** On the code screen: asks for a code to {@code to} and returns what the server "sent". */
    static String sendCode(UserSMSActivity sms, String to) throws Exception {
        type(sms, "moa_register_phone_number", to);
        click(sms, "moa_register_sms_send");
        toast(sms.getString(R.string.moa_get_verification_code_success));
        return TestSeed.code(server, to);
    }

    static void submitCode(UserSMSActivity sms, String code) {
        type(sms, "moa_register_sms_number", code);
        click(sms, "moa_register_deliver_info");
    }

    /** Register → code by SMS → name and password → company picker, signed in. */
    @Test
    public void registerWithSmsCode() throws Exception {
        String phone = phone();
        UserLoginActivity login = loginScreen();
        click(login, R.id.login_register_tv);
        UserSMSActivity sms = next(login, UserSMSActivity.class);
        submitCode(sms, sendCode(sms, phone));
        MoaAccountInfoSetActivity info = next(sms, MoaAccountInfoSetActivity.class);
        type(info, "edit_user_name", "新用户");
        type(info, "edit_password", "pw5678");
        type(info, "edit_password_again", "pw5678");
        click(info, "moa_register_next_step");
        toast("注册成功");
        MoaFindCompanyActivity picker = next(info, MoaFindCompanyActivity.class);
        textView(picker, "加入现有公司(组织)");
        assertEquals(TestSeed.jid(server, phone), ResourceUtil.getMyXmppAccount(picker));
        assertEquals(TestSeed.xmppPassword("pw5678"), ResourceUtil.getMyXmppAccountPass(picker));
    }

    /** Refused: no code typed, then a wrong code; the screen stays. */
    @Test
    public void missingOrWrongCodeIsRefused() throws Exception {
        String phone = phone();
        UserLoginActivity login = loginScreen();
        click(login, R.id.login_register_tv);
        UserSMSActivity sms = next(login, UserSMSActivity.class);
        String code = sendCode(sms, phone);
        submitCode(sms, "");
        toast("请输入验证码");
        submitCode(sms, code.equals("000000") ? "111111" : "000000");
        toast("验证码错误");
        waitFor(() -> true);
        assertNull(shadowOf(sms).getNextStartedActivity());
        assertFalse(sms.isFinishing());
    }

    /** Forgot password → code → new password; the new password then logs in. */
    @Test
    public void resetForgottenPassword() throws Exception {
        String phone = phone();
        TestSeed.user(server, phone, "old123");
        UserLoginActivity login = loginScreen();
        click(login, "login_page_register_forget_password");
        UserSMSActivity sms = next(login, UserSMSActivity.class);
        submitCode(sms, sendCode(sms, phone));
        UserPasswordChangeActivity change = next(sms, UserPasswordChangeActivity.class);
        type(change, "moa_change_password_new", "new456");
        type(change, "moa_change_password_ensure", "new456");
        click(change, R.id.top_right_tv);
        toast(change.getString(R.string.user_password_modify_success));
        waitFor(change::isFinishing);

        type(login, "moa.user.login.content.account.edit", phone);
        type(login, "moa.user.login.content.pw.edit", "new456");
        click(login, "moa.user.register.login.img");
        assertEquals(MoaFindCompanyActivity.class.getName(), started(login).getComponent().getClassName());
    }

    /**
     * An e-mail account asking to join a company must first bind a mobile: dialog → code to
     * the mobile → name and password; afterwards the join request goes out.
     */
    @Test
    public void bindMobileBeforeJoining() throws Exception {
        String owner = phone();
        TestSeed.owner(server, owner, "pw1234", "绑定公司" + owner);
        String mail = "u" + owner + "@corp.example";
        TestSeed.user(server, mail, "pw1234");
        MoaSearchCompanyActivity search = askToJoin(login(mail, "pw1234"), "绑定公司" + owner, owner);
        String mobile = phone();
        MoaAccountInfoSetActivity info = bindForm(search, mobile);
        type(info, "edit_user_name", "绑定用户");
        type(info, "edit_password", "pw9999");
        type(info, "edit_password_again", "pw9999");
        click(info, "moa_register_next_step");
        toast("绑定成功");
        assertEquals(mobile, ResourceUtil.getLoginAccount(info));

        click(search, R.id.btn_status);
        toast("提交成功，等待审核");
        assertEquals("[绑定公司" + owner + "|E]", TestSeed.companies(server, mobile).toString());
    }

    /** Both password fields left empty: the app keeps the account's own password (and XMPP password). */
    @Test
    public void bindMobileKeepsPassword() throws Exception {
        String owner = phone();
        TestSeed.owner(server, owner, "pw1234", "留密公司" + owner);
        String mail = "k" + owner + "@corp.example";
        TestSeed.user(server, mail, "pw1234");
        MoaSearchCompanyActivity search = askToJoin(login(mail, "pw1234"), "留密公司" + owner, owner);
        MoaAccountInfoSetActivity info = bindForm(search, phone());
        type(info, "edit_user_name", "绑定用户");
        click(info, "moa_register_next_step");
        toast("绑定成功");
        assertEquals(TestSeed.xmppPassword("pw1234"), ResourceUtil.getPass(info));
        assertEquals(TestSeed.xmppPassword("pw1234"), ResourceUtil.getMyXmppAccountPass(info));
    }

    /** The company picker's "join": search the company and ask; an e-mail account is sent to bind a mobile. */
    private static MoaSearchCompanyActivity askToJoin(Activity picker, String company, String owner) throws Exception {
        row(picker, "加入现有公司(组织)").performClick();
        MoaSearchCompanyActivity search = next(picker, MoaSearchCompanyActivity.class);
        EditText criteria = (EditText) search.findViewById(R.id.et_contact_search);
        criteria.requestFocus();
        shadowOf(search).setCurrentFocus(criteria); // Robolectric keeps the activity's focus apart
        criteria.setText(company);
        criteria.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        textView(search, "创建人 " + owner);
        click(search, R.id.btn_status);
        dialog("提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return search;
    }

    /** The bind dialog's SMS screen: a code to the mobile, then the name and password form. */
    private static MoaAccountInfoSetActivity bindForm(MoaSearchCompanyActivity search, String mobile) throws Exception {
        UserSMSActivity sms = next(search, UserSMSActivity.class);
        submitCode(sms, sendCode(sms, mobile));
        return next(sms, MoaAccountInfoSetActivity.class);
    }

    /**
     * The legacy sign-up ("complete your info"): nothing in the tree opens it, so the test
     * starts its screens as their missing caller would. Company name → similar companies → a new
     * company's e-mail/phone → the code screen; then, with the verified account, name, password,
     * department and position (api/register_user.php) → add a first colleague (api/add_user.php)
     * → enter the app.
     */
    @Test
    public void completeYourInfo() throws Exception {
        String owner = phone();
        String cname = "资料公司" + owner.substring(7);
        String similar = cname + "分公司";
        TestSeed.owner(server, owner, "pw1234", similar);
        MoaApplication.setRegisterInfo(new RegisterInfo());
        MoaInputCompanyInfoActivity input = Robolectric.buildActivity(MoaInputCompanyInfoActivity.class)
                .setup().get();
        type(input, "moa_company_name", cname);
        click(input, "social.topbar.common.title.right");
        MoaSelectCompanyActivity select = next(input, MoaSelectCompanyActivity.class);
        textView(select, "1" + select.getString(R.string.moa_company_counts));
        textView(select, similar);
        type(select, "moa_company_email", "hr@example.org");
        type(select, "moa_company_phone", "01012345678");
        click(select, "moa_company_create");
        next(select, UserSMSActivity.class);

        String phone = phone();
        RegisterInfo info = MoaApplication.getRegisterInfo();
        info.setAccount(phone); // what the code screen keeps once the code is verified
        MoaPerfectInfoActivity perfect = Robolectric.buildActivity(MoaPerfectInfoActivity.class)
                .setup().get();
        textView(perfect, cname);
        textView(perfect, "hr@example.org");
        type(perfect, "moa_register_user_info_name", "老板");
        type(perfect, "moa_register_user_info_password", "pw2468");
        type(perfect, "moa_register_user_info_password_ensure", "pw2468");
        type(perfect, "moa_register_user_info_department", "总部");
        type(perfect, "moa_register_user_info_position", "经理");
        click(perfect, "social.topbar.common.title.right");
        MoaAddMemberActivity add = next(perfect, MoaAddMemberActivity.class);
        assertEquals("[" + cname + "|A]", TestSeed.companies(server, phone).toString());

        String colleague = phone();
        type(add, "moa_register_user_info_account", colleague);
        type(add, "moa_register_user_info_name", "同事");
        ((android.widget.CheckBox) root(add).findViewWithTag("moa_add_member_setting_permissions"))
                .setChecked(true);
        click(add, R.id.top_right_tv);
        assertEquals(MoaPermissionsSettingActivity.class.getName(),
                started(add).getComponent().getClassName());
        assertTrue(TestSeed.members(server, phone).contains("同事|" + colleague + "||A"));
        click(add, "moa_enter_app");
        assertEquals(MoaMenuActivity.class.getName(), started(add).getComponent().getClassName());
    }
}
