// Stand-in for Smack 3.3's PingManager (not in smack 3.2.1, not served), written with the 3.2.1
// API: one per connection; setPingIntervall(seconds) sends an XMPP ping (XEP-0199,
// <ping xmlns='urn:xmpp:ping'/>) to the server every so many seconds while the connection is up.
package org.jivesoftware.smackx.ping;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

public class PingManager {

    private static final Map<Connection, PingManager> INSTANCES = new WeakHashMap<Connection, PingManager>();

    private final Connection connection;
    private Timer timer;

    private PingManager(Connection connection) {
        this.connection = connection;
    }

    public static synchronized PingManager getInstanceFor(Connection connection) {
        PingManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new PingManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    public synchronized void setPingIntervall(int seconds) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (seconds <= 0) {
            return;
        }
        timer = new Timer("PingManager", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!connection.isConnected()) {
                    cancel();
                    return;
                }
                IQ ping = new IQ() {
                    @Override
                    public String getChildElementXML() {
                        return "<ping xmlns='urn:xmpp:ping'/>";
                    }
                };
                ping.setType(IQ.Type.GET);
                ping.setTo(connection.getServiceName());
                connection.sendPacket(ping);
            }
        }, seconds * 1000L, seconds * 1000L);
    }
}
