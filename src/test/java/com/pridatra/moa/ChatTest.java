/*
 * Checks conversations between the app's signed-in user and colleagues who connect as separate
 * XMPP clients through Smack. Each test seeds an owner and members on the test server, logs the
 * app in, and drives its screens by view tag. It asserts both on the visible list text and on the
 * packets a PacketCollector receives. Activity results are passed on by hand with receiveResult,
 * because Robolectric does not deliver them between activities. menuAction builds a row's
 * long-press menu directly, so items can be picked without a real long press.
 */
package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.viewflow.ViewFlow;
import com.pridatra.moa.xmpp.XmppManager;

import server.TestSeed;

/** Conversations and 1:1 messages between the app's user and a colleague. */
public class ChatTest extends ChatTestBase {
    /** A message from b shows in the Chat tab with its unread count; a answers with text and emoji. */
    @Test
    public void chatTabListsConversationAndChatsBothWays() throws Exception {
        // Each account() call gives a fresh account, so tests do not share server state.
        String a = account(), b = account();
        TestSeed.owner(server, a, "pw1234", "Chat Co " + a);
        TestSeed.member(server, a, b, "pw5678");
        Activity menu = loginChat(a, "pw1234");
        XMPPConnection other = peer(b, "pw5678");
        // The collector is created before anything is sent, so the app's replies are captured;
        // each nextResult below waits up to 10 s.
        PacketCollector inbox = other.createPacketCollector(new PacketTypeFilter(Message.class));
        // Two unread messages from b give the unread count of 2 that the list row must start with.
        other.sendPacket(chat(a, "hello from b"));
        other.sendPacket(chat(a, "are you there"));

        View root = menu.getWindow().getDecorView();
        root.findViewWithTag("socialGnb1").performClick();
        ListView list = (ListView) root.findViewWithTag("social.chat.history.list.layout.list");
        waitFor(() -> text(list).contains("are you there"));
        // The row text begins with the unread count and then b's name line.
        assertTrue(text(list), text(list).startsWith("2\n" + b + "\n"));

        // b's conversation is the only row, so position 0 opens it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ChatActivity chat = next(menu, ChatActivity.class);
        View croot = chat.getWindow().getDecorView();
        ListView messages = (ListView) croot.findViewWithTag("socialMessageChattingWindow");
        waitFor(() -> text(messages).contains("hello from b") && text(messages).contains("are you there"));

        EditText edit = (EditText) croot.findViewWithTag("socialMessageChattingContent");
        edit.setText("fine, thanks");
        croot.findViewWithTag("socialMessageSendButton").performClick();
        Message got = (Message) inbox.nextResult(10000);
        assertEquals("fine, thanks", got.getBody());
        waitFor(() -> text(messages).contains("fine, thanks"));

        // emoji: the "+" panel, its emoji page, the first face
        croot.findViewWithTag("social.add.icon.btn").performClick();
        // Grid entry 0 of the "+" panel is the emoji page.
        GridView grid = (GridView) croot.findViewWithTag("social.chat.append.image.grid");
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewWithTag("social_chat_append_grid_item_image").performClick();
        ViewFlow flow = (ViewFlow) croot.findViewWithTag("viewflow");
        // The wait lasts until the first page of the flow has its face views.
        waitFor(() -> flow.getChildCount() > 0 && ((ViewGroup) flow.getChildAt(0)).getChildCount() > 0);
        // The typed word comes first and the face's bracketed code is added after it, giving
        // "smile[嘻嘻]".
        edit.append("smile");
        ((ViewGroup) flow.getChildAt(0)).getChildAt(0).performClick();
        croot.findViewWithTag("socialMessageSendButton").performClick();
        got = (Message) inbox.nextResult(10000);
        assertEquals("smile[嘻嘻]", got.getBody());
    }

    /** User b signs in on the phone a used; a's answer, kept for b while offline, shows once, not also from a's history. */
    @Test
    public void nextAccountOnSamePhoneSeesOwnHistoryOnly() throws Exception {
        String a = account(), b = account();
        TestSeed.owner(server, a, "pw1234", "Shared Co " + a);
        TestSeed.member(server, a, b, "pw5678");
        Activity menu = loginChat(a, "pw1234");
        peer(b, "pw5678");
        ChatActivity chat = openChat(menu, a, "lunch today?");
        // b goes offline before a answers, so the server has to keep the answer for b.
        peer.disconnect();
        View croot = chat.getWindow().getDecorView();
        ((EditText) croot.findViewWithTag("socialMessageChattingContent")).setText("see you at noon");
        croot.findViewWithTag("socialMessageSendButton").performClick();
        waitFor(() -> text(messages(chat)).contains("see you at noon"));
        chat.finish();

        // b signs in on this phone; the service's next ping connects it as b
        Activity menuB = WorkSteps.relogin(menu, b, "pw5678");
        // The relogin must first drop a's connection before the service can connect as b.
        waitFor(() -> XmppManager.getInstance().getConnection() == null);
        // Moving the main looper clock on 30 s lets the service's delayed ping run.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        View root = menuB.getWindow().getDecorView();
        root.findViewWithTag("socialGnb1").performClick();
        ListView list = (ListView) root.findViewWithTag("social.chat.history.list.layout.list");
        View row = waitFor(() -> rowWith(list, "see you at noon"));
        list.performItemClick(row, list.getPositionForView(row), 0);
        ChatActivity chatB = next(menuB, ChatActivity.class);
        waitFor(() -> text(messages(chatB)).contains("see you at noon"));
        String shown = text(messages(chatB));
        // split with limit -1 keeps trailing empty parts, so the number of parts minus one counts
        // the occurrences. For example, one occurrence gives 2 parts and 1; a copy from a's
        // history as well would give 2.
        assertEquals(shown, 1, shown.split("see you at noon", -1).length - 1);
    }

    /** In the settings of c's chat, a pins it to the top and clears its history. */
    @Test
    public void pinAndClearHistory() throws Exception {
        String a = account(), b = account(), c = account();
        TestSeed.owner(server, a, "pw1234", "Settings Co " + a);
        TestSeed.member(server, a, b, "pw5678");
        TestSeed.member(server, a, c, "pw9012");
        Activity menu = loginChat(a, "pw1234");
        // c connects directly and sends before b's chat is opened, so c's conversation is the
        // older one.
        XMPPConnection cc = connect(c, "pw9012");
        cc.sendPacket(chat(a, "old news from c"));
        peer(b, "pw5678");
        openChat(menu, a, "fresh news from b");
        ListView list = (ListView) menu.getWindow().getDecorView().findViewWithTag("social.chat.history.list.layout.list");
        // The list orders conversations newest first before any pinning.
        assertTrue(text(list), text(list).indexOf("fresh news from b") < text(list).indexOf("old news from c"));

        View rowC = rowWith(list, "old news from c");
        list.performItemClick(rowC, list.getPositionForView(rowC), 0);
        ChatActivity chatC = next(menu, ChatActivity.class);
        waitFor(() -> text(messages(chatC)).contains("old news from c"));
        chatC.getWindow().getDecorView().findViewWithTag("social.topbar.common.title.right").performClick();
        ChatSettingActivity settings = next(chatC, ChatSettingActivity.class);
        View sroot = settings.getWindow().getDecorView();
        // Ticks the pin checkbox and then opens the clear-history dialog.
        sroot.findViewWithTag("social.chat.setting.always.top.cbx").performClick();
        sroot.findViewWithTag("social.chat.setting.history.layout").performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The clear button sits inside the dialog's content view, so it is found by tag from that
        // root.
        dialog.findViewById(android.R.id.content).getRootView().findViewWithTag("social.chat.clear.history.clear").performClick();
        sroot.findViewWithTag("social.topbar.common.title.left").performClick();
        assertTrue(settings.isFinishing());

        // the next message refreshes the list: c's chat is on top, emptied and read
        peer.sendPacket(chat(a, "newer news from b"));
        waitFor(() -> text(list).contains("newer news from b"));
        // c's emptied row, shown with the deleted-history placeholder, stays above b's newer
        // message because it is pinned.
        assertTrue(text(list), text(list).indexOf("[历史记录已删除]") < text(list).indexOf("newer news from b"));
        assertTrue(text(list), text(list).contains(c + "\n"));
        rowC = rowWith(list, "[历史记录已删除]");
        list.performItemClick(rowC, list.getPositionForView(rowC), 0);
        ChatActivity again = next(menu, ChatActivity.class);
        // A message sent after clearing must show, while the cleared one must not come back.
        cc.sendPacket(chat(a, "after clearing"));
        waitFor(() -> text(messages(again)).contains("after clearing"));
        assertFalse(text(messages(again)).contains("old news from c"));
    }

    /** A photo taken from the chat settings becomes the chat's background. */
    @Test
    public void backgroundFromCamera() throws Exception {
        String a = account(), b = account();
        TestSeed.owner(server, a, "pw1234", "Wallpaper Co " + a);
        TestSeed.member(server, a, b, "pw5678");
        Activity menu = loginChat(a, "pw1234");
        peer(b, "pw5678");
        ChatActivity chat = openChat(menu, a, "nice office");
        chat.getWindow().getDecorView().findViewWithTag("social.topbar.common.title.right").performClick();
        ChatSettingActivity settings = next(chat, ChatSettingActivity.class);
        settings.getWindow().getDecorView().findViewWithTag("social.chat.setting.background.layout").performClick();
        ChatSettingBackgroundActivity bg = next(settings, ChatSettingBackgroundActivity.class);
        bg.getWindow().getDecorView().findViewWithTag("social.chat.setting.background.wallpaper.camera.layout").performClick();
        // shoot supplies a 60×80 photo and returns the file it wrote.
        File shot = shoot(bg, 60, 80);
        assertTrue(bg.isFinishing());
        // The background screen's result goes to settings, and settings then finishes and passes
        // it to the chat; each step needs the previous finish.
        shadowOf(settings).receiveResult(bg.getIntent(), shadowOf(bg).getResultCode(), shadowOf(bg).getResultIntent());
        assertTrue(settings.isFinishing());
        shadowOf(chat).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertTrue(chat.getWindow().getDecorView().getBackground() instanceof BitmapDrawable);
        // The chosen picture path is stored against b's JID.
        assertEquals(shot.getPath(), ResourceUtil.getChatBg(chat, TestSeed.jid(server, b)));
    }

    /** A message's menu copies it, forwards it to c through the contact picker, and deletes it. */
    @Test
    public void copyForwardAndDeleteMessage() throws Exception {
        String a = account(), b = account(), c = account();
        TestSeed.owner(server, a, "pw1234", "Forward Co " + a);
        TestSeed.member(server, a, b, "pw5678");
        TestSeed.member(server, a, c, "pw9012");
        Activity menu = loginChat(a, "pw1234");
        XMPPConnection cc = connect(c, "pw9012");
        // c's collector exists before the forward, so the forwarded packet is not missed.
        PacketCollector cInbox = cc.createPacketCollector(new PacketTypeFilter(Message.class));
        peer(b, "pw5678");
        ChatActivity chat = openChat(menu, a, "meeting moved to 3pm");
        ListView list = messages(chat);
        View row = waitFor(() -> rowWith(list, "meeting moved to 3pm"));

        // The copy item puts the plain message text on the clipboard.
        menuAction(chat, row, R.string.moa_chat_copy_message);
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("meeting moved to 3pm", clip.getPrimaryClip().getItemAt(0).getText().toString());

        menuAction(chat, row, R.string.moa_chat_transfer_message);
        SocialSingleFriendSelectActivity picker = next(chat, SocialSingleFriendSelectActivity.class);
        ListView contacts = (ListView) picker.getWindow().getDecorView().findViewWithTag("social.contacts.list.content");
        View rowC = waitFor(() -> rowWith(contacts, c));
        // Picking c finishes the picker; its result then opens a chat with c that sends the
        // message.
        contacts.performItemClick(rowC, contacts.getPositionForView(rowC), 0);
        assertTrue(picker.isFinishing());
        shadowOf(chat).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        ChatActivity forwarded = next(chat, ChatActivity.class);
        // Waits up to 15 s for the forwarded message to reach c.
        Message got = (Message) cInbox.nextResult(15000);
        assertEquals("meeting moved to 3pm", got.getBody());
        waitFor(() -> text(messages(forwarded)).contains("meeting moved to 3pm"));

        // back with b (the forwarding chat closed itself): delete the message there
        ListView chats = (ListView) menu.getWindow().getDecorView().findViewWithTag("social.chat.history.list.layout.list");
        View rowB = waitFor(() -> rowWith(chats, b));
        chats.performItemClick(rowB, chats.getPositionForView(rowB), 0);
        ChatActivity back = next(menu, ChatActivity.class);
        View again = waitFor(() -> rowWith(messages(back), "meeting moved to 3pm"));
        // Deleting from b's chat must remove the row from the message list.
        menuAction(back, again, R.string.social_chat_friend_delete_chat_history);
        waitFor(() -> !text(messages(back)).contains("meeting moved to 3pm"));
    }

    /** Builds the long-press menu of a message row and picks the item titled {@code title}. */
    static void menuAction(ChatActivity chat, View row, int title) {
        // Builds the menu through the row's own context-menu callback and compares each title with
        // the resource string. It performs the first match, and fails with the expected title when
        // nothing matches.
        ContextMenuBuilder menu = new ContextMenuBuilder(chat);
        row.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(chat.getString(title))) {
                menu.performItemAction(menu.getItem(i), 0);
                return;
            }
        }
        throw new AssertionError("no menu item " + chat.getString(title));
    }
}
