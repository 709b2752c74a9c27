/*
 * Drives the Me tab's settings, about and feedback screens and the password change of a freshly
 * seeded owner account through tagged views and resource ids. Each effect is checked where it
 * lands: XmppManager's notification flags, files under the app directory, started intents, toasts,
 * feedback stored on the server and saved credentials. Small static helpers open the settings
 * screen and the password screen, fill the change form and type a login, and the tests chain them.
 * notificationAndCache and changePassword both end by logging out.
 */
package com.pridatra.moa;

import static com.pridatra.moa.MeSteps.root;
import static com.pridatra.moa.MeSteps.tag;
import static com.pridatra.moa.MeSteps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.pridatra.moa.sliding.menu.MoaMenuActivity;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.xmpp.XmppManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import server.TestSeed;

/** Notification and cache settings, about/support/feedback, the password. */
public class SettingsTest extends MoaTestBase {

    /**
     * Switches to the Me tab, where the top-right title button leads to settings, and returns the
     * started settings activity.
     */
    static MoaSettingActivity settings(Activity menu) throws Exception {
        MeSteps.tab(menu, "socialGnb4");
        tag(menu, "social.topbar.common.title.right").performClick();
        return next(menu, MoaSettingActivity.class);
    }

    /**
     * The view under the tag must be a CheckBox, otherwise the cast ends the test with a
     * ClassCastException.
     */
    static CheckBox box(Activity a, String tag) throws Exception {
        return (CheckBox) tag(a, tag);
    }

    /** Switches off reach the chat code's flags and are shown again next time; the cache is emptied. */
    @Test
    public void notificationAndCache() throws Exception {
        Activity menu = MeSteps.ownerAtMenu(MeSteps.account(), "pw1234");
        // Emptying the cache first makes the size label depend only on the file written next.
        MoaUtil.clearCache(); // what earlier tests left
        File cached = new File(MoaUtil.getMoaDirRoot(), "cached.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 1024 * 1024 zero bytes is exactly 1 MiB, which the label below must show as 1.00M.
            out.write(new byte[1024 * 1024]);
        }

        MoaSettingActivity s = settings(menu);
        assertTrue(box(s, "moa_setting_msg_notify_check").isChecked());
        // Three switches are found by tag and the community one by resource id, and each click
        // turns a switch off.
        box(s, "moa_setting_msg_notify_check").performClick();
        box(s, "moa_setting_msg_voice_notify_check").performClick();
        box(s, "moa_setting_msg_shake_notify_check").performClick();
        ((CheckBox) s.findViewById(R.id.moa_setting_msg_community_notify_check)).performClick();
        // The change reaches XmppManager's static flags at once, without leaving the screen.
        assertFalse(XmppManager.getIfNewmsgNotify());
        assertFalse(XmppManager.getIfVoiceNotify());
        assertFalse(XmppManager.getIfShakeNotify());
        waitText(s, "清除缓存(1.00M)");

        tag(s, "moa_setting_clear_cache").performClick();
        MeSteps.toast("清理成功！");
        waitText(s, "清除缓存(0.00M)");
        // Clearing deletes the file itself, not only the size shown.
        assertFalse(cached.exists());
        s.finish();

        // next time the screen shows what was saved
        s = settings(menu);
        // A new settings activity reads the saved values, so these checks show what persisted; the
        // work switch was never touched and is still on.
        assertFalse(box(s, "moa_setting_msg_notify_check").isChecked());
        assertFalse(box(s, "moa_setting_msg_voice_notify_check").isChecked());
        assertFalse(box(s, "moa_setting_msg_shake_notify_check").isChecked());
        assertFalse(((CheckBox) s.findViewById(R.id.moa_setting_msg_community_notify_check)).isChecked());
        assertTrue(((CheckBox) s.findViewById(R.id.moa_setting_msg_work_notify_check)).isChecked());
        // and on again
        box(s, "moa_setting_msg_notify_check").performClick();
        box(s, "moa_setting_msg_voice_notify_check").performClick();
        box(s, "moa_setting_msg_shake_notify_check").performClick();
        // Only the three chat flags are switched back on; the community switch stays off.
        assertTrue(XmppManager.getIfNewmsgNotify() && XmppManager.getIfVoiceNotify() && XmppManager.getIfShakeNotify());

        // logging out here too opens the log-in screen with the account forgotten
        tag(s, "moa_setting_logout_button").performClick();
        UserLoginActivity login = next(s, UserLoginActivity.class);
        // The extra tells the login screen that it was opened by logging out.
        assertTrue(login.getIntent().getBooleanExtra("KEY_EXTRA_LOGIN_FROM_LOGOUT", false));
        // An empty stored uid is how the forgotten account shows.
        assertEquals("", ResourceUtil.getMyUid(s));
    }

    /** Version and update check, call and mail support, and feedback that the server takes (empty refused). */
    @Test
    public void aboutAndFeedback() throws Exception {
        String acc = MeSteps.account();
        Activity menu = MeSteps.ownerAtMenu(acc, "pw1234");
        MeSteps.tab(menu, "socialGnb4");
        tag(menu, "moa_personal_info_my_about").performClick();
        MoaAboutActivity about = next(menu, MoaAboutActivity.class);
        waitText(about, "版本号：");

        tag(about, "moa_about_check_update").performClick();
        MeSteps.toast("当前已是最新版本");
        about.findViewById(R.id.tv_phone).performClick();
        // getNextStartedActivity takes each intent off the shadow's queue, so the second call
        // below reads the mail intent.
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
        about.findViewById(R.id.tv_mail).performClick();
        assertEquals("mailto:support@example.com", shadowOf(about).getNextStartedActivity().getDataString());

        tag(about, "moa_about_check_feedback").performClick();
        AboutFeedBcakActivity fb = next(about, AboutFeedBcakActivity.class);
        ((EditText) fb.findViewById(R.id.about_email_edit)).setText(acc);
        // Only the email is filled in, so the send with an empty body must be refused with a
        // toast.
        fb.findViewById(R.id.feedback_send_tv).performClick();
        MeSteps.toast("反馈内容不能为空");
        ((EditText) fb.findViewById(R.id.about_feedback_edit)).setText("考勤页面希望增加导出功能");
        fb.findViewById(R.id.feedback_send_tv).performClick();
        MeSteps.toast("发送成功");
        // The server keeps each feedback entry as account, a bar, then the text.
        assertTrue(TestSeed.feedback(server).contains(acc + "|考勤页面希望增加导出功能"));
    }

    static UserPasswordChangeActivity changeScreen(Activity menu) throws Exception {
        MeSteps.tab(menu, "socialGnb3");
        ListView rows = (ListView) tag(menu, "social.circle.work.list");
        // Adapter items are compared as strings with the system-management label; if none matches,
        // nothing is clicked.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("系统管理".equals(rows.getAdapter().getItem(i))) {
                rows.performItemClick(null, i, i);
            }
        }
        MoaSystemSettingActivity sys = next(menu, MoaSystemSettingActivity.class);
        tag(sys, "moa_system_setting_change_password").performClick();
        return next(sys, UserPasswordChangeActivity.class);
    }

    /**
     * The new password goes into both the new and confirm fields, so this helper never causes a
     * mismatch.
     */
    static void change(UserPasswordChangeActivity c, String old, String pw) throws Exception {
        ((EditText) tag(c, "moa_change_password_original")).setText(old);
        ((EditText) tag(c, "moa_change_password_new")).setText(pw);
        ((EditText) tag(c, "moa_change_password_ensure")).setText(pw);
        c.findViewById(R.id.top_right_tv).performClick();
    }

    static UserLoginActivity typeLogin(UserLoginActivity login, String account, String pw) {
        ((EditText) root(login).findViewWithTag("moa.user.login.content.account.edit")).setText(account);
        ((EditText) root(login).findViewWithTag("moa.user.login.content.pw.edit")).setText(pw);
        root(login).findViewWithTag("moa.user.register.login.img").performClick();
        return login;
    }

    /** A wrong old password is reported; the changed password logs in next time and the old one no longer does. */
    @Test
    public void changePassword() throws Exception {
        String acc = MeSteps.account();
        Activity menu = MeSteps.ownerAtMenu(acc, "pw1234");
        UserPasswordChangeActivity c = changeScreen(menu);
        waitText(c, "修改密码");
        change(c, "wrong99", "newpw5678");
        MeSteps.toast("原密码错误");
        assertFalse(c.isFinishing());
        // The space stays in the typed value, while the hashes checked below are of the trimmed
        // password.
        change(c, "pw1234", "newpw5678 "); // a trailing space, which the server trims
        MeSteps.toast("密码修改成功");
        waitFor(c::isFinishing);
        // Both the login password and the XMPP account password are stored as MD532 of the new
        // value.
        assertEquals(MoaUtil.MD532("newpw5678"), ResourceUtil.getPass(c));
        assertEquals(MoaUtil.MD532("newpw5678"), ResourceUtil.getMyXmppAccountPass(c));

        // log out from the Me tab, then log in again
        MeSteps.tab(menu, "socialGnb4");
        tag(menu, "moa_setting_logout_button2").performClick();
        UserLoginActivity login = next(menu, UserLoginActivity.class);
        typeLogin(login, acc, "pw1234");
        MeSteps.toast("账号或密码错误");
        // The wrong old password starts no activity, so the shadow's queue is empty.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        typeLogin(login, acc, "newpw5678");
        // waitFor yields the intent once the login starts an activity.
        Intent in = waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MoaMenuActivity.class.getName(), in.getComponent().getClassName());
        // The recorded intent is used to build a real menu activity, whose Me tab must then show
        // the account.
        Activity again = Robolectric.buildActivity(MoaMenuActivity.class, in).setup().get();
        MeSteps.tab(again, "socialGnb4");
        waitText(again, acc);
    }
}
