// Stand-in for the app's backend (test code only): points mall, api.md 8 (goods, collections,
// addresses, buy, order detail), 9.1-9.3 (balances, points and e-points ledgers), 12.2 (order photos).
package docapp.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shop host, every route token-protected; the doctor is the token's, whatever doc_id says.
 * Balances: points in {@link Doctor#point}, e-points (余额, yuan) here. A buy checks goods, spec,
 * stock, the purchase limit and the required extra fields, takes the points and e-points (one
 * ledger row each, the_status 2) and the stock, and opens the order: 待付款 while cash is due, else
 * 待发货. Nothing here marks an order paid; {@link #markPaid} is the test's own call.
 */
public class MallArea implements StubServer.Area {

    /** Points that take 1 yuan off the cash price where a goods lets points replace cash. */
    static final int POINT_UNIT = 10;
    private static final Pattern MESSAGE = Pattern.compile("\\{\"id\":(\\d+),\"context\":\"((?:[^\"\\\\]|\\\\.)*)\"\\}");

    /** Region code -> {name, parent code}, the codes of the app's area database (torrebex_addr.db). */
    private static final Map<Long, Object[]> REGIONS = new HashMap<>();

    static {
        Object[][] rows = {
                {110000L, "北京市", 0L}, {110100L, "北京市", 110000L}, {110101L, "东城区", 110100L},
                {110105L, "朝阳区", 110100L}, {110108L, "海淀区", 110100L}, {330000L, "浙江省", 0L},
                {330100L, "杭州市", 330000L}, {330106L, "西湖区", 330100L}, {440000L, "广东省", 0L},
                {440100L, "广州市", 440000L}, {440104L, "越秀区", 440100L}, {440106L, "天河区", 440100L},
                {440300L, "深圳市", 440000L}, {440304L, "福田区", 440300L}, {440305L, "南山区", 440300L},
                {510000L, "四川省", 0L}, {510100L, "成都市", 510000L}, {510107L, "武侯区", 510100L},
                {110101001L, "东华门街道", 110101L}, {110101002L, "景山街道", 110101L},
                {110101003L, "交道口街道", 110101L}, {110105001L, "建外街道", 110105L},
                {110108001L, "中关村街道", 110108L}, {110108002L, "学院路街道", 110108L},
                {330106001L, "北山街道", 330106L}, {330106002L, "西溪街道", 330106L},
                {440104001L, "北京街道", 440104L}, {440106001L, "石牌街道", 440106L},
                {440106002L, "五山街道", 440106L}, {440304001L, "华强北街道", 440304L},
                {440305001L, "粤海街道", 440305L}, {440305002L, "蛇口街道", 440305L},
                {440305003L, "南头街道", 440305L}, {510107001L, "浆洗街街道", 510107L},
        };
        for (Object[] r : rows) REGIONS.put((Long) r[0], new Object[]{r[1], r[2]});
    }

    static class Spec {
        long id;
        String name;
        String image;
        BigDecimal price;
        Long point;
        BigDecimal ePoint;
        int inventory;
    }

    static class Goods {
        long id;
        int category;
        String name;
        String cover;
        List<String> images = new ArrayList<>();
        String content;
        BigDecimal linePrice;
        String worth;
        int status = 1;
        String sendType = "";
        int maxCount;
        Long maxUsePoint;
        int openConversion;
        List<Map<String, Object>> messagesConfig = new ArrayList<>();
        List<Spec> specs = new ArrayList<>();

        Spec spec(long id) {
            for (Spec s : specs) if (s.id == id) return s;
            return null;
        }

        int inventory() {
            int n = 0;
            for (Spec s : specs) n += s.inventory;
            return n;
        }
    }

    static class Address {
        long id;
        long doctor;
        String name;
        String phone;
        long areaCode;
        String address;
        boolean isDefault;
    }

    private StubServer server;
    private final List<Goods> goods = new ArrayList<>();
    /** Collected goods ids per doctor, oldest first. */
    private final Map<Long, List<Long>> collections = new HashMap<>();
    private final List<Address> addresses = new ArrayList<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final Map<Long, BigDecimal> ePoints = new HashMap<>();
    /** Ledger rows, newest first: doctor, create_at, info, the_num, the_status (1 added, 2 spent). */
    private final List<Map<String, Object>> pointLog = new ArrayList<>();
    private final List<Map<String, Object>> ePointLog = new ArrayList<>();
    private long nextAddressId = 1;
    private long nextOrderId = 5001;

    @Override
    public void register(StubServer server) {
        this.server = server;
        seed();
        String mall = "/api/v1/mall/";
        server.route("shop", "POST", mall + "getGoodsList", this::goodsList);
        server.route("shop", "POST", mall + "getGoods", this::goods);
        server.route("shop", "POST", mall + "getGoodsDetail", this::goodsDetail);
        server.route("shop", "POST", mall + "doCollect", this::collect);
        server.route("shop", "POST", mall + "doUnCollect", this::unCollect);
        server.route("shop", "POST", mall + "getCollectList", this::collectList);
        server.route("shop", "POST", mall + "buy", this::buy);
        server.route("shop", "POST", mall + "getOrderDetail", this::orderDetail);
        server.route("shop", "POST", mall + "getAddressList", this::addressList);
        server.route("shop", "POST", mall + "getDefaultAddress", this::defaultAddress);
        server.route("shop", "POST", mall + "getAddress", this::address);
        server.route("shop", "POST", mall + "doSaveAddress", this::saveAddress);
        server.route("shop", "POST", mall + "doSetDefaultAddress", this::setDefaultAddress);
        server.route("shop", "POST", mall + "doDelAddress", this::deleteAddress);
        server.route("shop", "POST", "/api/v1/point/havePoint", this::havePoint);
        server.route("shop", "POST", "/api/v1/point/getPointList", req -> ledger(req, pointLog));
        server.route("shop", "POST", "/api/v1/point/getEPointList", req -> ledger(req, ePointLog));
        server.route("shop", "POST", "/api/v1/upload_image", this::uploadImage);
    }

    // ---- seed -------------------------------------------------------------------------------

    private void seed() {
        String[] names = {"医用外科口罩(50只)", "电子血压计", "红外体温枪", "一次性医用手套", "听诊器", "血糖仪",
                "医用冷敷贴", "酒精棉片", "医用纱布", "碘伏棉签", "压舌板(100支)"};
        long[] points = {100, 800, 300, 0, 1500, 600, 80, 60, 50, 40, 30};
        for (int i = 0; i < names.length; i++) {
            Goods g = goods(i + 1, 2, names[i], "积分兑换", 0x4CAF50 + i * 0x101010);
            spec(g, i * 10 + 1, "标准装", null, points[i], null, 50);
        }
        spec(goods.get(0), 2, "加厚装", null, 150L, null, 30);
        spec(goods.get(1), 12, "蓝牙版", null, 1000L, null, 5);
        goods.get(2).specs.get(0).price = new BigDecimal("9.90");
        Goods gloves = goods.get(3);
        gloves.specs.get(0).price = new BigDecimal("20.00");
        gloves.openConversion = 1;
        gloves.maxUsePoint = 50L;
        gloves.maxCount = 5;
        goods.get(5).messagesConfig.add(message(1, 0, "身份证号"));
        goods.get(6).messagesConfig.add(message(2, 1, "医师执业证照片"));
        goods.get(1).sendType = "jd";
        Goods off = goods(12, 2, "一次性医用帽", "积分兑换", 0x9E9E9E);
        spec(off, 121, "标准装", null, 90L, null, 0);
        off.status = -1;
        Goods exam = goods(13, 1, "体检套餐券", "现金购买", 0x1565C0);
        spec(exam, 131, "基础套餐", new BigDecimal("99.00"), null, null, 20);
        exam.sendType = "jd";
        Goods goggles = goods(14, 1, "医用护目镜", "积分+现金", 0x3949AB);
        spec(goggles, 141, "标准款", new BigDecimal("39.00"), 200L, null, 20);
        Goods phone = goods(15, 3, "话费充值50元", "50元话费", 0xF57C00);
        spec(phone, 151, "50元", null, null, new BigDecimal("50.00"), 100);
        Goods video = goods(16, 3, "视频会员月卡", "月卡", 0xE53935);
        spec(video, 161, "月卡", null, null, new BigDecimal("15.00"), 100);

        // Doctor 101: 1200 points (as seeded in StubServer) and 35.50 yuan, with the ledgers adding up.
        for (int i = 0; i < 16; i++) log(pointLog, 101, "检验订单返积分", 100, 1, "2024-01-" + String.format("%02d", i + 1) + " 10:00:00");
        log(pointLog, 101, "兑换 医用外科口罩(50只)", 400, 2, "2024-02-01 09:30:00");
        log(ePointLog, 101, "余额充值", new BigDecimal("50.00"), 1, "2024-01-05 12:00:00");
        log(ePointLog, 101, "兑换 话费充值", new BigDecimal("14.50"), 2, "2024-02-02 12:00:00");
        ePoints.put(101L, new BigDecimal("35.50"));
        collections.put(101L, new ArrayList<>(Arrays.asList(2L, 12L, 5L, 3L, 6L, 7L)));
        addAddress(101, "张院长", "13800000001", 110108001L, "中关村大街1号", true);
        addAddress(101, "张院长", "13800000001", 440305001L, "科技园路2号", false);
    }

    private Goods goods(long id, int category, String name, String worth, int rgb) {
        Goods g = new Goods();
        g.id = id;
        g.category = category;
        g.name = name;
        g.worth = worth;
        g.cover = server.putFile("/files/goods/" + id + ".png", StubServer.png(rgb & 0xFFFFFF, 200, 200));
        g.images.add(g.cover);
        g.images.add(server.putFile("/files/goods/" + id + "b.png", StubServer.png((rgb + 0x202020) & 0xFFFFFF, 200, 200)));
        g.content = "<p>" + name + "，正品保障，兑换后7个工作日内发货。</p>";
        goods.add(g);
        return g;
    }

    private static void spec(Goods g, long id, String name, BigDecimal price, Long point, BigDecimal ePoint, int inventory) {
        Spec s = new Spec();
        s.id = id;
        s.name = name;
        s.image = g.cover;
        s.price = price;
        s.point = point;
        s.ePoint = ePoint;
        s.inventory = inventory;
        g.specs.add(s);
    }

    private static Map<String, Object> message(long id, int type, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("type", type);
        m.put("name", name);
        return m;
    }

    private static void log(List<Map<String, Object>> ledger, long doctor, String info, Object num, int status, String at) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("doctor", doctor);
        row.put("create_at", at);
        row.put("info", info);
        row.put("the_num", num);
        row.put("the_status", status);
        ledger.add(0, row);
    }

    private Address addAddress(long doctor, String name, String phone, long areaCode, String text, boolean isDefault) {
        Address a = new Address();
        a.id = nextAddressId++;
        a.doctor = doctor;
        a.name = name;
        a.phone = phone;
        a.areaCode = areaCode;
        a.address = text;
        addresses.add(a);
        if (isDefault) makeDefault(a);
        return a;
    }

    // ---- goods and collections --------------------------------------------------------------

    private Goods findGoods(long id) {
        for (Goods g : goods) if (g.id == id) return g;
        return null;
    }

    private static BigDecimal num(BigDecimal v) {
        return v == null ? null : v.setScale(2, RoundingMode.HALF_UP);
    }

    /** A list card: the first spec's prices stand for the goods. */
    private Map<String, Object> card(Goods g) {
        Spec s = g.specs.get(0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("name", g.name);
        m.put("cover", g.cover);
        m.put("price", num(s.price));
        m.put("point", s.point);
        m.put("e_point", num(s.ePoint));
        m.put("inventory", g.inventory());
        m.put("status", g.status);
        m.put("worth", g.worth);
        return m;
    }

    Reply goodsList(Request req) {
        int category = req.intParam("category", 0);
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Goods g : goods) {
            if (g.category == category && g.status != -1) shown.add(card(g));
        }
        if (shown.isEmpty()) return Reply.ok("").text("暂无商品");
        return Reply.ok(Reply.shopPage(shown, req.intParam("page", 1), req.intParam("pageSize", 10)));
    }

    Reply goods(Request req) {
        Goods g = findGoods(req.longParam("id", -1));
        if (g == null) return Reply.error(400, "商品不存在");
        Map<String, Object> m = card(g);
        m.remove("cover");
        m.remove("status");
        m.put("line_price", num(g.linePrice));
        m.put("content", g.content);
        m.put("is_collect", collected(req.doctor.id).contains(g.id));
        m.put("images", g.images);
        List<Map<String, Object>> specs = new ArrayList<>();
        for (Spec s : g.specs) {
            Map<String, Object> sm = new LinkedHashMap<>();
            sm.put("id", s.id);
            sm.put("name", s.name);
            sm.put("image", s.image);
            sm.put("price", num(s.price));
            sm.put("point", s.point);
            sm.put("e_point", num(s.ePoint));
            sm.put("inventory", s.inventory);
            specs.add(sm);
        }
        m.put("spec", specs);
        return Reply.ok(m);
    }

    Reply goodsDetail(Request req) {
        Goods g = findGoods(req.longParam("id", -1));
        Spec s = g == null ? null : g.spec(req.longParam("spec_id", -1));
        if (s == null) return Reply.error(400, "商品规格不存在");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", g.name);
        m.put("spec_name", s.name);
        m.put("image", s.image);
        m.put("price", num(s.price));
        m.put("point", s.point);
        m.put("e_point", num(s.ePoint));
        m.put("max_use_point", g.maxUsePoint);
        m.put("send_type", g.sendType);
        m.put("inventory", s.inventory);
        m.put("max_count", g.maxCount > 0 ? g.maxCount : s.inventory);
        m.put("is_open_conversion", g.openConversion);
        m.put("messages_config", g.messagesConfig);
        return Reply.ok(m);
    }

    private List<Long> collected(long doctor) {
        return collections.computeIfAbsent(doctor, k -> new ArrayList<>());
    }

    Reply collect(Request req) {
        Goods g = findGoods(req.longParam("id", -1));
        if (g == null) return Reply.error(400, "商品不存在");
        List<Long> mine = collected(req.doctor.id);
        if (!mine.contains(g.id)) mine.add(g.id);
        return Reply.ok().text("收藏成功");
    }

    Reply unCollect(Request req) {
        List<Long> mine = collected(req.doctor.id);
        for (String id : req.param("id", "").split(",")) {
            if (!id.trim().isEmpty()) mine.remove(Long.valueOf(id.trim()));
        }
        return Reply.ok().text("已取消收藏");
    }

    Reply collectList(Request req) {
        List<Map<String, Object>> shown = new ArrayList<>();
        List<Long> mine = collected(req.doctor.id);
        for (int i = mine.size() - 1; i >= 0; i--) {
            Goods g = findGoods(mine.get(i));
            Map<String, Object> m = card(g);
            if (g.inventory() == 0) m.put("status", -1);
            shown.add(m);
        }
        return Reply.ok(Reply.shopPage(shown, req.intParam("page", 1), req.intParam("pageSize", 5)));
    }

    // ---- orders -----------------------------------------------------------------------------

    Reply buy(Request req) {
        Doctor d = req.doctor;
        Goods g = findGoods(req.longParam("goods_id", -1));
        Spec s = g == null || g.status == -1 ? null : g.spec(req.longParam("spec_id", -1));
        if (s == null) return Reply.error(400, "商品已下架");
        int count = req.intParam("count", 0);
        if (count < 1) return Reply.error(400, "购买数量不能为0");
        if (count > s.inventory) return Reply.error(400, "库存不足");
        if (g.maxCount > 0 && count > g.maxCount) return Reply.error(400, "超出限购数量");
        long areaCode = req.longParam("area_code", -1);
        if (!REGIONS.containsKey(areaCode) || req.param("user_name", "").trim().isEmpty()
                || req.param("user_phone", "").trim().isEmpty() || req.param("address", "").trim().isEmpty()) {
            return Reply.error(400, "请填写收货地址");
        }

        Map<Long, String> given = new HashMap<>();
        Matcher m = MESSAGE.matcher(req.param("messages", ""));
        while (m.find()) given.put(Long.valueOf(m.group(1)), m.group(2).replace("\\\"", "\"").replace("\\\\", "\\"));
        List<Map<String, Object>> messages = new ArrayList<>();
        for (Map<String, Object> c : g.messagesConfig) {
            String text = given.get((Long) c.get("id"));
            if (text == null || text.trim().isEmpty() || text.equals("null")) return Reply.error(400, "请填写" + c.get("name"));
            Map<String, Object> msg = new LinkedHashMap<>(c);
            msg.put("context", text);
            messages.add(msg);
        }

        BigDecimal price = s.price == null ? BigDecimal.ZERO : s.price;
        long usedPoint = req.longParam("used_point", -1);
        BigDecimal cash = price.multiply(BigDecimal.valueOf(count));
        if ((s.point == null || s.point == 0) && g.openConversion == 1) {
            long cap = g.maxUsePoint == null ? 0 : g.maxUsePoint * count;
            if (usedPoint < 0 || usedPoint % POINT_UNIT != 0 || usedPoint > cap) return Reply.error(400, "积分抵扣数量有误");
            cash = cash.subtract(BigDecimal.valueOf(usedPoint / POINT_UNIT));
        } else if (usedPoint != (s.point == null ? 0 : s.point) * count) {
            return Reply.error(400, "积分数量有误");
        }
        BigDecimal ePoint = (s.ePoint == null ? BigDecimal.ZERO : s.ePoint).multiply(BigDecimal.valueOf(count));
        if (!sameMoney(req.param("used_price"), cash) || !sameMoney(req.param("used_e_point"), ePoint)) {
            return Reply.error(400, "订单金额有误");
        }
        if (usedPoint > d.point) return Reply.error(400, "积分不足");
        if (ePoint.compareTo(ePoints(d.id)) > 0) return Reply.error(400, "余额不足");

        String now = StubServer.now();
        if (usedPoint > 0) {
            d.point -= usedPoint;
            log(pointLog, d.id, "兑换 " + g.name, usedPoint, 2, now);
        }
        if (ePoint.signum() > 0) {
            ePoints.put(d.id, ePoints(d.id).subtract(ePoint));
            log(ePointLog, d.id, "兑换 " + g.name, ePoint, 2, now);
        }
        s.inventory -= count;

        Map<String, Object> o = new LinkedHashMap<>();
        long id = nextOrderId++;
        o.put("id", id);
        o.put("doctor", d.id);
        o.put("order_no", "M" + now.replaceAll("\\D", "") + id);
        o.put("goods_id", g.id);
        o.put("spec_id", s.id);
        o.put("name", g.name);
        o.put("spec_name", s.name);
        o.put("image", s.image);
        o.put("count", count);
        o.put("point", usedPoint);
        o.put("e_point", num(ePoint));
        o.put("price", num(cash));
        o.put("status", cash.signum() > 0 ? "待付款" : "待发货");
        o.put("user_name", req.param("user_name", ""));
        o.put("user_phone", req.param("user_phone", ""));
        o.put("area_code", areaCode);
        o.put("area_name", areaName(areaCode));
        o.put("address", req.param("address", ""));
        o.put("messages", messages);
        o.put("create_at", now);
        orders.add(o);
        return Reply.ok(id).text("兑换成功");
    }

    private static boolean sameMoney(String sent, BigDecimal expected) {
        try {
            return new BigDecimal(sent.trim()).subtract(expected).abs().compareTo(new BigDecimal("0.005")) < 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private Map<String, Object> findOrder(long doctor, long id) {
        for (Map<String, Object> o : orders) {
            if ((long) o.get("id") == id && (long) o.get("doctor") == doctor) return o;
        }
        return null;
    }

    Reply orderDetail(Request req) {
        Map<String, Object> o = findOrder(req.doctor.id, req.longParam("id", -1));
        if (o == null) return Reply.error(400, "订单不存在");
        Map<String, Object> shown = new LinkedHashMap<>(o);
        shown.remove("doctor");
        return Reply.ok(shown);
    }

    // ---- addresses --------------------------------------------------------------------------

    private static String areaName(long code) {
        StringBuilder name = new StringBuilder();
        for (Object[] r = REGIONS.get(code); r != null; r = REGIONS.get((Long) r[1])) {
            name.insert(0, (String) r[0]);
        }
        return name.toString();
    }

    private Map<String, Object> json(Address a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a == null ? null : a.id);
        m.put("name", a == null ? null : a.name);
        m.put("phone", a == null ? null : a.phone);
        m.put("area_code", a == null ? null : a.areaCode);
        m.put("area_name", a == null ? null : areaName(a.areaCode));
        m.put("address", a == null ? null : a.address);
        if (a != null) m.put("is_default", a.isDefault ? 1 : 0);
        return m;
    }

    private List<Address> addressesOf(long doctor) {
        List<Address> mine = new ArrayList<>();
        for (Address a : addresses) if (a.doctor == doctor) mine.add(a);
        return mine;
    }

    private Address findAddress(long doctor, long id) {
        for (Address a : addressesOf(doctor)) if (a.id == id) return a;
        return null;
    }

    private void makeDefault(Address a) {
        for (Address other : addressesOf(a.doctor)) other.isDefault = other == a;
    }

    Reply addressList(Request req) {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Address a : addressesOf(req.doctor.id)) shown.add(json(a));
        return Reply.ok(shown);
    }

    Reply defaultAddress(Request req) {
        for (Address a : addressesOf(req.doctor.id)) {
            if (a.isDefault) return Reply.ok(json(a));
        }
        return Reply.ok(json(null));
    }

    Reply address(Request req) {
        Address a = findAddress(req.doctor.id, req.longParam("id", -1));
        return a == null ? Reply.error(400, "不存在") : Reply.ok(json(a));
    }

    Reply saveAddress(Request req) {
        String name = req.param("name", "").trim();
        String phone = req.param("phone", "").trim();
        String text = req.param("address", "").trim();
        long code = req.longParam("area_code", -1);
        if (name.isEmpty()) return Reply.error(400, "请填写收货人");
        if (!phone.matches("1\\d{10}")) return Reply.error(400, "手机号格式不正确");
        if (!REGIONS.containsKey(code)) return Reply.error(400, "请选择所在地区");
        if (text.isEmpty()) return Reply.error(400, "请填写详细地址");
        Address a;
        if (req.param("id") == null) {
            a = addAddress(req.doctor.id, name, phone, code, text, false);
        } else {
            a = findAddress(req.doctor.id, req.longParam("id", -1));
            if (a == null) return Reply.error(400, "地址不存在");
            a.name = name;
            a.phone = phone;
            a.areaCode = code;
            a.address = text;
        }
        boolean anyDefault = false;
        for (Address other : addressesOf(a.doctor)) anyDefault |= other.isDefault && other != a;
        if (req.intParam("is_default", 0) == 1 || !anyDefault) makeDefault(a);
        return Reply.ok(a.id).text("保存成功");
    }

    Reply setDefaultAddress(Request req) {
        Address a = findAddress(req.doctor.id, req.longParam("id", -1));
        if (a == null) return Reply.error(400, "地址不存在");
        makeDefault(a);
        return Reply.ok().text("保存成功");
    }

    Reply deleteAddress(Request req) {
        Address a = findAddress(req.doctor.id, req.longParam("id", -1));
        if (a == null) return Reply.error(400, "地址不存在");
        addresses.remove(a);
        List<Address> left = addressesOf(a.doctor);
        if (a.isDefault && !left.isEmpty()) makeDefault(left.get(0));
        return Reply.ok().text("删除成功");
    }

    // ---- balances, ledgers, photos ----------------------------------------------------------

    private BigDecimal ePoints(long doctor) {
        return ePoints.getOrDefault(doctor, new BigDecimal("0.00"));
    }

    Reply havePoint(Request req) {
        return Reply.ok(req.doctor.point).put("EData", num(ePoints(req.doctor.id)).toPlainString()).put("expirePoint", "");
    }

    Reply ledger(Request req, List<Map<String, Object>> ledger) {
        int status = req.intParam("the_status", 0);
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> row : ledger) {
            if ((long) row.get("doctor") != req.doctor.id || status != 0 && (int) row.get("the_status") != status) continue;
            Map<String, Object> m = new LinkedHashMap<>(row);
            m.remove("doctor");
            shown.add(m);
        }
        return Reply.ok(Reply.shopPage(shown, req.intParam("page", 1), req.intParam("pageSize", 15)));
    }

    Reply uploadImage(Request req) {
        List<String> urls = new ArrayList<>();
        for (String field : new String[]{"file0", "file1", "file2"}) {
            Request.Part p = req.part(field);
            if (p == null) continue;
            String ext = p.filename.contains(".") ? p.filename.substring(p.filename.lastIndexOf('.')) : ".jpg";
            urls.add(server.putFile("/files/orders/" + UUID.randomUUID() + ext, p.bytes));
        }
        if (urls.isEmpty()) return Reply.error(400, "请选择图片").put("data", "");
        return Reply.ok(String.join(",", urls));
    }

    // ---- test hooks -------------------------------------------------------------------------

    private static MallArea area() {
        return StubServer.running().area(MallArea.class);
    }

    /** Test hook: the payment provider's confirmation for an order awaiting payment. */
    public static void markPaid(long orderId) {
        synchronized (StubServer.running()) {
            for (Map<String, Object> o : area().orders) {
                if ((long) o.get("id") == orderId && "待付款".equals(o.get("status"))) o.put("status", "待发货");
            }
        }
    }

    /** Test hook: a copy of the order with this id, or null. */
    public static Map<String, Object> order(long orderId) {
        synchronized (StubServer.running()) {
            for (Map<String, Object> o : area().orders) {
                if ((long) o.get("id") == orderId) return new LinkedHashMap<>(o);
            }
            return null;
        }
    }

    /** Test hook: how many orders the doctor has. */
    public static int orderCount(long doctor) {
        synchronized (StubServer.running()) {
            int n = 0;
            for (Map<String, Object> o : area().orders) if ((long) o.get("doctor") == doctor) n++;
            return n;
        }
    }

    /** Test hook: the doctor's e-point balance. */
    public static BigDecimal ePointBalance(long doctor) {
        synchronized (StubServer.running()) {
            return area().ePoints(doctor);
        }
    }

    /** Test hook: the doctor's addresses as the app reads them, in order. */
    public static List<Map<String, Object>> addressBook(long doctor) {
        synchronized (StubServer.running()) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Address a : area().addressesOf(doctor)) list.add(area().json(a));
            return list;
        }
    }

    /** Test hook: the ids of the goods the doctor has collected, oldest first. */
    public static List<Long> collection(long doctor) {
        synchronized (StubServer.running()) {
            return new ArrayList<>(area().collected(doctor));
        }
    }
}
