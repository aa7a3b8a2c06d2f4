/*
 * UI tests that drive the combined diagnosis search, its keyword history and the habit check flow
 * by clicking views and checking the Intents each screen starts. The history tests read stored
 * keywords straight from the greenDAO session and the current keyword from ConfigPrefs, so they
 * check what is persisted as well as what is drawn. Search-screen tests start from combinedSearch,
 * which waits for the overview to fill before anything is clicked, and list tabs are reached
 * through tab, which waits for their rows to appear.
 */
package com.torrebex.doc.kyj_diagnosis;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.AppTest;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.greendao.DiagnosisTogetherSearch;
import com.torrebex.doc.kyj_diagnosis.children.habit.HabitCheckProjectActivity;
import com.torrebex.doc.kyj_diagnosis.children.habit.HabitSearchActivity;
import com.torrebex.doc.kyj_diagnosis.children.habit.HabitTabActivity;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.SicknessDetailActivity2;
import com.torrebex.doc.kyj_diagnosis.children.together_search.TogetherSearchActivity;
import com.torrebex.doc.kyj_diagnosis.children.together_search.TogetherSearchHistoryActivity;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.kyj_webview.banner.BannerWebViewActivity;
import com.torrebex.doc.kyj_webview.understant.UnderstantWebViewActivity;
import com.torrebex.doc.tools.ConfigPrefs;

import org.junit.Test;

import java.util.List;

import static com.torrebex.doc.kyj_diagnosis.DiagnosisTest.group;
import static com.torrebex.doc.kyj_diagnosis.DiagnosisTest.names;
import static com.torrebex.doc.kyj_diagnosis.DiagnosisTest.next;
import static com.torrebex.doc.kyj_diagnosis.DiagnosisTest.openNext;
import static com.torrebex.doc.kyj_diagnosis.DiagnosisTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The combined search with its history, and the habit check lists; both started as the host starts them. */
public class TogetherSearchTest extends AppTest {

    /**
     * All stored keyword rows, read from the database rather than from the screen.
     */
    private static List<DiagnosisTogetherSearch> saved() {
        return BaseApplication.getDaoSession().getDiagnosisTogetherSearchDao().loadAll();
    }

    private static ListView list(android.app.Activity a, int id) {
        // The generic findViewById lets the result come back as a ListView without a cast.
        return a.findViewById(id);
    }

    /** Row i of a list as its adapter draws it. */
    private static View row(ListView list, int i) {
        // A null convert view makes the adapter build a fresh row, so the row can be inspected and
        // clicked without being laid out on screen.
        return list.getAdapter().getView(i, null, list);
    }

    private static String rowName(ListView list, int i) {
        // Reads the tv_name text of that freshly built row.
        return ((TextView) row(list, i).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void historySavesTheKeywordAndOpensTheSearch() throws Exception {
        loginAs("13800000002");
        TogetherSearchHistoryActivity history = open(TogetherSearchHistoryActivity.class, new Intent());
        // Before any search the field holds this keyword and the list shows two rows, which the
        // later count of 3 builds on.
        assertEquals("健康服务全面套餐", ((EditText) history.findViewById(R.id.et_search_content)).getText().toString());
        ListView rows = list(history, R.id.lv_history);
        assertEquals("健康服务基础套餐 乙肝两对半定量", rowName(rows, 0) + " " + rowName(rows, 1));

        // The spaces around the keyword must be trimmed: both the stored row and the saved
        // preference read 乙肝.
        type(history, R.id.et_search_content, " 乙肝 ");
        history.findViewById(R.id.tv_search).performClick();
        Intent search = next(history);
        assertEquals(TogetherSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("乙肝", ConfigPrefs.getString("diagnosis.together.search", ""));
        assertEquals("乙肝", saved().get(0).getName());

        // A fresh screen searched again without typing must still leave one stored row.
        TogetherSearchHistoryActivity again = open(TogetherSearchHistoryActivity.class, new Intent());
        again.findViewById(R.id.tv_search).performClick();
        assertEquals("a keyword saved again is not stored twice", 1, saved().size());
        again = open(TogetherSearchHistoryActivity.class, new Intent());
        rows = list(again, R.id.lv_history);
        // The list now holds the two earlier rows plus the stored keyword, which comes last at
        // index 2.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("乙肝", rowName(rows, 2));
    }

    @Test
    public void closingAStoredKeywordDeletesItAndASuggestionOpensTheSearch() throws Exception {
        loginAs("13800000002");
        // Seeding the preference and searching from the history screen makes one keyword stored.
        ConfigPrefs.putString("diagnosis.together.search", "心电");
        TogetherSearchHistoryActivity history = open(TogetherSearchHistoryActivity.class, new Intent());
        history.findViewById(R.id.tv_search).performClick();
        history = open(TogetherSearchHistoryActivity.class, new Intent());
        ListView rows = list(history, R.id.lv_history);
        // Row 2 is the stored keyword; its close icon removes it from the database and the list,
        // leaving the two suggestions.
        row(rows, 2).findViewById(R.id.iv_right).performClick();
        assertEquals(0, saved().size());
        assertEquals(2, rows.getAdapter().getCount());

        // The same icon on a suggestion row opens the search instead, with that suggestion saved
        // as the current keyword.
        row(rows, 1).findViewById(R.id.iv_right).performClick();
        assertEquals("a suggestion is never deleted", 2, rows.getAdapter().getCount());
        assertEquals(TogetherSearchActivity.class.getName(), next(history).getComponent().getClassName());
        assertEquals("乙肝两对半定量", ConfigPrefs.getString("diagnosis.together.search", ""));
    }

    private TogetherSearchActivity combinedSearch() throws Exception {
        // Every search test starts logged in, with a package name passed as the name extra.
        loginAs("13800000002");
        TogetherSearchActivity search = open(TogetherSearchActivity.class, new Intent().putExtra("name", "健康服务全面套餐"));
        // Waiting on the disease row ensures the overview has been drawn before the test clicks
        // anything.
        waitUntil(() -> search.findViewById(R.id.rlv_disease) != null && group(search, R.id.rlv_disease).getChildCount() > 0);
        return search;
    }

    private static ListView tab(TogetherSearchActivity search, int tab, int list) {
        // Clicks the radio tab, then waits for its list to exist and show rows, so it suits only
        // tabs expected to have results.
        search.findViewById(tab).performClick();
        waitUntil(() -> search.findViewById(list) != null && list(search, list).getAdapter().getCount() > 0);
        return list(search, list);
    }

    @Test
    public void combinedSearchFillsItsSixTabs() throws Exception {
        TogetherSearchActivity search = combinedSearch();
        // The overview rows come first, and the habit block stays hidden on the overview.
        assertEquals(2, group(search, R.id.rlv_action).getChildCount());
        assertEquals("健康服务全面套餐（男） 健康服务全面套餐（女）", names(group(search, R.id.rlv_checkobj)));
        assertEquals("高血压 冠心病 高脂血症", names(group(search, R.id.rlv_disease)));
        assertEquals(3, group(search, R.id.rlv_symptom).getChildCount());
        assertEquals(View.GONE, search.findViewById(R.id.ll_habit).getVisibility());

        // Each tab's full list can be longer than its overview row, for example 15 symptoms
        // against 3.
        assertEquals(2, tab(search, R.id.rb_tab1, R.id.lv_action).getAdapter().getCount());
        assertEquals(2, tab(search, R.id.rb_tab2, R.id.lv_checkobj).getAdapter().getCount());
        assertEquals(15, tab(search, R.id.rb_tab3, R.id.lv_symptom).getAdapter().getCount());
        assertEquals(10, tab(search, R.id.rb_tab4, R.id.lv_disease).getAdapter().getCount());
        assertEquals(7, tab(search, R.id.rb_tab5, R.id.lv_habit).getAdapter().getCount());
    }

    @Test
    public void combinedSearchRowsOpenTheirPages() throws Exception {
        TogetherSearchActivity search = combinedSearch();
        // The first overview action card opens the banner page titled after the action.
        group(search, R.id.rlv_action).getChildAt(0).findViewById(R.id.ll_card).performClick();
        Intent banner = next(search);
        assertEquals(BannerWebViewActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("健康服务全面套餐限时优惠", banner.getStringExtra("title"));
        assertTrue(banner.getStringExtra("pay_url").endsWith("/h5/action/1"));

        // In the action list tab, row 1 opens the plain web view with the session token appended.
        row(tab(search, R.id.rb_tab1, R.id.lv_action), 1).findViewById(R.id.ll_card).performClick();
        Intent action = next(search);
        assertEquals(WebViewActivity.class.getName(), action.getComponent().getClassName());
        assertEquals("http://admin.diag-portal.example/h5/action/2?token=" + ConfigPrefs.getString("token_id", ""), action.getStringExtra("pay_url"));
        // A partner's page gets no session token.
        row(tab(search, R.id.rb_tab1, R.id.lv_action), 0).findViewById(R.id.ll_card).performClick();
        assertEquals("http://partner.example/h5/action/1", next(search).getStringExtra("pay_url"));

        // A package row lists its type and badge tags ahead of its item names, read through tags.
        ListView items = tab(search, R.id.rb_tab2, R.id.lv_checkobj);
        View item = row(items, 0);
        assertEquals("套餐 推荐 血常规 血脂四项 空腹血糖 糖化血红蛋白 肝功能 乙肝两对半定量 心电图 尿常规",
                tags((ViewGroup) item.findViewById(R.id.ll_list)));
        item.findViewById(R.id.ll_card).performClick();
        Intent detail = next(search);
        assertEquals("检测详情", detail.getStringExtra("title"));
        // The detail address carries the package's itemId.
        assertTrue(detail.getStringExtra("pay_url").contains("&itemId=101&"));

        // Tapping a disease name opens the disease detail with its id as a string.
        row(tab(search, R.id.rb_tab4, R.id.lv_disease), 1).findViewById(R.id.tv_name).performClick();
        Intent disease = next(search);
        assertEquals(SicknessDetailActivity2.class.getName(), disease.getComponent().getClassName());
        assertEquals("12", disease.getStringExtra("id"));
    }

    private static String tags(ViewGroup labels) {
        // Joins the tv text of each child label with single spaces and no leading space.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < labels.getChildCount(); i++) {
            b.append(i == 0 ? "" : " ").append(((TextView) labels.getChildAt(i).findViewById(R.id.tv)).getText());
        }
        return b.toString();
    }

    @Test
    public void aNewKeywordReloadsTheShownTabAndEachVisitedTabWhenShownAgain() throws Exception {
        TogetherSearchActivity search = combinedSearch();
        // Visiting the disease tab and opening its more view first makes it a tab that was shown
        // before the new keyword.
        ListView diseases = tab(search, R.id.rb_tab4, R.id.lv_disease);
        assertEquals(10, diseases.getAdapter().getCount());
        search.findViewById(R.id.tv_disease_more).performClick();
        search.findViewById(R.id.rb_tab0).performClick();
        // The new keyword is searched from the overview tab, and the overview disease row narrows
        // to one entry.
        type(search, R.id.et_search_content, "乙肝");
        search.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> group(search, R.id.rlv_disease).getChildCount() == 1);
        assertEquals("慢性乙型肝炎", names(group(search, R.id.rlv_disease)));

        // Opening the disease more view again reloads that already visited list, down to one row.
        search.findViewById(R.id.tv_disease_more).performClick();
        waitUntil(() -> diseases.getAdapter().getCount() == 1);
        assertEquals("慢性乙型肝炎", rowName(diseases, 0));

        // The symptom tab was never visited, so its first row must match the first symptom on the
        // overview for the new keyword.
        ListView symptoms = tab(search, R.id.rb_tab3, R.id.lv_symptom);
        assertEquals("a tab first shown after the search lists the new keyword's items",
                text(group(search, R.id.rlv_symptom).getChildAt(0), R.id.tv_name), rowName(symptoms, 0));
    }

    @Test
    public void anEmptyKeywordIsSearchedAndFindsEverything() throws Exception {
        TogetherSearchActivity search = combinedSearch();
        // Clearing the field hides the clear icon, and searching with the field empty still runs a
        // search.
        search.findViewById(R.id.iv_clear_edite_content).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.iv_clear_edite_content).getVisibility());
        search.findViewById(R.id.tv_search).performClick();
        // With no keyword the answer is larger: four actions, while each overview row caps at
        // three.
        waitUntil(() -> group(search, R.id.rlv_action).getChildCount() == 4);
        assertEquals("the overview shows three of each", 3, group(search, R.id.rlv_checkobj).getChildCount());
    }

    @Test
    public void habitsPickedGiveTheirCheckList() {
        // Opened with no extras, the habit grid lists its six groups.
        HabitTabActivity habits = open(HabitTabActivity.class, new Intent());
        GridView grid = habits.findViewById(R.id.gridview);
        assertEquals(6, grid.getAdapter().getCount());
        // Picking grid position 1 opens the habit picker with that group's name already chosen.
        grid.performItemClick(null, 1, 1);
        HabitSearchActivity pick = openNext(habits, HabitSearchActivity.class);
        assertEquals("男性", names(group(pick, R.id.anl_zz)));
        assertEquals("the repeated suggestion shows once", 5, group(pick, R.id.anl_search_zz).getChildCount());

        // Suggestion 2 is tapped twice but added once, and suggestion 4 is added after it.
        group(pick, R.id.anl_search_zz).getChildAt(2).performClick();
        group(pick, R.id.anl_search_zz).getChildAt(2).performClick();
        group(pick, R.id.anl_search_zz).getChildAt(4).performClick();
        assertEquals("男性 听话 没有了", names(group(pick, R.id.anl_zz)));
        // Deleting the third chosen habit leaves two, and a free-text keyword is added before
        // searching.
        group(pick, R.id.anl_zz).getChildAt(2).findViewById(R.id.iv_del).performClick();
        ((EditText) pick.findViewById(R.id.et_other_keywords)).setText("熬夜");
        pick.findViewById(R.id.tv_search).performClick();

        HabitCheckProjectActivity checks = openNext(pick, HabitCheckProjectActivity.class);
        assertEquals("男性 听话", names(group(checks, R.id.anl_zz)));
        // The free-text keyword is shown with an 其他： prefix.
        assertEquals("其他：熬夜", ((TextView) checks.findViewById(R.id.tv_other_keywords)).getText().toString());
        assertEquals(10, list(checks, R.id.lv_check_list).getAdapter().getCount());
        // The statement link opens UnderstantWebViewActivity with a tokened address.
        checks.findViewById(R.id.tv_statement).performClick();
        Intent statement = next(checks);
        assertEquals(UnderstantWebViewActivity.class.getName(), statement.getComponent().getClassName());
        assertTrue(statement.getStringExtra("link").contains("special_msg?token="));
    }

    @Test
    public void removingEveryHabitSendsAnEmptyList() {
        // Starting with one habit passed as items_name, removing it leaves none.
        HabitSearchActivity pick = open(HabitSearchActivity.class, new Intent().putExtra("items_name", "儿童"));
        group(pick, R.id.anl_zz).getChildAt(0).findViewById(R.id.iv_del).performClick();
        assertEquals(0, group(pick, R.id.anl_zz).getChildCount());
        pick.findViewById(R.id.tv_search).performClick();
        Intent checks = next(pick);
        // An empty list is still sent, as an empty items_names string, and with no free-text
        // keyword the check screen hides that line.
        assertEquals("", checks.getStringExtra("items_names"));
        assertEquals(View.GONE, open(HabitCheckProjectActivity.class, checks).findViewById(R.id.tv_other_keywords).getVisibility());
    }
}
