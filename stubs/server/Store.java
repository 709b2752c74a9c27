// Stand-in for the app's HTTP API server (the real one can't be had): the state it keeps.
// Accounts, companies and their members (with grants), contacts, journals, tasks, to-dos, memos,
// links, news, approvals, forum, check-ins, GPS check-ins, routes, business listings, ads and
// feedback, all in memory; optionally saved as JSON to the file named by the system property
// "moa.server.state". Creating a user also creates its XMPP account with prosodyctl.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class Store {

    /** Every grant a company's creator gets, in the order get_my_acl lists them. */
    static final List<String> ALL_GRANTS = Arrays.asList("approve", "hr", "pathinfo", "gpsreg",
            "workdaily", "news", "calendar", "addressbook", "system");

    static class User {
        long id;
        String account = "";
        String phone = "";
        String email = "";
        String name = "";
        String password = "";
        String jid = "";
        String qq = "";
        String wx = "";
        String wb = "";
        long created;
    }

    static class Company {
        long cid;
        String keyCode;
        String cname = "";
        String email = "";
        String tel = "";
        long ownerUserId;
        List<String> departments = new ArrayList<String>();
        long created;
    }

    /** A user's place in a company; its uid is the app's numeric "old_uid" / customer_id. */
    static class Member {
        long uid;
        long userId;
        long cid;
        String department = "";
        String position = "";
        String status = "E"; // A joined, E applied, D refused
        List<String> grants = new ArrayList<String>();
        long created;
    }

    /** External (business) contact kept by one member. */
    static class Contact {
        long pid;
        long ownerUid;
        String name = "", danwei = "", zhiwu = "", dizhi = "", email = "", phone = "";
    }

    static class Journal {
        long did;
        long uid;
        String title = "", desc = "", plan = "";
        long created;
    }

    /** A reply under a journal or a forum post. */
    static class Reply {
        long id;
        long target;
        long uid;
        String message = "";
        String parent = "0";
        long created;
    }

    static class Task {
        long tid;
        long cid;
        long suid;
        List<Long> to = new ArrayList<Long>();
        String subject = "", desc = "", catId = "", level = "", urgent = "0";
        long endtime;
        int status = 1; // 1 pending, 2 in progress, 3 done, 4 closed
        int rate;
        long created;
    }

    static class TaskLog {
        long id;
        long tid;
        long uid;
        int status;
        int rate;
        String message = "";
        long created;
    }

    static class Todo {
        long id;
        long uid;
        String title = "", desc = "", isread = "0";
        long start;
        long end;
    }

    static class Memo {
        long id;
        long uid;
        String content = "", file = "", haveImg = "0", haveSound = "0", haveVideo = "0";
        long date;
    }

    static class Link {
        long id;
        long uid;
        String name = "", url = "";
    }

    static class News {
        long id;
        long cid;
        long uid;
        String title = "", content = "", tname = "", img = "";
        boolean notice;
        long date;
    }

    static class Approval {
        long aid;
        long cid;
        long suid;
        String type = "3"; // 1 leave, 2 money (refund), 3 other
        String title = "", message = "", money = "", leaveType = "";
        long start, end;
        long approverUid;
        int astatus = 1; // 1 new, 2 in progress, 3 refused, 4 approved
        List<String> images = new ArrayList<String>();
        long created, updated;
    }

    static class ApprovalLog {
        long lid;
        long aid;
        long uid;
        String status = "";
        String message = "";
        long created;
    }

    static class ApproverSetting {
        long id;
        long cid;
        String department = "", approveType = "", max = "";
        long aUid;
        String aName = "";
    }

    /** Forum section: a department board or a category. */
    static class Section {
        long id;
        long cid;
        boolean department;
        String name = "", imgUrl = "";
    }

    static class Post {
        long id;
        long cid;
        long uid;
        String message = "", file = "", haveImg = "0", haveSound = "0", haveVideo = "0";
        String category = ""; // the category (section) id the post was filed under
        List<Long> likes = new ArrayList<Long>();
        List<Long> saves = new ArrayList<Long>();
        long created;
    }

    static class Checkin {
        long id;
        long uid;
        String type = "1", addr = "", lon = "", lat = "";
        long created;
    }

    static class Gps {
        long id;
        long uid;
        String message = "", file = "", addr = "", lat = "", lon = "";
        int haveImg, haveSound, haveVideo;
        long created;
    }

    static class Route {
        long id;
        long uid;
        String title = "", addr = "", lat = "", lon = "", message = "";
        int status; // 0 going, 1 ended
        long created;
    }

    static class RoutePoint {
        long id;
        long routeId;
        long uid;
        String message = "", addr = "", lat = "", lon = "";
        long created;
    }

    static class Business {
        long bid;
        long uid;
        String title = "", cat = "", addr = "", money = "", desc = "", img = "";
        List<Long> favs = new ArrayList<Long>();
        long created;
    }

    static class Ad {
        long id;
        String img = "", message = "", url = "";
    }

    static class Feedback {
        String contact = "", message = "";
        long created;
    }

    /** A service listing of the discovery tab (category = MoaCommonADListActivity.TYPE name). */
    static class Service {
        long id;
        String category = "", title = "", memo = "", address = "", img = "", end = "";
    }

    /** The newest app build the update check offers: version code and its APK under files/. */
    static class Release {
        long version;
        String file = "";
        boolean forced;
    }

    /** A verification code "sent" to an account (phone or e-mail). */
    static class Code {
        String code;
        String tTime;
        boolean verified;
    }

    // ids start from the clock, so that the XMPP accounts (u<id>) of separate runs against one
    // XMPP server don't collide
    long seq = (System.currentTimeMillis() / 1000 % 100000) * 10000;
    List<User> users = new ArrayList<User>();
    List<Company> companies = new ArrayList<Company>();
    List<Member> members = new ArrayList<Member>();
    List<Contact> contacts = new ArrayList<Contact>();
    List<Journal> journals = new ArrayList<Journal>();
    List<Reply> journalReplies = new ArrayList<Reply>();
    List<Task> tasks = new ArrayList<Task>();
    List<TaskLog> taskLogs = new ArrayList<TaskLog>();
    List<Todo> todos = new ArrayList<Todo>();
    List<Memo> memos = new ArrayList<Memo>();
    List<Link> links = new ArrayList<Link>();
    List<News> news = new ArrayList<News>();
    List<Approval> approvals = new ArrayList<Approval>();
    List<ApprovalLog> approvalLogs = new ArrayList<ApprovalLog>();
    List<ApproverSetting> approverSettings = new ArrayList<ApproverSetting>();
    List<Section> sections = new ArrayList<Section>();
    List<Post> posts = new ArrayList<Post>();
    List<Reply> postReplies = new ArrayList<Reply>();
    List<Checkin> checkins = new ArrayList<Checkin>();
    List<Gps> gps = new ArrayList<Gps>();
    List<Route> routes = new ArrayList<Route>();
    List<RoutePoint> routePoints = new ArrayList<RoutePoint>();
    List<Business> businesses = new ArrayList<Business>();
    List<Ad> ads = new ArrayList<Ad>();
    List<Feedback> feedback = new ArrayList<Feedback>();
    List<Service> services = new ArrayList<Service>();
    Map<String, Code> codes = new LinkedHashMap<String, Code>();
    Release release;

    private transient File file;

    static Store load(File file) {
        Store s = null;
        if (file != null && file.isFile()) {
            try {
                String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                s = new Gson().fromJson(json, Store.class);
                MoaStubServer.log("state loaded from " + file);
            } catch (Exception e) {
                MoaStubServer.log("cannot read state " + file + ": " + e);
            }
        }
        if (s == null) {
            s = new Store();
        }
        s.file = file;
        return s;
    }

    void save() {
        if (file == null) {
            return;
        }
        try {
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            Files.write(file.toPath(), gson.toJson(this).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            MoaStubServer.log("cannot save state " + file + ": " + e);
        }
    }

    long next() {
        return ++seq;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- look-ups

    User user(long id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    /** By login name: account, phone, e-mail or XMPP user name. */
    User userByLogin(String login) {
        if (login == null || login.isEmpty()) {
            return null;
        }
        for (User u : users) {
            if (login.equals(u.account)) {
                return u;
            }
        }
        for (User u : users) {
            if (login.equals(u.phone) || login.equalsIgnoreCase(u.email) || login.equals(u.jid)) {
                return u;
            }
        }
        return null;
    }

    Member member(long uid) {
        for (Member m : members) {
            if (m.uid == uid) {
                return m;
            }
        }
        return null;
    }

    Member member(String uid) {
        try {
            return member(Long.parseLong(uid.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    Member memberOf(long userId, long cid) {
        for (Member m : members) {
            if (m.userId == userId && m.cid == cid) {
                return m;
            }
        }
        return null;
    }

    List<Member> membersOfUser(long userId) {
        List<Member> list = new ArrayList<Member>();
        for (Member m : members) {
            if (m.userId == userId) {
                list.add(m);
            }
        }
        return list;
    }

    /** Members of a company with the given status (null = any). */
    List<Member> membersOf(long cid, String status) {
        List<Member> list = new ArrayList<Member>();
        for (Member m : members) {
            if (m.cid == cid && (status == null || status.equals(m.status))) {
                list.add(m);
            }
        }
        return list;
    }

    /** The user behind a customer_id that is either a member uid or a login name. */
    User userFor(String customerId) {
        Member m = member(customerId);
        if (m != null) {
            return user(m.userId);
        }
        return userByLogin(customerId);
    }

    Company company(long cid) {
        for (Company c : companies) {
            if (c.cid == cid) {
                return c;
            }
        }
        return null;
    }

    Company companyByKey(String key) {
        for (Company c : companies) {
            if (c.keyCode.equalsIgnoreCase(key)) {
                return c;
            }
        }
        return null;
    }

    String name(long uid) {
        Member m = member(uid);
        User u = m == null ? null : user(m.userId);
        return u == null ? "" : u.name;
    }

    String jid(long uid) {
        Member m = member(uid);
        User u = m == null ? null : user(m.userId);
        return u == null ? "" : u.jid;
    }

    /** 1-based number of a department within its company ("did"); it is added when new. */
    String did(Company c, String department) {
        if (c == null || department == null || department.isEmpty()) {
            return "0";
        }
        int i = c.departments.indexOf(department);
        if (i < 0) {
            c.departments.add(department);
            i = c.departments.size() - 1;
        }
        return String.valueOf(i + 1);
    }

    // ---------------------------------------------------------------- creation

    User newUser(String account, String name, String password) {
        User u = new User();
        u.id = next();
        u.account = account;
        if (account.contains("@")) {
            u.email = account;
        } else if (account.matches("\\+?[0-9]{5,}")) {
            u.phone = account;
        }
        u.name = name == null || name.isEmpty() ? account : name;
        u.password = password;
        u.jid = "u" + u.id;
        u.created = now();
        users.add(u);
        xmppRegister(u);
        return u;
    }

    Member newMember(User u, Company c, String department, String position, String status) {
        Member m = new Member();
        m.uid = next();
        m.userId = u.id;
        m.cid = c.cid;
        m.department = department == null ? "" : department;
        m.position = position == null ? "" : position;
        m.status = status;
        m.created = now();
        did(c, m.department);
        members.add(m);
        return m;
    }

    Company newCompany(String cname, String email, String tel, User owner) {
        Company c = new Company();
        c.cid = next();
        c.cname = cname;
        c.email = email == null ? "" : email;
        c.tel = tel == null ? "" : tel;
        c.ownerUserId = owner.id;
        c.created = now();
        String key;
        do {
            key = randomKey();
        } while (companyByKey(key) != null);
        c.keyCode = key;
        companies.add(c);
        return c;
    }

    private static String randomKey() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt((int) (Math.random() * chars.length())));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- XMPP accounts

    private static Boolean prosodyctl;

    /**
     * Creates (or, when it exists, re-keys) the user's XMPP account: the app logs in with its jid
     * and md5hex(password). Runs `prosodyctl --config CFG register USER localhost PASSWORD`; the
     * config comes from the system property moa.prosody.config. Without prosodyctl it only logs.
     */
    void xmppRegister(User u) {
        xmppRegister(u.jid, md5(u.password));
    }

    static void xmppRegister(String user, String password) {
        if (prosodyctl == null) {
            prosodyctl = onPath("prosodyctl");
            if (!prosodyctl) {
                MoaStubServer.log("prosodyctl not found: XMPP accounts are not created");
            }
        }
        if (!prosodyctl) {
            return;
        }
        String cfg = System.getProperty("moa.prosody.config", "stubs/xmpp/prosody.cfg.lua");
        try {
            final Process p = new ProcessBuilder("prosodyctl", "--config", cfg, "register", user,
                    "localhost", password).redirectErrorStream(true).start();
            final String who = user;
            Thread drain = new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = p.getInputStream()) {
                        String out = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                        int rc = p.waitFor();
                        MoaStubServer.log("prosodyctl register " + who + "@localhost -> " + rc
                                + (out.isEmpty() ? "" : ": " + out));
                    } catch (Exception e) {
                        MoaStubServer.log("prosodyctl: " + e);
                    }
                }
            });
            drain.setDaemon(true);
            drain.start();
            // the app logs in to XMPP right after the HTTP reply, so wait a little for it
            p.waitFor(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            MoaStubServer.log("prosodyctl failed: " + e);
        }
    }

    private static boolean onPath(String exe) {
        String path = System.getenv("PATH");
        if (path == null) {
            return false;
        }
        for (String dir : path.split(File.pathSeparator)) {
            if (new File(dir, exe).canExecute()) {
                return true;
            }
        }
        return false;
    }

    /** The app's MoaUtil.MD532: each char cut to 8 bits, lowercase hex. */
    static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            char[] chars = s.toCharArray();
            byte[] bytes = new byte[chars.length];
            for (int i = 0; i < chars.length; i++) {
                bytes[i] = (byte) chars[i];
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(bytes)) {
                sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
