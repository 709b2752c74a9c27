// Stand-in for the app's HTTP API server (the real one can't be had): the WebView pages.
// Plain HTML built from Store for the api/mobile/*.php pages (and api/get_content.php) that
// WebViewActivity, ApproveAddActivity and NewApproveDetailActivity show. They talk to the app the
// way those activities expect: navigations to zdjs::alert?text, zdjs::upload_photos,
// zdjs::share?title=..&content=..&url=..&img=.., zdjs::bfilter?params, zdjs::chat?jid,
// zdjs::close_refresh and zdjs::refresh_list, and a page function add_img(path) that the app
// calls after each upload. Their forms post back to the same path and change state (add a task,
// update its progress, add/edit/decide an approval, add a business, approve applicants).
package server;

import server.MoaStubServer.Html;
import server.MoaStubServer.Redirect;
import server.MoaStubServer.Req;
import server.Store.Ad;
import server.Store.Approval;
import server.Store.ApprovalLog;
import server.Store.ApproverSetting;
import server.Store.Business;
import server.Store.Checkin;
import server.Store.Company;
import server.Store.Gps;
import server.Store.Journal;
import server.Store.Member;
import server.Store.News;
import server.Store.Route;
import server.Store.Task;
import server.Store.TaskLog;
import server.Store.User;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

class Pages {

    static final String[] TASK_STATES = {"待处理", "进行中", "已完成", "已关闭"};
    static final String[] APPROVE_STATES = {"新申请", "审批中", "已驳回", "已批准"};
    static final List<String> BUSINESS_CATS = Arrays.asList("产品", "服务", "工程", "采购", "合作", "其他");

    private final MoaStubServer srv;
    private final Store st;
    private final Api api;

    Pages(MoaStubServer srv, Api api) {
        this.srv = srv;
        this.st = srv.store;
        this.api = api;
        srv.on("api/mobile/add_tasks.php", this::addTask);
        srv.on("api/mobile/show_tasks.php", this::showTask);
        srv.on("api/mobile/add_approve.php", this::addApprove);
        srv.on("api/mobile/edit_approve.php", this::editApprove);
        srv.on("api/mobile/show_approve.php", this::showApprove);
        srv.on("api/mobile/rate_approve.php", this::rateApprove);
        srv.on("api/mobile/do_approve.php", this::doApprove);
        srv.on("api/mobile/member_list.php", this::memberList);
        srv.on("api/mobile/show_checkin_history.php", this::checkinHistory);
        srv.on("api/mobile/add_business.php", this::addBusiness);
        srv.on("api/mobile/filter_business.php", this::filterBusiness);
        srv.on("api/mobile/show_business.php", this::showBusiness);
        srv.on("api/mobile/invite.php", this::invite);
        srv.on("api/mobile/hr.php", this::hr);
        srv.on("api/mobile/manage.php", this::manage);
        srv.on("api/mobile/welcome.php", r -> page("移动办公", "<p>欢迎使用移动办公。</p>"));
        srv.on("api/get_content.php", this::newsContent);
    }

    // ================================================================ helpers

    static Html page(String title, String body) {
        return new Html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + h(title) + "</title><style>"
                + "body{font-family:sans-serif;margin:12px;font-size:15px}"
                + "h1{font-size:18px}table{border-collapse:collapse;width:100%}"
                + "td,th{border-bottom:1px solid #ddd;padding:4px;text-align:left}"
                + "label{display:block;margin-top:8px}input,textarea,select{width:100%;box-sizing:border-box}"
                + "input[type=checkbox],input[type=radio]{width:auto}.btn{display:inline-block;margin:8px 8px 0 0;"
                + "padding:6px 12px;background:#2d8cf0;color:#fff;border:0;text-decoration:none}"
                + "#imgs img{width:80px;margin:4px}.note{color:#2a2}</style>"
                + "<script>function add_img(path){var box=document.getElementById('imgs');"
                + "if(!box)return;var i=document.createElement('img');i.src=path;box.appendChild(i);"
                + "var h=document.createElement('input');h.type='hidden';h.name='img';h.value=path;"
                + "document.getElementById('form').appendChild(h);}</script>"
                + "</head><body><h1>" + h(title) + "</h1>\n" + body + "\n</body></html>");
    }

    /** A page with a message only (also used for refused page requests). */
    static Html message(String text) {
        return page("提示", "<p>" + h(text) + "</p><a class=\"btn\" href=\"zdjs::alert?"
                + h(text) + "\">确定</a>");
    }

    /** Result page that sends the app zdjs::close_refresh (the list behind it reloads). */
    static Html done(String text) {
        return page("完成", "<p class=\"note\">" + h(text) + "</p>"
                + "<a class=\"btn\" href=\"zdjs::close_refresh\">返回列表</a>"
                + "<script>location.href='zdjs::close_refresh';</script>");
    }

    static String h(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    static String time(long seconds) {
        return seconds <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    static String day(long seconds) {
        return seconds <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    /** "yyyy-MM-dd" from a date input, or unix seconds, to unix seconds (0 when empty). */
    static long seconds(String s) {
        s = s.trim();
        if (s.isEmpty()) {
            return 0;
        }
        if (s.matches("[0-9]{6,}")) {
            return Long.parseLong(s);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    Member me(Req r) {
        Member m = st.member(r.p("uid"));
        if (m == null) {
            throw new Api.Fail("用户不存在");
        }
        return m;
    }

    String url(Req r, String page, String query) {
        return r.base + "api/mobile/" + page + "?" + query;
    }

    /** Select box of the company's members, the given uid selected. */
    String memberSelect(Member me, String name, long selected, boolean emptyOption) {
        StringBuilder sb = new StringBuilder("<select name=\"" + name + "\">");
        if (emptyOption) {
            sb.append("<option value=\"\">（无）</option>");
        }
        for (Member m : st.membersOf(me.cid, "A")) {
            sb.append("<option value=\"").append(m.uid).append('"')
                    .append(m.uid == selected ? " selected" : "").append('>')
                    .append(h(st.name(m.uid))).append(m.department.isEmpty() ? "" : "（" + h(m.department) + "）")
                    .append("</option>");
        }
        return sb.append("</select>").toString();
    }

    static String photos(List<String> images, Req r) {
        StringBuilder sb = new StringBuilder("<div id=\"imgs\">");
        for (String img : images) {
            sb.append("<img src=\"").append(h(Api.abs(r, img))).append("\">");
        }
        return sb.append("</div><a class=\"btn\" href=\"zdjs::upload_photos\">上传图片</a>").toString();
    }

    /** The "img" fields that add_img put into a form, as paths relative to the base URL. */
    static List<String> images(Req r) {
        List<String> out = new ArrayList<String>();
        for (String s : r.p("img").split(",")) {
            s = s.trim();
            if (!s.isEmpty()) {
                out.add(s.startsWith(r.base) ? s.substring(r.base.length()) : s);
            }
        }
        return out;
    }

    // ================================================================ tasks

    Object addTask(Req r) {
        Member me = me(r);
        if (r.post()) {
            if (r.p("title").trim().isEmpty()) {
                return message("请输入任务标题");
            }
            Task t = api.newTask(me, r.p("title").trim(), r.p("desc"), api.colleagues(me, r.p("send_to")),
                    seconds(r.p("end_date")), "1".equals(r.p("is_urgent")) ? "1" : "0");
            return done("任务“" + t.subject + "”已发布");
        }
        StringBuilder boxes = new StringBuilder();
        for (Member m : st.membersOf(me.cid, "A")) {
            boxes.append("<label><input type=\"checkbox\" name=\"send_to\" value=\"").append(m.uid)
                    .append("\"> ").append(h(st.name(m.uid))).append("</label>");
        }
        return page("新建任务", "<form id=\"form\" method=\"post\" action=\"" + url(r, "add_tasks.php", "uid=" + me.uid) + "\">"
                + "<label>标题<input name=\"title\"></label>"
                + "<label>内容<textarea name=\"desc\" rows=\"4\"></textarea></label>"
                + "<label>截止日期<input type=\"date\" name=\"end_date\"></label>"
                + "<label><input type=\"checkbox\" name=\"is_urgent\" value=\"1\"> 紧急</label>"
                + "<p>执行人</p>" + boxes
                + "<button class=\"btn\" type=\"submit\">发布</button></form>");
    }

    Object showTask(Req r) {
        Member me = me(r);
        Task t = api.task(me, r.p("tid"));
        String note = "";
        boolean involved = t.suid == me.uid || t.to.contains(me.uid);
        if (r.post() && involved) {
            int rate = (int) Math.max(0, Math.min(100, Api.num(r.p("rate"))));
            int status = (int) Api.num(r.p("status"));
            t.rate = rate;
            t.status = status >= 1 && status <= 4 ? status : rate >= 100 ? 3 : rate > 0 ? 2 : t.status;
            api.logTask(t, me, Api.or(r.p("message"), "更新进度"));
            note = "<p class=\"note\">已保存</p><a class=\"btn\" href=\"zdjs::refresh_list\">返回列表</a>";
        }
        StringBuilder log = new StringBuilder("<table><tr><th>时间</th><th>人员</th><th>进度</th><th>说明</th></tr>");
        for (TaskLog l : st.taskLogs) {
            if (l.tid == t.tid) {
                log.append("<tr><td>").append(time(l.created)).append("</td><td>").append(h(st.name(l.uid)))
                        .append("</td><td>").append(l.rate).append("%</td><td>").append(h(l.message)).append("</td></tr>");
            }
        }
        log.append("</table>");
        String form = "";
        if (involved) {
            StringBuilder states = new StringBuilder("<select name=\"status\">");
            for (int i = 0; i < TASK_STATES.length; i++) {
                states.append("<option value=\"").append(i + 1).append('"')
                        .append(t.status == i + 1 ? " selected" : "").append('>').append(TASK_STATES[i]).append("</option>");
            }
            form = "<form id=\"form\" method=\"post\" action=\"" + url(r, "show_tasks.php", "tid=" + t.tid + "&uid=" + me.uid) + "\">"
                    + "<label>状态" + states + "</select></label>"
                    + "<label>完成率（%）<input type=\"number\" name=\"rate\" value=\"" + t.rate + "\"></label>"
                    + "<label>说明<input name=\"message\"></label>"
                    + "<button class=\"btn\" type=\"submit\">更新进度</button></form>";
        }
        return page("任务详情", note + "<table>"
                + "<tr><th>标题</th><td>" + h(t.subject) + ("1".equals(t.urgent) ? "（紧急）" : "") + "</td></tr>"
                + "<tr><th>内容</th><td>" + h(t.desc) + "</td></tr>"
                + "<tr><th>发布人</th><td>" + h(st.name(t.suid)) + " <a href=\"zdjs::chat?" + h(st.jid(t.suid)) + "\">发消息</a></td></tr>"
                + "<tr><th>执行人</th><td>" + h(api.names(t.to)) + "</td></tr>"
                + "<tr><th>截止</th><td>" + day(t.endtime) + "</td></tr>"
                + "<tr><th>状态</th><td>" + TASK_STATES[Math.max(0, Math.min(3, t.status - 1))] + "，" + t.rate + "%</td></tr>"
                + "</table>" + form + "<h1>进度记录</h1>" + log);
    }

    // ================================================================ approvals

    /** The add/edit form of an approval of the given type ("1" leave, "2" refund, "3" other). */
    String approveForm(Req r, Member me, String action, String type, Approval a, long spr) {
        StringBuilder sb = new StringBuilder("<form id=\"form\" method=\"post\" action=\"" + action + "\">");
        sb.append("<input type=\"hidden\" name=\"type\" value=\"").append(h(type)).append("\">");
        sb.append("<label>标题<input name=\"title\" value=\"").append(a == null ? "" : h(a.title)).append("\"></label>");
        if ("1".equals(type)) {
            sb.append("<label>请假类型<select name=\"leave_type\">");
            for (String lt : new String[] {"事假", "病假", "年假", "调休"}) {
                sb.append("<option").append(a != null && lt.equals(a.leaveType) ? " selected" : "").append('>')
                        .append(lt).append("</option>");
            }
            sb.append("</select></label>")
                    .append("<label>开始日期<input type=\"date\" name=\"start_date\" value=\"").append(a == null ? "" : day(a.start)).append("\"></label>")
                    .append("<label>结束日期<input type=\"date\" name=\"end_date\" value=\"").append(a == null ? "" : day(a.end)).append("\"></label>");
        } else if ("2".equals(type)) {
            sb.append("<label>金额（元）<input name=\"money\" value=\"").append(a == null ? "" : h(a.money)).append("\"></label>");
        }
        sb.append("<label>说明<textarea name=\"message\" rows=\"4\">").append(a == null ? "" : h(a.message)).append("</textarea></label>");
        long selected = spr != 0 ? spr : a != null ? a.approverUid : api.defaultApprover(me, type);
        sb.append("<label>审批人").append(memberSelect(me, "spr", selected, false)).append("</label>");
        sb.append("<a href=\"").append(h(url(r, "member_list.php", "uid=" + me.uid + "&type=" + type
                + (a == null ? "" : "&aid=" + a.aid)))).append("\">从成员列表选择审批人</a>");
        sb.append(photos(a == null ? new ArrayList<String>() : a.images, r));
        sb.append("<br><button class=\"btn\" type=\"submit\">提交</button></form>");
        return sb.toString();
    }

    void fillApproval(Approval a, Req r) {
        a.title = Api.or(r.p("title").trim(), "1".equals(a.type) ? "请假申请" : "2".equals(a.type) ? "报销申请" : "申请");
        a.message = r.p("message");
        a.money = r.p("money");
        a.leaveType = r.p("leave_type");
        a.start = seconds(r.p("start_date"));
        a.end = seconds(r.p("end_date"));
        List<String> imgs = images(r);
        if (!imgs.isEmpty()) {
            a.images = imgs;
        }
        a.updated = Store.now();
    }

    Object addApprove(Req r) {
        Member me = me(r);
        String type = Api.or(r.p("type"), "3");
        if (r.post()) {
            Approval a = api.newApproval(me, type, Api.num(r.p("spr")));
            fillApproval(a, r);
            api.logApproval(a, me, "1", "提交申请");
            return new Redirect(url(r, "show_approve.php", "uid=" + me.uid + "&aid=" + a.aid));
        }
        String title = "1".equals(type) ? "请假申请" : "2".equals(type) ? "报销申请" : "其他申请";
        return page(title, approveForm(r, me, url(r, "add_approve.php", "uid=" + me.uid + "&type=" + type),
                type, null, Api.num(r.p("spr"))));
    }

    Object editApprove(Req r) {
        Member me = me(r);
        Approval a = api.approval(me, r.p("aid"));
        if (a.suid != me.uid) {
            return message("只能编辑自己的申请");
        }
        if (r.post()) {
            fillApproval(a, r);
            long spr = Api.num(r.p("spr"));
            if (api.sameCompany(me, spr)) {
                a.approverUid = spr;
            }
            a.astatus = 1; // an edited approval starts over
            api.logApproval(a, me, "1", "修改申请");
            return new Redirect(url(r, "show_approve.php", "uid=" + me.uid + "&aid=" + a.aid));
        }
        return page("编辑申请", approveForm(r, me, url(r, "edit_approve.php", "uid=" + me.uid + "&aid=" + a.aid),
                a.type, a, Api.num(r.p("spr"))));
    }

    String approveTable(Req r, Approval a) {
        StringBuilder imgs = new StringBuilder();
        for (String img : a.images) {
            imgs.append("<img src=\"").append(h(Api.abs(r, img))).append("\" style=\"width:100px\">");
        }
        return "<table>"
                + "<tr><th>类型</th><td>" + ("1".equals(a.type) ? "请假" : "2".equals(a.type) ? "报销" : "其他") + "</td></tr>"
                + "<tr><th>标题</th><td>" + h(a.title) + "</td></tr>"
                + "<tr><th>申请人</th><td>" + h(st.name(a.suid)) + " <a href=\"zdjs::chat?" + h(st.jid(a.suid)) + "\">发消息</a></td></tr>"
                + ("1".equals(a.type) ? "<tr><th>请假</th><td>" + h(a.leaveType) + " " + day(a.start) + " ~ " + day(a.end) + "</td></tr>" : "")
                + ("2".equals(a.type) ? "<tr><th>金额</th><td>" + h(a.money) + " 元</td></tr>" : "")
                + "<tr><th>说明</th><td>" + h(a.message) + "</td></tr>"
                + "<tr><th>审批人</th><td>" + h(st.name(a.approverUid)) + "</td></tr>"
                + "<tr><th>状态</th><td>" + APPROVE_STATES[Math.max(0, Math.min(3, a.astatus - 1))] + "</td></tr>"
                + "<tr><th>时间</th><td>" + time(a.created) + "</td></tr>"
                + "</table>" + imgs;
    }

    Object showApprove(Req r) {
        Member me = me(r);
        Approval a = api.approval(me, r.p("aid"));
        String links = "<a class=\"btn\" href=\"" + h(url(r, "rate_approve.php", "uid=" + me.uid + "&aid=" + a.aid)) + "\">查看进度</a>";
        if (a.approverUid == me.uid && a.astatus <= 2) {
            links += "<a class=\"btn\" href=\"" + h(url(r, "do_approve.php", "uid=" + me.uid + "&aid=" + a.aid)) + "\">审批</a>";
        }
        return page("审批详情", approveTable(r, a) + links);
    }

    Object rateApprove(Req r) {
        Member me = me(r);
        Approval a = api.approval(me, r.p("aid"));
        StringBuilder sb = new StringBuilder("<table><tr><th>时间</th><th>人员</th><th>结果</th><th>意见</th></tr>");
        for (ApprovalLog l : st.approvalLogs) {
            if (l.aid == a.aid) {
                int s = (int) Api.num(l.status);
                sb.append("<tr><td>").append(time(l.created)).append("</td><td>").append(h(st.name(l.uid)))
                        .append("</td><td>").append(APPROVE_STATES[Math.max(0, Math.min(3, s - 1))])
                        .append("</td><td>").append(h(l.message)).append("</td></tr>");
            }
        }
        return page("审批进度", sb.append("</table>").toString());
    }

    Object doApprove(Req r) {
        Member me = me(r);
        Approval a = api.approval(me, r.p("aid"));
        if (a.approverUid != me.uid || a.astatus > 2) {
            return page("审批操作", approveTable(r, a) + "<p>此申请当前无需您审批。</p>"
                    + "<a class=\"btn\" href=\"zdjs::close_refresh\">返回</a>");
        }
        if (r.post()) {
            boolean agree = !"reject".equals(r.p("result"));
            api.decide(a, me, agree, "next".equals(r.p("result")) ? Api.num(r.p("next")) : 0, r.p("message"));
            return done(a.astatus == 3 ? "已驳回" : a.astatus == 2 ? "已转交 " + st.name(a.approverUid) : "已批准");
        }
        return page("审批操作", approveTable(r, a)
                + "<form id=\"form\" method=\"post\" action=\"" + url(r, "do_approve.php", "uid=" + me.uid + "&aid=" + a.aid) + "\">"
                + "<label><input type=\"radio\" name=\"result\" value=\"agree\" checked> 同意</label>"
                + "<label><input type=\"radio\" name=\"result\" value=\"next\"> 同意并转交下一审批人</label>"
                + "<label>下一审批人" + memberSelect(me, "next", 0, true) + "</label>"
                + "<label><input type=\"radio\" name=\"result\" value=\"reject\"> 驳回</label>"
                + "<label>意见<input name=\"message\"></label>"
                + "<button class=\"btn\" type=\"submit\">确定</button></form>");
    }

    /** Approver choice: each member links back to the add (or edit) form with spr set. */
    Object memberList(Req r) {
        Member me = me(r);
        StringBuilder sb = new StringBuilder("<table>");
        for (Member m : st.membersOf(me.cid, "A")) {
            String back = r.p("aid").isEmpty()
                    ? url(r, "add_approve.php", "uid=" + me.uid + "&type=" + enc(r.p("type")) + "&spr=" + m.uid)
                    : url(r, "edit_approve.php", "uid=" + me.uid + "&aid=" + enc(r.p("aid")) + "&spr=" + m.uid);
            sb.append("<tr><td><a href=\"").append(h(back)).append("\">").append(h(st.name(m.uid)))
                    .append("</a></td><td>").append(h(m.department)).append("</td><td>").append(h(m.position)).append("</td></tr>");
        }
        return page("选择审批人", sb.append("</table>").toString());
    }

    // ================================================================ check-in history

    Object checkinHistory(Req r) {
        Member me = me(r);
        StringBuilder sb = new StringBuilder("<table><tr><th>时间</th><th>类型</th><th>地点</th></tr>");
        for (Checkin c : Api.newest(st.checkins, c -> c.id)) {
            if (c.uid == me.uid) {
                sb.append("<tr><td>").append(time(c.created)).append("</td><td>")
                        .append("1".equals(c.type) ? "签到" : "签退").append("</td><td>").append(h(c.addr)).append("</td></tr>");
            }
        }
        return page("考勤记录", sb.append("</table>").toString());
    }

    // ================================================================ business

    Object addBusiness(Req r) {
        Member me = me(r);
        if (r.post()) {
            if (r.p("title").trim().isEmpty()) {
                return message("请输入标题");
            }
            Business b = new Business();
            b.bid = st.next();
            b.uid = me.uid;
            b.title = r.p("title").trim();
            b.cat = r.p("cat");
            b.addr = r.p("addr");
            b.money = r.p("money");
            b.desc = r.p("desc");
            List<String> imgs = images(r);
            b.img = imgs.isEmpty() ? "" : imgs.get(0);
            b.created = Store.now();
            st.businesses.add(b);
            return done("商机“" + b.title + "”已发布");
        }
        StringBuilder cats = new StringBuilder("<select name=\"cat\">");
        for (String c : BUSINESS_CATS) {
            cats.append("<option>").append(c).append("</option>");
        }
        return page("发布商机", "<form id=\"form\" method=\"post\" action=\"" + url(r, "add_business.php", "uid=" + me.uid) + "\">"
                + "<label>标题<input name=\"title\"></label>"
                + "<label>类别" + cats + "</select></label>"
                + "<label>地区<input name=\"addr\"></label>"
                + "<label>金额（元）<input name=\"money\"></label>"
                + "<label>介绍<textarea name=\"desc\" rows=\"4\"></textarea></label>"
                + photos(new ArrayList<String>(), r)
                + "<br><button class=\"btn\" type=\"submit\">发布</button></form>");
    }

    Object filterBusiness(Req r) {
        Set<String> cats = new LinkedHashSet<String>(BUSINESS_CATS);
        for (Business b : st.businesses) {
            if (!b.cat.isEmpty()) {
                cats.add(b.cat);
            }
        }
        StringBuilder sb = new StringBuilder("<p><a class=\"btn\" href=\"zdjs::bfilter?bcat=\">全部</a></p>");
        for (String c : cats) {
            sb.append("<p><a class=\"btn\" href=\"zdjs::bfilter?bcat=").append(h(enc(c))).append("\">")
                    .append(h(c)).append("</a></p>");
        }
        return page("筛选", sb.toString());
    }

    Object showBusiness(Req r) {
        Member me = me(r);
        Business b = api.business(r.p("bid"));
        String self = url(r, "show_business.php", "uid=" + me.uid + "&bid=" + b.bid);
        String img = b.img.isEmpty() ? st.ads.isEmpty() ? self : Api.abs(r, st.ads.get(0).img) : Api.abs(r, b.img);
        String share = "zdjs::share?title=" + enc(b.title) + "&content=" + enc(Api.or(b.desc, b.title))
                + "&url=" + enc(self) + "&img=" + enc(img);
        return page("商机详情", (b.img.isEmpty() ? "" : "<img src=\"" + h(Api.abs(r, b.img)) + "\" style=\"width:100%\">")
                + "<table>"
                + "<tr><th>标题</th><td>" + h(b.title) + "</td></tr>"
                + "<tr><th>类别</th><td>" + h(b.cat) + "</td></tr>"
                + "<tr><th>地区</th><td>" + h(b.addr) + "</td></tr>"
                + "<tr><th>金额</th><td>￥" + h(b.money) + "</td></tr>"
                + "<tr><th>介绍</th><td>" + h(b.desc) + "</td></tr>"
                + "<tr><th>发布人</th><td>" + h(st.name(b.uid)) + "</td></tr>"
                + "<tr><th>感兴趣</th><td>" + b.favs.size() + "</td></tr></table>"
                + (b.uid == me.uid ? "" : "<a class=\"btn\" href=\"zdjs::chat?" + h(st.jid(b.uid)) + "\">联系发布人</a>")
                + "<a class=\"btn\" href=\"" + h(share) + "\">分享</a>");
    }

    // ================================================================ invitation, news

    Object invite(Req r) {
        Member me = me(r);
        Company c = st.company(me.cid);
        String link = "zdjs://invitation/" + enc(c.cname) + "/" + c.keyCode;
        String self = url(r, "invite.php", "uid=" + me.uid);
        String img = st.ads.isEmpty() ? self : Api.abs(r, st.ads.get(0).img);
        String share = "zdjs::share?title=" + enc("邀请加入" + c.cname) + "&content="
                + enc(st.name(me.uid) + "邀请您加入“" + c.cname + "”，公司代码 " + c.keyCode)
                + "&url=" + enc(self) + "&img=" + enc(img);
        return page("邀请加入", "<p>" + h(st.name(me.uid)) + " 邀请您加入 <b>" + h(c.cname) + "</b></p>"
                + "<p>公司代码：<b>" + h(c.keyCode) + "</b></p>"
                + "<a class=\"btn\" href=\"" + h(link) + "\">加入公司</a>"
                + "<a class=\"btn\" href=\"" + h(share) + "\">分享</a>");
    }

    Object newsContent(Req r) {
        News n = null;
        for (News x : st.news) {
            if (String.valueOf(x.id).equals(r.p("news_id").trim())) {
                n = x;
            }
        }
        if (n == null) {
            return message("内容不存在");
        }
        return page(n.title, "<p>" + h(st.name(n.uid)) + " · " + time(n.date) + "</p>"
                + (n.img.isEmpty() ? "" : "<img src=\"" + h(Api.abs(r, n.img)) + "\" style=\"width:100%\">")
                + "<div>" + h(n.content).replace("\n", "<br>") + "</div>");
    }

    // ================================================================ company management

    /** HR: applicants to approve or refuse, and the staff list. */
    Object hr(Req r) {
        Member me = me(r);
        String note = "";
        if (r.post()) {
            Member m = st.member(r.p("member"));
            if (m != null && m.cid == me.cid) {
                m.status = "1".equals(r.p("status")) ? "A" : "D";
                note = "<p class=\"note\">" + h(st.name(m.uid)) + ("A".equals(m.status) ? " 已通过" : " 已拒绝") + "</p>";
            }
        }
        String action = url(r, "hr.php", "uid=" + me.uid);
        StringBuilder sb = new StringBuilder(note).append("<h1>待审核</h1><table>");
        for (Member m : st.membersOf(me.cid, "E")) {
            User u = st.user(m.userId);
            sb.append("<tr><td>").append(h(u.name)).append("<br>").append(h(u.account)).append("</td><td>")
                    .append(h(m.department)).append(' ').append(h(m.position)).append("</td><td>");
            for (String[] b : new String[][] {{"1", "通过"}, {"0", "拒绝"}}) {
                sb.append("<form method=\"post\" action=\"").append(h(action)).append("\">")
                        .append("<input type=\"hidden\" name=\"member\" value=\"").append(m.uid).append("\">")
                        .append("<input type=\"hidden\" name=\"status\" value=\"").append(b[0]).append("\">")
                        .append("<button class=\"btn\" type=\"submit\">").append(b[1]).append("</button></form>");
            }
            sb.append("</td></tr>");
        }
        sb.append("</table><h1>成员</h1><table>");
        for (Member m : st.membersOf(me.cid, "A")) {
            User u = st.user(m.userId);
            sb.append("<tr><td>").append(h(u.name)).append("</td><td>").append(h(m.department)).append("</td><td>")
                    .append(h(m.position)).append("</td><td><a href=\"zdjs::chat?").append(h(u.jid)).append("\">发消息</a></td></tr>");
        }
        return page("人事管理", sb.append("</table>").toString());
    }

    /** The management page behind each grant of get_my_acl (hr has its own page). */
    Object manage(Req r) {
        Member me = me(r);
        String app = r.p("app");
        if (!me.grants.contains(app)) {
            return message("没有权限");
        }
        List<Member> staff = st.membersOf(me.cid, "A");
        StringBuilder sb = new StringBuilder("<table>");
        if ("approve".equals(app)) {
            sb.append("<tr><th>部门</th><th>类型</th><th>上限</th><th>审批人</th></tr>");
            for (ApproverSetting s : st.approverSettings) {
                if (s.cid == me.cid) {
                    sb.append("<tr><td>").append(h(s.department)).append("</td><td>").append(h(s.approveType))
                            .append("</td><td>").append(h(s.max)).append("</td><td>").append(h(s.aName)).append("</td></tr>");
                }
            }
            sb.append("</table><h1>审批</h1><table>");
            for (Approval a : Api.newest(st.approvals, a -> a.aid)) {
                if (a.cid == me.cid) {
                    sb.append("<tr><td><a href=\"").append(h(url(r, "show_approve.php", "uid=" + me.uid + "&aid=" + a.aid)))
                            .append("\">").append(h(a.title)).append("</a></td><td>").append(h(st.name(a.suid)))
                            .append("</td><td>").append(APPROVE_STATES[Math.max(0, Math.min(3, a.astatus - 1))]).append("</td></tr>");
                }
            }
        } else if ("pathinfo".equals(app)) {
            for (Route x : Api.newest(st.routes, x -> x.id)) {
                if (api.sameCompany(me, x.uid)) {
                    sb.append("<tr><td>").append(h(st.name(x.uid))).append("</td><td>").append(h(x.title)).append("</td><td>")
                            .append(h(x.addr)).append("</td><td>").append(time(x.created)).append("</td><td>")
                            .append(x.status == 0 ? "进行中" : "已结束").append("</td></tr>");
                }
            }
        } else if ("gpsreg".equals(app)) {
            for (Gps g : Api.newest(st.gps, g -> g.id)) {
                if (api.sameCompany(me, g.uid)) {
                    sb.append("<tr><td>").append(h(st.name(g.uid))).append("</td><td>").append(h(g.message)).append("</td><td>")
                            .append(h(g.addr)).append("</td><td>").append(time(g.created)).append("</td></tr>");
                }
            }
            for (Checkin c : Api.newest(st.checkins, c -> c.id)) {
                if (api.sameCompany(me, c.uid)) {
                    sb.append("<tr><td>").append(h(st.name(c.uid))).append("</td><td>").append("1".equals(c.type) ? "签到" : "签退")
                            .append("</td><td>").append(h(c.addr)).append("</td><td>").append(time(c.created)).append("</td></tr>");
                }
            }
        } else if ("workdaily".equals(app)) {
            for (Journal j : Api.newest(st.journals, j -> j.did)) {
                if (api.sameCompany(me, j.uid)) {
                    sb.append("<tr><td>").append(h(st.name(j.uid))).append("</td><td>").append(h(j.title)).append("</td><td>")
                            .append(h(j.desc)).append("</td><td>").append(time(j.created)).append("</td></tr>");
                }
            }
        } else if ("news".equals(app)) {
            for (News n : Api.newest(st.news, n -> n.id)) {
                if (n.cid == me.cid) {
                    sb.append("<tr><td><a href=\"").append(h(r.base + "api/get_content.php?news_id=" + n.id)).append("\">")
                            .append(h(n.title)).append("</a></td><td>").append(n.notice ? "公告" : "新闻").append("</td><td>")
                            .append(time(n.date)).append("</td></tr>");
                }
            }
        } else if ("calendar".equals(app)) {
            for (Member m : staff) {
                sb.append("<tr><td>").append(h(st.name(m.uid))).append("</td><td>").append(api.calendarOf(m.uid).size())
                        .append(" 项日程</td></tr>");
            }
        } else if ("addressbook".equals(app)) {
            for (Member m : staff) {
                int n = 0;
                for (Store.Contact c : st.contacts) {
                    n += c.ownerUid == m.uid ? 1 : 0;
                }
                User u = st.user(m.userId);
                sb.append("<tr><td>").append(h(u.name)).append("</td><td>").append(h(u.phone)).append("</td><td>")
                        .append(h(u.email)).append("</td><td>").append(n).append(" 位客户</td></tr>");
            }
        } else if ("system".equals(app)) {
            for (Member m : staff) {
                List<String> names = new ArrayList<String>();
                for (String g : m.grants) {
                    names.add(Api.GRANT_NAMES.get(g));
                }
                sb.append("<tr><td>").append(h(st.name(m.uid))).append("</td><td>").append(h(String.join("、", names)))
                        .append("</td></tr>");
            }
        }
        return page(Api.GRANT_NAMES.containsKey(app) ? Api.GRANT_NAMES.get(app) : "管理", sb.append("</table>").toString());
    }

    // ================================================================ seed

    /** The discovery carousel's first ad: a plain banner image written into the files folder. */
    static void seedAd(MoaStubServer srv) {
        File file = new File(srv.filesDir, "ad1.png");
        try {
            if (file.isFile()) {
                return;
            }
            BufferedImage img = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setPaint(new GradientPaint(0, 0, new Color(0x2d8cf0), 640, 240, new Color(0x19be6b)));
            g.fillRect(0, 0, 640, 240);
            g.dispose();
            ImageIO.write(img, "png", file);
        } catch (Exception e) {
            MoaStubServer.log("cannot write the ad image: " + e);
        } finally {
            if (srv.store.ads.isEmpty()) {
                addAd(srv.store);
            }
        }
    }

    private static void addAd(Store store) {
        Ad ad = new Ad();
        ad.id = store.next();
        ad.img = "files/ad1.png";
        ad.message = "欢迎使用移动办公";
        ad.url = "api/mobile/welcome.php";
        store.ads.add(ad);
    }
}
