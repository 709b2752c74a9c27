/*
 * Drives group rooms and a friend request end to end between logged-in user a and a second account
 * that runs as a bare XMPP connection (the peer) inside the test. Each test seeds accounts on the
 * server, logs a into the menu and opens the peer. It then clicks tagged views in the app while
 * the peer joins rooms, sends messages or collects packets. Actions in the app are checked by what
 * the peer receives, and the peer's sends by what the app lists. Invitation listeners feed bounded
 * queues that are polled with a timeout, and each packet collector is created before the step
 * whose packets it must catch.
 */
package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.packet.DiscoverInfo;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import server.TestSeed;

/** Group rooms between the app's user and a colleague. */
public class RoomTest extends ChatTestBase {
    /** User a creates a room inviting b, both talk in it, and a opens it again from the rooms list. */
    @Test
    public void createRoomInviteTalkAndReopen() throws Exception {
        String a = account(), b = account();
        TestSeed.owner(server, a, "pw1234", "Room Co " + a);
        TestSeed.member(server, a, b, "pw5678");
        Activity menu = loginChat(a, "pw1234");
        peer(b, "pw5678");
        // Capacity 4 bounds the queue, and add throws once it is full, so more than four
        // invitations in one test would fail inside the listener.
        BlockingQueue<String> invites = new ArrayBlockingQueue<String>(4);
        // The listener is registered before a creates the room, so the invitation sent during
        // createRoomWith cannot be missed; it keeps only the room address.
        MultiUserChat.addInvitationListener(peer, (conn, room, inviter, reason, password, message) -> invites.add(room));

        ChatActivity room = createRoomWith(menu, b);
        // poll returns null after 15 seconds without an invite, and the startsWith call on the
        // next line then fails with a NullPointerException rather than an assertion.
        String roomJid = invites.poll(15, TimeUnit.SECONDS);
        // The room address must begin with a's XMPP user name and sit on the conference.localhost
        // service.
        assertTrue(roomJid, roomJid.startsWith(TestSeed.jid(server, a)) && roomJid.endsWith("@conference.localhost"));
        MultiUserChat muc = new MultiUserChat(peer, roomJid);
        // b joins with its own user name as the nick; the settings test expects members to be
        // listed under the nick they joined with.
        muc.join(TestSeed.jid(server, b));
        // Only packets arriving after the collector exists are queued, so it is created before a
        // sends anything.
        PacketCollector inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));

        View croot = room.getWindow().getDecorView();
        ((EditText) croot.findViewWithTag("socialMessageChattingContent")).setText("welcome to the room");
        croot.findViewWithTag("socialMessageSendButton").performClick();
        // Each poll waits at most 500 ms; messages with another body are taken and dropped, and
        // the first match becomes the value waitFor yields.
        Message got = waitFor(() -> {
            Message m = (Message) inbox.nextResult(500);
            return m != null && "welcome to the room".equals(m.getBody()) ? m : null;
        });
        // The groupchat type shows that a's send went to the room and not as a one-to-one chat
        // with b.
        assertEquals(Message.Type.groupchat, got.getType());
        muc.sendMessage("thanks for the invite");
        // b's message must reach a's open room screen while it is still in front.
        waitFor(() -> text(messages(room)).contains("thanks for the invite"));

        // @mention: a long press on b's picture puts "@b " into the input
        View bRow = waitFor(() -> rowWith(messages(room), "thanks for the invite"));
        // The long press goes to the picture in the row that holds b's message, so the mention is
        // built from that sender.
        bRow.findViewWithTag("socialMessageOthersImageView").performLongClick();
        EditText input = (EditText) croot.findViewWithTag("socialMessageChattingContent");
        // The mention is '@', b's account name and one trailing space, e.g. '@u42 ' for b = u42,
        // so typed text can follow directly.
        assertEquals("@" + b + " ", input.getText().toString());
        // append keeps the mention prefix, whereas setText would replace it and the body check
        // below would fail.
        input.append("please bring the slides");
        croot.findViewWithTag("socialMessageSendButton").performClick();
        waitFor(() -> {
            Message m = (Message) inbox.nextResult(500);
            // The expected body is the mention followed by the typed text, with no extra space,
            // because the prefix already ends in one.
            return m != null && ("@" + b + " please bring the slides").equals(m.getBody());
        });

        // Back in the menu, the rooms list shows the room; it opens the same conversation
        ListView rooms = (ListView) menu.getWindow().getDecorView().findViewWithTag("social.contacts.list.content");
        // The rooms list is read from the menu's decor view while the chat is on top, and a's room
        // row is matched by a's user name plus _room.
        View roomRow = waitFor(() -> rowWith(rooms, TestSeed.jid(server, a) + "_room"));
        rooms.performItemClick(roomRow, rooms.getPositionForView(roomRow), 0);
        ChatActivity again = next(menu, ChatActivity.class);
        // The reopened chat must show messages from before it was reopened, both a's own and b's.
        waitFor(() -> text(messages(again)).contains("welcome to the room")
                && text(messages(again)).contains("thanks for the invite"));
        // A send after reopening checks that the new screen still receives live room messages and
        // does not only show stored ones.
        muc.sendMessage("see you there");
        waitFor(() -> text(messages(again)).contains("see you there"));
    }

    /** User b invites a to b's room; a is told, is in the room and gets its messages. */
    @Test
    public void answerRoomInvite() throws Exception {
        String a = account(), b = account();
        TestSeed.owner(server, a, "pw1234", "Invite Co " + a);
        TestSeed.member(server, a, b, "pw5678");
        Activity menu = loginChat(a, "pw1234");
        peer(b, "pw5678");
        String bj = TestSeed.jid(server, b);
        // The room name adds the current milliseconds to b's user name, so repeated runs on the
        // same server do not reuse a room.
        MultiUserChat muc = new MultiUserChat(peer, bj + System.currentTimeMillis() + "@conference.localhost");
        muc.create(bj);
        // Submitting an empty submit form right after create accepts the default configuration,
        // which unlocks the new room so others can enter.
        muc.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
        // the room already holds a message from before a is invited
        muc.sendMessage("minutes of last week");
        // The invitee is a's bare JID on localhost, and the reason text is what the app must show
        // in its dialog, as asserted verbatim below.
        muc.invite(TestSeed.jid(server, a) + "@localhost", "b请您加入群“周会”");

        FriendAddingDialogActivity invite = next(menu, FriendAddingDialogActivity.class);
        // Flag 1 is the room-invite case of the dialog activity, against 2 for the friend-added
        // case; the default of -1 makes a missing extra fail the check.
        assertEquals(1, invite.getIntent().getIntExtra("KEY_EXTRA_DIALOG_FLAG", -1));
        // getLatestDialog gives the last dialog shown, so it has to be read before any other
        // dialog opens.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("b请您加入群“周会”", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(invite::isFinishing);
        // Two occupants, b and a, confirm that accepting the dialog made a join the room.
        waitFor(() -> muc.getOccupantsCount() == 2);
        muc.sendMessage("agenda attached");
        View root = menu.getWindow().getDecorView();
        // socialGnb1 switches the menu to the tab that holds the chat history list read next.
        root.findViewWithTag("socialGnb1").performClick();
        ListView list = (ListView) root.findViewWithTag("social.chat.history.list.layout.list");
        waitFor(() -> text(list).contains("agenda attached"));
        // the room's conversation shows the message sent after a joined, not the earlier one
        View row = rowWith(list, "agenda attached");
        list.performItemClick(row, list.getPositionForView(row), 0);
        ChatActivity chat = next(menu, ChatActivity.class);
        waitFor(() -> text(messages(chat)).contains("agenda attached"));
        // a joined after b's first message, so that message must be absent; the assertion message
        // prints the whole conversation text on failure.
        assertFalse(text(messages(chat)), text(messages(chat)).contains("minutes of last week"));
    }

    /** Contacts tab, switch to rooms, "create", tick {@code b}, create: the new room's chat. */
    static ChatActivity createRoomWith(Activity menu, String b) throws Exception {
        View root = menu.getWindow().getDecorView();
        root.findViewWithTag("socialGnbIcon2").performClick();
        // The center image is clicked only after the contacts tab has shown it.
        waitFor(() -> root.findViewWithTag("social.topbar.common.center.image2").isShown());
        root.findViewWithTag("social.topbar.common.center.image2").performClick();
        root.findViewWithTag("social.topbar.common.title.right").performClick();
        RoomCreateSelectUserActivity select = next(menu, RoomCreateSelectUserActivity.class);
        View sroot = select.getWindow().getDecorView();
        ListView contacts = (ListView) sroot.findViewWithTag("social.contacts.list.content");
        View row = waitFor(() -> rowWith(contacts, b));
        // Only b is ticked, so the room starts with a as creator and b as its one invitee.
        row.findViewWithTag("social.contacts.friend.check").performClick();
        sroot.findViewWithTag("top_right_tv").performClick();
        // top_right_tv confirms the choice, and the room's chat is started from the selection
        // screen, not from the menu.
        return next(select, ChatActivity.class);
    }

    /** The room's owner sees its members, invites one more, renames the room and dissolves it. */
    @Test
    public void roomSettingsRenameAndDissolve() throws Exception {
        String a = account(), b = account(), c = account();
        TestSeed.owner(server, a, "pw1234", "Room Co " + a);
        TestSeed.member(server, a, b, "pw5678");
        TestSeed.member(server, a, c, "pw9012");
        Activity menu = loginChat(a, "pw1234");
        peer(b, "pw5678");
        BlockingQueue<String> invites = new ArrayBlockingQueue<String>(4);
        MultiUserChat.addInvitationListener(peer, (conn, room, inviter, reason, password, message) -> invites.add(room));
        ChatActivity room = createRoomWith(menu, b);
        String roomJid = invites.poll(15, TimeUnit.SECONDS);
        MultiUserChat muc = new MultiUserChat(peer, roomJid);
        // The presence collector exists before b joins, so it can later catch the room's
        // unavailable presence that carries the destroy element.
        PacketCollector presences = peer.createPacketCollector(new PacketTypeFilter(Presence.class));
        muc.join(TestSeed.jid(server, b));

        room.getWindow().getDecorView().findViewWithTag("social.topbar.common.title.right").performClick();
        ChatSettingActivity settings = next(room, ChatSettingActivity.class);
        View sroot = settings.getWindow().getDecorView();
        GridView members = (GridView) sroot.findViewWithTag("social.chat.setting.room.member.list");
        // a and b, then the owner's "add" and "remove" cells
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 4);
        // each with the nick it joined the room with
        waitFor(() -> text(members).contains(TestSeed.jid(server, a)) && text(members).contains(TestSeed.jid(server, b)));

        // "add": c is picked and invited
        BlockingQueue<String> cInvites = new ArrayBlockingQueue<String>(4);
        // c gets its own connection only to watch for its invitation, and the listener is attached
        // before a picks c.
        MultiUserChat.addInvitationListener(connect(c, "pw9012"),
                (conn, r, inviter, reason, password, message) -> cInvites.add(r));
        // Position 2 is the add cell, right after the two member cells.
        members.performItemClick(members.getChildAt(2), 2, 0);
        SocialFriendSelectActivity pick = next(settings, SocialFriendSelectActivity.class);
        View proot = pick.getWindow().getDecorView();
        ListView contacts = (ListView) proot.findViewWithTag("social.contacts.list.content");
        waitFor(() -> rowWith(contacts, c)).findViewWithTag("social.contacts.friend.check").performClick();
        proot.findViewWithTag("top_right_tv").performClick();
        waitFor(pick::isFinishing);
        // The invitation c receives must name the same room that b was invited to.
        assertEquals(roomJid, cInvites.poll(15, TimeUnit.SECONDS));
        sroot.findViewWithTag("social.chat.setting.room.name").performClick();
        SocialSettingProfileNameEditActivity edit = next(settings, SocialSettingProfileNameEditActivity.class);
        View eroot = edit.getWindow().getDecorView();
        ((EditText) eroot.findViewWithTag("social.myprofile.edit.signature")).setText("周会小组");
        eroot.findViewWithTag("social.myprofile.edit.name.save").performClick();
        // The save button finishes the edit screen at once, before the test checks the server.
        assertTrue(edit.isFinishing());
        // Service discovery as b reads the room's identity name, so the rename must already be on
        // the server by now.
        DiscoverInfo info = ServiceDiscoveryManager.getInstanceFor(peer).discoverInfo(roomJid);
        assertEquals("周会小组", info.getIdentities().next().getName());
        // The edit screen's result code and intent are handed to the settings activity through its
        // shadow, so its result handling runs and shows the new name.
        shadowOf(settings).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> text(sroot).contains("周会小组"));
        // Created before leaving settings, so the notice that a posts to the room about the rename
        // is caught.
        PacketCollector inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));
        sroot.findViewWithTag("social.topbar.common.title.left").performClick();
        // Settings' result is passed to the chat the same way, after which the chat title must
        // read the new name.
        shadowOf(room).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals("周会小组", text(room.getWindow().getDecorView().findViewWithTag("social.ad.common.page.title")).trim());
        waitFor(() -> {
            Message m = (Message) inbox.nextResult(500);
            return m != null && "我把群名改成了“周会小组”".equals(m.getBody());
        });

        room.getWindow().getDecorView().findViewWithTag("social.topbar.common.title.right").performClick();
        ChatSettingActivity again = next(room, ChatSettingActivity.class);
        // Leaving the room as owner and confirming in the dialog destroys the room.
        again.getWindow().getDecorView().findViewWithTag("social.chat.setting.out.of.room").performClick();
        AlertDialog sure = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(again::isFinishing);
        // A destroyed room sends each occupant an unavailable presence with a destroy child; other
        // presences are drained and skipped.
        waitFor(() -> {
            Presence p = (Presence) presences.nextResult(500);
            return p != null && p.getType() == Presence.Type.unavailable && p.toXML().contains("<destroy");
        });
    }

    /** User d, of another company, adds a as a friend: a is told and adds d back. */
    @Test
    public void toldOfBeingAdded() throws Exception {
        String a = account(), d = account();
        TestSeed.owner(server, a, "pw1234", "Friend Co " + a);
        TestSeed.owner(server, d, "pw3456", "Other Co " + d);
        Activity menu = loginChat(a, "pw1234");
        XMPPConnection dc = peer(d, "pw3456");
        // The collector is made before the request is sent, so a's answer cannot arrive unseen.
        PacketCollector answers = dc.createPacketCollector(new PacketTypeFilter(Presence.class));
        Presence subscribe = new Presence(Presence.Type.subscribe);
        subscribe.setTo(TestSeed.jid(server, a) + "@localhost");
        // A subscribe presence to a's bare JID is the XMPP form of d adding a as a friend.
        dc.sendPacket(subscribe);
        // a asks back and accepts
        waitFor(() -> {
            // The app answers by asking back, and d sees that as its own incoming subscribe.
            Presence p = (Presence) answers.nextResult(500);
            return p != null && p.getType() == Presence.Type.subscribe;
        });
        FriendAddingDialogActivity added = next(menu, FriendAddingDialogActivity.class);
        // Flag 2 is the friend-added case of the dialog activity.
        assertEquals(2, added.getIntent().getIntExtra("KEY_EXTRA_DIALOG_FLAG", -1));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Only the fixed end of the dialog text is checked, since the text before it varies.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("已将您添加为联系人"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(added::isFinishing);
    }
}
