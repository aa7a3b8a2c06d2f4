// Stand-in for the app's backend (test code only): patients, lab orders and reports, api.md 7 and 5.10
// (patients, patieninfo, med_history, orders, order_detail, readReport).
package docapp.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The clinic's patients and its one set of lab orders (MineArea's counts and HomeArea's interpretation questions,
 * reports and fees are read from them). What a caller sees is scoped by the token's doctor: the
 * doctor's own patients and orders when the role is exactly "C" or the doctor is 1844 (the cases in which
 * the app sends doctor_id), else the whole clinic. Lists are newest first, paged by {@link #PER_PAGE} (a
 * customer's history by {@link #HISTORY_PER_PAGE}) and
 * filtered by keyword. order_status: 31 加速检验中, 32 部分报告已出, 99 and up 全部报告已出, anything else 准备中.
 * Unknown sex is left out of a patient's record and an unknown birth year is sent masked as "**".
 */
public class OutpatientArea implements StubServer.Area {

    public static final int PER_PAGE = 10;
    /** A customer's history comes in short pages. */
    public static final int HISTORY_PER_PAGE = 3;

    /** A patient of the clinic, registered by one of its doctors. sex and birthYear are null when unknown. */
    public static class Patient {
        public long id;
        public long clinicId;
        public long doctorId;
        public String name;
        public String tel;
        public String sex;
        public Integer birthYear;
        public String medHistory = "";
        public String createAt;
    }

    /** One result row of a sample tube; flag "z" normal, "g" high, "d" low. */
    record Row(String nameCn, String nameEn, String result, String flag, String reference, String unit,
               String meaning, String high, String low) {
    }

    /** A sample tube; its rows are empty until the lab has reported it. */
    static class Tube {
        long id;
        String barCode;
        long labId;
        List<Row> rows = new ArrayList<>();
    }

    /** A lab order with its report. pay* are null while unpaid. */
    public static class Order {
        public long id;
        public String orderNo;
        public Patient patient;
        public Doctor doctor;
        public int status;
        public String dateSample;
        public String items;
        public int reportDays = 3;
        public String price;
        public String priceDec = "0.00";
        public String settlement;
        public String remark = "";
        public String images = "";
        public List<String> imageList = new ArrayList<>();
        public String pdfUrl = "";
        public String createAt;
        public String payMethod;
        public String payerType;
        public String payTime;
        public String payAccount;
        public String payerName;
        public boolean read;
        /** The points the ordering doctor earns with it. */
        public int point = 10;
        List<Tube> tubes = new ArrayList<>();

        int abnormal() {
            int n = 0;
            for (Tube t : tubes) {
                for (Row r : t.rows) {
                    if (!r.flag.equals("z")) n++;
                }
            }
            return n;
        }

        boolean reported() {
            return status == 32 || status >= 99;
        }
    }

    static final String SALESMAN = "周晓东";
    static final String SALESMAN_PHONE = "13700000011";

    private final List<Patient> patients = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        seed();
        server.route("api", "GET", "/api/clientb/patients", this::patients);
        server.route("api", "GET", "/api/clientb/patieninfo", this::patientInfo);
        server.route("api", "GET", "/api/clientb/med_history", this::medHistory);
        server.route("api", "GET", "/api/clientb/orders", this::orders);
        server.route("api", "GET", "/api/clientb/order_detail", this::orderDetail);
        server.route("api", "GET", "/api/clientb/readReport", this::readReport);
    }

    // ---------------------------------------------------------------- seed

    private static String daysAgo(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    private void seed() {
        // name, tel, sex, birth year, registering doctor, days since registration
        Object[][] people = {
                {"王建国", "13911110001", "男", 1968, 102L, 40},
                {"刘芳", "13911110002", "女", 1985, 102L, 1},
                {"陈默", "13911110003", null, null, 102L, 20},
                {"赵丽华", "13911110004", "女", 1979, 105L, 18},
                {"孙志强", "13911110005", "男", 1990, 101L, 16},
                {"周敏", "13911110006", "女", 1962, 101L, 15},
                {"吴涛", "13911110007", "男", 1973, 105L, 14},
                {"郑秀英", "13911110008", "女", 1958, 101L, 12},
                {"冯磊", "139****0009", "男", 1988, 102L, 11},
                {"何静", "13911110010", "女", 1995, 105L, 10},
                {"高峰", "13911110011", "男", 1966, 101L, 9},
                {"林小雨", "13911110012", "女", 2001, 101L, 2},
                // Patients of before the last six weeks, whose older orders are generated below.
                {"马骏", "13922220001", "男", 1970, 101L, 60},
                {"黄丽", "13922220002", "女", 1982, 101L, 58},
                {"胡斌", "13922220003", "男", 1976, 102L, 56},
                {"朱琳", "13922220004", "女", 1991, 102L, 54},
                {"郭勇", "13922220005", "男", 1964, 105L, 52},
                {"罗娟", "13922220006", "女", 1987, 105L, 50},
        };
        long pid = 3001;
        for (Object[] p : people) {
            Patient patient = new Patient();
            patient.id = pid++;
            patient.clinicId = server.clinic.id;
            patient.name = (String) p[0];
            patient.tel = (String) p[1];
            patient.sex = (String) p[2];
            patient.birthYear = (Integer) p[3];
            patient.doctorId = (Long) p[4];
            patient.createAt = daysAgo((Integer) p[5], 9);
            patients.add(patient);
        }
        patients.get(0).medHistory = "高血压5年，规律服药";

        // patient index, doctor, status, items, days ago, paid
        List<Object[]> lab = new ArrayList<>(List.of(new Object[][]{
                {0, 102L, 100, "血常规,肝功能,肾功能,血脂四项,空腹血糖,尿常规", 30, true},
                {0, 102L, 32, "甲状腺功能,糖化血红蛋白", 8, true},
                {0, 102L, 31, "C反应蛋白", 2, false},
                {0, 102L, 1, "血常规", 1, false},
                {1, 102L, 99, "血常规,C反应蛋白", 6, true},
                {2, 102L, 0, "肝功能", 5, false},
                {3, 105L, 100, "血常规,肝功能", 12, true},
                {4, 101L, 31, "肿瘤标志物", 3, true},
                {5, 101L, 100, "骨代谢", 14, true},
                {6, 105L, 1, "肾功能", 4, false},
                {7, 101L, 32, "凝血四项,血常规", 7, true},
                {8, 102L, 100, "血脂四项", 9, true},
                {9, 105L, 0, "尿常规", 1, false},
                {10, 101L, 31, "空腹血糖", 2, false},
                {11, 101L, 99, "血常规", 1, true},
                {4, 101L, 0, "血常规,C反应蛋白", 0, false},
        }));
        // The older weeks: every other day from 41 to 15 days ago an order of 张院长 and of 李医生, every fourth
        // day one of 陈医生, each for one of the doctor's two patients above, all reported and paid.
        String[] panels = {"血常规,尿常规", "肝功能", "血脂四项,空腹血糖", "甲状腺功能,肾功能"};
        long[] doctors = {101L, 102L, 105L};
        int[][] own = {{12, 13}, {14, 15}, {16, 17}};
        for (int day = 41; day >= 15; day -= 2) {
            for (int i = 0; i < doctors.length; i++) {
                if (i == 2 && day % 4 != 1) continue;
                lab.add(new Object[]{own[i][lab.size() % 2], doctors[i], 100, panels[(day + i) % panels.length], day, true});
            }
        }
        long oid = 5001;
        for (Object[] o : lab) {
            Order order = new Order();
            order.id = oid++;
            order.orderNo = "YZ" + (20240000 + order.id);
            order.patient = patients.get((Integer) o[0]);
            order.doctor = server.doctors.stream().filter(d -> d.id == (Long) o[1]).findFirst().orElseThrow();
            order.status = (Integer) o[2];
            order.items = (String) o[3];
            order.createAt = daysAgo((Integer) o[4], 10);
            order.dateSample = order.createAt.substring(0, 10);
            int count = order.items.split(",").length;
            order.price = String.format("%d.00", 80 * count + 28);
            order.settlement = String.format("%d.00", 60 * count);
            for (int i = 1; i <= 2; i++) {
                String img = server.putFile("/files/order" + order.id + "_" + i + ".png", StubServer.png(0xB0BEC5, 120, 160));
                order.imageList.add(img);
                order.images += (i > 1 ? "|" : "") + img;
            }
            if ((Boolean) o[5]) {
                order.payMethod = "微信";
                order.payerType = order.id % 2 == 0 ? "员工" : "顾客";
                order.payTime = order.createAt;
                order.payAccount = order.payerType.equals("员工") ? order.doctor.phone : order.patient.tel;
                order.payerName = order.payerType.equals("员工") ? "" : order.patient.name;
            }
            addTubes(order);
            if (order.reported()) {
                order.pdfUrl = server.putFile("/files/report" + order.id + ".pdf", pdf(order));
            }
            orders.add(order);
        }
        orders.get(0).remark = "空腹采血";
    }

    /**
     * Tubes of a reported order: the blood tube with its results, a urine tube the lab reads on its own
     * sheet (lab 105) for the full panels, and for a partial report a tube still at the lab (no rows yet).
     */
    private void addTubes(Order order) {
        if (!order.reported()) return;
        Tube blood = tube(order, 1, 101);
        blood.rows.add(new Row("白细胞计数", "WBC", "11.2", "g", "3.5-9.5", "10^9/L",
                "白细胞是机体防御感染的细胞", "偏高多见于细菌感染、炎症", "偏低多见于病毒感染、药物影响"));
        blood.rows.add(new Row("红细胞计数", "RBC", "4.6", "z", "4.3-5.8", "10^12/L",
                "红细胞负责运输氧气", "偏高见于脱水、红细胞增多症", "偏低见于贫血"));
        blood.rows.add(new Row("血小板计数", "PLT", "98", "d", "125-350", "10^9/L",
                "血小板参与止血和凝血", "偏高见于炎症、缺铁", "偏低有出血倾向，需复查"));
        if (order.items.contains("尿常规")) {
            Tube urine = tube(order, 2, 105);
            urine.rows.add(new Row("尿蛋白", "PRO", "+", "g", "阴性", "",
                    "尿蛋白反映肾脏的滤过功能", "阳性提示肾脏损伤可能，建议复查", ""));
            urine.rows.add(new Row("尿葡萄糖", "GLU", "阴性", "z", "阴性", "", "", "", ""));
        }
        if (order.status == 32) {
            tube(order, 3, 102);
        }
    }

    private static Tube tube(Order order, int n, long labId) {
        Tube t = new Tube();
        t.id = order.id * 10 + n;
        t.barCode = "B" + order.id + "0" + n;
        t.labId = labId;
        order.tubes.add(t);
        return t;
    }

    private static byte[] pdf(Order order) {
        String text = "%PDF-1.4\n% report of order " + order.orderNo + "\n%%EOF\n";
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- scope

    /** The doctor sees only their own patients and orders (the app's role "C" and doctor 1844 cases). */
    private static boolean doctorScoped(Doctor d) {
        return "C".equals(d.role) || d.id == 1844;
    }

    private boolean sees(Doctor d, Patient p) {
        return p.clinicId == d.cic_clinics_id && (!doctorScoped(d) || p.doctorId == d.id);
    }

    private boolean sees(Doctor d, Order o) {
        return o.patient.clinicId == d.cic_clinics_id && (!doctorScoped(d) || o.doctor.id == d.id);
    }

    private static boolean has(String value, String keyword) {
        return value != null && value.contains(keyword);
    }

    // ---------------------------------------------------------------- patients

    Reply patients(Request req) {
        String kw = req.param("keyword", "").trim();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Patient p : patients) {
            if (sees(req.doctor, p) && (kw.isEmpty() || has(p.name, kw) || has(p.tel, kw))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("cic_patients_id", p.id);
                m.put("patient_name", p.name);
                m.put("patient_tel", p.tel);
                m.put("patient_sex", p.sex == null ? "" : p.sex);
                m.put("create_at", p.createAt);
                found.add(m);
            }
        }
        found.sort((a, b) -> ((String) b.get("create_at")).compareTo((String) a.get("create_at")));
        List<Map<String, Object>> staff = new ArrayList<>();
        for (Doctor d : server.doctors) {
            if (d.cic_clinics_id != req.doctor.cic_clinics_id) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", d.id);
            m.put("head", d.head);
            m.put("name", d.name);
            m.put("phone", d.phone);
            m.put("role", d.role);
            staff.add(m);
        }
        return Reply.ok(Reply.laravelPage(found, req.intParam("page", 1), PER_PAGE)).put("doctor", staff);
    }

    private Patient patient(long id) {
        for (Patient p : patients) {
            if (p.id == id) return p;
        }
        return null;
    }

    Reply patientInfo(Request req) {
        Patient p = patient(req.longParam("cic_patients_id", -1));
        if (p == null || !sees(req.doctor, p)) return Reply.error(404, "顾客不存在");
        String kw = req.param("keyword", "").trim();
        Map<String, Object> base = new LinkedHashMap<>();
        base.put("id", p.id);
        base.put("name", p.name);
        base.put("birthday", p.birthYear == null ? "**" : String.valueOf(p.birthYear));
        base.put("phone", p.tel);
        base.put("med_history", p.medHistory);
        if (p.sex != null) base.put("sex", p.sex);
        List<Map<String, Object>> history = new ArrayList<>();
        for (Order o : newestFirst()) {
            if (o.patient == p && sees(req.doctor, o)
                    && (kw.isEmpty() || has(o.items, kw) || has(o.orderNo, kw) || has(o.dateSample, kw))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", o.id);
                m.put("order_status", o.status);
                m.put("date_sample", o.dateSample);
                m.put("item1_names", o.items);
                m.put("pdf_url", o.pdfUrl);
                m.put("cic_doctors_name", o.doctor.name);
                m.put("price", o.price);
                m.put("create_at", o.createAt);
                m.put("settlement", o.settlement);
                m.put("table_str", o.reported() ? o.abnormal() : null);
                m.put("report_time", String.valueOf(o.reportDays));
                history.add(m);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("base_info", base);
        data.put("order_list", Reply.laravelPage(history, req.intParam("page", 1), HISTORY_PER_PAGE));
        return Reply.ok(data);
    }

    Reply medHistory(Request req) {
        String name = req.param("name", "");
        String tel = req.param("tel", "");
        for (Patient p : patients) {
            if (p.name.equals(name) && p.tel.equals(tel) && p.clinicId == req.doctor.cic_clinics_id) {
                p.medHistory = req.param("content", "");
                return Reply.error(200, "保存成功").put("data", 1);
            }
        }
        return Reply.error(404, "顾客不存在").put("data", 0);
    }

    // ---------------------------------------------------------------- orders

    List<Order> newestFirst() {
        List<Order> list = new ArrayList<>(orders);
        list.sort((a, b) -> a.createAt.equals(b.createAt) ? Long.compare(b.id, a.id) : b.createAt.compareTo(a.createAt));
        return list;
    }

    private static boolean inGroup(Order o, String group) {
        switch (group) {
            case "全部":
                return true;
            case "准备中":
                return o.status != 31 && !o.reported();
            case "加速检验":
                return o.status == 31;
            case "已出报告":
                return o.reported();
            default:
                return false;
        }
    }

    Reply orders(Request req) {
        String group = req.param("report_status", "全部");
        if (!List.of("全部", "准备中", "加速检验", "已出报告").contains(group)) {
            return Reply.error(400, "报告状态不正确").put("data", new LinkedHashMap<>());
        }
        String kw = req.param("keyword", "").trim();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Order o : newestFirst()) {
            if (!sees(req.doctor, o) || !inGroup(o, group)) continue;
            if (!kw.isEmpty() && !has(o.patient.name, kw) && !has(o.patient.tel, kw) && !has(o.orderNo, kw)) continue;
            found.add(row(o));
        }
        return Reply.ok(Reply.laravelPage(found, req.intParam("page", 1), PER_PAGE));
    }

    /** An order as the report lists show it (here and in MineArea's day list). */
    Map<String, Object> row(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("input_status", "已录入");
        m.put("order_status", o.status);
        m.put("date_sample", o.dateSample);
        m.put("patient_name", o.patient.name);
        m.put("item1_names", o.items);
        m.put("report_time", String.valueOf(o.reportDays));
        m.put("image", o.images);
        m.put("pdf_url", o.pdfUrl);
        m.put("cic_doctors_name", o.doctor.name);
        m.put("price", o.price);
        m.put("create_at", o.createAt);
        m.put("settlement", o.settlement);
        m.put("table_str", o.reported() ? o.abnormal() : null);
        return m;
    }

    Order order(long id) {
        for (Order o : orders) {
            if (o.id == id) return o;
        }
        return null;
    }

    Reply orderDetail(Request req) {
        Order o = order(req.longParam("order_id", -1));
        if (o == null || !sees(req.doctor, o)) return Reply.error(404, "订单不存在");
        Patient p = o.patient;
        Map<String, Object> arr = new LinkedHashMap<>();
        arr.put("id", o.id);
        arr.put("order_no", o.orderNo);
        arr.put("order_status", o.status);
        arr.put("input_status", "已录入");
        arr.put("pays_status", o.payTime == null ? "未支付" : "已支付");
        arr.put("date_sample", o.dateSample);
        arr.put("user", SALESMAN);
        arr.put("user_sq", "华东区");
        arr.put("patient_name", p.name);
        arr.put("cic_patients_id", p.id);
        arr.put("patient_tel", p.tel);
        arr.put("patient_sex", p.sex == null ? "" : p.sex);
        arr.put("patient_age", p.birthYear == null ? "" : (Calendar.getInstance().get(Calendar.YEAR) - p.birthYear) + "岁");
        arr.put("item1_names", o.items);
        arr.put("report_time", o.reportDays);
        arr.put("price", o.price);
        arr.put("price_dec", o.priceDec);
        arr.put("settlement", o.settlement);
        arr.put("remark", o.remark);
        arr.put("cic_doctors_name", o.doctor.name);
        arr.put("image", o.images);
        arr.put("pdf_url", o.pdfUrl);
        arr.put("cic_clinics_id", p.clinicId);
        arr.put("cic_doctors_id", o.doctor.id);
        arr.put("user_phone", SALESMAN_PHONE);
        arr.put("count", o.items.split(",").length);
        arr.put("items", o.imageList);
        Map<String, Object> pay = null;
        if (o.payTime != null) {
            pay = new LinkedHashMap<>();
            pay.put("id", o.id + 90000);
            pay.put("pay_method", o.payMethod);
            pay.put("payer_type", o.payerType);
            pay.put("payer_time", o.payTime);
            pay.put("doc_name", o.doctor.name);
            pay.put("user", o.payAccount);
            pay.put("user_name", o.payerName);
        }
        List<Map<String, Object>> bars = new ArrayList<>();
        for (Tube t : o.tubes) {
            Map<String, Object> bar = new LinkedHashMap<>();
            List<Map<String, Object>> table = new ArrayList<>();
            int abnormal = 0;
            for (Row r : t.rows) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("ItemName_cn", r.nameCn());
                row.put("ItemName_en", r.nameEn());
                row.put("Result", r.result());
                row.put("ResultHint", r.flag());
                row.put("ResultReference", r.reference());
                row.put("ResultUnit", r.unit());
                row.put("TestMethod", "");
                row.put("Remark", "");
                if (!r.meaning().isEmpty()) {
                    Map<String, Object> jd = new LinkedHashMap<>();
                    jd.put("ItemName", r.nameCn());
                    jd.put("Significance", r.meaning());
                    jd.put("Prompt", "");
                    jd.put("ItemName_EN", r.nameEn());
                    jd.put("ItemCode", r.nameEn());
                    jd.put("Code", r.nameEn());
                    jd.put("Labids", String.valueOf(t.labId));
                    jd.put("ItemHigh", r.high());
                    jd.put("ItemLow", r.low());
                    jd.put("Remark", "");
                    row.put("jd", jd);
                }
                if (!r.flag().equals("z")) abnormal++;
                table.add(row);
            }
            bar.put("id", t.id);
            bar.put("bar_code", t.barCode);
            bar.put("lab_labs_id", t.labId);
            bar.put("table_str", abnormal);
            bar.put("table", table);
            bars.add(bar);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("arr", arr);
        data.put("pay", pay);
        data.put("bar", bars);
        return Reply.ok(data);
    }

    /** Marks a report read; the app sends the order id here (an interpretation question id elsewhere). */
    Reply readReport(Request req) {
        Order o = order(req.longParam("question_id", -1));
        if (o == null || !sees(req.doctor, o)) return Reply.error(404, "报告不存在");
        o.read = true;
        return Reply.ok();
    }

    // ---------------------------------------------------------------- test hooks

    /** Test hook: the seeded patient with this name. */
    public static Patient patient(String name) {
        StubServer s = StubServer.running();
        synchronized (s) {
            for (Patient p : s.area(OutpatientArea.class).patients) {
                if (p.name.equals(name)) return p;
            }
            return null;
        }
    }

    /** Test hook: the lab reports the order in full (its results and PDF come in). */
    public static void labReports(long orderId) {
        StubServer s = StubServer.running();
        synchronized (s) {
            OutpatientArea area = s.area(OutpatientArea.class);
            Order o = area.order(orderId);
            o.status = 100;
            o.tubes.clear();
            area.addTubes(o);
            o.pdfUrl = s.putFile("/files/report" + o.id + ".pdf", pdf(o));
        }
    }

    /** Test hook: the orders of the clinic, newest first, as they stand now. */
    public static List<Order> orders() {
        StubServer s = StubServer.running();
        synchronized (s) {
            return s.area(OutpatientArea.class).newestFirst();
        }
    }
}
