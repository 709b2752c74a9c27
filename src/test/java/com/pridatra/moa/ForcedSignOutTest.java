package com.pridatra.moa;

import static com.pridatra.moa.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.pridatra.moa.util.ResourceUtil;

import server.TestSeed;

/** Forced sign-out, by an "expel" system message or a log-in on another device. */
public class ForcedSignOutTest extends ChatTestBase {

    /** An "expel" notice arriving over XMPP signs the user out to the log-in screen. */
    @Test
    public void expelMessageSignsOut() throws Exception {
        String owner = phone(), user = phone();
        TestSeed.owner(server, owner, "pw1234", "开除公司");
        TestSeed.member(server, owner, user, "pw1234");
        Activity menu = loginChat(user, "pw1234");

        Message notice = new Message(TestSeed.jid(server, user) + "@localhost", Message.Type.chat);
        notice.setBody("[NOTIFY][MSG]您已被移出公司[TYPE]expel");
        peer(owner, "pw1234").sendPacket(notice);

        toast("您已被移出公司");
        Intent i = started(menu);
        assertEquals(UserLoginActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(menu.isFinishing());
        assertEquals("", ResourceUtil.getPass(menu));
    }

    /** The same account logging in elsewhere: the user is told and chooses to log out. */
    @Test
    public void logInElsewhereOffersLogOut() throws Exception {
        String owner = phone();
        TestSeed.owner(server, owner, "pw1234", "异地公司");
        Activity menu = loginChat(owner, "pw1234");
        XMPPConnection other = peer(owner, "pw1234"); // another client of the same account

        // the service listens for it once its log-in steps are done; the other client stays
        // online and keeps announcing itself until then
        long[] last = {System.currentTimeMillis()};
        Intent i = waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null && System.currentTimeMillis() - last[0] > 1000) {
                other.sendPacket(new Presence(Presence.Type.available));
                last[0] = System.currentTimeMillis();
            }
            return started;
        });
        assertEquals(FriendAddingDialogActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(3, i.getIntExtra("KEY_EXTRA_DIALOG_FLAG", 0));
        FriendAddingDialogActivity prompt = Robolectric.buildActivity(FriendAddingDialogActivity.class, i)
                .setup().get();
        AlertDialog d = dialog(prompt.getString(R.string.room_message_hint));
        assertEquals(prompt.getString(R.string.account_is_login_on_other_client),
                shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(UserLoginActivity.class.getName(), started(prompt).getComponent().getClassName());
        assertEquals("", ResourceUtil.getPass(menu));
    }
}
