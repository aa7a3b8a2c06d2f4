/*
 * Exercises the diagnosis tab against the DiagnosisArea knowledge base. It covers the statement
 * that guards the tab, the four kinds of search run through DiagnosisSearchActivity2, the timed
 * DiagnosisSearchingActivity page, the result list, the tick list of tests, the two-pane
 * categories and the disease detail. The static helpers start screens, read chip texts, type into
 * fields and advance the main looper's clock, so the tests can step through debounce and page
 * delays. Search history is checked in the DiseaseDao, where these tests find symptoms under type
 * 1, lab items under type 2 and diseases under type 4.
 */
package com.torrebex.doc.kyj_diagnosis;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.AppTest;
import com.torrebex.doc.app_main.MainActivity;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.greendao.DiseaseDao;
import com.torrebex.doc.greendao.SearchHistory;
import com.torrebex.doc.kyj_diagnosis.children.search.DiagnosisSearchActivity2;
import com.torrebex.doc.kyj_diagnosis.children.search.DiseaseCategoryActivity;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.DiagnosisResultCheckDetailActivity;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.DiagnosisResultCheckItemActivity;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.DiagnosisSearchResultActivity;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.DiagnosisSearchingActivity;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.SicknessDetailActivity2;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.bean.SearchResult;
import com.torrebex.doc.kyj_webview.understant.UnderstantWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import docapp.server.DiagnosisArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The diagnosis tab and the searches it starts, against the backend stand-in's knowledge base. */
public class DiagnosisTest extends AppTest {

    /** The next screen the activity starts, waiting for the server's reply if need be. */
    static Intent next(Activity activity) {
        // The one-element array lets the lambda keep the intent it polled, since a lambda may
        // capture only effectively final locals. Each poll consumes an intent, so the one that
        // ends the wait has to be kept, not read again.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent intent = next(from);
        // The test fails when the started screen is a different activity, before any attempt to
        // open it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that time,
        // so delayed posts run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The texts of the chips (or rows) in a group, space-separated. */
    static String names(ViewGroup group) {
        // Each child must contain an R.id.tv_name TextView, or the cast or lookup fails the test.
        // The space goes only between entries, so one child gives its text alone and no children
        // give an empty string.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            b.append(b.length() == 0 ? "" : " ").append(((TextView) group.getChildAt(i).findViewById(R.id.tv_name)).getText());
        }
        return b.toString();
    }

    static ViewGroup group(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Types into the field as a user does, the field having the focus (Robolectric's activity reports none by itself). */
    static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        shadowOf(a).setCurrentFocus(field);
        field.setText(text);
    }

    /** Logs in, opens the diagnosis tab and agrees to the big-data statement shown in front of it. */
    private MainActivity diagnosisTab() throws Exception {
        loginAs("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rb_item3 opens the diagnosis tab. The statement web view is shown in front of the tab's
        // groups until it is agreed to.
        main.findViewById(R.id.rb_item3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView statement = main.findViewById(R.id.wb);
        assertTrue(shadowOf(statement).getLastLoadedUrl().contains("special_msg"));
        // Agreeing is done by handing an .../agree URL straight to the WebViewClient's
        // shouldOverrideUrlLoading, without loading any page.
        shadowOf(statement).getWebViewClient().shouldOverrideUrlLoading(statement, "https://service.medapp.example/agree");
        // The category group exists, and fills, only after the agreement and the server's reply,
        // so its children mark the tab as ready.
        waitUntil(() -> main.findViewById(R.id.anl_jbfl) != null && group(main, R.id.anl_jbfl).getChildCount() > 0);
        return main;
    }

    @Test
    public void tabShowsItsFourGroupsOnceTheStatementIsAgreedTo() throws Exception {
        loginAs("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_item3).performClick();
        main.findViewById(R.id.rb_item1).performClick();
        // Switching away from the tab and back again must not get past the statement. The symptom
        // group is still absent below.
        main.findViewById(R.id.rb_item3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the statement stays until it is agreed to", main.findViewById(R.id.anl_zz));

        main = diagnosisTab();
        assertEquals("乏力 头晕 胸闷 心悸 恶心 头痛 咳嗽 发热", names(group(main, R.id.anl_zz)));
        assertEquals("血常规 血脂四项 肝功能 心电图 甲状腺功能 尿常规", names(group(main, R.id.anl_jyxm)));
        assertTrue(names(group(main, R.id.anl_yp)).startsWith("阿莫西林胶囊 阿托伐他汀钙片 奥美拉唑肠溶胶囊"));
        assertEquals("心血管疾病 内分泌代谢疾病 呼吸系统疾病 消化系统疾病 感染性疾病", names(group(main, R.id.anl_jbfl)));
    }

    @Test
    public void symptomSearchFindsTheDiseasesOfTheChosenSymptoms() throws Exception {
        MainActivity main = diagnosisTab();
        // Tapping the first symptom chip opens the search screen with that symptom already chosen.
        group(main, R.id.anl_zz).getChildAt(0).performClick();
        DiagnosisSearchActivity2 search = openNext(main, DiagnosisSearchActivity2.class);
        // The related-symptom group fills only after a reply, so the test waits for it before it
        // reads any group.
        waitUntil(() -> group(search, R.id.anl_othet_zz).getChildCount() > 0);
        assertEquals("乏力", names(group(search, R.id.anl_zz)));
        assertEquals("头晕 口渴 多尿 咳嗽 发热 胸闷 心悸 恶心 食欲不振 体重下降 黄疸", names(group(search, R.id.anl_othet_zz)));
        assertEquals("the tapped symptom is kept in the history", "乏力", names(group(search, R.id.anl_history)));
        List<SearchHistory> saved = BaseApplication.getDaoSession().getDiseaseDao().queryBuilder()
                .where(DiseaseDao.Properties.type.eq(1)).list();
        assertEquals("乏力", saved.get(0).getName());

        // Picking the first related symptom moves it into the chosen group. The reload for the two
        // symptoms then returns no further related symptoms.
        group(search, R.id.anl_othet_zz).getChildAt(0).performClick();
        waitUntil(() -> group(search, R.id.anl_othet_zz).getChildCount() == 0);
        assertEquals("乏力 头晕", names(group(search, R.id.anl_zz)));
        type(search, R.id.et_other_keywords, "失眠");
        search.findViewById(R.id.tv_search).performClick();

        DiagnosisSearchingActivity searching = openNext(search, DiagnosisSearchingActivity.class);
        // The keyword typed in the free-text field appears on the searching page behind a fixed
        // label.
        assertEquals("其他：失眠", ((TextView) searching.findViewById(R.id.tv_other_keywords)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // One idle runs only the tasks that are due now. Nothing is started yet, so the jump to
        // results really waits for the 2000 ms advance below.
        assertNull("the searching page shows for 2 s", shadowOf(searching).getNextStartedActivity());
        idleFor(2000);
        DiagnosisSearchResultActivity results = openNext(searching, DiagnosisSearchResultActivity.class);
        assertEquals("the diseases with both symptoms come first",
                "高脂血症 甲状腺功能减退症 高血压 冠心病 2型糖尿病 甲状腺功能亢进症 社区获得性肺炎 慢性乙型肝炎",
                names(group(results, R.id.ll_result)));
        // rlv_items holds 2 entries for this search.
        assertEquals(2, ((RecyclerView) results.findViewById(R.id.rlv_items)).getAdapter().getItemCount());
        // The log is read from the server area after the reply. Its last entry has the chosen
        // symptoms, joined with commas, as keyword and the free text as remark.
        waitUntil(() -> !DiagnosisArea.searchLog().isEmpty());
        DiagnosisArea.LogEntry logged = DiagnosisArea.searchLog().get(DiagnosisArea.searchLog().size() - 1);
        assertEquals("乏力,头晕 失眠", logged.keyword() + " " + logged.remark());

        group(results, R.id.ll_result).getChildAt(0).performClick();
        // The result row hands the whole disease item over as a Serializable extra.
        SearchResult.DiseaseItem disease = (SearchResult.DiseaseItem) next(results).getSerializableExtra("disease");
        assertEquals("高脂血症", disease.getName());
    }

    @Test
    public void typingSearchesSymptomsAfterAPauseAndAnEmptyKeywordSearchesNothing() throws Exception {
        MainActivity main = diagnosisTab();
        main.findViewById(R.id.tv_search1).performClick();
        DiagnosisSearchActivity2 search = openNext(main, DiagnosisSearchActivity2.class);
        // With no symptom chosen, the chosen group holds a single placeholder chip.
        assertEquals("暂无", names(group(search, R.id.anl_zz)));
        type(search, R.id.et_keywords, "头");
        // Typing is debounced. 700 ms after the change no search has gone out, and 100 ms more,
        // 800 ms in all, lets it run.
        idleFor(700);
        assertEquals(0, group(search, R.id.anl_result).getChildCount());
        idleFor(100);
        waitUntil(() -> group(search, R.id.anl_result).getChildCount() > 0);
        assertEquals("头痛 头晕", names(group(search, R.id.anl_result)));

        // Picking the second result, index 1, replaces the placeholder and loads the related
        // symptoms for that pick.
        group(search, R.id.anl_result).getChildAt(1).performClick();
        waitUntil(() -> group(search, R.id.anl_othet_zz).getChildCount() > 0);
        assertEquals("the first pick replaces the placeholder", "头晕", names(group(search, R.id.anl_zz)));
        assertEquals("头痛 乏力 胸闷 心悸", names(group(search, R.id.anl_othet_zz)));

        search.findViewById(R.id.tv_search1).performClick();
        type(search, R.id.et_keywords, "x");
        // The field is cleared within the debounce window, so an empty keyword is what the pending
        // search would see.
        type(search, R.id.et_keywords, "");
        idleFor(1000);
        allAnswered();
        assertEquals("an empty keyword is not searched", 0, group(search, R.id.anl_result).getChildCount());
        // An empty keyword leaves no results and also keeps the empty-state view hidden, so it
        // does not report "nothing found".
        assertEquals(View.GONE, search.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void leavingRightAfterTypingSearchesNothing() throws Exception {
        MainActivity main = diagnosisTab();
        main.findViewById(R.id.tv_search1).performClick();
        ActivityController<DiagnosisSearchActivity2> search = Robolectric.buildActivity(DiagnosisSearchActivity2.class, next(main)).setup();
        type(search.get(), R.id.et_keywords, "头");
        // The screen is destroyed before the 800 ms debounce ends. The idle afterwards then starts
        // nothing, so the pending search must not act on the dead screen.
        search.pause().stop().destroy();
        idleFor(1000);
        assertNull(shadowOf(search.get()).getNextStartedActivity());
    }

    /** The results page as DiagnosisSearchingActivity opens it, here without the preloaded list. */
    private DiagnosisSearchResultActivity results(String ids, String names) {
        // ids is a comma-separated list of disease ids and names holds the chosen symptoms. The
        // keyword and other_keywords extras are empty, so only ids and names shape the list.
        Intent intent = new Intent().putExtra("id", ids).putExtra("names", names).putExtra("type", 1)
                .putExtra("keyword", "").putExtra("other_keywords", "");
        DiagnosisSearchResultActivity results = open(DiagnosisSearchResultActivity.class, intent);
        waitUntil(() -> group(results, R.id.ll_result).getChildCount() > 0);
        return results;
    }

    @Test
    public void tickedDiseasesShowTheTestsTheyCallFor() throws Exception {
        loginAs("13800000002");
        DiagnosisSearchResultActivity results = results("11,13,16", "头晕,乏力");
        results.findViewById(R.id.tv_to_check).performClick();
        DiagnosisResultCheckItemActivity tick = openNext(results, DiagnosisResultCheckItemActivity.class);
        ListView rows = tick.findViewById(R.id.lv_result);
        // Three ids give three rows that can be ticked.
        assertEquals(3, rows.getAdapter().getCount());
        TextView sure = tick.findViewById(R.id.tv_sure);
        // Confirm stays disabled until at least one disease is ticked.
        assertFalse(sure.isEnabled());

        tick.findViewById(R.id.cb_check_all).performClick();
        assertTrue(sure.isEnabled());
        // getView with a null convertView builds a fresh view for the third row. Tapping its card
        // unticks that disease and leaves the first two ticked.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.ll_card).performClick();
        assertFalse("unticking one unticks check-all", ((android.widget.CheckBox) tick.findViewById(R.id.cb_check_all)).isChecked());
        assertTrue(sure.isEnabled());
        sure.performClick();

        DiagnosisResultCheckDetailActivity tests = openNext(tick, DiagnosisResultCheckDetailActivity.class);
        // Only diseases 11 and 13 remain ticked, and their tests are merged into one list.
        assertEquals("each test once", "血脂四项 心电图 尿常规 肝功能", names(group(tests, R.id.ll_test)));
        tests.findViewById(R.id.ll_statement).performClick();
        UnderstantWebViewActivity statement = openNext(tests, UnderstantWebViewActivity.class);
        // The statement URL carries the login token as a query parameter.
        assertTrue(shadowOf((WebView) statement.findViewById(R.id.wb)).getLastLoadedUrl().contains("special_msg?token="));
    }

    @Test
    public void noTickLeavesConfirmOff() throws Exception {
        loginAs("13800000002");
        DiagnosisSearchResultActivity results = results("11,13", "头晕");
        results.findViewById(R.id.tv_to_check).performClick();
        DiagnosisResultCheckItemActivity tick = openNext(results, DiagnosisResultCheckItemActivity.class);
        tick.findViewById(R.id.cb_check_all).performClick();
        // Two taps on check-all tick every row and then untick every row.
        tick.findViewById(R.id.cb_check_all).performClick();
        assertFalse(tick.findViewById(R.id.tv_sure).isEnabled());
        ListView rows = tick.findViewById(R.id.lv_result);
        // Ticking both rows by hand has to turn check-all back on once no row is left unticked.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_card).performClick();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_card).performClick();
        assertTrue("ticking every disease ticks check-all", ((android.widget.CheckBox) tick.findViewById(R.id.cb_check_all)).isChecked());
    }

    @Test
    public void labItemSearchOpensTheDiseasesWithTheItem() throws Exception {
        MainActivity main = diagnosisTab();
        main.findViewById(R.id.tv_search2).performClick();
        DiagnosisSearchActivity2 search = openNext(main, DiagnosisSearchActivity2.class);
        assertEquals("检验项目查询", ((TextView) search.findViewById(R.id.tv_title)).getText().toString());
        // The lab search shows the tab's lab items as its hot list.
        assertEquals("the tab's lab items are the hot ones", names(group(main, R.id.anl_jyxm)), names(group(search, R.id.anl_hot)));
        type(search, R.id.et_keywords, "血");
        // 800 ms clears the typing debounce, which 700 ms does not, as the symptom test shows.
        idleFor(800);
        waitUntil(() -> group(search, R.id.anl_result).getChildCount() > 0);
        assertEquals("血常规 血脂四项 空腹血糖 糖化血红蛋白", names(group(search, R.id.anl_result)));

        group(search, R.id.anl_result).getChildAt(0).performClick();
        DiagnosisSearchingActivity searching = openNext(search, DiagnosisSearchingActivity.class);
        idleFor(2000);
        DiagnosisSearchResultActivity results = openNext(searching, DiagnosisSearchResultActivity.class);
        assertEquals("检验项目查询", ((TextView) results.findViewById(R.id.tv_title)).getText().toString());
        // The results page keeps the lab-item title and lists the diseases linked to the tapped
        // item.
        assertEquals("社区获得性肺炎 急性上呼吸道感染 消化性溃疡", names(group(results, R.id.ll_result)));

        // The search screen stays behind the results, and its history group refills with the
        // tapped item.
        waitUntil(() -> group(search, R.id.anl_history).getChildCount() > 0);
        assertEquals("the tapped item is kept in the history", "血常规", names(group(search, R.id.anl_history)));
        type(search, R.id.et_keywords, "肝");
        idleFor(800);
        waitUntil(() -> names(group(search, R.id.anl_result)).equals("肝功能 乙肝两对半定量"));
        group(search, R.id.anl_result).getChildAt(0).performClick();
        // A tapped result passes its own text as the names extra.
        assertEquals("肝功能", next(search).getStringExtra("names"));
        waitUntil(() -> names(group(search, R.id.anl_history)).equals("肝功能 血常规"));
        // Tapping the same item again adds no new row. The type-2 count stays at the two distinct
        // items tapped so far.
        group(search, R.id.anl_result).getChildAt(0).performClick();
        assertEquals("an item tapped again is stored once", 2,
                BaseApplication.getDaoSession().getDiseaseDao().queryBuilder().where(DiseaseDao.Properties.type.eq(2)).count());
    }

    @Test
    public void drugSearchOpensTheDiseasesTreatedAndAnUnknownDrugSaysSo() throws Exception {
        MainActivity main = diagnosisTab();
        main.findViewById(R.id.tv_search3).performClick();
        DiagnosisSearchActivity2 search = openNext(main, DiagnosisSearchActivity2.class);
        assertEquals("药品查询", ((TextView) search.findViewById(R.id.tv_title)).getText().toString());
        type(search, R.id.et_keywords, "胶囊");
        idleFor(800);
        waitUntil(() -> group(search, R.id.anl_result).getChildCount() > 0);
        assertEquals("阿莫西林胶囊 奥美拉唑肠溶胶囊 布洛芬缓释胶囊", names(group(search, R.id.anl_result)));
        group(search, R.id.anl_result).getChildAt(1).performClick();
        Intent searching = next(search);
        // The ids extra lists the diseases the drug treats, comma-separated, and type 3 marks a
        // drug search.
        assertEquals("18,19", searching.getStringExtra("id"));
        assertEquals(3, searching.getIntExtra("type", 0));

        type(search, R.id.et_keywords, "维生素");
        idleFor(800);
        // A drug with no match empties the result group and shows the empty-state view.
        waitUntil(() -> search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, group(search, R.id.anl_result).getChildCount());
    }

    @Test
    public void diseaseSearchOpensTheDetailStraightAway() throws Exception {
        MainActivity main = diagnosisTab();
        main.findViewById(R.id.tv_search4).performClick();
        DiagnosisSearchActivity2 search = openNext(main, DiagnosisSearchActivity2.class);
        // Hot diseases come from the server, so the test waits for them.
        waitUntil(() -> group(search, R.id.anl_hot).getChildCount() > 0);
        assertEquals("高血压 2型糖尿病 社区获得性肺炎 急性上呼吸道感染 慢性乙型肝炎", names(group(search, R.id.anl_hot)));
        type(search, R.id.et_keywords, "甲");
        idleFor(800);
        waitUntil(() -> group(search, R.id.anl_result).getChildCount() > 0);
        assertEquals("甲状腺功能亢进症 甲状腺功能减退症", names(group(search, R.id.anl_result)));
        // A disease search goes through the 2 s searching page and then straight to the detail,
        // not to the result list.
        group(search, R.id.anl_result).getChildAt(1).performClick();
        DiagnosisSearchingActivity searching = openNext(search, DiagnosisSearchingActivity.class);
        idleFor(2000);
        SicknessDetailActivity2 detail = openNext(searching, SicknessDetailActivity2.class);
        assertEquals("甲状腺功能减退症", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aDiseaseSearchWithoutHitsOpensTheResultList() throws Exception {
        loginAs("13800000002");
        DiagnosisSearchingActivity searching = open(DiagnosisSearchingActivity.class,
                new Intent().putExtra("id", "999").putExtra("names", "无此病").putExtra("type", 4));
        allAnswered();
        idleFor(2000);
        assertEquals(DiagnosisSearchResultActivity.class.getName(), next(searching).getComponent().getClassName());
    }

    static void layout(Activity a) {
        // A RecyclerView attaches its row views only during layout. A fixed 720x1280 measure and
        // layout gives getChildAt something to return, and it has to be repeated after each change
        // to the data.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    @Test
    public void categoriesShowTheirDiseasesInTwoPanes() throws Exception {
        MainActivity main = diagnosisTab();
        // Tapping the second category opens the category screen with that category already
        // selected.
        group(main, R.id.anl_jbfl).getChildAt(1).performClick();
        DiseaseCategoryActivity categories = openNext(main, DiseaseCategoryActivity.class);
        RecyclerView left = categories.findViewById(R.id.rv_lable1);
        RecyclerView right = categories.findViewById(R.id.rv_lable2);
        waitUntil(() -> right.getAdapter().getItemCount() > 0);
        layout(categories);
        assertEquals("the tapped category is selected", "甲状腺功能亢进症",
                ((TextView) right.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
        // Only the selected category's row in the left pane shows its marker.
        assertEquals(View.VISIBLE, left.getChildAt(1).findViewById(R.id.tv_lable).getVisibility());

        // Choosing the third category reloads the right pane with that category's diseases.
        left.getChildAt(2).findViewById(R.id.ll).performClick();
        layout(categories);
        assertEquals("社区获得性肺炎 急性上呼吸道感染", names(right));
        right.getChildAt(1).findViewById(R.id.tv_name).performClick();
        SicknessDetailActivity2 detail = openNext(categories, SicknessDetailActivity2.class);
        assertEquals("急性上呼吸道感染", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // Opening the same disease again leaves a single type-4 history row.
        right.getChildAt(1).findViewById(R.id.tv_name).performClick();
        assertEquals("a disease opened again is stored once", 1,
                BaseApplication.getDaoSession().getDiseaseDao().queryBuilder().where(DiseaseDao.Properties.type.eq(4)).count());
    }

    @Test
    public void diseaseDetailOpenedByIdShowsItsThreeTabs() throws Exception {
        loginAs("13800000002");
        // The detail is opened with only an id. Its texts stay empty until the reply, which is why
        // the test waits on the title.
        SicknessDetailActivity2 detail = open(SicknessDetailActivity2.class, new Intent().putExtra("id", "14"));
        TextView title = detail.findViewById(R.id.tv_title);
        waitUntil(() -> title.getText().length() > 0);
        assertEquals("2型糖尿病", title.getText().toString());
        assertEquals("口渴、多尿、乏力、体重下降", ((TextView) detail.findViewById(R.id.tv_des)).getText().toString());
        assertEquals("空腹血糖 糖化血红蛋白 尿常规", names(group(detail, R.id.ll_fujian)));
        // rb2 and rb3 swap the contents of ll_fujian. The second tab also hides ll_1.
        detail.findViewById(R.id.rb2).performClick();
        assertEquals("非胰岛素依赖型糖尿病 T2DM", names(group(detail, R.id.ll_fujian)));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_1).getVisibility());
        detail.findViewById(R.id.rb3).performClick();
        assertEquals("控制饮食，规律运动 二甲双胍片 随餐服用", names(group(detail, R.id.ll_fujian)));

        detail.findViewById(R.id.ll_statement).performClick();
        Intent statement = next(detail);
        assertEquals(UnderstantWebViewActivity.class.getName(), statement.getComponent().getClassName());
        assertEquals("特别声明", statement.getStringExtra("title"));
    }

    @Test
    public void unknownDiseaseIdLeavesTheDetailBlank() throws Exception {
        loginAs("13800000002");
        SicknessDetailActivity2 detail = open(SicknessDetailActivity2.class, new Intent().putExtra("id", "999"));
        allAnswered();
        // For an unknown id the title stays empty and the group stays empty.
        assertEquals("", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(0, group(detail, R.id.ll_fujian).getChildCount());
        detail.findViewById(R.id.rb2).performClick();
        assertEquals("a tab tapped without data shows nothing", 0, group(detail, R.id.ll_fujian).getChildCount());
    }
}
