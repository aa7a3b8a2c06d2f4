// Stand-in for the app's backend (test code only): diagnosis area, api.md 6 (the disease knowledge base)
// and 5.14 (the combined search over it).
package docapp.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * A small knowledge base: disease categories, symptom tags, lab items and drugs, diseases linked to
 * them, and for the combined search the check items (tests and packages, made of lab items), actions
 * (banners promoting check items) and habits (linked to diseases). Searches are "name contains keyword",
 * so an empty keyword matches everything. Hot lists rank symptoms, lab items and drugs by how many
 * diseases they belong to; the hot diseases are a seeded list. disease_log keeps every search the app
 * reports.
 */
public class DiagnosisArea implements StubServer.Area {

    record Category(int type, String name) {
    }

    record Tag(int id, String name) {
    }

    record LabItem(int id, String name) {
    }

    record Drug(int id, String name, int inStock) {
    }

    record Disease(int id, String name, String altNames, int type, List<Integer> tags, List<Integer> labs,
                   List<Integer> drugs, String symptoms, String risks, String instructions) {
    }

    record CheckItem(long id, String name, String price, String description, String label, String subLabel,
                     List<Integer> labs) {
    }

    record Action(int id, String title, String imageUrl, String linkUrl, List<Long> items) {
    }

    record Habit(int id, String name, List<Integer> diseases) {
    }

    /** One search the app reported (disease_log). */
    public record LogEntry(long doctorId, int type, String keyword, String remark, String time) {
    }

    private final List<Category> categories = new ArrayList<>();
    private final List<Tag> tags = new ArrayList<>();
    private final List<LabItem> labs = new ArrayList<>();
    private final List<Drug> drugs = new ArrayList<>();
    private final List<Disease> diseases = new ArrayList<>();
    private final List<Integer> hotDiseases = new ArrayList<>();
    private final List<CheckItem> checkItems = new ArrayList<>();
    private final List<Action> actions = new ArrayList<>();
    private final List<Habit> habits = new ArrayList<>();
    private final List<LogEntry> log = new ArrayList<>();

    @Override
    public void register(StubServer server) {
        seed(server);
        server.route("api", "GET", "/api/clientb/disease", this::disease);
        server.route("api", "GET", "/api/clientb/disease_list", this::diseaseList);
        server.route("api", "GET", "/api/clientb/disease_menu", this::diseaseMenu);
        server.route("api", "GET", "/api/clientb/dse_tags", this::dseTags);
        server.route("api", "GET", "/api/clientb/disease_log", this::diseaseLog);
        server.route("api", "GET", "/api/clientb/search_about_disease", this::searchAboutDisease);
    }

    /** Test hook: the searches reported so far. */
    public static List<LogEntry> searchLog() {
        StubServer s = StubServer.running();
        synchronized (s) {
            return new ArrayList<>(s.area(DiagnosisArea.class).log);
        }
    }

    private void seed(StubServer server) {
        String[] cats = {"心血管疾病", "内分泌代谢疾病", "呼吸系统疾病", "消化系统疾病", "感染性疾病"};
        for (int i = 0; i < cats.length; i++) categories.add(new Category(i + 1, cats[i]));
        String[] tagNames = {"头痛", "头晕", "乏力", "口渴", "多尿", "咳嗽", "发热", "胸闷", "心悸", "恶心", "腹痛", "食欲不振",
                "咽痛", "体重下降", "黄疸"};
        for (int i = 0; i < tagNames.length; i++) tags.add(new Tag(i + 1, tagNames[i]));
        String[] labNames = {"血常规", "血脂四项", "空腹血糖", "糖化血红蛋白", "肝功能", "乙肝两对半定量", "胸部X线", "心电图",
                "甲状腺功能", "尿常规", "C反应蛋白", "幽门螺杆菌检测"};
        for (int i = 0; i < labNames.length; i++) labs.add(new LabItem(i + 1, labNames[i]));
        drugs.add(new Drug(1, "阿莫西林胶囊", 1));
        drugs.add(new Drug(2, "二甲双胍片", 1));
        drugs.add(new Drug(3, "硝苯地平缓释片", 1));
        drugs.add(new Drug(4, "阿托伐他汀钙片", 0));
        drugs.add(new Drug(5, "奥美拉唑肠溶胶囊", 1));
        drugs.add(new Drug(6, "恩替卡韦片", 1));
        drugs.add(new Drug(7, "左甲状腺素钠片", 0));
        drugs.add(new Drug(8, "布洛芬缓释胶囊", 1));

        disease(11, "高血压", "原发性高血压,HBP", 1, List.of(1, 2, 8, 9), List.of(2, 8, 10), List.of(3),
                "头痛、头晕、心悸，部分患者无明显症状", "长期血压升高可致脑卒中、心肌梗死、肾功能损害",
                "低盐饮食，规律监测血压\n硝苯地平缓释片 每日一次");
        disease(12, "冠心病", "冠状动脉粥样硬化性心脏病,CHD", 1, List.of(8, 9, 3), List.of(2, 8), List.of(4),
                "活动后胸闷、胸痛、心悸", "可发生急性心肌梗死、心力衰竭",
                "戒烟限酒，控制血脂\n阿托伐他汀钙片 每晚一次");
        disease(13, "高脂血症", "血脂异常,HLP", 2, List.of(2, 3), List.of(2, 5), List.of(4),
                "多无症状，部分有头晕、乏力", "加速动脉粥样硬化，增加心脑血管病风险",
                "控制饮食，增加运动\n阿托伐他汀钙片 每晚一次");
        disease(14, "2型糖尿病", "非胰岛素依赖型糖尿病,T2DM", 2, List.of(4, 5, 3, 14), List.of(3, 4, 10), List.of(2),
                "口渴、多尿、乏力、体重下降", "可致视网膜、肾脏、神经病变及心脑血管病",
                "控制饮食，规律运动\n二甲双胍片 随餐服用");
        disease(15, "甲状腺功能亢进症", "甲亢,Graves病", 2, List.of(9, 14, 3), List.of(9), List.of(),
                "心悸、消瘦、乏力、怕热多汗", "可致甲亢性心脏病、骨质疏松",
                "低碘饮食，避免劳累\n遵医嘱抗甲状腺药物治疗");
        disease(16, "社区获得性肺炎", "肺炎,CAP", 3, List.of(6, 7, 8, 3), List.of(1, 7, 11), List.of(1),
                "咳嗽、发热、胸闷、乏力", "重症可致呼吸衰竭、感染性休克",
                "多饮水，注意休息\n阿莫西林胶囊 每日三次");
        disease(17, "急性上呼吸道感染", "感冒,URTI", 3, List.of(6, 7, 13, 1), List.of(1, 11), List.of(8, 1),
                "咳嗽、发热、咽痛、头痛", "少数可并发鼻窦炎、中耳炎、肺炎",
                "多饮水，注意休息\n布洛芬缓释胶囊 发热时服用");
        disease(18, "慢性胃炎", "胃炎,CG", 4, List.of(11, 10, 12), List.of(12), List.of(5),
                "上腹痛、恶心、食欲不振", "部分可进展为胃黏膜萎缩",
                "规律饮食，忌辛辣\n奥美拉唑肠溶胶囊 早餐前服用");
        disease(19, "消化性溃疡", "胃溃疡,十二指肠溃疡", 4, List.of(11, 10), List.of(12, 1), List.of(5),
                "周期性上腹痛、恶心", "可并发出血、穿孔、幽门梗阻",
                "规律饮食，戒烟限酒\n奥美拉唑肠溶胶囊 早餐前服用");
        disease(20, "慢性乙型肝炎", "乙肝,CHB", 5, List.of(3, 12, 15, 10), List.of(5, 6), List.of(6),
                "乏力、食欲不振、恶心，部分有黄疸", "可进展为肝硬化、肝癌",
                "定期复查肝功能\n恩替卡韦片 空腹服用");
        disease(21, "甲状腺功能减退症", "甲减", 2, List.of(3, 2), List.of(9), List.of(7),
                "乏力、怕冷、头晕、体重增加", "可致血脂异常、心功能减退",
                "定期复查甲状腺功能\n左甲状腺素钠片 早餐前服用");
        hotDiseases.addAll(List.of(11, 14, 16, 17, 20));

        checkItems.add(new CheckItem(101, "健康服务全面套餐（男）", "¥680", "覆盖心血管、代谢、肝功能等主要指标", "套餐", "推荐",
                List.of(1, 2, 3, 4, 5, 6, 8, 10)));
        checkItems.add(new CheckItem(102, "健康服务全面套餐（女）", "¥720", "覆盖心血管、代谢、甲状腺等主要指标", "套餐", "推荐",
                List.of(1, 2, 3, 4, 5, 9, 8, 10)));
        checkItems.add(new CheckItem(103, "健康服务基础套餐", "¥280", "常规体检基础项目", "套餐", "",
                List.of(1, 3, 5, 10)));
        checkItems.add(new CheckItem(104, "乙肝两对半定量", "¥90", "了解乙肝病毒感染及免疫状态", "单项", "",
                List.of(6)));
        checkItems.add(new CheckItem(105, "糖尿病筛查", "¥120", "空腹血糖与糖化血红蛋白", "单项", "空腹",
                List.of(3, 4)));
        checkItems.add(new CheckItem(106, "心血管风险评估", "¥220", "血脂与心电图评估心血管风险", "组合", "推荐",
                List.of(2, 8)));
        checkItems.add(new CheckItem(107, "呼吸道感染检测", "¥150", "区分细菌与病毒感染", "组合", "",
                List.of(1, 11, 7)));
        checkItems.add(new CheckItem(108, "幽门螺杆菌检测", "¥100", "呼气试验", "单项", "呼气",
                List.of(12)));

        action(server, 1, "健康服务全面套餐限时优惠", "http://partner.example", 0x2E7D32, List.of(101L, 102L));
        action(server, 2, "女性健康关爱月", "http://admin.diag-portal.example", 0xAD1457, List.of(102L));
        action(server, 3, "肝病防治：乙肝两对半定量检测", "http://admin.diag-portal.example", 0xF57C00, List.of(104L));
        action(server, 4, "慢病筛查：糖尿病与心血管风险", "http://admin.diag-portal.example", 0x1565C0, List.of(105L, 106L));

        habits.add(new Habit(1, "吸烟", List.of(11, 12, 16)));
        habits.add(new Habit(2, "饮酒", List.of(20, 13, 19)));
        habits.add(new Habit(3, "熬夜", List.of(11, 15)));
        habits.add(new Habit(4, "高盐饮食", List.of(11)));
        habits.add(new Habit(5, "久坐少动", List.of(13, 14, 12)));
        habits.add(new Habit(6, "高糖饮食", List.of(14, 13)));
        habits.add(new Habit(7, "不规律饮食", List.of(18, 19)));
    }

    private void disease(int id, String name, String altNames, int type, List<Integer> tagIds, List<Integer> labIds,
                         List<Integer> drugIds, String symptoms, String risks, String instructions) {
        diseases.add(new Disease(id, name, altNames, type, tagIds, labIds, drugIds, symptoms, risks, instructions));
    }

    /** An action whose page is on site: the diagnosis portal, or a partner's site. */
    private void action(StubServer server, int id, String title, String site, int rgb, List<Long> items) {
        String img = server.putFile("/files/action" + id + ".png", StubServer.png(rgb, 192, 112));
        actions.add(new Action(id, title, img, site + "/h5/action/" + id, items));
    }

    // ---- api.md 6.1: hot lists (type 0) and searches of lab items (2), drugs (3), diseases (4); hot diseases (5)

    Reply disease(Request req) {
        int type = req.intParam("type", -1);
        String keyword = req.param("keyword", "").trim();
        switch (type) {
            case 0: {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("disease_tag", block(byDiseaseCount(tags, t -> diseasesWith(d -> d.tags.contains(t.id)), 8)
                        .stream().map(this::tagJson).collect(Collectors.toList())));
                data.put("item1s", block(byDiseaseCount(labs, l -> diseasesWith(d -> d.labs.contains(l.id)), 6)
                        .stream().map(l -> {
                            Map<String, Object> m = new LinkedHashMap<>();
                            m.put("sch_disease_id", ids(diseasesWith(d -> d.labs.contains(l.id))));
                            m.put("item1s_name", l.name);
                            return m;
                        }).collect(Collectors.toList())));
                data.put("disease_goods", block(byDiseaseCount(drugs, g -> diseasesWith(d -> d.drugs.contains(g.id)), 6)
                        .stream().map(this::drugJson).collect(Collectors.toList())));
                data.put("disease_list", block(categories.stream().map(c -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("type", c.type);
                    m.put("type_name", c.name);
                    return m;
                }).collect(Collectors.toList())));
                return Reply.ok(data);
            }
            case 2:
                return Reply.ok(labs.stream().filter(l -> contains(l.name, keyword)).map(l -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("lab_item1_id", l.id);
                    m.put("disease_ids", ids(diseasesWith(d -> d.labs.contains(l.id))));
                    m.put("item1s_name", l.name);
                    return m;
                }).collect(Collectors.toList()));
            case 3:
                return Reply.ok(drugs.stream().filter(g -> contains(g.name, keyword)).map(this::drugJson)
                        .collect(Collectors.toList()));
            case 4:
                return Reply.ok(diseases.stream().filter(d -> contains(d.name, keyword) || contains(d.altNames, keyword))
                        .map(this::shortJson).collect(Collectors.toList()));
            case 5:
                return Reply.ok(hotDiseases.stream().map(this::diseaseById).map(this::shortJson)
                        .collect(Collectors.toList()));
            default:
                return Reply.error(400, "未知的查询类型");
        }
    }

    private static Map<String, Object> block(List<?> list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", list);
        return m;
    }

    /** The first limit entries, the one in most diseases first (ties keep the seeded order). */
    private static <T> List<T> byDiseaseCount(List<T> all, Function<T, List<Disease>> diseasesOf, int limit) {
        return all.stream().filter(x -> !diseasesOf.apply(x).isEmpty())
                .sorted(Comparator.comparingInt((T x) -> -diseasesOf.apply(x).size()))
                .limit(limit).collect(Collectors.toList());
    }

    // ---- api.md 6.2 / 6.3

    Reply diseaseList(Request req) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int id : parseIds(req.param("disease_ids", ""))) {
            Disease d = diseaseById(id);
            if (d != null) out.add(fullJson(d));
        }
        return Reply.ok(out);
    }

    Reply diseaseMenu(Request req) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Category c : categories) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", c.type);
            m.put("type_name", c.name);
            m.put("list", diseasesWith(d -> d.type == c.type).stream().map(d -> {
                Map<String, Object> item = shortJson(d);
                item.put("type", d.type);
                return item;
            }).collect(Collectors.toList()));
            out.add(m);
        }
        return Reply.ok(out);
    }

    // ---- api.md 6.4: symptom tags; the mode follows the parameters sent

    Reply dseTags(Request req) {
        String keyword = req.param("keyword");
        String tagIds = req.param("tag_ids");
        String tagId = req.param("tag_id");
        if (tagId != null) { // D: tags related to tag_id and the selection
            List<Integer> selected = parseIds(tagIds == null ? "" : tagIds);
            selected.add(req.intParam("tag_id", 0));
            return Reply.ok(related(selected, keyword == null ? "" : keyword.trim()));
        }
        if (tagIds != null && keyword == null) { // A: the diseases of the selected symptoms, best match first
            List<Integer> selected = parseIds(tagIds);
            return Reply.ok(diseases.stream().filter(d -> matches(d, selected) > 0)
                    .sorted(Comparator.comparingInt(d -> -matches(d, selected)))
                    .map(Disease::id).collect(Collectors.toList()));
        }
        String kw = keyword == null ? "" : keyword.trim();
        if (tagIds == null) { // B: tags by name, nested one level deeper
            return Reply.ok(block(tags.stream().filter(t -> contains(t.name, kw)).map(this::tagJson)
                    .collect(Collectors.toList())));
        }
        return Reply.ok(related(parseIds(tagIds), kw)); // C: tags by name within the selection
    }

    private static int matches(Disease d, List<Integer> selected) {
        return (int) selected.stream().filter(d.tags::contains).count();
    }

    /** Tags (name containing keyword) of the diseases that have every selected tag, the selected ones left out. */
    private List<Map<String, Object>> related(List<Integer> selected, String keyword) {
        Set<Integer> found = new LinkedHashSet<>();
        for (Disease d : diseases) {
            if (!selected.isEmpty() && d.tags.containsAll(selected)) found.addAll(d.tags);
        }
        found.removeAll(selected);
        return tags.stream().filter(t -> found.contains(t.id) && contains(t.name, keyword)).map(this::tagJson)
                .collect(Collectors.toList());
    }

    // ---- api.md 6.5: the search log; a tag id with a selection (a list of tag ids) also gets the related tags

    Reply diseaseLog(Request req) {
        int type = req.intParam("sch_type", 0);
        String keyword = req.param("sch_keyword", "");
        String remark = req.param("remark", "");
        log.add(new LogEntry(req.doctor.id, type, keyword, remark, StubServer.now()));
        boolean isTag = tags.stream().anyMatch(t -> t.id == type);
        if (isTag && remark.trim().matches("\\d+(\\s*,\\s*\\d+)*")) {
            List<Integer> selected = parseIds(remark);
            if (!selected.contains(type)) selected.add(type);
            return Reply.ok(related(selected, keyword.trim()));
        }
        return Reply.ok(List.of());
    }

    // ---- api.md 5.14: the combined search

    /**
     * What is named by the keyword (check items by their texts or lab items, diseases by name, alternate
     * name or lab item, symptoms, actions, habits), then what those lead to: the diseases tested by a check
     * item named by the keyword or having a named symptom, the check items testing a named disease, the
     * symptoms of every disease found, the actions promoting a check item found and the habits linked to
     * a disease found.
     */
    Reply searchAboutDisease(Request req) {
        String kw = req.param("keyword", "").trim();
        Set<CheckItem> items = new LinkedHashSet<>();
        Set<Disease> found = new LinkedHashSet<>();
        Set<Tag> symptoms = new LinkedHashSet<>();
        List<CheckItem> byName = new ArrayList<>();
        for (CheckItem c : checkItems) {
            if (contains(c.name, kw) || contains(c.description, kw) || contains(c.label, kw) || contains(c.subLabel, kw)) byName.add(c);
            if (byName.contains(c) || labNames(c.labs).stream().anyMatch(n -> contains(n, kw))) items.add(c);
        }
        List<Disease> named = diseasesWith(d -> contains(d.name, kw) || contains(d.altNames, kw)
                || labNames(d.labs).stream().anyMatch(n -> contains(n, kw)));
        for (Tag t : tags) if (contains(t.name, kw)) symptoms.add(t);
        found.addAll(named);
        for (CheckItem c : byName) found.addAll(diseasesWith(d -> d.labs.stream().anyMatch(c.labs::contains)));
        for (Tag t : new ArrayList<>(symptoms)) found.addAll(diseasesWith(d -> d.tags.contains(t.id)));
        for (Disease d : named) {
            for (CheckItem c : checkItems) if (c.labs.stream().anyMatch(d.labs::contains)) items.add(c);
        }
        for (Disease d : found) for (int id : d.tags) symptoms.add(tagById(id));
        List<Map<String, Object>> banners = actions.stream()
                .filter(a -> contains(a.title, kw) || items.stream().anyMatch(c -> a.items.contains(c.id)))
                .map(a -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", a.id);
                    m.put("title", a.title);
                    m.put("imageUrl", a.imageUrl);
                    m.put("linkUrl", a.linkUrl);
                    return m;
                }).collect(Collectors.toList());
        List<Map<String, Object>> records = habits.stream()
                .filter(h -> contains(h.name, kw) || found.stream().anyMatch(d -> h.diseases.contains(d.id)))
                .map(h -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", h.id);
                    m.put("name", h.name);
                    return m;
                }).collect(Collectors.toList());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("banners", banners);
        data.put("items", items.stream().map(c -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("name", c.name);
            m.put("price", c.price);
            m.put("description", c.description);
            m.put("label", c.label);
            m.put("subLabel", c.subLabel);
            m.put("labTags", labNames(c.labs));
            return m;
        }).collect(Collectors.toList()));
        data.put("tags", symptoms.stream().map(this::tagJson).collect(Collectors.toList()));
        data.put("diseases", found.stream().map(this::shortJson).collect(Collectors.toList()));
        data.put("records", records);
        // One page holds everything found: page 1 of 1.
        data.put("pageIndex", 1);
        data.put("pageSize", 1);
        return Reply.ok(data);
    }

    // ---- helpers

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    private static List<Integer> parseIds(String list) {
        List<Integer> out = new ArrayList<>();
        for (String s : list.split(",")) {
            try {
                out.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return out;
    }

    private static String ids(List<Disease> list) {
        return list.stream().map(d -> String.valueOf(d.id)).collect(Collectors.joining(","));
    }

    private List<Disease> diseasesWith(java.util.function.Predicate<Disease> p) {
        return diseases.stream().filter(p).collect(Collectors.toList());
    }

    private Disease diseaseById(int id) {
        return diseases.stream().filter(d -> d.id == id).findFirst().orElse(null);
    }

    private Tag tagById(int id) {
        return tags.stream().filter(t -> t.id == id).findFirst().orElse(null);
    }

    private List<String> labNames(List<Integer> ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) labs.stream().filter(l -> l.id == id).findFirst().ifPresent(l -> out.add(l.name));
        return out;
    }

    private Map<String, Object> tagJson(Tag t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("name", t.name);
        return m;
    }

    private Map<String, Object> drugJson(Drug g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sch_disease_id", ids(diseasesWith(d -> d.drugs.contains(g.id))));
        m.put("mal_goods_id", g.id);
        m.put("goods_name", g.name);
        m.put("if_repertory", g.inStock);
        return m;
    }

    private Map<String, Object> shortJson(Disease d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", d.id);
        m.put("name", d.name);
        return m;
    }

    /** A disease as disease_list gives it; its lab items are both the auxiliary exams and item1s_name. */
    private Map<String, Object> fullJson(Disease d) {
        Map<String, Object> m = shortJson(d);
        m.put("disease_initialism", d.altNames);
        m.put("type", d.type);
        m.put("type_name", categories.stream().filter(c -> c.type == d.type).findFirst().map(Category::name).orElse(""));
        m.put("clinical_symptoms", d.symptoms);
        m.put("health_risks", d.risks);
        m.put("auxiliary", String.join("\n", labNames(d.labs)));
        m.put("medical_instructions", d.instructions);
        m.put("item1s_name", String.join(",", labNames(d.labs)));
        return m;
    }
}
