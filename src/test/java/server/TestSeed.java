package server;

/** Test fixtures: accounts and companies put straight into the server replacement's state. */
public class TestSeed {
    /** A user who created company {@code cname} (so holds every grant); returns the member uid. */
    public static long owner(MoaStubServer s, String account, String password, String cname) {
        synchronized (s.store) {
            Store.User u = s.store.newUser(account, account, password);
            Store.Company c = s.store.newCompany(cname, "", "", u);
            Store.Member m = s.store.newMember(u, c, "总部", "经理", "A");
            m.grants.addAll(Store.ALL_GRANTS);
            return m.uid;
        }
    }

    /** A user who joined the company of {@code ownerAccount}; returns the member uid. */
    public static long member(MoaStubServer s, String ownerAccount, String account, String password) {
        synchronized (s.store) {
            Store.User owner = s.store.userByLogin(ownerAccount);
            Store.Company c = s.store.company(s.store.membersOfUser(owner.id).get(0).cid);
            Store.User u = s.store.newUser(account, account, password);
            return s.store.newMember(u, c, "总部", "职员", "A").uid;
        }
    }

    /** A to-do of member {@code uid} (counted by api/get_all_num.php); returns its id. */
    public static long todo(MoaStubServer s, long uid, String title) {
        synchronized (s.store) {
            Store.Todo t = new Store.Todo();
            t.id = s.store.next();
            t.uid = uid;
            t.title = title;
            t.start = t.end = Store.now();
            s.store.todos.add(t);
            return t.id;
        }
    }

    /** Gives the account's XMPP login another password than the one the app derives. */
    public static void xmppPassword(MoaStubServer s, String account, String xmppPassword) {
        Store.xmppRegister(jid(s, account), xmppPassword);
    }

    /**
     * Publishes app build {@code version} (an APK with {@code apk} as content) for the update
     * check, forced or not; {@code apk} null withdraws it. Returns the APK's path under the base URL.
     */
    public static String release(MoaStubServer s, long version, byte[] apk, boolean forced)
            throws java.io.IOException {
        synchronized (s.store) {
            if (apk == null) {
                s.store.release = null;
                return null;
            }
            String file = "moa" + s.store.next() + ".apk";
            java.nio.file.Files.write(new java.io.File(s.filesDir, file).toPath(), apk);
            Store.Release r = new Store.Release();
            r.version = version;
            r.file = "files/" + file;
            r.forced = forced;
            s.store.release = r;
            return r.file;
        }
    }
    /** The XMPP user name (jid without domain) the server made for {@code account}. */
    public static String jid(MoaStubServer s, String account) {
        synchronized (s.store) {
            return s.store.userByLogin(account).jid;
        }
    }

    /** The XMPP password the server set for a plain password (md5 hex, as the app sends it). */
    public static String xmppPassword(String password) {
        return Store.md5(password);
    }

    /** A joined member of the company of {@code ownerAccount} with a display name and department. */
    public static long colleague(MoaStubServer s, String ownerAccount, String account, String password,
            String name, String department) {
        synchronized (s.store) {
            Store.User owner = s.store.userByLogin(ownerAccount);
            Store.Company c = s.store.company(s.store.membersOfUser(owner.id).get(0).cid);
            Store.User u = s.store.newUser(account, name, password);
            return s.store.newMember(u, c, department, "职员", "A").uid;
        }
    }

    /** An external (business) contact kept by {@code account}'s membership; returns its pid. */
    public static long contact(MoaStubServer s, String account, String name, String phone, String danwei) {
        return contact(s, account, name, phone, danwei, "");
    }

    /** The same with an e-mail address. */
    public static long contact(MoaStubServer s, String account, String name, String phone, String danwei,
            String email) {
        synchronized (s.store) {
            Store.User u = s.store.userByLogin(account);
            Store.Contact c = new Store.Contact();
            c.pid = s.store.next();
            c.ownerUid = s.store.membersOfUser(u.id).get(0).uid;
            c.name = name;
            c.phone = phone;
            c.danwei = danwei;
            c.email = email;
            s.store.contacts.add(c);
            return c.pid;
        }
    }

    /** The external contacts kept by {@code account}, one "name|phone|danwei" each. */
    public static java.util.List<String> contacts(MoaStubServer s, String account) {
        synchronized (s.store) {
            long uid = s.store.membersOfUser(s.store.userByLogin(account).id).get(0).uid;
            java.util.List<String> out = new java.util.ArrayList<String>();
            for (Store.Contact c : s.store.contacts) {
                if (c.ownerUid == uid) {
                    out.add(c.name + "|" + c.phone + "|" + c.danwei);
                }
            }
            return out;
        }
    }

    /** The members of {@code account}'s company, one "name|account|department|status" each. */
    public static java.util.List<String> members(MoaStubServer s, String account) {
        synchronized (s.store) {
            long cid = s.store.membersOfUser(s.store.userByLogin(account).id).get(0).cid;
            java.util.List<String> out = new java.util.ArrayList<String>();
            for (Store.Member m : s.store.members) {
                if (m.cid == cid) {
                    Store.User u = s.store.user(m.userId);
                    out.add(u.name + "|" + u.account + "|" + m.department + "|" + m.status);
                }
            }
            return out;
        }
    }

    /** A user who belongs to no company yet. */
    public static void user(MoaStubServer s, String account, String password) {
        synchronized (s.store) {
            s.store.newUser(account, account, password);
        }
    }

    /** The verification code the server (the SMS gateway's stand-in) last "sent" to {@code to}. */
    public static String code(MoaStubServer s, String to) {
        synchronized (s.store) {
            Store.Code c = s.store.codes.get(to);
            return c == null ? null : c.code;
        }
    }

    /** The key code of the (first) company {@code account} belongs to. */
    public static String keyCode(MoaStubServer s, String account) {
        synchronized (s.store) {
            long cid = s.store.membersOfUser(s.store.userByLogin(account).id).get(0).cid;
            return s.store.company(cid).keyCode;
        }
    }

    /** Puts the existing user {@code account} into {@code ownerAccount}'s company, status A/E/D. */
    public static long join(MoaStubServer s, String ownerAccount, String account, String status) {
        synchronized (s.store) {
            Store.User owner = s.store.userByLogin(ownerAccount);
            Store.Company c = s.store.company(s.store.membersOfUser(owner.id).get(0).cid);
            return s.store.newMember(s.store.userByLogin(account), c, "总部", "职员", status).uid;
        }
    }

    /** The companies of {@code account}, one "cname|status" each. */
    public static java.util.List<String> companies(MoaStubServer s, String account) {
        synchronized (s.store) {
            java.util.List<String> out = new java.util.ArrayList<String>();
            for (Store.Member m : s.store.membersOfUser(s.store.userByLogin(account).id)) {
                out.add(s.store.company(m.cid).cname + "|" + m.status);
            }
            return out;
        }
    }

    /** The feedback the server took, one "contact|message" each. */
    public static java.util.List<String> feedback(MoaStubServer s) {
        synchronized (s.store) {
            java.util.List<String> out = new java.util.ArrayList<String>();
            for (Store.Feedback f : s.store.feedback) {
                out.add(f.contact + "|" + f.message);
            }
            return out;
        }
    }

    /**
     * Drops the QQ/WeChat/Weibo ids bound to {@code account}: the sign-in stand-ins give every
     * test the same ids, so a test that binds them gives them back for the others.
     */
    public static void clearThirdParty(MoaStubServer s, String account) {
        synchronized (s.store) {
            Store.User u = s.store.userByLogin(account);
            u.qq = "";
            u.wx = "";
            u.wb = "";
        }
    }

    /** The grants of {@code account}'s (first) membership, in the order they were given. */
    public static java.util.List<String> grants(MoaStubServer s, String account) {
        synchronized (s.store) {
            return new java.util.ArrayList<String>(
                    s.store.membersOfUser(s.store.userByLogin(account).id).get(0).grants);
        }
    }

    /** A journal (work daily) written by member {@code uid}; returns its did. */
    public static long journal(MoaStubServer s, long uid, String title, String desc) {
        synchronized (s.store) {
            Store.Journal j = new Store.Journal();
            j.did = s.store.next();
            j.uid = uid;
            j.title = title;
            j.desc = desc;
            j.created = Store.now();
            s.store.journals.add(j);
            return j.did;
        }
    }

    /** A banner of the discovery carousel. */
    public static void ad(MoaStubServer s, String message, String url) {
        synchronized (s.store) {
            Store.Ad a = new Store.Ad();
            a.id = s.store.next();
            a.img = "files/ad1.png";
            a.message = message;
            a.url = url;
            s.store.ads.add(a);
        }
    }

    /** A GPS field check-in (no attachment) of the user {@code account}, as add_gpsreg.php keeps it. */
    public static void gpsCheckIn(MoaStubServer s, String account, String message, String addr, String lat, String lon) {
        synchronized (s.store) {
            Store.Gps g = new Store.Gps();
            g.id = s.store.next();
            g.uid = s.store.membersOfUser(s.store.userByLogin(account).id).get(0).uid;
            g.message = message;
            g.addr = addr;
            g.lat = lat;
            g.lon = lon;
            g.created = Store.now();
            s.store.gps.add(g);
        }
    }

    /** A route of the user {@code account} with points given as message, addr, lat, lon quadruples. */
    public static void route(MoaStubServer s, String account, String title, boolean ended, String... points) {
        synchronized (s.store) {
            Store.Route x = new Store.Route();
            x.id = s.store.next();
            x.uid = s.store.membersOfUser(s.store.userByLogin(account).id).get(0).uid;
            x.title = title;
            x.status = ended ? 1 : 0;
            x.created = Store.now();
            for (int i = 0; i + 3 < points.length; i += 4) {
                Store.RoutePoint p = new Store.RoutePoint();
                p.id = s.store.next();
                p.routeId = x.id;
                p.uid = x.uid;
                p.message = points[i];
                p.addr = points[i + 1];
                p.lat = points[i + 2];
                p.lon = points[i + 3];
                p.created = Store.now();
                s.store.routePoints.add(p);
                x.message = p.message;
            }
            x.addr = points.length > 1 ? points[1] : "";
            s.store.routes.add(x);
        }
    }

    /** A forum section of the company of {@code ownerAccount}: a department or a category; returns its id. */
    public static long section(MoaStubServer s, String ownerAccount, String name, boolean department) {
        synchronized (s.store) {
            Store.Section x = new Store.Section();
            x.id = s.store.next();
            x.cid = s.store.membersOfUser(s.store.userByLogin(ownerAccount).id).get(0).cid;
            x.department = department;
            x.name = name;
            x.imgUrl = department ? "department/department1.png" : "type/type1.png";
            s.store.sections.add(x);
            return x.id;
        }
    }

    /** The category id the forum post with this text was filed under, or null when there is none. */
    public static String postCategory(MoaStubServer s, String message) {
        synchronized (s.store) {
            for (Store.Post p : s.store.posts) {
                if (p.message.equals(message)) {
                    return p.category;
                }
            }
            return null;
        }
    }

    /** A forum post (text only) by the user {@code account}; returns its id. */
    public static long post(MoaStubServer s, String account, String message) {
        synchronized (s.store) {
            Store.Member m = s.store.membersOfUser(s.store.userByLogin(account).id).get(0);
            Store.Post p = new Store.Post();
            p.id = s.store.next();
            p.cid = m.cid;
            p.uid = m.uid;
            p.message = message;
            p.created = Store.now();
            s.store.posts.add(p);
            return p.id;
        }
    }

    /** Every route point the server holds, as "message addr". */
    public static java.util.List<String> routePoints(MoaStubServer s) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        synchronized (s.store) {
            for (Store.RoutePoint p : s.store.routePoints) {
                out.add(p.message + " " + p.addr);
            }
        }
        return out;
    }
}
