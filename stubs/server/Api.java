// Stand-in for the app's HTTP API server (the real one can't be had): the JSON endpoints.
// Every api/*.php path of MoaHttpConnection, the AsyncHttpClient/NetRequest calls (check-in, GPS,
// routes, business, uploads, ACL, ads) and the fixed-host paths (domain_api.php,
// app_update_api.php, user_message.php), answered from Store in the envelope and with the keys
// that JSONParserUtil, the Gson models and the destinationcheckin parsers read: values as
// strings, times as unix seconds, numeric uids.
package server;

import server.MoaStubServer.Req;
import server.Store.Ad;
import server.Store.Approval;
import server.Store.ApprovalLog;
import server.Store.ApproverSetting;
import server.Store.Business;
import server.Store.Checkin;
import server.Store.Code;
import server.Store.Company;
import server.Store.Contact;
import server.Store.Feedback;
import server.Store.Gps;
import server.Store.Journal;
import server.Store.Link;
import server.Store.Member;
import server.Store.Memo;
import server.Store.News;
import server.Store.Post;
import server.Store.Reply;
import server.Store.Route;
import server.Store.RoutePoint;
import server.Store.Section;
import server.Store.Task;
import server.Store.TaskLog;
import server.Store.Todo;
import server.Store.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

class Api {

    /** A refused request: answered as {"status":"40001","msg":message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String msg) {
            super(msg);
        }
    }

    static final String OK = "20000";
    static final int PAGE = 20;

    /** app_code -> app_name of the grants (get_my_acl). */
    static final Map<String, String> GRANT_NAMES = new LinkedHashMap<String, String>();

    static {
        GRANT_NAMES.put("approve", "审批设置");
        GRANT_NAMES.put("hr", "人事管理");
        GRANT_NAMES.put("pathinfo", "路线查看");
        GRANT_NAMES.put("gpsreg", "签到查看");
        GRANT_NAMES.put("workdaily", "日报查看");
        GRANT_NAMES.put("news", "新闻公告");
        GRANT_NAMES.put("calendar", "日程查看");
        GRANT_NAMES.put("addressbook", "通讯录查看");
        GRANT_NAMES.put("system", "权限设置");
    }

    private final MoaStubServer srv;
    private final Store st;
    private final Random random = new Random();

    Api(MoaStubServer srv) {
        this.srv = srv;
        this.st = srv.store;
        // account / login / registration
        srv.on("api/new_login.php", this::newLogin);
        srv.on("api/user_register.php", this::userRegister);
        srv.on("api/joint_login.php", this::jointLogin);
        // stand-in for WeChat's OAuth server (api.weixin.qq.com), reached through UrlUtil's base
        srv.on("sns/oauth2/access_token", this::weixinAccessToken);
        srv.on("sns/userinfo", this::weixinUserinfo);
        srv.on("api/user_bind_mobile.php", this::bindMobile);
        srv.on("api/register_user.php", this::registerUser);
        srv.on("api/send_msg.php", r -> sendCode(r, true));
        srv.on("api/send_forget_msg.php", r -> sendCode(r, false));
        srv.on("api/check_register.php", this::checkCode);
        srv.on("api/check_forget.php", this::checkCode);
        srv.on("api/update_passwd.php", this::updatePasswd);
        srv.on("api/update_forget_passwd.php", this::updateForgetPasswd);
        srv.on("api/update_userinfo.php", this::updateUserinfo);
        srv.on("api/get_userinfo.php", this::getUserinfo);
        srv.on("api/gcm_userreg.php", r -> ok(null));
        // company / membership
        srv.on("api/search_company.php", this::searchCompany);
        srv.on("api/user_company.php", this::userCompany);
        srv.on("api/get_my_company.php", this::getMyCompany);
        srv.on("api/set_user_company.php", this::leaveCompany);
        srv.on("api/add_user.php", this::addUser);
        srv.on("api/get_all_member.php", this::getApplicants);
        srv.on("api/check_user.php", this::checkUser);
        // contacts
        srv.on("api/get_address.php", this::getAddress);
        srv.on("api/add_address.php", this::addAddress);
        srv.on("api/update_address.php", this::updateAddress);
        srv.on("api/del_address.php", this::delAddress);
        srv.on("api/get_sys_address.php", this::getSysAddress);
        // files
        srv.on("api/uploadfile.php", this::uploadChatFile);
        srv.on("api/upload_file.php", this::uploadFile);
        // journals
        srv.on("api/get_workdaily_list.php", this::getJournals);
        srv.on("api/add_new_workdaily.php", this::saveJournal);
        srv.on("api/update_workdaily.php", this::saveJournal);
        srv.on("api/get_workdaily_body.php", this::getJournal);
        srv.on("api/get_workdaily_reply.php", this::getJournalReplies);
        srv.on("api/add_workdaily_reply.php", this::addJournalReply);
        srv.on("api/del_workdaily.php", this::delJournal);
        srv.on("api/get_sys_workdaily.php", this::getSysJournals);
        // tasks
        srv.on("api/get_task_list.php", this::getTasks);
        srv.on("api/add_worktask.php", this::saveTask);
        srv.on("api/update_worktask.php", this::saveTask);
        srv.on("api/get_worktask_log.php", this::getTaskLog);
        // to-dos, counts
        srv.on("api/get_todo_list.php", this::getTodos);
        srv.on("api/add_todo.php", this::saveTodo);
        srv.on("api/update_todo.php", this::saveTodo);
        srv.on("api/del_todo.php", this::delTodo);
        srv.on("api/get_all_num.php", this::getAllNum);
        // memos
        srv.on("api/get_notes_list.php", this::getMemos);
        srv.on("api/add_notes.php", this::saveMemo);
        srv.on("api/update_notes.php", this::saveMemo);
        srv.on("api/del_notes.php", this::delMemo);
        // calendar
        srv.on("api/get_sys_calendar.php", this::getCalendar);
        // approvals
        srv.on("api/get_approves_list.php", this::getApprovals);
        srv.on("api/add_workapprove.php", this::addApproval);
        srv.on("api/get_workapprove_list.php", this::getApprovalList);
        srv.on("api/get_workapprove_body.php", this::getApprovalBody);
        srv.on("api/get_workapprove_reply.php", this::getApprovalLog);
        srv.on("api/update_workapprove.php", this::updateApproval);
        srv.on("api/get_workapprove_nexus.php", this::getApproverSettings);
        srv.on("api/set_workapprove.php", this::saveApproverSetting);
        srv.on("api/update_sys_approve.php", this::saveApproverSetting);
        srv.on("api/del_sys_approve.php", this::delApproverSetting);
        // news / bulletins
        srv.on("api/get_company_news.php", r -> getNews(r, false));
        srv.on("api/get_company_notes.php", r -> getNews(r, true));
        srv.on("api/add_news.php", this::saveNews);
        srv.on("api/update_news.php", this::saveNews);
        srv.on("api/del_news.php", this::delNews);
        // links
        srv.on("api/get_oftenlink_list.php", this::getLinks);
        srv.on("api/add_oftenlink.php", this::addLink);
        srv.on("api/del_oftenlink.php", this::delLink);
        // forum
        srv.on("api/get_forum.php", this::getSections);
        srv.on("api/set_forum_department.php", r -> saveSection(r, true));
        srv.on("api/update_forum_department.php", r -> saveSection(r, true));
        srv.on("api/set_forum_category.php", r -> saveSection(r, false));
        srv.on("api/update_forum_category.php", r -> saveSection(r, false));
        srv.on("api/del_forum_department.php", this::delSection);
        srv.on("api/del_forum_category.php", this::delSection);
        srv.on("api/add_new_forum.php", this::addPost);
        srv.on("api/get_forum_lists.php", this::getPostPage);
        srv.on("api/get_forum_list.php", r -> getPosts(r, r.p("type")));
        srv.on("api/get_myforum_list.php", r -> getPosts(r, "mine"));
        srv.on("api/get_myforumreplies_list.php", r -> getPosts(r, "replied"));
        srv.on("api/get_forum_body.php", this::getPost);
        srv.on("api/get_forum_bodys.php", this::getPost);
        srv.on("api/del_forum_body.php", this::delPost);
        srv.on("api/add_forgood.php", r -> togglePost(r, true));
        srv.on("api/add_saveforum.php", r -> togglePost(r, false));
        srv.on("api/add_reply.php", this::addPostReply);
        // grants
        srv.on("api/get_my_acl.php", this::getAcl);
        srv.on("api/check_acl.php", this::checkAcl);
        srv.on("api/set_system_acl.php", this::setAcl);
        // check-in, GPS, routes
        srv.on("api/get_today_checkin.php", this::getTodayCheckins);
        srv.on("api/add_checkin.php", this::addCheckin);
        srv.on("api/get_gpsreg_list.php", r -> getGps(r, false));
        srv.on("api/get_sys_gpslist.php", r -> getGps(r, true));
        srv.on("api/add_gpsreg.php", this::addGps);
        srv.on("api/get_pathinfo_list.php", r -> getRoutes(r, false));
        srv.on("api/get_sys_pathlist.php", r -> getRoutes(r, true));
        srv.on("api/add_pathinfo.php", this::addRoute);
        srv.on("api/get_pathinfo_log.php", this::getRoutePoints);
        srv.on("api/update_pathinfo.php", this::addRoutePoint);
        // business, ads
        srv.on("api/get_business_list.php", this::getBusinesses);
        srv.on("api/add_savebusiness.php", this::toggleBusiness);
        srv.on("api/get_adv_list.php", this::getAds);
        srv.on("api/get_ad_list.php", this::getServices);
        // bootstrap, update check, feedback
        srv.on("domain_api.php", r -> ok(m("api", r.base, "openfire", "localhost", "domain", "localhost")));
        srv.on("api/app_update_api.php", this::versionCheck);
        srv.on("api/android_update_api.php", this::versionCheck);
        srv.on("api/user_message.php", this::feedback);
    }

    // ================================================================ envelope helpers

    /** A map from key/value pairs; numbers become strings, the app reads values with getString. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            map.put((String) kv[i], v instanceof Number ? v.toString() : v);
        }
        return map;
    }

    static Map<String, Object> ok(Object content) {
        return m("status", OK, "msg", "操作成功", "content", content);
    }

    static Map<String, Object> okMsg(String msg, Object content) {
        return m("status", OK, "msg", msg, "content", content);
    }

    static Map<String, Object> fail(String msg) {
        return m("status", "40001", "msg", msg);
    }

    static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<Object>();
        Collections.addAll(l, items);
        return l;
    }

    static <T> List<Object> map(List<T> items, Function<T, Object> f) {
        List<Object> l = new ArrayList<Object>();
        for (T t : items) {
            l.add(f.apply(t));
        }
        return l;
    }

    static <T> List<T> where(List<T> items, Predicate<T> p) {
        List<T> l = new ArrayList<T>();
        for (T t : items) {
            if (p.test(t)) {
                l.add(t);
            }
        }
        return l;
    }

    static <T> T find(List<T> items, Predicate<T> p, String notFound) {
        for (T t : items) {
            if (p.test(t)) {
                return t;
            }
        }
        throw new Fail(notFound);
    }

    /** Whether an id sent as text names this id. */
    static boolean is(long id, String s) {
        return String.valueOf(id).equals(s.trim());
    }

    /** Newest first (highest id first). */
    static <T> List<T> newest(List<T> items, ToLongFunction<T> id) {
        List<T> l = new ArrayList<T>(items);
        l.sort(Comparator.comparingLong(id).reversed());
        return l;
    }

    /**
     * read_type paging over a newest-first list: "new" (or empty) = the first page, "up" = all
     * newer than the anchor id, "down" = one page older than the anchor. Without an anchor "up"
     * and "down" give nothing.
     */
    static <T> List<T> readPage(List<T> newestFirst, ToLongFunction<T> id, String readType,
            String anchor) {
        List<T> out = new ArrayList<T>();
        long a;
        try {
            a = Long.parseLong(anchor.trim());
        } catch (NumberFormatException e) {
            a = -1;
        }
        boolean up = "up".equals(readType), down = "down".equals(readType);
        if ((up || down) && a < 0) {
            return out;
        }
        for (T t : newestFirst) {
            long i = id.applyAsLong(t);
            if (up ? i > a : !down || i < a) {
                out.add(t);
            }
            if (!up && out.size() >= PAGE) {
                break;
            }
        }
        return out;
    }

    /** aPage paging: {status,msg,content,nextPage,hasNext}; aPage "0" is the first page. */
    static <T> Map<String, Object> pageOf(List<T> all, String aPage, String count,
            Function<T, Object> item) {
        int page, size;
        try {
            page = Integer.parseInt(aPage.trim());
        } catch (NumberFormatException e) {
            page = 0;
        }
        try {
            size = Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            size = 10;
        }
        if (size <= 0 || size > 1000) {
            size = 10;
        }
        int from = Math.min(page * size, all.size());
        int to = Math.min(from + size, all.size());
        Map<String, Object> res = ok(map(all.subList(from, to), item));
        res.put("nextPage", String.valueOf(page + 1));
        res.put("hasNext", to < all.size());
        return res;
    }

    /** URLEncoder-encoded fields (the app encodes some values once more before sending). */
    static String dec(String s) {
        return s.contains("%") || s.contains("+") ? Multipart.decode(s) : s;
    }

    static String abs(Req r, String rel) {
        return rel == null || rel.isEmpty() || rel.startsWith("http") ? rel == null ? "" : rel : r.base + rel;
    }

    static String or(String v, String def) {
        return v == null || v.isEmpty() ? def : v;
    }

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The caller's membership from customer_id (its numeric uid). */
    Member me(Req r) {
        Member m = st.member(r.p("customer_id"));
        if (m == null) {
            throw new Fail("用户不存在");
        }
        return m;
    }

    User userOf(Member m) {
        return st.user(m.userId);
    }

    /** "member" (a staff uid) when given, else the caller. */
    Member memberOrMe(Req r) {
        Member m = st.member(r.p("member"));
        return m != null ? m : me(r);
    }

    boolean sameCompany(Member me, long uid) {
        Member m = st.member(uid);
        return m != null && m.cid == me.cid;
    }

    // ================================================================ account

    Map<String, Object> userInfo(User u) {
        List<Object> companies = new ArrayList<Object>();
        for (Member mb : st.membersOfUser(u.id)) {
            Company c = st.company(mb.cid);
            if (c == null) {
                continue;
            }
            companies.add(m("key_code", c.keyCode, "cid", c.cid, "cname", c.cname,
                    "did", st.did(c, mb.department), "dname", mb.department, "position", mb.position,
                    "old_uid", mb.uid, "old_account", u.account, "ustatus", mb.status));
        }
        return m("jid", u.jid, "name", u.name, "phone", u.phone, "email", u.email,
                "account", u.account, "qq", u.qq, "wx", u.wx, "wb", u.wb, "companies", companies);
    }

    Object newLogin(Req r) {
        String login = or(r.p("customer_id"), r.p("customer_email"));
        User u = st.userByLogin(login);
        if (u == null || !u.password.equals(r.p("customer_password"))) {
            return fail("账号或密码错误");
        }
        st.xmppRegister(u); // keeps the XMPP account in step with this server's state
        return okMsg("登录成功", userInfo(u));
    }

    private void requireVerified(String account) {
        Code c = st.codes.get(account);
        if (c == null || !c.verified) {
            throw new Fail("请先验证手机号或邮箱");
        }
    }

    Object userRegister(Req r) {
        String account = r.p("account").trim(), pw = r.p("passwd");
        if (account.isEmpty() || pw.isEmpty()) {
            return fail("请输入账号和密码");
        }
        if (!pw.equals(r.p("passwd2"))) {
            return fail("两次输入的密码不一致");
        }
        if (st.userByLogin(account) != null) {
            return fail("该账号已注册");
        }
        requireVerified(account);
        st.codes.remove(account);
        User u = st.newUser(account, dec(r.p("name")), pw);
        return okMsg("注册成功", userInfo(u));
    }

    Object jointLogin(Req r) {
        String openid = r.p("openid"), type = r.p("type");
        User u = null;
        for (User x : st.users) {
            if (openid.equals("qq".equals(type) ? x.qq : "wx".equals(type) ? x.wx : x.wb)) {
                u = x;
            }
        }
        if (!r.p("jid").isEmpty()) {
            // binding from the account page: the third-party id moves to the signed-in account
            User bound = u;
            u = st.userByLogin(r.p("jid"));
            if (bound != null && bound != u) {
                if ("qq".equals(type)) {
                    bound.qq = "";
                } else if ("wx".equals(type)) {
                    bound.wx = "";
                } else {
                    bound.wb = "";
                }
            }
        }
        if (u == null) {
            u = st.userByLogin(openid);
        }
        if (u == null) {
            u = st.newUser(openid, dec(r.p("name")), "123456");
        }
        if ("qq".equals(type)) {
            u.qq = openid;
        } else if ("wx".equals(type)) {
            u.wx = openid;
        } else {
            u.wb = openid;
        }
        return okMsg("登录成功", userInfo(u));
    }

    /** Stand-in for WeChat's OAuth server: the code of the WeChat SDK stand-in → token and openid. */
    Object weixinAccessToken(Req r) {
        // Unlike WeChat's access_token endpoint, which checks appid, secret and code and answers a
        // bad code with errcode and errmsg, this never fails and reads only code: access_token and
        // openid are that code with "at_" and "o_" in front, and WeChat's refresh_token and scope
        // fields are left out.
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("access_token", "at_" + r.p("code"));
        m.put("expires_in", 7200);
        m.put("openid", "o_" + r.p("code"));
        return m;
    }

    /** Stand-in for WeChat's OAuth server: the user behind a token, no avatar. */
    Object weixinUserinfo(Req r) {
        String openid = r.p("openid");
        // WeChat's userinfo endpoint checks the access_token and also returns sex, province, city,
        // country and privilege; here the token is ignored, the openid sent is echoed back, the
        // nickname is "微信用户" plus its last six characters (the whole openid if shorter),
        // headimgurl is empty and unionid is the openid with "u_" in front.
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("openid", openid);
        m.put("nickname", "微信用户" + openid.substring(Math.max(0, openid.length() - 6)));
        m.put("headimgurl", "");
        m.put("unionid", "u_" + openid);
        return m;
    }

    Object bindMobile(Req r) {
        String mobile = r.p("mobile").trim();
        User u = st.userByLogin(r.p("jid"));
        if (u == null) {
            return fail("用户不存在");
        }
        User other = st.userByLogin(mobile);
        if (other != null && other != u) {
            return fail("该手机号已被绑定");
        }
        requireVerified(mobile);
        st.codes.remove(mobile);
        u.phone = mobile;
        u.account = mobile;
        if (!r.p("name").isEmpty()) {
            u.name = dec(r.p("name"));
        }
        if (!r.p("passwd").isEmpty()) {
            if (!r.p("passwd").equals(r.p("passwd2"))) {
                return fail("两次输入的密码不一致");
            }
            u.password = r.p("passwd");
        }
        st.xmppRegister(u);
        return okMsg("绑定成功", userInfo(u));
    }

    /** Older registration: user plus company (new with cname, or joined with key_code). */
    Object registerUser(Req r) {
        String account = r.p("account").trim();
        if (account.isEmpty() || r.p("passwd").isEmpty()) {
            return fail("请输入账号和密码");
        }
        if (!r.p("passwd").equals(r.p("passwd2"))) {
            return fail("两次输入的密码不一致");
        }
        User u = st.userByLogin(account);
        if (u == null) {
            u = st.newUser(account, dec(r.p("name")), r.p("passwd"));
        } else if (!u.password.equals(r.p("passwd"))) {
            return fail("该账号已注册");
        }
        Member mb = join(u, r.p("cname"), r.p("cemail"), r.p("ctelephone"), r.p("key_code"),
                r.p("department"), r.p("position"), false);
        Company c = st.company(mb.cid);
        return okMsg("注册成功", list(m("customer_id", mb.uid, "jid", u.jid, "pid", mb.uid,
                "name", u.name, "cname", c.cname, "danwei", mb.department, "zhiwu", mb.position,
                "dizhi", "", "email", u.email, "phone", u.phone)));
    }

    Object sendCode(Req r, boolean register) {
        String value = r.p("value").trim();
        if (value.isEmpty()) {
            return fail("请输入手机号或邮箱");
        }
        boolean exists = st.userByLogin(value) != null;
        if (register && exists && !"1".equals(r.p("nocheck"))) {
            return fail("该账号已注册");
        }
        if (!register && !exists) {
            return fail("该账号不存在");
        }
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.tTime = String.valueOf(Store.now());
        st.codes.put(value, c);
        MoaStubServer.log("verification code for " + value + " (" + r.p("type") + "): " + c.code);
        Map<String, Object> res = okMsg("验证码已发送", null);
        res.put("t_time", c.tTime);
        return res;
    }

    Object checkCode(Req r) {
        Code c = st.codes.get(r.p("account").trim());
        if (c == null || !c.code.equals(r.p("code").trim())) {
            return fail("验证码错误");
        }
        c.verified = true;
        return okMsg("验证成功", null);
    }

    Object updatePasswd(Req r) {
        User u = st.userFor(r.p("customer_id"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (!u.password.equals(r.p("customer_password"))) {
            return fail("原密码错误");
        }
        if (r.p("new_password").isEmpty()) {
            return fail("请输入新密码");
        }
        u.password = r.p("new_password");
        st.xmppRegister(u);
        return okMsg("密码已修改", null);
    }

    Object updateForgetPasswd(Req r) {
        String account = r.p("customer_id").trim();
        User u = st.userByLogin(account);
        if (u == null) {
            return fail("用户不存在");
        }
        requireVerified(account);
        st.codes.remove(account);
        if (r.p("new_password").isEmpty()) {
            return fail("请输入新密码");
        }
        u.password = r.p("new_password");
        st.xmppRegister(u);
        return okMsg("密码已重置", null);
    }

    Object updateUserinfo(Req r) {
        User u = st.userFor(r.p("customer_id"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (!r.p("name").isEmpty()) {
            u.name = r.p("name");
        }
        if (!r.p("mobile").isEmpty()) {
            u.phone = r.p("mobile");
        }
        if (!r.p("mail").isEmpty()) {
            u.email = r.p("mail");
        }
        return okMsg("修改成功", null);
    }

    Object getUserinfo(Req r) {
        User u = st.userFor(r.p("customer_id"));
        if (u == null) {
            return fail("用户不存在");
        }
        Map<String, Object> res = okMsg("成功", null);
        res.putAll(m("customer_id", r.p("customer_id"), "nick_name", u.name, "logo_img", "",
                "signature", "", "region", "", "mobile", u.phone, "sex", "", "photoblog_url", "",
                "email", u.email));
        return res;
    }

    // ================================================================ company

    /**
     * Creates a company (no key code) or joins the one with this key code: joined at once when
     * invited or when it is the creator, else as an application ("E") that hr approves.
     */
    Member join(User u, String cname, String email, String tel, String keyCode, String department,
            String position, boolean invited) {
        Company c;
        String status;
        if (keyCode.isEmpty()) {
            if (cname.trim().isEmpty()) {
                throw new Fail("请输入公司名称");
            }
            c = st.newCompany(cname.trim(), email, tel, u);
            status = "A";
        } else {
            c = st.companyByKey(keyCode.trim());
            if (c == null) {
                throw new Fail("公司不存在");
            }
            status = invited ? "A" : "E";
        }
        Member mb = st.memberOf(u.id, c.cid);
        if (mb == null) {
            mb = st.newMember(u, c, department, position, status);
        } else if (!"A".equals(mb.status)) {
            mb.status = status;
        }
        if (c.ownerUserId == u.id) {
            mb.status = "A";
            mb.grants = new ArrayList<String>(Store.ALL_GRANTS);
        }
        return mb;
    }

    Object searchCompany(Req r) {
        String q = dec(r.p("cname")).trim().toLowerCase();
        User u = st.userByLogin(dec(r.p("account")));
        List<Object> out = new ArrayList<Object>();
        for (Company c : st.companies) {
            if (!q.isEmpty() && !c.cname.toLowerCase().contains(q) && !c.keyCode.equalsIgnoreCase(q)) {
                continue;
            }
            Member mb = u == null ? null : st.memberOf(u.id, c.cid);
            User owner = st.user(c.ownerUserId);
            out.add(m("key_code", c.keyCode, "cname", c.cname, "email", c.email, "tel", c.tel,
                    "owner", owner == null ? "" : owner.name, "ustatus", mb == null ? "" : mb.status));
        }
        return ok(out);
    }

    Object userCompany(Req r) {
        User u = st.userByLogin(r.p("account"));
        if (u == null) {
            return fail("用户不存在");
        }
        Member mb = join(u, r.p("cname"), "", "", r.p("key_code"), r.p("department"),
                r.p("position"), "1".equals(r.p("is_inv")));
        Company c = st.company(mb.cid);
        return okMsg("A".equals(mb.status) ? "操作成功" : "申请已提交，等待审核", m("jid", u.jid,
                "did", st.did(c, mb.department), "key_code", c.keyCode, "name", u.name,
                "cname", c.cname, "position", mb.position, "old_uid", mb.uid, "ustatus", mb.status));
    }

    Object getMyCompany(Req r) {
        User u = st.userByLogin(r.p("account"));
        return u == null ? fail("用户不存在") : ok(userInfo(u));
    }

    Object leaveCompany(Req r) {
        User u = st.userFor(r.p("customer_id"));
        Company c = st.companyByKey(r.p("key_code"));
        Member mb = u == null || c == null ? null : st.memberOf(u.id, c.cid);
        if (mb == null) {
            return fail("未加入该公司");
        }
        st.members.remove(mb);
        return okMsg("已退出", null);
    }

    /** Adds staff to the caller's company; a batch sends comma-joined names and accounts. */
    Object addUser(Req r) {
        Member me = me(r);
        Company c = st.company(me.cid);
        String[] accounts = r.p("account").split(",");
        String[] names = r.p("name").split(",");
        Member last = null;
        for (int i = 0; i < accounts.length; i++) {
            String account = accounts[i].trim();
            if (account.isEmpty()) {
                continue;
            }
            User u = st.userByLogin(account);
            if (u == null) {
                u = st.newUser(account, i < names.length ? names[i].trim() : account, "123456");
                MoaStubServer.log("new member " + account + " has password 123456");
            }
            last = st.memberOf(u.id, c.cid);
            if (last == null) {
                last = st.newMember(u, c, r.p("department"), r.p("position"), "A");
            } else {
                last.status = "A";
            }
        }
        if (last == null) {
            return fail("请输入成员账号");
        }
        Map<String, Object> res = okMsg("添加成功", null);
        res.put("member_id", String.valueOf(last.uid));
        return res;
    }

    Object getApplicants(Req r) {
        Member me = me(r);
        List<Member> pending = newest(st.membersOf(me.cid, "E"), x -> x.uid);
        return ok(map(readPage(pending, x -> x.uid, r.p("read_type"), r.p("bm_id")), mb -> {
            User u = userOf(mb);
            return m("uid", mb.uid, "pid", mb.uid, "name", u.name, "danwei", mb.department,
                    "zhiwu", mb.position, "email", u.email, "phone", u.phone, "reg_time", mb.created);
        }));
    }

    Object checkUser(Req r) {
        Member me = me(r);
        Member mb = st.member(r.p("member"));
        if (mb == null || mb.cid != me.cid) {
            return fail("成员不存在");
        }
        mb.status = "1".equals(r.p("status")) ? "A" : "D";
        return okMsg("A".equals(mb.status) ? "已通过" : "已拒绝", null);
    }

    // ================================================================ contacts

    Map<String, Object> internalContact(Member mb) {
        User u = userOf(mb);
        return m("pid", mb.uid, "jid", u.jid, "uid", mb.uid, "name", u.name, "danwei", mb.department,
                "zhiwu", mb.position, "dizhi", "", "email", u.email, "phone", u.phone,
                "e_jid", "", "p_jid", "");
    }

    Map<String, Object> externalContact(Contact c) {
        User byMail = c.email.isEmpty() ? null : st.userByLogin(c.email);
        User byPhone = c.phone.isEmpty() ? null : st.userByLogin(c.phone);
        return m("pid", c.pid, "jid", "", "uid", "", "name", c.name, "danwei", c.danwei,
                "zhiwu", c.zhiwu, "dizhi", c.dizhi, "email", c.email, "phone", c.phone,
                "e_jid", byMail == null ? "" : byMail.jid, "p_jid", byPhone == null ? "" : byPhone.jid);
    }

    Object getAddress(Req r) {
        Member me = st.member(r.p("customer_id"));
        if (me == null) {
            Map<String, Object> res = fail("用户不存在");
            res.put("content", "用户不存在"); // this parser reads the error from content
            return res;
        }
        if ("bus".equals(r.p("type"))) {
            return ok(map(where(st.contacts, c -> c.ownerUid == me.uid), this::externalContact));
        }
        return ok(map(st.membersOf(me.cid, "A"), this::internalContact));
    }

    private void fillContact(Contact c, Req r, String name, String phone) {
        c.name = name;
        c.phone = phone;
        c.danwei = r.p("danwei");
        c.zhiwu = r.p("zhiwu");
        c.dizhi = r.p("dizhi");
        c.email = r.p("email");
    }

    Object addAddress(Req r) {
        Member me = me(r);
        String[] names = r.p("name").split(",", -1);
        String[] phones = r.p("phone").split(",", -1);
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < names.length; i++) {
            if (names[i].trim().isEmpty()) {
                continue;
            }
            Contact c = new Contact();
            c.pid = st.next();
            c.ownerUid = me.uid;
            fillContact(c, r, names[i].trim(), i < phones.length ? phones[i].trim() : "");
            st.contacts.add(c);
            out.add(externalContact(c));
        }
        return out.isEmpty() ? fail("请输入联系人姓名") : okMsg("添加成功", out);
    }

    private Contact contact(Member me, String pid) {
        return find(st.contacts, c -> c.ownerUid == me.uid && is(c.pid, pid), "联系人不存在");
    }

    Object updateAddress(Req r) {
        Contact c = contact(me(r), r.p("pid"));
        fillContact(c, r, or(r.p("name"), c.name), r.p("phone"));
        return okMsg("修改成功", list(externalContact(c)));
    }

    Object delAddress(Req r) {
        st.contacts.remove(contact(me(r), r.p("pid")));
        return okMsg("删除成功", list());
    }

    Object getSysAddress(Req r) {
        Member me = me(r);
        Member who = memberOrMe(r);
        if (who.cid != me.cid) {
            return fail("成员不存在");
        }
        return ok(map(where(st.contacts, c -> c.ownerUid == who.uid), c -> m("pid", c.pid,
                "customer_id", who.uid, "name", c.name, "danwei", c.danwei, "zhiwu", c.zhiwu,
                "dizhi", c.dizhi, "email", c.email, "phone", c.phone)));
    }

    // ================================================================ files

    Object uploadChatFile(Req r) throws Exception {
        Multipart.Part part = r.files.get("push_file");
        if (part == null || part.data.length == 0) {
            return fail("文件为空");
        }
        String rel = srv.saveUpload(part);
        if (rel.isEmpty()) {
            return fail("没有文件");
        }
        String id = rel.substring("files/f".length()).replaceAll("\\..*", "");
        return okMsg("上传成功", m("file_path", abs(r, rel), "file_id", id));
    }

    Object uploadFile(Req r) throws Exception {
        String rel = srv.saveUpload(r, "push_file");
        return rel.isEmpty() ? fail("没有文件") : okMsg("上传成功", m("file_path", abs(r, rel)));
    }

    // ================================================================ journals

    Map<String, Object> journal(Journal j) {
        return m("did", j.did, "title", j.title, "desc", j.desc, "uid", j.uid,
                "name", st.name(j.uid), "created", j.created, "plan", j.plan);
    }

    Object getJournals(Req r) {
        Member me = me(r);
        String dept = r.p("department");
        List<Journal> sel = new ArrayList<Journal>();
        for (Journal j : st.journals) {
            Member a = st.member(j.uid);
            if ("department".equals(r.p("type"))) {
                if (a != null && a.cid == me.cid && (dept.isEmpty() || dept.equals(a.department))) {
                    sel.add(j);
                }
            } else if (j.uid == me.uid) {
                sel.add(j);
            }
        }
        return ok(map(readPage(newest(sel, j -> j.did), j -> j.did, r.p("read_type"), r.p("did")),
                this::journal));
    }

    Journal journal(Member me, String did) {
        return find(st.journals, j -> is(j.did, did) && sameCompany(me, j.uid), "日报不存在");
    }

    Object saveJournal(Req r) {
        Member me = me(r);
        Journal j;
        if (r.path.contains("update")) {
            j = journal(me, r.p("did"));
        } else {
            j = new Journal();
            j.did = st.next();
            j.uid = me.uid;
            j.created = Store.now();
            st.journals.add(j);
        }
        j.title = r.p("title");
        j.desc = r.p("desc");
        j.plan = r.p("plan");
        return okMsg("保存成功", list(journal(j)));
    }

    Object getJournal(Req r) {
        Member me = me(r);
        return ok(list(journal(journal(me, or(r.p("did"), or(r.p("wid"), r.p("fid")))))));
    }

    Object getJournalReplies(Req r) {
        Journal j = journal(me(r), r.p("did"));
        return ok(map(where(st.journalReplies, x -> x.target == j.did), x -> m("did", j.did,
                "id", x.id, "message", x.message, "uid", x.uid, "name", st.name(x.uid),
                "created", x.created)));
    }

    Object addJournalReply(Req r) {
        Member me = me(r);
        Journal j = journal(me, r.p("did"));
        if (r.p("message").trim().isEmpty()) {
            return fail("请输入评论内容");
        }
        Reply x = new Reply();
        x.id = st.next();
        x.target = j.did;
        x.uid = me.uid;
        x.message = r.p("message");
        x.created = Store.now();
        st.journalReplies.add(x);
        return okMsg("评论成功", list(m("did", j.did, "id", x.id, "message", x.message,
                "uid", x.uid, "name", st.name(x.uid), "created", x.created)));
    }

    Object delJournal(Req r) {
        Member me = me(r);
        Journal j = journal(me, r.p("did"));
        if (j.uid != me.uid) {
            return fail("只能删除自己的日报");
        }
        st.journals.remove(j);
        st.journalReplies.removeIf(x -> x.target == j.did);
        return okMsg("删除成功", list());
    }

    /** A member's journals in the route-record shape that PersonalJournalRecordsActivity reads. */
    Object getSysJournals(Req r) {
        Member who = memberOrMe(r);
        List<Object> out = new ArrayList<Object>();
        for (Journal j : newest(st.journals, j -> j.did)) {
            if (j.uid == who.uid) {
                out.add(m("message", j.desc, "title", j.title, "created", j.created, "status", "1",
                        "path_id", j.did, "latitude", "0", "longitude", "0", "addr_name", ""));
            }
        }
        return ok(out);
    }

    // ================================================================ tasks

    String names(List<Long> uids) {
        StringBuilder sb = new StringBuilder();
        for (Long uid : uids) {
            sb.append(sb.length() == 0 ? "" : ",").append(st.name(uid));
        }
        return sb.toString();
    }

    static String joinIds(List<Long> ids) {
        StringBuilder sb = new StringBuilder();
        for (Long id : ids) {
            sb.append(sb.length() == 0 ? "" : ",").append(id);
        }
        return sb.toString();
    }

    Map<String, Object> taskItem(Req r, Task t, Member me) {
        return m("tid", t.tid, "suid", t.suid,
                "url", r.base + "api/mobile/show_tasks.php?tid=" + t.tid + "&uid=" + me.uid,
                "subject", t.subject, "status", t.status, "endtime", t.endtime,
                "sname", st.name(t.suid), "desc", t.desc, "sjid", st.jid(t.suid),
                "fname", names(t.to), "is_urgent", t.urgent, "rate", t.rate);
    }

    Map<String, Object> taskInfo(Task t) {
        return m("wid", t.tid, "cat_id", t.catId, "title", t.subject, "desc", t.desc,
                "level", t.level, "uid", t.suid, "u_name", st.name(t.suid), "send_to", joinIds(t.to),
                "send_name", names(t.to), "status", t.status, "work_rate", t.rate,
                "end_time", t.endtime);
    }

    Task task(Member me, String tid) {
        return find(st.tasks, t -> is(t.tid, tid) && t.cid == me.cid, "任务不存在");
    }

    Object getTasks(Req r) {
        Member me = me(r);
        String atype = r.p("atype"), kw = r.p("aKeyword").trim();
        boolean publish = "publish".equals(r.p("type"));
        List<Task> sel = new ArrayList<Task>();
        for (Task t : newest(st.tasks, t -> t.tid)) {
            boolean mine = publish ? t.suid == me.uid : t.to.contains(me.uid);
            boolean state = atype.isEmpty() || "1".equals(atype) && t.status <= 2
                    || "2".equals(atype) && t.status == 3 || "3".equals(atype) && t.status == 4;
            if (mine && state && (kw.isEmpty() || t.subject.contains(kw) || t.desc.contains(kw))) {
                sel.add(t);
            }
        }
        return pageOf(sel, r.p("aPage"), r.p("count"), t -> taskItem(r, t, me));
    }

    /** Uids from "1,2,3" that belong to the caller's company. */
    List<Long> colleagues(Member me, String ids) {
        List<Long> out = new ArrayList<Long>();
        for (String s : ids.split(",")) {
            long uid = num(s);
            if (sameCompany(me, uid) && !out.contains(uid)) {
                out.add(uid);
            }
        }
        return out;
    }

    Task newTask(Member me, String title, String desc, List<Long> to, long end, String urgent) {
        Task t = new Task();
        t.tid = st.next();
        t.cid = me.cid;
        t.suid = me.uid;
        t.subject = title;
        t.desc = desc;
        t.to = to;
        if (t.to.isEmpty()) {
            t.to.add(me.uid); // a task without receivers is the sender's own
        }
        t.endtime = end;
        t.urgent = urgent;
        t.created = Store.now();
        st.tasks.add(t);
        logTask(t, me, "创建任务");
        return t;
    }

    void logTask(Task t, Member who, String message) {
        TaskLog l = new TaskLog();
        l.id = st.next();
        l.tid = t.tid;
        l.uid = who.uid;
        l.status = t.status;
        l.rate = t.rate;
        l.message = message;
        l.created = Store.now();
        st.taskLogs.add(l);
    }

    Object saveTask(Req r) {
        Member me = me(r);
        Task t;
        if (r.path.contains("update")) {
            t = task(me, r.p("wid"));
            if (!r.p("title").isEmpty()) {
                t.subject = r.p("title");
            }
            if (!r.p("desc").isEmpty()) {
                t.desc = r.p("desc");
            }
            if (!r.p("send_to").isEmpty()) {
                t.to = colleagues(me, r.p("send_to"));
            }
            if (num(r.p("end_time")) > 0) {
                t.endtime = num(r.p("end_time"));
            }
        } else {
            if (r.p("title").trim().isEmpty()) {
                return fail("请输入任务标题");
            }
            t = newTask(me, r.p("title"), r.p("desc"), colleagues(me, r.p("send_to")),
                    num(r.p("end_time")), "0");
        }
        t.catId = or(r.p("cat_id"), t.catId);
        t.level = or(r.p("level"), t.level);
        if (num(r.p("status")) > 0) {
            t.status = (int) num(r.p("status"));
        }
        if (!r.p("work_rate").isEmpty()) {
            t.rate = (int) Math.max(0, Math.min(100, num(r.p("work_rate"))));
        }
        if (r.path.contains("update")) {
            logTask(t, me, "更新任务");
        }
        return okMsg("保存成功", list(taskInfo(t)));
    }

    Object getTaskLog(Req r) {
        Member me = me(r);
        long tid = num(or(r.p("wid"), r.p("aKeyword")));
        List<Object> out = new ArrayList<Object>();
        for (TaskLog l : st.taskLogs) {
            Task t = null;
            for (Task x : st.tasks) {
                if (x.tid == l.tid) {
                    t = x;
                }
            }
            if (t != null && t.cid == me.cid && (tid == 0 ? l.uid == me.uid : l.tid == tid)) {
                out.add(m("status", l.status, "work_rate", l.rate, "message", l.message, "show", "1",
                        "name", st.name(l.uid), "created", l.created));
            }
        }
        return ok(out);
    }

    // ================================================================ to-dos, counts

    Map<String, Object> todo(Todo t) {
        return m("todo_id", t.id, "todo_ower", st.name(t.uid), "todo_title", t.title,
                "todo_des", t.desc, "todo_enddate", t.end, "cat_name", "待办", "todo_isread", t.isread,
                "todo_startdate", t.start, "todo_cat", "1", "todo_with", "");
    }

    List<Todo> todosOf(long uid) {
        return newest(where(st.todos, t -> t.uid == uid), t -> t.id);
    }

    Object getTodos(Req r) {
        Member me = me(r);
        return ok(map(readPage(todosOf(me.uid), t -> t.id, r.p("read_type"), r.p("todo_id")), this::todo));
    }

    Todo todo(Member me, String id) {
        return find(st.todos, t -> t.uid == me.uid && is(t.id, id), "待办不存在");
    }

    Object saveTodo(Req r) {
        Member me = me(r);
        Todo t;
        if (r.path.contains("update")) {
            t = todo(me, r.p("todo_id"));
        } else {
            t = new Todo();
            t.id = st.next();
            t.uid = me.uid;
            t.start = Store.now();
            st.todos.add(t);
        }
        t.title = r.p("title");
        t.desc = r.p("desc");
        t.end = num(r.p("end_time"));
        return okMsg("保存成功", list(todo(t)));
    }

    Object delTodo(Req r) {
        st.todos.remove(todo(me(r), r.p("todo_id")));
        return okMsg("删除成功", null);
    }

    Object getAllNum(Req r) {
        Member me = me(r);
        int notes = 0;
        for (Memo x : st.memos) {
            notes += x.uid == me.uid ? 1 : 0;
        }
        return ok(m("todo_num", todosOf(me.uid).size(), "notes_num", notes,
                "calendar_num", calendarOf(me.uid).size()));
    }

    // ================================================================ memos

    /** note_fileurl stays relative: the app puts the base URL in front (MoaUtil.downloadImage). */
    Map<String, Object> memo(Req r, Memo x) {
        return m("note_id", x.id, "note_owner", st.name(x.uid), "note_date", x.date,
                "note_content", x.content, "note_fileurl", x.file, "have_img", x.haveImg,
                "have_sound", x.haveSound, "have_video", x.haveVideo);
    }

    Object getMemos(Req r) {
        Member me = me(r);
        List<Memo> mine = where(st.memos, x -> x.uid == me.uid);
        return ok(map(readPage(newest(mine, x -> x.id), x -> x.id, r.p("read_type"), r.p("note_id")),
                x -> memo(r, x)));
    }

    Memo memo(Member me, String id) {
        return find(st.memos, x -> x.uid == me.uid && is(x.id, id), "备忘不存在");
    }

    Object saveMemo(Req r) throws Exception {
        Member me = me(r);
        Memo x;
        if (r.path.contains("update")) {
            x = memo(me, r.p("note_id"));
        } else {
            x = new Memo();
            x.id = st.next();
            x.uid = me.uid;
            st.memos.add(x);
        }
        x.date = Store.now();
        x.content = r.p("desc");
        String file = srv.saveUpload(r, "push_file");
        if (!file.isEmpty()) {
            x.file = file;
        }
        x.haveImg = or(r.p("have_img"), "0");
        x.haveSound = or(r.p("have_sound"), "0");
        x.haveVideo = or(r.p("have_video"), "0");
        return okMsg("保存成功", list(memo(r, x)));
    }

    Object delMemo(Req r) {
        st.memos.remove(memo(me(r), r.p("note_id")));
        return okMsg("删除成功", null);
    }

    // ================================================================ calendar

    /** A member's schedule: their to-dos and the open tasks given to them. */
    List<Map<String, Object>> calendarOf(long uid) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Todo t : todosOf(uid)) {
            out.add(m("cal_id", t.id, "uid", uid, "start_time", t.start, "created", t.start,
                    "end_time", t.end, "priority", "1", "is_public", "1", "title", t.title,
                    "description", t.desc));
        }
        for (Task t : newest(st.tasks, t -> t.tid)) {
            if (t.to.contains(uid) && t.status <= 2) {
                out.add(m("cal_id", t.tid, "uid", uid, "start_time", t.created, "created", t.created,
                        "end_time", t.endtime, "priority", "1".equals(t.urgent) ? "2" : "1",
                        "is_public", "1", "title", t.subject, "description", t.desc));
            }
        }
        return out;
    }

    Object getCalendar(Req r) {
        Member me = me(r);
        Member who = memberOrMe(r);
        if (who.cid != me.cid) {
            return fail("成员不存在");
        }
        String rt = r.p("read_type");
        return ok("up".equals(rt) || "down".equals(rt) ? list() : calendarOf(who.uid));
    }

    // ================================================================ approvals

    static String approveType(String type) {
        return "1".equals(type) ? "leave" : "2".equals(type) ? "money" : "other";
    }

    Map<String, Object> approveInfo(Req r, Approval a) {
        return m("approve_id", a.aid, "approve_type", approveType(a.type), "approve_title", a.title,
                "approve_message", a.message, "approve_level", "1",
                "approve_fileurl", a.images.isEmpty() ? "" : abs(r, a.images.get(0)),
                "s_uid", a.suid, "s_name", st.name(a.suid), "p_uid", a.approverUid,
                "p_name", st.name(a.approverUid), "updated", a.updated, "created", a.created,
                "status", a.astatus, "approve_value", a.money, "leave_type", a.leaveType,
                "leave_start", a.start, "leave_end", a.end);
    }

    Map<String, Object> approveItem(Req r, Approval a, Member me) {
        return m("aid", a.aid, "url", r.base + "api/mobile/show_approve.php?uid=" + me.uid + "&aid=" + a.aid,
                "sjid", st.jid(a.suid), "sname", st.name(a.suid), "astatus", a.astatus,
                "created", a.created, "spr", st.name(a.approverUid), "atitle", a.title,
                "amessage", a.message);
    }

    Approval approval(Member me, String aid) {
        return find(st.approvals, a -> is(a.aid, aid) && a.cid == me.cid, "审批不存在");
    }

    /** Whether uid approves (or approved) this approval. */
    boolean approves(Approval a, long uid) {
        if (a.approverUid == uid) {
            return true;
        }
        for (ApprovalLog l : st.approvalLogs) {
            if (l.aid == a.aid && l.uid == uid && uid != a.suid) {
                return true;
            }
        }
        return false;
    }

    List<Approval> approvalsFor(Member me, boolean other) {
        List<Approval> sel = new ArrayList<Approval>();
        for (Approval a : newest(st.approvals, a -> a.aid)) {
            if (a.cid == me.cid && (other ? approves(a, me.uid) : a.suid == me.uid)) {
                sel.add(a);
            }
        }
        return sel;
    }

    Object getApprovals(Req r) {
        Member me = me(r);
        String atype = r.p("atype");
        List<Approval> sel = new ArrayList<Approval>();
        for (Approval a : approvalsFor(me, "other".equals(r.p("type")))) {
            if (atype.isEmpty() || "1".equals(atype) && a.astatus <= 2
                    || "2".equals(atype) && a.astatus == 4 || "3".equals(atype) && a.astatus == 3) {
                sel.add(a);
            }
        }
        return pageOf(sel, r.p("aPage"), r.p("count"), a -> approveItem(r, a, me));
    }

    /** The approver for a new approval: the setting for its type and department, else the owner. */
    long defaultApprover(Member me, String type) {
        String t = approveType(type);
        for (ApproverSetting s : st.approverSettings) {
            if (s.cid == me.cid && (s.approveType.isEmpty() || s.approveType.equals(t))
                    && (s.department.isEmpty() || s.department.equals(me.department))) {
                return s.aUid;
            }
        }
        Company c = st.company(me.cid);
        Member owner = c == null ? null : st.memberOf(c.ownerUserId, c.cid);
        return owner == null ? me.uid : owner.uid;
    }

    Approval newApproval(Member me, String type, long approver) {
        Approval a = new Approval();
        a.aid = st.next();
        a.cid = me.cid;
        a.suid = me.uid;
        a.type = type;
        a.created = a.updated = Store.now();
        a.approverUid = sameCompany(me, approver) ? approver : defaultApprover(me, type);
        st.approvals.add(a);
        return a;
    }

    void logApproval(Approval a, Member who, String status, String message) {
        ApprovalLog l = new ApprovalLog();
        l.lid = st.next();
        l.aid = a.aid;
        l.uid = who.uid;
        l.status = status;
        l.message = message;
        l.created = Store.now();
        st.approvalLogs.add(l);
    }

    Object addApproval(Req r) {
        Member me = me(r);
        if (r.p("title").trim().isEmpty()) {
            return fail("请输入标题");
        }
        String type = "leave".equals(r.p("type")) ? "1" : "money".equals(r.p("type")) ? "2" : "3";
        Approval a = newApproval(me, type, 0);
        a.title = r.p("title");
        a.message = r.p("message");
        a.money = r.p("money");
        a.leaveType = r.p("leave_type");
        a.start = num(r.p("start_time"));
        a.end = num(r.p("end_time"));
        logApproval(a, me, "1", "提交申请");
        return okMsg("提交成功", list(approveInfo(r, a)));
    }

    Object getApprovalList(Req r) {
        Member me = me(r);
        String type = r.p("type");
        boolean other = "other".equals(type) || "approve".equals(type) || "2".equals(type);
        return ok(map(readPage(approvalsFor(me, other), a -> a.aid, r.p("read_type"), r.p("approve_id")),
                a -> approveInfo(r, a)));
    }

    Object getApprovalBody(Req r) {
        Member me = me(r);
        return ok(list(approveInfo(r, approval(me, or(r.p("wid"), or(r.p("did"), r.p("fid")))))));
    }

    List<Object> approvalLog(Approval a) {
        return map(where(st.approvalLogs, l -> l.aid == a.aid), l -> m("lid", l.lid,
                "message", l.message, "uid", l.uid, "name", st.name(l.uid), "status", l.status,
                "created", l.created));
    }

    Object getApprovalLog(Req r) {
        return ok(approvalLog(approval(me(r), r.p("approve_id"))));
    }

    /** Approves ("agree") or refuses an approval; a next approver keeps it in progress. */
    void decide(Approval a, Member me, boolean agree, long next, String message) {
        if (!agree) {
            a.astatus = 3;
        } else if (next != 0 && next != a.approverUid && sameCompany(me, next)) {
            a.approverUid = next;
            a.astatus = 2;
        } else {
            a.astatus = 4;
        }
        a.updated = Store.now();
        logApproval(a, me, String.valueOf(a.astatus), or(message, agree ? "同意" : "驳回"));
    }

    Object updateApproval(Req r) {
        Member me = me(r);
        Approval a = approval(me, r.p("approve_id"));
        if (!approves(a, me.uid)) {
            return fail("您不是该申请的审批人");
        }
        String s = r.p("status");
        decide(a, me, !("3".equals(s) || "0".equals(s) || "reject".equals(s)), 0, r.p("message"));
        return okMsg("审批成功", approvalLog(a));
    }

    Map<String, Object> setting(ApproverSetting s) {
        return m("id", s.id, "department", s.department, "approve_type", s.approveType,
                "approve_max", s.max, "a_uid", s.aUid, "a_name", s.aName);
    }

    Object getApproverSettings(Req r) {
        Member me = me(r);
        return ok(map(where(st.approverSettings, s -> s.cid == me.cid), this::setting));
    }

    ApproverSetting approverSetting(Member me, String id) {
        return find(st.approverSettings, x -> x.cid == me.cid && is(x.id, id), "设置不存在");
    }

    Object saveApproverSetting(Req r) {
        Member me = me(r);
        ApproverSetting s;
        if (r.path.contains("update")) {
            s = approverSetting(me, r.p("nid"));
        } else {
            s = new ApproverSetting();
            s.id = st.next();
            s.cid = me.cid;
            st.approverSettings.add(s);
        }
        s.department = r.p("department");
        s.approveType = r.p("approve_type");
        s.max = r.p("max_value");
        s.aUid = num(r.p("sid"));
        s.aName = or(r.p("sname"), st.name(s.aUid));
        return okMsg("保存成功", list(setting(s)));
    }

    Object delApproverSetting(Req r) {
        st.approverSettings.remove(approverSetting(me(r), r.p("nid")));
        return okMsg("删除成功", null);
    }

    // ================================================================ news

    static boolean isNotice(String tname) {
        return tname.contains("公告") || tname.contains("bulletin") || tname.contains("note");
    }

    Map<String, Object> newsItem(Req r, News n) {
        return m("news_id", n.id, "news_url", r.base + "api/get_content.php?news_id=" + n.id,
                "news_date", n.date, "news_subject", n.title, "news_content", n.content,
                "author", st.name(n.uid));
    }

    Object getNews(Req r, boolean notices) {
        Member me = me(r);
        List<News> sel = where(st.news, n -> n.cid == me.cid && n.notice == notices);
        return ok(map(readPage(newest(sel, n -> n.id), n -> n.id, r.p("read_type"), r.p("news_id")),
                n -> newsItem(r, n)));
    }

    News newsOf(Member me, String id) {
        return find(st.news, n -> n.cid == me.cid && is(n.id, id), "新闻不存在");
    }

    Object saveNews(Req r) throws Exception {
        Member me = me(r);
        News n;
        if (r.path.contains("update")) {
            n = newsOf(me, r.p("nid"));
        } else {
            if (r.p("title").trim().isEmpty()) {
                return fail("请输入标题");
            }
            n = new News();
            n.id = st.next();
            n.cid = me.cid;
            n.uid = me.uid;
            n.date = Store.now();
            st.news.add(n);
        }
        n.title = or(r.p("title"), n.title);
        n.content = or(r.p("content"), n.content);
        if (!r.p("tname").isEmpty()) {
            n.tname = r.p("tname");
            n.notice = isNotice(n.tname);
        }
        String img = srv.saveUpload(r, "push_file");
        if (!img.isEmpty()) {
            n.img = img;
        }
        return okMsg("发布成功", list(newsItem(r, n)));
    }

    Object delNews(Req r) {
        st.news.remove(newsOf(me(r), r.p("nid")));
        return okMsg("删除成功", null);
    }

    // ================================================================ links

    Object getLinks(Req r) {
        Member me = me(r);
        List<Link> mine = where(st.links, l -> l.uid == me.uid);
        return ok(map(readPage(newest(mine, l -> l.id), l -> l.id, r.p("read_type"), r.p("bm_id")),
                l -> m("bm_id", l.id, "bm_name", l.name, "bm_url", l.url)));
    }

    Object addLink(Req r) {
        Member me = me(r);
        if (r.p("url").trim().isEmpty()) {
            return fail("请输入链接地址");
        }
        Link l = new Link();
        l.id = st.next();
        l.uid = me.uid;
        l.name = or(r.p("title"), r.p("url"));
        l.url = r.p("url").trim();
        st.links.add(l);
        return okMsg("添加成功", list(m("bm_id", l.id, "bm_name", l.name, "bm_url", l.url)));
    }

    Object delLink(Req r) {
        Member me = me(r);
        boolean removed = st.links.removeIf(l -> l.uid == me.uid && String.valueOf(l.id).equals(r.p("bm_id")));
        return removed ? okMsg("删除成功", null) : fail("链接不存在");
    }

    // ================================================================ forum

    boolean manages(Member me) {
        Company c = st.company(me.cid);
        return me.grants.contains("system") || c != null && c.ownerUserId == me.userId;
    }

    Object getSections(Req r) {
        Member me = st.member(r.p("customer_id"));
        if (me == null) {
            Map<String, Object> res = fail("用户不存在");
            res.put("content", "用户不存在"); // this parser reads the error from content
            return res;
        }
        boolean dept = "department".equals(r.p("type"));
        Map<String, Object> res = ok(map(where(st.sections, s -> s.cid == me.cid && s.department == dept),
                s -> m("id", s.id, "name", s.name, "img_url", s.imgUrl)));
        res.put("ower", manages(me) ? "1" : "0");
        return res;
    }

    Section section(Member me, boolean dept, String id, String name) {
        return find(st.sections, x -> x.cid == me.cid && x.department == dept
                && (is(x.id, id) || !name.isEmpty() && x.name.equals(name)), "版块不存在");
    }

    Object saveSection(Req r, boolean dept) {
        Member me = me(r);
        String name = dept ? r.p("department") : r.p("cat_name");
        if (name.trim().isEmpty()) {
            return fail("请输入名称");
        }
        Section s;
        if (r.path.contains("update")) {
            s = section(me, dept, r.p("cat_id"), dept ? r.p("old_name") : "");
        } else {
            s = new Section();
            s.id = st.next();
            s.cid = me.cid;
            s.department = dept;
            st.sections.add(s);
        }
        s.name = name.trim();
        if (!r.p("push_file").isEmpty()) {
            s.imgUrl = r.p("push_file"); // the icon: a path under the app's assets
        }
        return okMsg("保存成功", list(m("id", s.id, "name", s.name, "img_url", s.imgUrl)));
    }

    Object delSection(Req r) {
        Member me = me(r);
        boolean dept = r.path.contains("department");
        st.sections.remove(section(me, dept, r.p("cat_id"), dept ? r.p("department") : ""));
        return okMsg("删除成功", null);
    }

    Map<String, Object> blog(Req r, Post p, Member me) {
        Member a = st.member(p.uid);
        User u = a == null ? null : userOf(a);
        List<Object> goods = new ArrayList<Object>();
        for (Long uid : p.likes) {
            goods.add(m("full_name", st.name(uid), "jid", st.jid(uid), "old_uid", uid));
        }
        List<Object> replies = map(where(st.postReplies, x -> x.target == p.id), this::reply);
        return m("id", p.id, "pdate", p.created, "replies", replies.size(), "message", p.message,
                "jid", u == null ? "" : u.jid, "a_zhiwu", a == null ? "" : a.position,
                "a_bumen", a == null ? "" : a.department, "a_name", u == null ? "" : u.name,
                "a_mobile", u == null ? "" : u.phone, "a_email", u == null ? "" : u.email,
                "file_url", abs(r, p.file), "have_img", p.haveImg, "have_sound", p.haveSound,
                "have_video", p.haveVideo, "good_status", p.likes.contains(me.uid) ? "2" : "1",
                "save_status", p.saves.contains(me.uid) ? "2" : "1", "forgood_num", p.likes.size(),
                "save_num", p.saves.size(), "forgood_list", goods, "replies_list", replies);
    }

    Map<String, Object> reply(Reply x) {
        return m("id", x.id, "pdate", x.created, "parent", x.parent, "jid", st.jid(x.uid),
                "message", x.message, "a_name", st.name(x.uid));
    }

    Post post(Member me, String id) {
        return find(st.posts, p -> p.cid == me.cid && is(p.id, id), "帖子不存在");
    }

    Object addPost(Req r) throws Exception {
        Member me = me(r);
        String file = srv.saveUpload(r, "push_file");
        if (r.p("title").trim().isEmpty() && file.isEmpty()) {
            return fail("请输入内容");
        }
        Post p = new Post();
        p.id = st.next();
        p.cid = me.cid;
        p.uid = me.uid;
        p.message = r.p("title");
        p.category = r.p("cid");
        p.file = file;
        p.haveImg = or(r.p("have_img"), "0");
        p.haveSound = or(r.p("have_sound"), "0");
        p.haveVideo = or(r.p("have_video"), "0");
        p.created = Store.now();
        st.posts.add(p);
        return okMsg("发布成功", list(blog(r, p, me)));
    }

    /** Posts of the caller's company for a list type: all, mine, fav or replied. */
    List<Post> posts(Member me, String type, String keyword) {
        List<Post> sel = new ArrayList<Post>();
        for (Post p : newest(st.posts, p -> p.id)) {
            if (p.cid != me.cid || !keyword.isEmpty() && !p.message.contains(keyword)) {
                continue;
            }
            boolean replied = false;
            for (Reply x : st.postReplies) {
                replied |= x.target == p.id && x.uid == me.uid;
            }
            if ("mine".equals(type) ? p.uid == me.uid : "fav".equals(type) ? p.saves.contains(me.uid)
                    : !"replied".equals(type) || replied) {
                sel.add(p);
            }
        }
        return sel;
    }

    Object getPostPage(Req r) {
        Member me = me(r);
        return pageOf(posts(me, r.p("type"), r.p("aKeyword").trim()), r.p("aPage"), r.p("count"),
                p -> blog(r, p, me));
    }

    Object getPosts(Req r, String type) {
        Member me = me(r);
        return ok(map(readPage(posts(me, type, ""), p -> p.id, r.p("read_type"), r.p("id")),
                p -> blog(r, p, me)));
    }

    Object getPost(Req r) {
        Member me = me(r);
        return ok(list(blog(r, post(me, or(r.p("fid"), or(r.p("wid"), r.p("did")))), me)));
    }

    Object delPost(Req r) {
        Member me = me(r);
        Post p = post(me, r.p("fid"));
        if (p.uid != me.uid && !manages(me)) {
            return fail("只能删除自己的帖子");
        }
        st.posts.remove(p);
        st.postReplies.removeIf(x -> x.target == p.id);
        return okMsg("删除成功", null);
    }

    /** Like (good) or favourite (save) on a post; a second call takes it back. */
    Object togglePost(Req r, boolean like) {
        Member me = me(r);
        Post p = post(me, r.p("fid"));
        List<Long> set = like ? p.likes : p.saves;
        boolean on = !set.remove(me.uid);
        if (on) {
            set.add(me.uid);
        }
        return okMsg(on ? (like ? "点赞成功" : "收藏成功") : (like ? "已取消点赞" : "已取消收藏"), null);
    }

    Object addPostReply(Req r) {
        Member me = me(r);
        Post p = post(me, r.p("fid"));
        String text = or(r.p("desc"), r.p("title"));
        if (text.trim().isEmpty()) {
            return fail("请输入回复内容");
        }
        Reply x = new Reply();
        x.id = st.next();
        x.target = p.id;
        x.uid = me.uid;
        x.message = text;
        x.parent = or(r.p("parent"), "0");
        x.created = Store.now();
        st.postReplies.add(x);
        return okMsg("回复成功", list(reply(x)));
    }

    // ================================================================ grants

    static String grantUrl(Req r, Member me, String code) {
        return "hr".equals(code) ? r.base + "api/mobile/hr.php?uid=" + me.uid
                : r.base + "api/mobile/manage.php?uid=" + me.uid + "&app=" + code;
    }

    Object getAcl(Req r) {
        Member me = me(r);
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<String, String> g : GRANT_NAMES.entrySet()) {
            if (me.grants.contains(g.getKey())) {
                out.add(m("app_name", g.getValue(), "app_code", g.getKey(), "url", grantUrl(r, me, g.getKey())));
            }
        }
        return ok(out);
    }

    Object checkAcl(Req r) {
        return me(r).grants.contains(r.p("app")) ? okMsg("有权限", null) : fail("没有权限");
    }

    /** create: "1" all grants but system, "2" none, "0" the comma list in acl. */
    Object setAcl(Req r) {
        Member me = me(r);
        Member who = st.member(r.p("member"));
        if (who == null || who.cid != me.cid) {
            return fail("成员不存在");
        }
        if (!me.grants.contains("system")) {
            return fail("没有权限设置的权限");
        }
        List<String> grants = new ArrayList<String>();
        if ("1".equals(r.p("create"))) {
            grants.addAll(Store.ALL_GRANTS);
            grants.remove("system");
        } else if ("0".equals(r.p("create"))) {
            for (String g : r.p("acl").split(",")) {
                if (Store.ALL_GRANTS.contains(g.trim()) && !grants.contains(g.trim())) {
                    grants.add(g.trim());
                }
            }
        }
        Company c = st.company(who.cid);
        if (c != null && c.ownerUserId == who.userId) {
            grants = new ArrayList<String>(Store.ALL_GRANTS); // the creator keeps every grant
        }
        who.grants = grants;
        return okMsg("设置成功", null);
    }

    // ================================================================ check-in, GPS, routes

    static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    Object getTodayCheckins(Req r) {
        Member me = me(r);
        long today = startOfToday();
        return ok(map(where(st.checkins, c -> c.uid == me.uid && c.created >= today),
                c -> m("type", c.type, "created", c.created, "addr", c.addr)));
    }

    Object addCheckin(Req r) {
        Member me = me(r);
        Checkin c = new Checkin();
        c.id = st.next();
        c.uid = me.uid;
        c.type = "1".equals(r.p("type")) ? "1" : "2";
        c.addr = r.p("addr");
        c.lon = r.p("jd");
        c.lat = r.p("wd");
        c.created = Store.now();
        st.checkins.add(c);
        return okMsg("1".equals(c.type) ? "签到成功" : "签退成功", null);
    }

    /** The staff member asked about ("member") when viewing others, else the caller. */
    Member subject(Req r, boolean sys) {
        Member me = me(r);
        if (!sys) {
            return me;
        }
        Member who = st.member(r.p("member"));
        if (who == null || who.cid != me.cid) {
            throw new Fail("成员不存在");
        }
        return who;
    }

    Object getGps(Req r, boolean sys) {
        Member who = subject(r, sys);
        return ok(map(where(newest(st.gps, g -> g.id), g -> g.uid == who.uid), g -> m("message",
                g.message, "gps_id", g.id, "owner", g.uid, "created", g.created, "gps_fileurl", g.file,
                "have_img", g.haveImg, "have_sound", g.haveSound, "have_video", g.haveVideo,
                "latitude", g.lat, "longitude", g.lon, "addr_name", g.addr)));
    }

    Object addGps(Req r) throws Exception {
        Member me = me(r);
        Gps g = new Gps();
        g.id = st.next();
        g.uid = me.uid;
        g.message = dec(r.p("desc"));
        g.addr = dec(r.p("addr_name"));
        g.lat = r.p("latitude");
        g.lon = r.p("longitude");
        g.haveImg = (int) num(r.p("have_img"));
        g.haveSound = (int) num(r.p("have_sound"));
        g.haveVideo = (int) num(r.p("have_video"));
        g.file = srv.saveUpload(r, "push_file");
        g.created = Store.now();
        st.gps.add(g);
        return okMsg("签到成功", list());
    }

    Map<String, Object> route(Route x) {
        return m("message", x.message, "title", x.title, "created", x.created, "status", x.status,
                "path_id", x.id, "latitude", x.lat, "longitude", x.lon, "addr_name", x.addr);
    }

    Map<String, Object> point(RoutePoint p) {
        return m("message", p.message, "created", p.created, "path_id", p.routeId,
                "addr_name", p.addr, "log_id", p.id, "latitude", or(p.lat, "0"),
                "longitude", or(p.lon, "0"));
    }

    Object getRoutes(Req r, boolean sys) {
        Member who = subject(r, sys);
        return ok(map(where(newest(st.routes, x -> x.id), x -> x.uid == who.uid), this::route));
    }

    Route route(Member me, String id) {
        return find(st.routes, x -> is(x.id, id) && sameCompany(me, x.uid), "路线不存在");
    }

    Object addRoute(Req r) {
        Member me = me(r);
        Route x = new Route();
        x.id = st.next();
        x.uid = me.uid;
        x.title = dec(r.p("title"));
        x.addr = dec(r.p("addr_name"));
        x.lat = r.p("latitude");
        x.lon = r.p("longitude");
        x.created = Store.now();
        st.routes.add(x);
        return okMsg("路线已创建", list(route(x)));
    }

    Object getRoutePoints(Req r) {
        Route x = route(me(r), r.p("path_id"));
        return ok(map(where(st.routePoints, p -> p.routeId == x.id), this::point));
    }

    /** A point on a route; status "1" ends the route. */
    Object addRoutePoint(Req r) {
        Member me = me(r);
        Route x = route(me, r.p("path_id"));
        if (x.uid != me.uid) {
            return fail("只能记录自己的路线");
        }
        RoutePoint p = new RoutePoint();
        p.id = st.next();
        p.routeId = x.id;
        p.uid = me.uid;
        p.message = dec(r.p("message"));
        p.addr = dec(r.p("addr_name"));
        p.lat = r.p("latitude");
        p.lon = r.p("longitude");
        p.created = Store.now();
        st.routePoints.add(p);
        x.message = p.message;
        if ("1".equals(r.p("status"))) {
            x.status = 1;
        }
        return okMsg("记录成功", list(point(p)));
    }

    // ================================================================ business, ads

    Map<String, Object> business(Req r, Business b, Member me) {
        return m("bid", b.bid, "fav", b.favs.contains(me.uid) ? "1" : "0", "btitle", b.title,
                "bfileurl", abs(r, b.img), "bcat", b.cat, "baddr", b.addr, "bsaves", b.favs.size(),
                "bmoney", b.money, "jid", st.jid(b.uid));
    }

    Object getBusinesses(Req r) {
        Member me = me(r);
        String type = r.p("type"), kw = r.p("aKeyword").trim();
        Map<String, String> filter = Multipart.parseUrlEncoded(r.p("filter"));
        String cat = filter.containsKey("bcat") ? filter.get("bcat") : "";
        List<Business> sel = new ArrayList<Business>();
        for (Business b : newest(st.businesses, b -> b.bid)) {
            if ("fav".equals(type) && !b.favs.contains(me.uid) || "mine".equals(type) && b.uid != me.uid
                    || !kw.isEmpty() && !b.title.contains(kw) && !b.desc.contains(kw)
                    || !cat.isEmpty() && !cat.equals(b.cat)) {
                continue;
            }
            sel.add(b);
        }
        Map<String, Object> res = pageOf(sel, r.p("aPage"), r.p("aPageSize"), b -> business(r, b, me));
        res.put("nextPage", num((String) res.get("nextPage")));
        return res;
    }

    Business business(String bid) {
        return find(st.businesses, b -> is(b.bid, bid), "商机不存在");
    }

    Object toggleBusiness(Req r) {
        Member me = me(r);
        Business b = business(r.p("bid"));
        boolean on = !b.favs.remove(me.uid);
        if (on) {
            b.favs.add(me.uid);
        }
        return okMsg(on ? "收藏成功" : "已取消收藏", null);
    }

    /** The discovery carousel: the ads kept in state, then the company's latest news. */
    Object getAds(Req r) {
        Member me = st.member(r.p("customer_id"));
        List<Object> out = new ArrayList<Object>();
        for (Ad a : st.ads) {
            out.add(m("img", abs(r, a.img), "message", a.message, "url", abs(r, a.url)));
        }
        if (me != null) {
            int n = 0;
            for (News x : newest(st.news, x -> x.id)) {
                if (x.cid == me.cid && !x.img.isEmpty() && n++ < 3) {
                    out.add(m("img", abs(r, x.img), "message", x.title,
                            "url", r.base + "api/get_content.php?news_id=" + x.id));
                }
            }
        }
        return ok(out);
    }

    /**
     * The discovery service listings of one category (ads_category_id), page ads_page (from 1) of
     * ads_page_max rows, in the envelope parseQueryAdList reads: the rows under "data".
     */
    Object getServices(Req r) {
        String cat = r.p("ads_category_id");
        int page = (int) Math.max(1, num(r.p("ads_page"))), max = num(r.p("ads_page_max")) > 0 ? (int) num(r.p("ads_page_max")) : PAGE;
        List<Object> rows = new ArrayList<Object>();
        List<Store.Service> sel = where(st.services, x -> x.category.equals(cat));
        for (Store.Service x : sel.subList(Math.min((page - 1) * max, sel.size()), Math.min(page * max, sel.size()))) {
            rows.add(m("ads_id", x.id, "ads_title", x.title, "ads_memo", x.memo, "ads_address", x.address,
                    "ads_end_datetime", x.end, "ads_img1_flg", x.img.isEmpty() ? "0" : "1",
                    "ads_img_small1", abs(r, x.img)));
        }
        return m("status", OK, "msg", "操作成功", "data", rows);
    }

    /** The service listings a fresh server starts with: two in each category. */
    static void seedServices(Store st) {
        if (!st.services.isEmpty()) {
            return;
        }
        String[][] seed = {
            {"finance", "小微企业贷款", "最快三天放款，年化利率低至4.35%", "金融街1号"},
            {"finance", "企业理财顾问", "一对一资产配置咨询", "金融街8号"},
            {"insurance", "团体意外险", "全员保障，按人数计费", "保险大厦12层"},
            {"insurance", "员工补充医疗保险", "门诊住院均可报销", "保险大厦15层"},
            {"postulant", "社区义工招募", "周末社区服务，欢迎报名", "人民路社区中心"},
            {"postulant", "爱心助学计划", "为山区学校捐赠图书", "青年路50号"},
            {"welfare", "员工体检套餐", "企业专享价，含二十项检查", "健康路3号"},
            {"welfare", "节日福利礼包", "中秋、春节礼包团购", "商贸城B区"},
            {"easy", "上门家电维修", "两小时上门，维修保修三个月", "便民服务站"},
            {"easy", "快递代收点", "办公楼下代收代寄", "科技园A座大堂"},
            {"meal", "工作餐团订", "十份起送，每日菜单更新", "美食街18号"},
            {"meal", "会议茶歇配送", "咖啡点心一站配齐", "美食街26号"},
            {"taxi", "企业用车月结", "公务出行统一月结", "交通路9号"},
            {"taxi", "机场接送", "提前预约，准时接送", "机场路1号"},
            {"travel", "商务差旅预订", "机票酒店一站预订", "旅游大厦6层"},
            {"travel", "团队拓展旅行", "两天一夜团建方案", "旅游大厦9层"},
        };
        for (String[] x : seed) {
            Store.Service s = new Store.Service();
            s.id = st.next();
            s.category = x[0];
            s.title = x[1];
            s.memo = x[2];
            s.address = x[3];
            s.end = "2027-12-31";
            s.img = "files/ad1.png";
            st.services.add(s);
        }
    }

    // ================================================================ fixed hosts

    /** Update check: "1" = no update (2 optional, 3 forced). */
    Object versionCheck(Req r) {
        Map<String, Object> res = okMsg("已是最新版本", null);
        res.put("is_update", "1");
        res.put("update_url", "");
        if (st.release != null && st.release.version > r.l("v_android")) {
            res.put("msg", "有新版本");
            res.put("is_update", st.release.forced ? "3" : "2");
            res.put("update_url", abs(r, st.release.file));
        }
        return res;
    }

    Object feedback(Req r) {
        Feedback f = new Feedback();
        f.contact = r.p("contact");
        f.message = r.p("message");
        f.created = Store.now();
        st.feedback.add(f);
        MoaStubServer.log("feedback from " + f.contact + ": " + f.message);
        return okMsg("感谢您的反馈", null);
    }
}
