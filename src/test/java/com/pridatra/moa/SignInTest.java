package com.pridatra.moa;

import static com.pridatra.moa.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.pridatra.moa.register.MoaFindCompanyActivity;
import com.pridatra.moa.sliding.menu.MoaMenuActivity;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.wxapi.WXEntryActivity;

import server.TestSeed;

/** Launcher routing, log-in, third-party sign-in, log-out. */
public class SignInTest extends MoaTestBase {

    /** The launcher's route for a user who is signed in (the log-in screen is LaunchTest's). */
    static String relaunch() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // only the launcher's own start counts
        }
        MoaMainActivity main = Robolectric.buildActivity(MoaMainActivity.class).setup().get();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** Signed in without a company → company picker; Back there signs out; with one → menu. */
    @Test
    public void launcherRoutesBySavedLogin() throws Exception {
        String lone = phone();
        TestSeed.user(server, lone, "pw1234");
        Activity picker = login(lone, "pw1234");
        assertTrue(picker instanceof MoaFindCompanyActivity);
        assertEquals(MoaFindCompanyActivity.class.getName(), relaunch());

        picker.onBackPressed();
        assertEquals(UserLoginActivity.class.getName(), started(picker).getComponent().getClassName());
        assertEquals(UserLoginActivity.class.getName(), relaunch());

        String owner = phone();
        TestSeed.owner(server, owner, "pw1234", "路由公司");
        assertTrue(login(owner, "pw1234") instanceof MoaMenuActivity);
        assertEquals(MoaMenuActivity.class.getName(), relaunch());
    }

    /** Account + password lead to the menu; the saved jid/password are the chat account's. */
    @Test
    public void logInSavesChatAccount() throws Exception {
        String owner = phone();
        TestSeed.owner(server, owner, "pw1234", "登录公司");
        Activity menu = login(owner, "pw1234");
        assertTrue(menu instanceof MoaMenuActivity);
        assertEquals(TestSeed.jid(server, owner), ResourceUtil.getMyXmppAccount(menu));
        assertEquals(TestSeed.xmppPassword("pw1234"), ResourceUtil.getMyXmppAccountPass(menu));
        assertEquals(owner, ResourceUtil.getLoginAccount(menu));
    }

    /** Refused: a wrong password, an empty password, an empty account. */
    @Test
    public void wrongOrMissingInputIsRefused() throws Exception {
        String owner = phone();
        TestSeed.owner(server, owner, "pw1234", "拒绝公司");
        UserLoginActivity login = loginScreen();

        type(login, "moa.user.login.content.account.edit", owner);
        type(login, "moa.user.login.content.pw.edit", "wrong99");
        click(login, "moa.user.register.login.img");
        toast("账号或密码错误");

        type(login, "moa.user.login.content.pw.edit", "");
        click(login, "moa.user.register.login.img");
        toast("请输入密码！");

        type(login, "moa.user.login.content.account.edit", "");
        type(login, "moa.user.login.content.pw.edit", "pw1234");
        click(login, "moa.user.register.login.img");
        TextView msg = (TextView) root(login).findViewWithTag("moa.user.login.content.errormsg");
        assertTrue(msg.isShown());
        assertEquals(login.getString(R.string.moa_input_correct_account), msg.getText().toString());

        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", ResourceUtil.getPass(login));
    }

    /** The QQ button signs in through the QQ stand-in and api/joint_login.php. */
    @Test
    public void qqSignIn() throws Exception {
        thirdParty(R.id.choose_login_qq_img, "QQ");
    }

    /** The Weibo button signs in through the Frontia stand-in and api/joint_login.php. */
    @Test
    public void weiboSignIn() throws Exception {
        thirdParty(R.id.choose_login_weibo_img, "微博");
    }

    /**
     * WeChat (its stand-in) answers at WXEntryActivity, which reopens the log-in screen
     * with the code; that screen asks WeChat's OAuth server (the replacement's stand-in) for the
     * openid and nickname and goes on to api/joint_login.php.
     */
    @Test
    public void weChatSignIn() throws Exception {
        thirdParty(R.id.choose_login_weixin_img, "微信");
    }

    private void thirdParty(int button, String channel) throws Exception {
        UserLoginActivity login = loginScreen();
        click(login, button);
        if (button == R.id.choose_login_weixin_img) {
            login = next(next(login, WXEntryActivity.class), UserLoginActivity.class);
        }
        AlertDialog notice = dialog("账号绑定");
        assertTrue(shadowOf(notice).getMessage().toString().contains("本" + channel + "账号"));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MoaFindCompanyActivity picker = next(login, MoaFindCompanyActivity.class);
        textView(picker, "创建新的公司(组织)");
        // signed in with the server's account and the chat password of third-party users
        String account = ResourceUtil.getLoginAccount(picker);
        assertEquals(TestSeed.jid(server, account), ResourceUtil.getMyXmppAccount(picker));
        assertEquals(TestSeed.xmppPassword("123456"), ResourceUtil.getMyXmppAccountPass(picker));
    }

    /** The Me tab's log-out button returns to the log-in screen and forgets the login. */
    @Test
    public void logOut() throws Exception {
        String owner = phone();
        TestSeed.owner(server, owner, "pw1234", "退出公司");
        Activity menu = login(owner, "pw1234");
        click(menu, "socialGnb4");
        View logout = waitFor(() -> root(menu).findViewWithTag("moa_setting_logout_button2"));
        logout.performClick();
        Intent i = started(menu);
        assertEquals(UserLoginActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(menu.isFinishing());
        assertEquals("", ResourceUtil.getPass(menu));
        loginScreen(); // the launcher sends the next start to the log-in screen
    }
}
