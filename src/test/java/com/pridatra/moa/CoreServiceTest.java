package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.pridatra.moa.sliding.menu.MoaMenuActivity;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.xmpp.XmppManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;

import server.TestSeed;

/**
 * After log-in the menu starts MoaCoreService, which logs in to prosody with the
 * account the log-in saved, keeps the roster and rejoins the rooms the user belongs to.
 */
public class CoreServiceTest extends MoaTestBase {
    private XMPPConnection peer;
    private ServiceController<MoaCoreService> service;

    /** App statics outlive a test in this JVM; a fresh process starts without a chat session. */
    @Before
    public void freshChatState() throws Exception {
        XmppManager.getInstance().destroy();
        XmppManager.setHasNotified(false);
        XmppManager.setIfNewmsgNotify(true);
    }

    @After
    public void close() {
        if (service != null) {
            service.destroy();
        }
        XmppManager.getInstance().destroy();
        if (peer != null) {
            peer.disconnect();
        }
    }

    /** Runs the MoaCoreService that the menu started (Robolectric only records the start). */
    private void runStartedService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = waitFor(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedService()) != null) {
                if (MoaCoreService.ACTION_RESTART.equals(i.getAction())) {
                    return i;
                }
            }
            return null;
        });
        assertEquals(MoaCoreService.class.getName(), start.getComponent().getClassName());
        service = Robolectric.buildService(MoaCoreService.class, start).create().startCommand(0, 1);
    }

    private XMPPConnection connect(String user, String password) throws Exception {
        XMPPConnection c = new XMPPConnection(new ConnectionConfiguration("localhost", 5222));
        c.connect();
        c.login(user, MoaUtil.MD532(password), "test");
        return c;
    }

    @Test
    public void serviceLogsInSeenByServerAndRejoinsRooms() throws Exception {
        String owner = "137" + (System.nanoTime() % 100000000L);
        String colleague = "136" + (System.nanoTime() % 100000000L);
        TestSeed.owner(server, owner, "pw1234", "聊天公司");
        TestSeed.member(server, owner, colleague, "pw1234");
        String me = TestSeed.jid(server, owner) + "@localhost";

        // a colleague's own client makes a room with the user as a member
        peer = connect(TestSeed.jid(server, colleague), "pw1234");
        String room = "r" + System.nanoTime() + "@conference.localhost";
        MultiUserChat muc = new MultiUserChat(peer, room);
        muc.create("peer");
        muc.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
        muc.grantMembership(me);

        Activity menu = login(owner, "pw1234");
        assertTrue(menu instanceof MoaMenuActivity);
        runStartedService();
        waitFor(() -> "聊天服务器登录成功！".equals(ShadowToast.getTextOfLatestToast()));

        // the server routes the user's presence to a colleague who asks for it
        Roster roster = peer.getRoster();
        roster.createEntry(me, owner, null);
        waitFor(() -> roster.getPresence(me).isAvailable());
        assertEquals("在线", roster.getPresence(me).getStatus());

        // the service asked for its rooms (urn:xmpp:myitems) and joined them
        String nick = room + "/" + TestSeed.jid(server, owner);
        waitFor(() -> {
            for (Iterator<String> it = muc.getOccupants(); it.hasNext();) {
                if (it.next().equals(nick)) {
                    return true;
                }
            }
            return false;
        });

        // a message from the colleague lights the Chat tab's unread badge
        Message hello = new Message(me, Message.Type.chat);
        hello.setBody("你好");
        peer.sendPacket(hello);
        View chatTab = menu.getWindow().getDecorView().findViewWithTag("socialGnb1");
        waitFor(() -> chatTab.findViewWithTag("socialMessageremindimage").getVisibility() == View.VISIBLE);
        assertEquals("1", text(chatTab.findViewWithTag("socialMessageRemindNumber")).trim());
    }

    @Test
    public void refusedChatLoginIsReported() throws Exception {
        String owner = "135" + (System.nanoTime() % 100000000L);
        TestSeed.owner(server, owner, "pw1234", "拒绝公司");
        Activity menu = login(owner, "pw1234");
        // the chat server's password for the account changes after the log-in saved it
        TestSeed.xmppPassword(server, owner, "other");
        runStartedService();
        waitFor(() -> "聊天服务器登录失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(menu.isFinishing());
        assertFalse(XmppManager.getInstance().getConnection() != null
                && XmppManager.getInstance().getConnection().isAuthenticated());
    }
}
