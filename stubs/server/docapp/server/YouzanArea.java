// Stand-in for the app's backend (test code only): the YouZan shop bridge, api.md 8.9 (youzan/login,
// change_log, trade_order_status, point_sync).
package docapp.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Each doctor's shop session (issued at the first youzan/login, then returned again) and shop orders.
 * An order is topay until the shop is paid, which only a test says ({@link #pay}); then tosend, send,
 * completed. change_log is the app reporting a paid order: it is logged, and the order's points are
 * credited to the doctor once the order is paid. trade_order_status counts the doctor's orders by
 * state and lists the shop banners of the doctor's team.
 */
public class YouzanArea implements StubServer.Area {

    static class Order {
        final String no;
        final long doctorId;
        String status;
        final long point;
        boolean credited;

        Order(String no, long doctorId, String status, long point) {
            this.no = no;
            this.doctorId = doctorId;
            this.status = status;
            this.point = point;
        }
    }

    /** Doctor id -> {access_token, cookie_key, cookie_value}. */
    private final Map<Long, Map<String, Object>> sessions = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    /** What change_log was told, oldest first: {user_id, order_no, create_at}. */
    private final List<Map<String, Object>> changeLog = new ArrayList<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();

    @Override
    public void register(StubServer server) {
        orders.add(new Order("E20240301000001", 102, "topay", 30));
        orders.add(new Order("E20240302000002", 102, "topay", 12));
        orders.add(new Order("E20240303000003", 102, "tosend", 20));
        orders.add(new Order("E20240304000004", 102, "send", 8));
        orders.add(new Order("E20240305000005", 102, "completed", 50));
        orders.add(new Order("E20240306000006", 101, "send", 15));
        banners.add(banner(server, 1, "3", "春季采购节", "http://admin.medapp.example/client/b/Boos/banner/1", 0xF57C00));
        banners.add(banner(server, 2, "3,4", "新品上架", "null", 0x1E6FD9));
        banners.add(banner(server, 3, "4", "他团活动", "null", 0x9E9E9E));
        server.route("api", "POST", "/api/clientb/youzan/login", this::login);
        server.route("api", "GET", "/api/clientb/youzan/change_log", this::changeLog);
        server.route("api", "GET", "/api/clientb/youzan/trade_order_status", this::tradeOrderStatus);
        server.route("api", "GET", "/api/clientb/youzan/point_sync", this::pointSync);
    }

    private static Map<String, Object> banner(StubServer server, long id, String teams, String title, String link, int rgb) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", id);
        b.put("type", 3L);
        b.put("status", 1L);
        b.put("sort", id);
        b.put("read_num", 0L);
        b.put("sys_teams", teams);
        b.put("province_code", "");
        b.put("title", title);
        b.put("description", title);
        b.put("imageurl", server.putFile("/files/shop_banner" + id + ".png", StubServer.png(rgb, 320, 120)));
        b.put("content", "null".equals(link) ? "<p>" + title + "</p>" : "null");
        b.put("linkurl", link);
        b.put("item1_names", "");
        b.put("create_at", "2024-03-01 09:00:00");
        b.put("update_at", "2024-03-01 09:00:00");
        return b;
    }

    Reply login(Request req) {
        Map<String, Object> s = sessions.get(req.doctor.id);
        if (s == null) {
            s = new LinkedHashMap<>();
            s.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            s.put("cookie_key", "open_cookie_" + req.doctor.id);
            s.put("cookie_value", UUID.randomUUID().toString().replace("-", ""));
            sessions.put(req.doctor.id, s);
        }
        return Reply.ok(s);
    }

    Reply changeLog(Request req) {
        String no = req.param("order_no", "");
        Order o = order(no);
        if (o == null || o.doctorId != req.doctor.id) return Reply.error(404, "订单不存在");
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("user_id", req.doctor.id);
        entry.put("order_no", no);
        entry.put("create_at", StubServer.now());
        changeLog.add(entry);
        if (o.status.equals("topay")) return Reply.error(400, "订单未支付");
        if (!o.credited) {
            o.credited = true;
            req.doctor.point += o.point;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_no", no);
        data.put("point", o.point);
        data.put("balance", req.doctor.point);
        return Reply.ok(data);
    }

    Reply tradeOrderStatus(Request req) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("wait_pay", count(req.doctor.id, "topay"));
        data.put("wait_send_goods", count(req.doctor.id, "tosend"));
        data.put("wait_confirm_goods", count(req.doctor.id, "send"));
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> b : banners) {
            if (List.of(((String) b.get("sys_teams")).split(",")).contains(req.doctor.sys_team_id)) shown.add(b);
        }
        data.put("banner", shown);
        return Reply.ok(data);
    }

    Reply pointSync(Request req) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("point", req.doctor.point);
        return Reply.ok(data);
    }

    private int count(long doctorId, String status) {
        int n = 0;
        for (Order o : orders) {
            if (o.doctorId == doctorId && o.status.equals(status)) n++;
        }
        return n;
    }

    private Order order(String no) {
        for (Order o : orders) {
            if (o.no.equals(no)) return o;
        }
        return null;
    }

    /** Test hook: the shop tells the backend this order is paid (topay -> tosend). */
    public static void pay(String orderNo) {
        StubServer s = StubServer.running();
        synchronized (s) {
            s.area(YouzanArea.class).order(orderNo).status = "tosend";
        }
    }

    /** Test hook: the order numbers change_log was told of, oldest first. */
    public static List<String> reportedOrders() {
        StubServer s = StubServer.running();
        synchronized (s) {
            List<String> nos = new ArrayList<>();
            for (Map<String, Object> e : s.area(YouzanArea.class).changeLog) nos.add((String) e.get("order_no"));
            return nos;
        }
    }

    /** Test hook: the shop access token youzan/login gave this doctor, or null. */
    public static String accessToken(String phone) {
        StubServer s = StubServer.running();
        synchronized (s) {
            Map<String, Object> session = s.area(YouzanArea.class).sessions.get(s.doctorByPhone(phone).id);
            return session == null ? null : (String) session.get("access_token");
        }
    }
}
