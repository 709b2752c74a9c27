package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import server.TestSeed;

/** Issue 5: group rooms between the app's user and a colleague. */
public class RoomTest extends ChatTestBase {
    /** C9 + C10: a creates a room inviting b, both talk in it, and a opens it again from the rooms list. */
    @Test
    public void createRoomInviteTalkAndReopen() throws Exception {
        String a = account(), b = account();
        TestSeed.owner(server, a, "pw1234", "Room Co " + a);
        TestSeed.member(server, a, b, "pw5678");
        Activity menu = loginChat(a, "pw1234");
        peer(b, "pw5678");
        BlockingQueue<String> invites = new ArrayBlockingQueue<String>(4);
        MultiUserChat.addInvitationListener(peer, (conn, room, inviter, reason, password, message) -> invites.add(room));

        // Contacts tab, switch to rooms, "create"
        View root = menu.getWindow().getDecorView();
        root.findViewWithTag("socialGnbIcon2").performClick();
        waitFor(() -> root.findViewWithTag("social.topbar.common.center.image2").isShown());
        root.findViewWithTag("social.topbar.common.center.image2").performClick();
        root.findViewWithTag("social.topbar.common.title.right").performClick();
        RoomCreateSelectUserActivity select = next(menu, RoomCreateSelectUserActivity.class);
        View sroot = select.getWindow().getDecorView();
        ListView contacts = (ListView) sroot.findViewWithTag("social.contacts.list.content");
        View row = waitFor(() -> rowWith(contacts, b));
        row.findViewWithTag("social.contacts.friend.check").performClick();
        sroot.findViewWithTag("top_right_tv").performClick();
        ChatActivity room = next(select, ChatActivity.class);

        String roomJid = invites.poll(15, TimeUnit.SECONDS);
        assertTrue(roomJid, roomJid.startsWith(TestSeed.jid(server, a)) && roomJid.endsWith("@conference.localhost"));
        MultiUserChat muc = new MultiUserChat(peer, roomJid);
        muc.join(TestSeed.jid(server, b));
        PacketCollector inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));

        View croot = room.getWindow().getDecorView();
        ((EditText) croot.findViewWithTag("socialMessageChattingContent")).setText("welcome to the room");
        croot.findViewWithTag("socialMessageSendButton").performClick();
        Message got = waitFor(() -> {
            Message m = (Message) inbox.nextResult(500);
            return m != null && "welcome to the room".equals(m.getBody()) ? m : null;
        });
        assertEquals(Message.Type.groupchat, got.getType());
        muc.sendMessage("thanks for the invite");
        waitFor(() -> text(messages(room)).contains("thanks for the invite"));

        // C10: back in the menu, the rooms list shows the room; it opens the same conversation
        ListView rooms = (ListView) root.findViewWithTag("social.contacts.list.content");
        View roomRow = waitFor(() -> rowWith(rooms, TestSeed.jid(server, a) + "_room"));
        rooms.performItemClick(roomRow, rooms.getPositionForView(roomRow), 0);
        ChatActivity again = next(menu, ChatActivity.class);
        waitFor(() -> text(messages(again)).contains("welcome to the room")
                && text(messages(again)).contains("thanks for the invite"));
        muc.sendMessage("see you there");
        waitFor(() -> text(messages(again)).contains("see you there"));
    }

    /** C12: b invites a to b's room; a is told, is in the room and gets its messages. */
    @Test
    public void answerRoomInvite() throws Exception {
        String a = account(), b = account();
        TestSeed.owner(server, a, "pw1234", "Invite Co " + a);
        TestSeed.member(server, a, b, "pw5678");
        Activity menu = loginChat(a, "pw1234");
        peer(b, "pw5678");
        String bj = TestSeed.jid(server, b);
        MultiUserChat muc = new MultiUserChat(peer, bj + System.currentTimeMillis() + "@conference.localhost");
        muc.create(bj);
        muc.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
        muc.invite(TestSeed.jid(server, a) + "@localhost", "b请您加入群“周会”");

        FriendAddingDialogActivity invite = next(menu, FriendAddingDialogActivity.class);
        assertEquals(1, invite.getIntent().getIntExtra("KEY_EXTRA_DIALOG_FLAG", -1));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("b请您加入群“周会”", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(invite::isFinishing);
        waitFor(() -> muc.getOccupantsCount() == 2);
        muc.sendMessage("agenda attached");
        View root = menu.getWindow().getDecorView();
        root.findViewWithTag("socialGnb1").performClick();
        ListView list = (ListView) root.findViewWithTag("social.chat.history.list.layout.list");
        waitFor(() -> text(list).contains("agenda attached"));
    }

    /** The row of a list whose text holds {@code s}, or null. */
    static View rowWith(ListView list, String s) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(s)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
