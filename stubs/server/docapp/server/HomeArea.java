// Stand-in for the app's backend (test code only): home area, api.md 5 (home, read_banner, sendLpCouponEvent,
// message, appoint_list, appoint, unappoint, reports, readReport, schreport, ordercount).
package docapp.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The home dashboard is assembled from this area's data: messages per doctor, banners (each doctor's
 * first read counts), reservations of the clinic (a cancel removes one from later lists), interpretation
 * questions on the clinic's reported lab orders (OutpatientArea's; exp_status 1 解读中, 2 已解读; an answered
 * question stays unread until readReport), the clinic's settlement records (an amount stays unpaid until a test calls
 * {@link #markPaid}) and the one gift image a doctor receives. Lists are newest first.
 */
public class HomeArea implements StubServer.Area {

    static final int PAGE_SIZE = 10;

    private StubServer server;
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();
    private final Map<Object, Set<Long>> bannerReaders = new LinkedHashMap<>();
    private final List<Map<String, Object>> reservations = new ArrayList<>();
    private final List<Map<String, Object>> questions = new ArrayList<>();
    private final Set<Object> readQuestions = new HashSet<>();
    private final List<Map<String, Object>> settlements = new ArrayList<>();
    private final Set<Long> giftReceived = new HashSet<>();
    private String giftImage;
    private String background;
    private long nextId = 1000;

    @Override
    public void register(StubServer server) {
        this.server = server;
        seed();
        server.route("api", "GET", "/api/clientb/home", this::home);
        server.route("api", "GET", "/api/clientb/read_banner", this::readBanner);
        server.route("api", "POST", "/api/clientb/sendLpCouponEvent", this::gift);
        server.route("api", "GET", "/api/clientb/message", this::messages);
        server.route("api", "GET", "/api/clientb/appoint_list", this::appointList);
        server.route("api", "POST", "/api/clientb/appoint", this::appoint);
        server.route("api", "GET", "/api/clientb/unappoint", this::unappoint);
        server.route("api", "GET", "/api/clientb/reports", this::reports);
        // Registered after OutpatientArea: this readReport takes the route over and hands order ids on to it.
        server.route("api", "GET", "/api/clientb/readReport", this::readReport);
        server.route("api", "GET", "/api/clientb/schreport", this::schreport);
        server.route("api", "GET", "/api/clientb/ordercount", this::ordercount);
    }

    private void seed() {
        giftImage = server.putFile("/files/gift.png", StubServer.png(0xE53935, 280, 360));
        background = server.putFile("/files/home_bg.png", StubServer.png(0x43A047, 360, 90));
        String[] titles = {"报告已出", "预约成功", "支付成功", "解读完成"};
        int[] types = {43, 44, 47, 43};
        for (int i = 1; i <= 12; i++) {
            message(102, types[i % 4], titles[i % 4] + " " + i, "<section><p>第" + i + "条消息</p></section>",
                    i % 3 == 0 ? "http://admin.labportal.example/client/b/message/" + i : "",
                    String.format("2019-05-%02d 09:%02d:00", i, i), i > 10 ? 0 : 1);
        }
        message(101, 46, "检验费待支付", "<section><p>5月1日检验费待支付</p></section>", "", "2019-05-01 10:00:00", 0);

        banners.add(banner("春季体检活动", "http://admin.labportal.example/client/b/activity/spring", "null", 0x1E88E5));
        banners.add(banner("新品检测项目", "null", "<p>新项目介绍</p>", 0xFB8C00));
        banners.add(banner(null, "null", "null", 0x8E24AA));

        Doctor li = server.doctorByPhone("13800000002");
        Doctor chen = server.doctorByPhone("13900000005");
        reservations.add(reservation(li, "大项检查", "上午来取样", 2, "2019-05-10 08:30:00"));
        reservations.add(reservation(chen, "专项检查", "无", 4, "2019-05-09 15:00:00"));

        // Questions of 李医生 on his reported orders 5001, 5002, 5012 and of 张院长 on 5009 (OutpatientArea's seed).
        question(102, 5001, 2, "2024-05-02 11:00:00");
        question(102, 5002, 1, "2024-05-05 11:00:00");
        question(102, 5012, 2, "2024-05-08 11:00:00");
        question(101, 5009, 2, "2024-05-03 11:00:00");

        // Fees of days on which the clinic's doctors sent samples (OutpatientArea's lab orders, registered before this area).
        settlement(9001, LocalDate.now().minusDays(4).toString(), 7001, 7002);
        settlement(9002, LocalDate.now().minusDays(2).toString(), 7003);
        settlement(9003, LocalDate.now().minusDays(15).toString());
    }

    private void message(long doctorId, int type, String title, String content, String link, String at, int read) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", (int) nextId++);
        m.put("doctor_id", doctorId);
        m.put("user_from", "系统");
        m.put("user_to", String.valueOf(doctorId));
        m.put("msg_type", type);
        m.put("content", content);
        m.put("data", link);
        m.put("title", title);
        m.put("create_at", at);
        m.put("if_read", read);
        m.put("status", 1);
        messages.add(0, m);
    }

    private Map<String, Object> banner(String title, String link, String content, int rgb) {
        long id = banners.size() + 1;
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", id);
        b.put("content", content);
        b.put("create_at", "2019-05-01 08:00:00");
        b.put("imageurl", server.putFile("/files/banner" + id + ".png", StubServer.png(rgb, 360, 140)));
        b.put("linkurl", link);
        b.put("title", title);
        b.put("type", 1);
        b.put("description", null);
        b.put("read_num", 0);
        bannerReaders.put(id, new HashSet<>());
        return b;
    }

    private Map<String, Object> reservation(Doctor d, String type, String content, int status, String at) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("cic_clinics_id", d.cic_clinics_id);
        r.put("id", nextId++);
        r.put("the_date", at);
        r.put("the_type", type);
        r.put("content", content);
        r.put("user_from", roleName(d) + "|" + d.name + "|" + d.phone);
        r.put("user_to", "业务员");
        r.put("uid_from", String.valueOf(d.id));
        r.put("uid_to", "");
        r.put("the_status", status);
        r.put("the_log", "");
        r.put("sys_team_id", Integer.parseInt(d.sys_team_id));
        r.put("status", 1);
        r.put("create_at", at);
        r.put("update_at", at);
        return r;
    }

    private static String roleName(Doctor d) {
        return d.role.contains("C") ? "医生" : d.role.contains("D") ? "护士" : "诊所";
    }

    private void question(long doctorId, long orderId, int status, String at) {
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("id", nextId++);
        q.put("doctor_id", doctorId);
        q.put("ord_orders_id", orderId);
        q.put("exp_status", status);
        q.put("update_at", at);
        questions.add(0, q);
    }

    /** The fee of the clinic's lab orders sampled on the date: their doctors, count and price. */
    private void settlement(long id, String date, long... payIds) {
        Set<Long> doctors = new TreeSet<>();
        long count = 0;
        double total = 0;
        for (OutpatientArea.Order o : server.area(OutpatientArea.class).newestFirst()) {
            if (o.patient.clinicId != server.clinic.id || !o.dateSample.equals(date)) continue;
            doctors.add(o.doctor.id);
            count++;
            total += Double.parseDouble(o.price);
        }
        String price = String.format("%.2f", total);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("fnc_pays_id", id);
        s.put("cic_clinics_id", server.clinic.id);
        s.put("date_sample", date);
        s.put("doctors_ids", String.join(",", doctors.stream().map(String::valueOf).toList()));
        s.put("count", count);
        s.put("price", price);
        List<Map<String, Object>> unpay = new ArrayList<>();
        for (long payId : payIds) {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("pay", String.format("%.2f", Double.parseDouble(price) / payIds.length));
            u.put("pid", "http://admin.labportal.example/client/b/pay/" + payId);
            u.put("pay_id", payId);
            unpay.add(u);
        }
        s.put("unpay", unpay);
        s.put("pays_status", unpay.isEmpty() ? "已支付" : "待支付");
        settlements.add(s);
    }

    private List<Map<String, Object>> messagesOf(Doctor d) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : messages) {
            if ((long) m.get("doctor_id") == d.id) list.add(m);
        }
        return list;
    }

    private List<Map<String, Object>> activeReservations(Doctor d) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : reservations) {
            if ((long) r.get("cic_clinics_id") == d.cic_clinics_id) list.add(r);
        }
        return list;
    }

    private List<Map<String, Object>> unpaidSettlements(Doctor d) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : settlements) {
            if ((long) s.get("cic_clinics_id") == d.cic_clinics_id && !((List<?>) s.get("unpay")).isEmpty()) list.add(s);
        }
        return list;
    }

    Reply home(Request req) {
        Doctor d = req.doctor;
        d.device = req.param("device", d.device);
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("cname", OutpatientArea.SALESMAN);
        user.put("phone", OutpatientArea.SALESMAN_PHONE);
        user.put("province_code", 440000);
        data.put("salesman", Map.of("base_user", user));

        Map<String, Object> hb = new LinkedHashMap<>();
        hb.put("exceed", 0);
        hb.put("gain_point", String.valueOf(giftReceived.contains(d.id) ? 100 : 0));
        hb.put("give_out", giftReceived.size());
        hb.put("used_count", 0);
        data.put("hbactive", hb);

        List<Map<String, Object>> mine = messagesOf(d);
        data.put("recent_message", new ArrayList<>(mine.subList(0, Math.min(3, mine.size()))));
        data.put("banner", banners);
        data.put("unpay_count", unpaidSettlements(d).size());
        int unread = 0;
        for (Map<String, Object> q : questions) {
            if ((long) q.get("doctor_id") == d.id && (int) q.get("exp_status") == 2 && !readQuestions.contains(q.get("id"))) unread++;
        }
        data.put("exp_question", unread);

        Map<String, Object> own = null;
        for (Map<String, Object> r : activeReservations(d)) {
            if (r.get("uid_from").equals(String.valueOf(d.id))) {
                own = r;
                break;
            }
        }
        Map<String, Object> appoint = new LinkedHashMap<>();
        appoint.put("code", own == null ? 404 : 200);
        appoint.put("message", own == null ? "暂无预约" : (int) own.get("the_status") == 4
                ? "预约确认完毕，我正火速赶来" : "已收到您的预约，请稍等马上确认");
        data.put("appoint_msg", appoint);

        Map<String, Object> bg = new LinkedHashMap<>();
        bg.put("id", 1);
        bg.put("img4", background);
        bg.put("background", 1);
        bg.put("message", server.clinic.name + "，欢迎使用");
        data.put("background", bg);
        return Reply.ok(data);
    }

    Reply readBanner(Request req) {
        for (Map<String, Object> b : banners) {
            if ((long) b.get("id") == req.longParam("banner_id", -1) && bannerReaders.get(b.get("id")).add(req.doctor.id)) {
                b.put("read_num", (int) b.get("read_num") + 1);
            }
        }
        return Reply.ok();
    }

    Reply gift(Request req) {
        if (!giftReceived.add(req.doctor.id)) return Reply.error(201, "已领取");
        return Reply.ok(Map.of("image", giftImage));
    }

    Reply messages(Request req) {
        return Reply.ok(Reply.laravelPage(messagesOf(req.doctor), req.intParam("page", 1), PAGE_SIZE));
    }

    Reply appointList(Request req) {
        return Reply.ok(activeReservations(req.doctor));
    }

    Reply appoint(Request req) {
        String type = req.param("the_type", "").trim();
        if (type.isEmpty()) return Reply.error(400, "请选择检查类型");
        String content = req.param("contents", "").trim();
        reservations.add(0, reservation(req.doctor, type, content.isEmpty() ? "无" : content, 2, StubServer.now()));
        return Reply.ok().text("预约成功");
    }

    Reply unappoint(Request req) {
        long id = req.longParam("msgid", -1);
        for (Map<String, Object> r : reservations) {
            if ((long) r.get("id") == id) {
                if (!r.get("uid_from").equals(String.valueOf(req.doctor.id))) return Reply.error(403, "只能取消自己的预约");
                reservations.remove(r);
                return Reply.ok().text("取消成功");
            }
        }
        return Reply.error(404, "预约不存在");
    }

    Reply reports(Request req) {
        int status = "已解读".equals(req.param("type")) ? 2 : 1;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> q : questions) {
            if ((long) q.get("doctor_id") != req.doctor.id || (int) q.get("exp_status") != status) continue;
            OutpatientArea.Order o = server.area(OutpatientArea.class).order((long) q.get("ord_orders_id"));
            Map<String, Object> row = new LinkedHashMap<>(q);
            row.put("exceptions_sum", o.abnormal());
            row.put("item1_names", o.items);
            row.put("item1_count", o.items.split(",").length);
            row.put("patient_name", o.patient.name);
            list.add(row);
        }
        return Reply.ok(Reply.laravelPage(list, req.intParam("page", 1), PAGE_SIZE));
    }

    /** The app sends a question id (interpretation lists) or an order id (report detail) here. */
    Reply readReport(Request req) {
        long id = req.longParam("question_id", -1);
        boolean question = false;
        for (Map<String, Object> q : questions) {
            if ((long) q.get("id") == id || (long) q.get("ord_orders_id") == id) {
                readQuestions.add(q.get("id"));
                question |= (long) q.get("id") == id;
            }
        }
        return question ? Reply.ok() : server.area(OutpatientArea.class).readReport(req);
    }

    /** The clinic's reported lab orders (a doctor of role C only his own), by patient name or phone. */
    Reply schreport(Request req) {
        Doctor d = req.doctor;
        String keyword = req.param("keyword", "").trim();
        List<Map<String, Object>> list = new ArrayList<>();
        for (OutpatientArea.Order o : server.area(OutpatientArea.class).newestFirst()) {
            if (o.patient.clinicId != d.cic_clinics_id || !o.reported()) continue;
            if (d.role.equals("C") && o.doctor.id != d.id) continue;
            if (!keyword.isEmpty() && !o.patient.name.contains(keyword) && !o.patient.tel.contains(keyword)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", o.id);
            row.put("cic_doctors_name", o.doctor.name);
            row.put("create_at", o.createAt);
            row.put("exceptions_sum", o.abnormal());
            row.put("item1_names", o.items);
            row.put("order_status", o.status);
            row.put("patient_name", o.patient.name);
            for (Map<String, Object> q : questions) {
                if ((long) q.get("ord_orders_id") == o.id) {
                    row.put("exp_status", q.get("exp_status"));
                    row.put("question_id", q.get("id"));
                }
            }
            list.add(row);
        }
        return Reply.ok(Reply.laravelPage(list, req.intParam("page", 1), PAGE_SIZE));
    }

    Reply ordercount(Request req) {
        boolean unpaid = !"2".equals(req.param("type"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : settlements) {
            if ((long) s.get("cic_clinics_id") == req.doctor.cic_clinics_id && ((List<?>) s.get("unpay")).isEmpty() != unpaid) {
                list.add(s);
            }
        }
        return Reply.ok(Reply.laravelPage(list, req.intParam("page", 1), PAGE_SIZE));
    }

    /** Test hook: the payment of this pay_id went through; a record with nothing left to pay is 已支付. */
    public static void markPaid(long payId) {
        StubServer s = StubServer.running();
        synchronized (s) {
            for (Map<String, Object> rec : s.area(HomeArea.class).settlements) {
                List<?> unpay = (List<?>) rec.get("unpay");
                unpay.removeIf(u -> (long) ((Map<?, ?>) u).get("pay_id") == payId);
                if (unpay.isEmpty()) rec.put("pays_status", "已支付");
            }
        }
    }

    /** Test hook: the system sends this doctor a message now. */
    public static void sendMessage(String phone, String title, String link) {
        StubServer s = StubServer.running();
        synchronized (s) {
            s.area(HomeArea.class).message(s.doctorByPhone(phone).id, 44, title, "<section><p>" + title + "</p></section>",
                    link, StubServer.now(), 0);
        }
    }

    /** Test hook: how many doctors have read this banner. */
    public static int bannerReadNum(long bannerId) {
        StubServer s = StubServer.running();
        synchronized (s) {
            for (Map<String, Object> b : s.area(HomeArea.class).banners) {
                if ((long) b.get("id") == bannerId) return (int) b.get("read_num");
            }
            return -1;
        }
    }
}
