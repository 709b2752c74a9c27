package com.pridatra.moa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.xmpp.XmppManager;

import server.TestSeed;

/**
 * Chat tests: the app's user logs in through the log-in screen with its MoaCoreService bound and
 * connected to prosody; the other side is a Smack connection of the test's own.
 */
public abstract class ChatTestBase extends MoaTestBase {
    static long counter = System.nanoTime() % 100000000L;
    ServiceController<MoaCoreService> serviceController;
    XMPPConnection peer;
    final List<XMPPConnection> peers = new ArrayList<XMPPConnection>();

    static String account() {
        return "139" + String.format("%08d", ++counter % 100000000L);
    }

    /** The service and the XMPP singleton outlive a test: start each test from no connection. */
    @Before
    public void resetXmpp() throws Exception {
        XmppManager.getInstance().destroy();
        XmppManager.getInstance().setVCardNull(); // log-out clears it alike
        MoaUtil.clearMessageHandler();
        // the app's storage folder is fixed when MoaUtil loads; a later test's sandbox may lack it
        new File(MoaUtil.SD_HOME_DIR).mkdirs();
    }

    @After
    public void closeXmpp() {
        for (XMPPConnection c : peers) {
            c.disconnect();
        }
        XmppManager.getInstance().destroy();
        if (serviceController != null) {
            serviceController.destroy();
        }
    }

    /** Logs in with MoaCoreService answering the binds; returns the main menu once XMPP is up. */
    Activity loginChat(String account, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        serviceController = Robolectric.buildService(MoaCoreService.class);
        Intent bind = new Intent(app, MoaCoreService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, MoaCoreService.class), serviceController.get().onBind(bind));
        Activity menu = login(account, password);
        serviceController.create();
        waitFor(() -> XmppManager.getInstance().getConnection() != null
                && XmppManager.getInstance().getConnection().isAuthenticated());
        // the service's log-in task ends by registering its subscription listener: wait for it
        Field listeners = Connection.class.getDeclaredField("recvListeners");
        listeners.setAccessible(true);
        waitFor(() -> ((Map<?, ?>) listeners.get(XmppManager.getInstance().getConnection())).keySet()
                .stream().anyMatch(l -> l.getClass().getName().startsWith(MoaCoreService.class.getName())));
        return menu;
    }

    /** The other user (kept in {@code peer}): a Smack connection logged in as the server's XMPP account. */
    XMPPConnection peer(String account, String password) throws Exception {
        peer = connect(account, password);
        return peer;
    }

    XMPPConnection connect(String account, String password) throws Exception {
        ConnectionConfiguration cfg = new ConnectionConfiguration("localhost", 5222);
        cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        // the server registers the account with prosodyctl in the background: try a few times
        for (int i = 0; ; i++) {
            XMPPConnection c = new XMPPConnection(cfg);
            peers.add(c);
            c.connect();
            try {
                c.login(TestSeed.jid(server, account), TestSeed.xmppPassword(password), "test");
                return c;
            } catch (XMPPException e) {
                c.disconnect();
                if (i == 4) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** A 1:1 message to the XMPP account of {@code toAccount}. */
    static Message chat(String toAccount, String body) {
        Message m = new Message(TestSeed.jid(server, toAccount) + "@localhost", Message.Type.chat);
        m.setBody(body);
        return m;
    }

    /** The peer writes first; the app's user opens the conversation from the Chat tab. */
    ChatActivity openChat(Activity menu, String me, String firstMessage) throws Exception {
        peer.sendPacket(chat(me, firstMessage));
        View root = menu.getWindow().getDecorView();
        root.findViewWithTag("socialGnb1").performClick();
        ListView list = (ListView) root.findViewWithTag("social.chat.history.list.layout.list");
        View row = waitFor(() -> rowWith(list, firstMessage));
        list.performItemClick(row, list.getPositionForView(row), 0);
        ChatActivity chat = next(menu, ChatActivity.class);
        waitFor(() -> text(messages(chat)).contains(firstMessage));
        return chat;
    }

    static ListView messages(ChatActivity chat) {
        return (ListView) chat.getWindow().getDecorView().findViewWithTag("socialMessageChattingWindow");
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
