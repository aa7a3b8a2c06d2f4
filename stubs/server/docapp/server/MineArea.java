// Stand-in for the app's backend (test code only): the "mine" tab, api.md 9.4, 9.5, 10, 11, 12.1 and
// the routes 13.1 points its screens at (my_count, memberAndManager, gene_item; trade_order_status is YouzanArea's,
// point/havePoint MallArea's).
package docapp.server;

import docapp.server.OutpatientArea.Order;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.TreeSet;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The doctor's profile (insurance, update_doctor, subjects, diseases; the balance is MallArea's), gift
 * vouchers (gift, coupon, gene_item), liability insurance (warranty), the personal QR
 * code (my_code), the clinic's members, the settlement counts built from the clinic's lab orders
 * (OutpatientArea's: my_count, aord_count_bar, aordcount, get_order_detail), the avatar upload and the app version
 * with the APK it serves. The orders span the last six weeks, so "this month" and "last month" are relative to today.
 */
public class MineArea implements StubServer.Area {

    /** The upload signature's secret, as the client's ApiClient.uploadAttachments makes it. */
    private static final String UPLOAD_KEY = "service:CLIENT_SECRET_PLACEHOLDER";
    private static final int PAGE_SIZE = 10;

    static class Voucher {
        long id;
        long doctorId;
        String code;
        String name;
        String info;
        int amount;
        int type;
        int useStatus;
        LocalDate createAt;
        LocalDate endTime;
    }

    private StubServer server;
    /** Doctor id -> {status, guarantee, failed, soon}; status 0 = no insurance. */
    private final Map<Long, long[]> warranties = new HashMap<>();
    private final Map<Long, Integer> qrVersions = new HashMap<>();
    private final Set<Long> hiddenPhones = new HashSet<>();
    private final List<Map<String, Object>> giftBanners = new ArrayList<>();
    private final List<Map<String, Object>> warrantyBanners = new ArrayList<>();
    private final List<Voucher> vouchers = new ArrayList<>();
    private final List<Map<String, Object>> geneItems = new ArrayList<>();
    private final List<String> subjects = List.of("内科", "外科", "儿科", "妇产科", "中医科", "全科", "皮肤科", "眼科");
    private final List<String> diseases = List.of("高血压", "糖尿病", "冠心病", "慢性胃炎", "支气管哮喘", "高脂血症",
            "痛风", "甲状腺功能亢进", "骨质疏松", "过敏性鼻炎", "失眠", "颈椎病");
    private final Map<String, Object> version = new LinkedHashMap<>();
    private String apkPath;

    @Override
    public void register(StubServer server) {
        this.server = server;
        seed();
        server.route("api", "GET", "/api/clientb/insurance", this::profile);
        server.route("api", "GET", "/api/clientb/update_doctor", this::updateDoctor);
        server.route("api", "GET", "/api/clientb/subjects", req -> Reply.ok(subjects));
        server.route("api", "GET", "/api/clientb/diseases", req -> Reply.ok(diseases));
        server.route("api", "GET", "/api/clientb/gift", this::gift);
        server.route("api", "GET", "/api/clientb/coupon", this::coupons);
        server.route("api", "GET", "/api/clientb/gene_item", req -> Reply.ok(geneItems));
        server.route("api", "GET", "/api/clientb/warranty", this::warranty);
        server.route("api", "GET", "/api/clientb/my_code", this::myCode);
        server.route("api", "GET", "/api/clientb/memberAndManager", this::members);
        server.route("api", "GET", "/api/clientb/my_count", this::myCount);
        server.route("api", "GET", "/api/clientb/aord_count_bar", this::countSummary);
        server.route("api", "GET", "/api/clientb/aordcount", this::countRecords);
        server.route("api", "GET", "/api/clientb/get_order_detail", this::dayOrders);
        server.route("upload", "POST", "/api/upload", this::upload);
        server.openRoute("file", "GET", "/getfile", this::getfile);
        server.openRoute("api", "POST", "/api/clientb/version/android", req -> Reply.ok(version));
    }

    private void seed() {
        warranties.put(101L, new long[]{1, 2, 1, 1});
        warranties.put(103L, new long[]{1, 1, 0, 0});
        hiddenPhones.add(104L);
        giftBanners.add(banner(11, "礼品券说明", 0xE03C31, "http://backend.example/client/b/Boos/banner/11", "<p>礼品券说明</p>"));
        giftBanners.add(banner(12, "基因检测季", 0x8E24AA, null, "<p>基因检测</p>"));
        warrantyBanners.add(banner(21, "医师责任险", 0x1FA463, "/user/insurance_buy", "<p>责任险</p>"));
        warrantyBanners.add(banner(22, "续保提醒", 0x3D8BF2, null, "<p>续保</p>"));

        LocalDate today = LocalDate.now();
        long[][] seededVouchers = {
                // doctor, amount, type, use status, days since issued
                {101, 100, 1, 1, 2}, {101, 200, 2, 1, 10}, {101, 50, 3, 1, 40}, {101, 100, 1, 2, 60}, {101, 50, 2, 2, 70},
                {101, 100, 1, 3, 200}, {101, 20, 3, 3, 220}, {102, 100, 1, 1, 5}, {102, 50, 2, 1, 15}, {102, 50, 1, 2, 90}};
        for (long[] v : seededVouchers) {
            Voucher voucher = new Voucher();
            voucher.id = vouchers.size() + 1;
            voucher.doctorId = v[0];
            voucher.code = String.format("LP-%04d", voucher.id);
            voucher.type = (int) v[2];
            voucher.name = voucher.type == 1 ? "常规检验礼品券" : voucher.type == 2 ? "基因检测礼品券" : "春季活动券";
            voucher.info = voucher.type == 3 ? "满500元可用，活动期间每单限用1张" : "每笔订单限用1张";
            voucher.amount = (int) v[1];
            voucher.useStatus = (int) v[3];
            voucher.createAt = today.minusDays(v[4]);
            voucher.endTime = voucher.createAt.plusDays(180);
            vouchers.add(voucher);
        }
        String[][] genes = {{"BRCA1/2 乳腺癌易感基因", "肿瘤风险"}, {"MTHFR 叶酸代谢基因", "营养代谢"},
                {"CYP2C19 氯吡格雷用药基因", "用药指导"}, {"ALDH2 酒精代谢基因", "营养代谢"},
                {"APOE 心脑血管风险基因", "慢病风险"}, {"HLA-B*1502 卡马西平过敏基因", "用药指导"}};
        for (int i = 0; i < genes.length; i++) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("id", i + 1);
            g.put("name", genes[i][0]);
            g.put("series", genes[i][1]);
            geneItems.add(g);
        }

        apkPath = "/files/app-2.5.0.apk";
        server.putFile(apkPath, apk());
        version.put("version", "25");
        version.put("version_code", "2.5.0");
        version.put("url", server.url("upload", apkPath));
        version.put("is_force", false);
        version.put("msg", "1.修复已知问题\\n2.新增统计订单详情\\n3.优化我的二维码");
        version.put("package", "12.3MB");
        version.put("timestamp", "2024-06-01 10:00:00");
    }

    private Map<String, Object> banner(long id, String title, int rgb, String link, String content) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", id);
        b.put("title", title);
        b.put("imageurl", server.putFile("/files/banner" + id + ".png", StubServer.png(rgb, 320, 100)));
        b.put("linkurl", link);
        b.put("content", content);
        return b;
    }

    /** A small archive standing for the new version's package. */
    private static byte[] apk() {
        byte[] body = new byte[200_000];
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31 + i / 7);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("classes.dex");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(body.length);
            CRC32 crc = new CRC32();
            crc.update(body);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(body);
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    // ---- profile, points, shop counters ----

    private Map<String, Object> profile(Doctor d) {
        Map<String, Object> m = d.profile();
        m.put("mail", "");
        m.put("code_old", "");
        m.put("code", "");
        m.put("address", server.clinic.address);
        m.put("cic_name", server.clinic.name);
        m.put("e_point", MallArea.ePointBalance(d.id).doubleValue());
        m.put("sum", usableSum(d.id));
        return m;
    }

    Reply profile(Request req) {
        return Reply.ok(profile(req.doctor));
    }

    Reply updateDoctor(Request req) {
        Doctor d = req.doctor;
        if (req.longParam("doctor_id", -1) != d.id) return Reply.error(403, "只能修改自己的资料").put("data", profile(d));
        boolean wasIncomplete = blank(d.work_subjects) || blank(d.work_diseases);
        String head = req.param("head", "");
        // A file the upload stored is kept as the address it is served at.
        d.head = head.startsWith("/") && server.file(head) != null ? server.url("upload", head) : head;
        int sex = req.intParam("sex", -1);
        d.sex = sex < 0 ? null : sex;
        int start = req.intParam("work_year_start", 0);
        d.work_year_start = start <= 0 ? null : start;
        d.work_subjects = req.param("work_subjects", "");
        d.work_diseases = req.param("work_diseases", "");
        d.work_info = req.param("work_info", "");
        d.update_at = StubServer.now();
        // Completing the profile for the first time earns 50 points.
        if (wasIncomplete && !blank(d.work_subjects) && !blank(d.work_diseases)) d.point += 50;
        return Reply.ok(profile(d)).text("保存成功");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- gift vouchers ----

    private long usableSum(long doctorId) {
        long sum = 0;
        for (Voucher v : vouchers) {
            if (v.doctorId == doctorId && v.useStatus == 1) sum += v.amount;
        }
        return sum;
    }

    Reply gift(Request req) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("banners", giftBanners);
        data.put("sum", usableSum(req.doctor.id));
        return Reply.ok(data);
    }

    /** use_status: 1 usable, 2 used, 3 expired; type: "" all, "-1" issued in the last 30 days, else the category. */
    Reply coupons(Request req) {
        int status = req.intParam("use_status", 1);
        String type = req.param("type", "");
        LocalDate recent = LocalDate.now().minusDays(30);
        List<Map<String, Object>> list = new ArrayList<>();
        vouchers.stream().filter(v -> v.doctorId == req.doctor.id && v.useStatus == status)
                .filter(v -> type.isEmpty() || (type.equals("-1") ? v.createAt.isAfter(recent) : String.valueOf(v.type).equals(type)))
                .sorted(Comparator.comparing((Voucher v) -> v.createAt).reversed())
                .forEach(v -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", v.id);
                    m.put("convert_code", v.code);
                    m.put("name", v.name);
                    m.put("info", v.info);
                    m.put("payset_coupon", v.amount + ".00");
                    m.put("type", v.type);
                    m.put("create_at", v.createAt.toString());
                    m.put("end_time", v.endTime.toString());
                    list.add(m);
                });
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sum", usableSum(req.doctor.id));
        data.put("banners", giftBanners);
        data.put("list", list);
        return Reply.ok(data);
    }

    // ---- insurance, QR code, clinic ----

    Reply warranty(Request req) {
        Doctor d = req.doctor;
        long[] w = warranties.getOrDefault(d.id, new long[4]);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", w[0]);
        data.put("guarantee", w[1]);
        data.put("failed", w[2]);
        data.put("soon", w[3]);
        data.put("doctor_name", d.id);
        data.put("warranty_name", w[1] + w[2] + w[3]);
        data.put("banner", warrantyBanners);
        return Reply.ok(data);
    }

    /** The doctor's QR code image; "refresh" makes a new one at a new address. */
    Reply myCode(Request req) {
        Doctor d = req.doctor;
        int n = qrVersions.getOrDefault(d.id, 0);
        if (n == 0 || "refresh".equals(req.param("refresh", ""))) {
            n++;
            qrVersions.put(d.id, n);
            server.putFile("/files/qrcode/" + d.id + "-" + n + ".png", StubServer.png(0x212121 + n * 0x101010, 200, 200));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("doctor_name", d.name);
        data.put("clinics_name", server.clinic.name);
        data.put("qrcode", server.url("upload", "/files/qrcode/" + d.id + "-" + n + ".png"));
        data.put("head", d.head);
        return Reply.ok(data);
    }

    Reply members(Request req) {
        if (req.longParam("clinics_id", -1) != req.doctor.cic_clinics_id) return Reply.error(403, "不是本诊所成员");
        Map<String, Object> clinic = new LinkedHashMap<>();
        clinic.put("name", server.clinic.name);
        clinic.put("address", server.clinic.address);
        clinic.put("contact_name", "张院长");
        clinic.put("contact_phone", "13800000001");
        clinic.put("create_at", "2019-03-01 09:00:00");
        clinic.put("cert_code", "PDY00001X44010017A1001");
        clinic.put("type", 1);
        List<Map<String, Object>> doctors = new ArrayList<>();
        for (Doctor d : server.doctors) {
            if (d.cic_clinics_id != server.clinic.id) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", d.id);
            m.put("name", d.name);
            // Members who keep their number private show it masked.
            m.put("phone", hiddenPhones.contains(d.id) ? d.phone.substring(0, 3) + "****" + d.phone.substring(7) : d.phone);
            m.put("role", d.role);
            doctors.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("clinic", clinic);
        data.put("doctor", doctors);
        return Reply.ok(data);
    }

    // ---- counts ----

    private static boolean manager(Doctor d) {
        return d.role.contains("A") || d.role.contains("B");
    }

    /** The orders a count covers: one doctor's when selected (or when the caller manages nothing), else the clinic's. */
    private static Predicate<Order> scope(Doctor caller, long selected) {
        long doctor = selected == -1 && !manager(caller) ? caller.id : selected;
        return o -> doctor == -1 || o.doctor.id == doctor;
    }

    /** The clinic's lab orders, newest first. */
    private List<Order> orders() {
        return server.area(OutpatientArea.class).newestFirst();
    }

    private static LocalDate date(Order o) {
        return LocalDate.parse(o.dateSample);
    }

    private static double amount(String money) {
        return Double.parseDouble(money);
    }

    private static boolean inMonth(Order o, LocalDate month) {
        return date(o).getYear() == month.getYear() && date(o).getMonth() == month.getMonth();
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    Reply myCount(Request req) {
        Predicate<Order> scope = manager(req.doctor) ? o -> true : o -> o.doctor.id == req.doctor.id;
        LocalDate now = LocalDate.now();
        int points = 0;
        double amount = 0;
        for (Order o : orders()) {
            if (!scope.test(o) || !inMonth(o, now)) continue;
            points += o.point;
            amount += amount(o.price);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("point", String.valueOf(points));
        data.put("order", money(amount));
        return Reply.ok(data);
    }

    Reply countSummary(Request req) {
        Predicate<Order> scope = scope(req.doctor, req.longParam("select_id", -1));
        LocalDate now = LocalDate.now();
        LocalDate lastMonth = now.minusMonths(1);
        Set<LocalDate> days = new HashSet<>();
        int tests = 0, points = 0, lastPoints = 0, allPoints = 0;
        double price = 0, income = 0, lastPrice = 0;
        for (Order o : orders()) {
            if (!scope.test(o)) continue;
            allPoints += o.point;
            if (inMonth(o, now)) {
                days.add(date(o));
                tests++;
                points += o.point;
                price += amount(o.price);
                income += amount(o.price) - amount(o.settlement);
            } else if (inMonth(o, lastMonth)) {
                lastPoints += o.point;
                lastPrice += amount(o.price);
            }
        }
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("jyts", String.valueOf(days.size()));
        count.put("jycs", String.valueOf(tests));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("clinics_name", server.clinic.name);
        data.put("count", count);
        data.put("last_month_point", String.valueOf(lastPoints));
        if (manager(req.doctor)) {
            count.put("price", money(income));
            List<Map<String, Object>> doctors = new ArrayList<>();
            for (Doctor d : server.doctors) {
                if (d.cic_clinics_id != server.clinic.id || !d.role.contains("C")) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", d.id);
                m.put("name", d.name);
                m.put("phone", d.phone);
                m.put("role", d.role);
                doctors.add(m);
            }
            data.put("doctor_list", doctors);
            data.put("count_point", String.valueOf(points));
            data.put("last_month_income", Map.of("price", money(lastPrice)));
            data.put("income", Map.of("price", money(price)));
        } else {
            data.put("doctor_name", req.doctor.name);
            data.put("inPoint", String.valueOf(points));
            data.put("count_point", String.valueOf(allPoints));
        }
        return Reply.ok(data);
    }

    Reply countRecords(Request req) {
        return Reply.ok(Reply.laravelPage(settlements(req.doctor, req.longParam("select_id", -1)), req.intParam("page", 1), PAGE_SIZE));
    }

    /** One settlement row per sample date, newest first: older days are paid, the last week awaits payment, today is being counted. */
    private List<Map<String, Object>> settlements(Doctor caller, long selected) {
        Predicate<Order> scope = scope(caller, selected);
        TreeMap<LocalDate, List<Order>> byDay = new TreeMap<>(Comparator.reverseOrder());
        for (Order o : orders()) {
            if (scope.test(o)) byDay.computeIfAbsent(date(o), k -> new ArrayList<>()).add(o);
        }
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<LocalDate, List<Order>> e : byDay.entrySet()) {
            LocalDate day = e.getKey();
            double price = 0, settlement = 0;
            int points = 0;
            Set<Long> doctors = new TreeSet<>();
            for (Order o : e.getValue()) {
                price += amount(o.price);
                settlement += amount(o.settlement);
                points += o.point;
                doctors.add(o.doctor.id);
            }
            double coupon = day.getDayOfMonth() % 6 == 0 ? 50 : 0;
            String id = "P" + day.toString().replace("-", "");
            String status = day.equals(today) ? "核算中" : day.isAfter(today.minusDays(8)) ? "待支付" : "已支付";
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("date_sample", day.toString());
            row.put("count", e.getValue().size());
            row.put("fnc_pays_id", id);
            row.put("pays_status", status);
            row.put("point", String.valueOf(points));
            row.put("doctors_ids", String.join(",", doctors.stream().map(String::valueOf).toList()));
            row.put("price", money(price));
            row.put("settlement", money(settlement));
            row.put("payset_coupon", money(coupon));
            row.put("payset_settlement", money(settlement - coupon));
            row.put("pay_sr", money(price - settlement));
            row.put("pay_fc", money((price - settlement) * 0.2));
            row.put("order_no", "JS" + day.toString().replace("-", ""));
            List<Map<String, Object>> unpay = new ArrayList<>();
            if (status.equals("待支付")) unpay.add(Map.of("pay", money(settlement - coupon), "pid", id));
            row.put("unpay", unpay);
            rows.add(row);
        }
        return rows;
    }

    /** The orders of one sample date: of the listed doctors, else the caller's own (doctor) or the clinic's (manager). */
    Reply dayOrders(Request req) {
        String date = req.param("date_sample", "");
        String ids = req.param("doctor_ids", "");
        Set<Long> doctors = new HashSet<>();
        if (!ids.isEmpty() && !ids.equals("-1") && !ids.equals("null")) {
            for (String id : ids.split(",")) doctors.add(Long.parseLong(id.trim()));
        } else if (!manager(req.doctor)) {
            doctors.add(req.doctor.id);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        double settlement = 0;
        for (Order o : orders()) {
            if (!o.dateSample.equals(date) || !doctors.isEmpty() && !doctors.contains(o.doctor.id)) continue;
            list.add(server.area(OutpatientArea.class).row(o));
            settlement += amount(o.settlement);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", list);
        data.put("count", Map.of("settlement", money(settlement), "count", String.valueOf(list.size())));
        return Reply.ok(data);
    }

    // ---- avatar upload ----

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks sign = md5(md5(key)[8..24) + ":" + timestamp) within five minutes, stores file0 and answers its path. */
    Reply upload(Request req) {
        String timestamp = req.param("timestamp", "");
        long age;
        try {
            age = Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(timestamp));
        } catch (NumberFormatException e) {
            return Reply.error(400, "签名错误");
        }
        String sign = md5(md5(UPLOAD_KEY).substring(8, 24) + ":" + timestamp);
        if (!"service".equals(req.param("appkey")) || !sign.equals(req.param("sign")) || age > 300) {
            return Reply.error(400, "签名错误");
        }
        Request.Part file = req.part("file0");
        if (file == null || file.bytes.length == 0) return Reply.error(400, "没有文件");
        String name = file.filename == null ? "" : file.filename;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "/uploads/" + UUID.randomUUID().toString().replace("-", "") + ext;
        server.putFile(path, file.bytes);
        return Reply.ok(path);
    }

    /** Serves the file the upload stored at the path in f. */
    Reply getfile(Request req) {
        return server.fileReply(req.param("f", ""));
    }

    // ---- test hooks ----

    /** Test hook: makes the published version a forced (or optional) update. */
    public static void forceUpdate(boolean force) {
        StubServer s = StubServer.running();
        synchronized (s) {
            s.area(MineArea.class).version.put("is_force", force);
        }
    }

    /** Test hook: the version record points at a package the server no longer has. */
    public static void withdrawPackage() {
        StubServer s = StubServer.running();
        synchronized (s) {
            s.area(MineArea.class).version.put("url", s.url("upload", "/files/app-withdrawn.apk"));
        }
    }

    /** Test hook: the bytes of the published package. */
    public static byte[] packageBytes() {
        StubServer s = StubServer.running();
        synchronized (s) {
            return s.file(s.area(MineArea.class).apkPath);
        }
    }

    /** Test hook: how many QR codes the doctor has been given (0 before the first look). */
    public static int qrCodeVersion(String phone) {
        StubServer s = StubServer.running();
        synchronized (s) {
            return s.area(MineArea.class).qrVersions.getOrDefault(s.doctorByPhone(phone).id, 0);
        }
    }

    /** Test hook: empties a doctor's subjects and diseases, as for a doctor who never filled them in. */
    public static void clearSpecialties(String phone) {
        StubServer s = StubServer.running();
        synchronized (s) {
            Doctor d = s.doctorByPhone(phone);
            d.work_subjects = null;
            d.work_diseases = null;
        }
    }

    /** Test hook: every settlement row (all pages) of the count a doctor sees, of one selected doctor or -1. */
    public static List<Map<String, Object>> settlementRows(String phone, long selected) {
        StubServer s = StubServer.running();
        synchronized (s) {
            return s.area(MineArea.class).settlements(s.doctorByPhone(phone), selected);
        }
    }
}
