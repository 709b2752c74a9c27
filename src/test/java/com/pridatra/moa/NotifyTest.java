/*
 * Checks that chat packets from a second XMPP connection raise notifications whose content intents
 * open the right screens. A plain message's notification text ends in "发来消息：" plus the message,
 * and its intent opens ChatActivity showing it. A packet in the [NOTIFY][MSG]…[TYPE]daily[ID]…
 * form shows only its MSG part, and its intent goes through the launcher and the menu to the
 * detail of the seeded journal.
 */
package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.pridatra.moa.sliding.menu.MoaMenuActivity;

import server.TestSeed;

/** Messages that arrive while no chat is open raise a notification that opens them. */
public class NotifyTest extends ChatTestBase {
    @Test
    public void chatAndWorkPushRaiseNotifications() throws Exception {
        String a = account(), b = account();
        TestSeed.owner(server, a, "pw1234", "Notify Co " + a);
        long bUid = TestSeed.member(server, a, b, "pw5678");
        long did = TestSeed.journal(server, bUid, "周报：客户拜访", "拜访了三家客户");
        Activity menu = loginChat(a, "pw1234");
        XMPPConnection other = peer(b, "pw5678");
        NotificationManager nm = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);

        other.sendPacket(chat(a, "lunch at noon?"));
        // Notifications are looked up by id 0; waitFor polls until one is posted.
        Notification n = waitFor(() -> shadowOf(nm).getNotification(0));
        assertTrue(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).endsWith("发来消息：lunch at noon?"));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatActivity chat = opened.get();
        waitFor(() -> text(messages(chat)).contains("lunch at noon?"));
        // The chat screen is torn down so that no chat is open when the work push arrives.
        opened.pause().stop().destroy();

        // Clearing id 0 makes the next wait see only the work push, not the earlier chat
        // notification.
        nm.cancelAll();
        // a work push (as the server sends it): b's journal, opened from the notification
        other.sendPacket(chat(a, "[NOTIFY][MSG]新日报：周报：客户拜访[TYPE]daily[ID]" + did));
        n = waitFor(() -> shadowOf(nm).getNotification(0));
        assertEquals("新日报：周报：客户拜访", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent push = shadowOf(n.contentIntent).getSavedIntent();
        // The push intent goes to the launcher activity, which must forward to the menu, which
        // must forward to the journal detail; next checks each class in turn.
        MoaMainActivity main = Robolectric.buildActivity(MoaMainActivity.class, push).setup().get();
        MoaMenuActivity menu2 = next(main, MoaMenuActivity.class);
        DailyWorkDetailActivity daily = next(menu2, DailyWorkDetailActivity.class);
        waitFor(() -> text(daily.getWindow().getDecorView()).contains("拜访了三家客户"));
    }
}
