/*
 * Opens SearchCusActivity directly, with the extras its callers send, as the first account, and
 * drives it by typing into the search field and firing the keyboard's search action. The type
 * extra picks the layout under test: type 1 fills a LinearLayout of customer rows, type 2 fills an
 * adapter-backed ListView read through rows. Results arrive later, so each test waits on a row
 * count or on an empty view turning visible, and report paging is set off with scrollToEnd.
 */
package com.torrebex.doc.kyj_outpatient;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.CustomerDetailActivity2;
import com.torrebex.doc.kyj_outpatient.children.search.SearchCusActivity;

import org.junit.Test;

import docapp.server.OutpatientArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Customer search (type 1, from the outpatient tab) and report search (type 2, from the report lists). */
public class SearchTest extends OutpatientTest {

    /**
     * Every test uses the same account, so the counts expected below all come from its customers
     * and reports.
     */
    private static SearchCusActivity searchScreen(int type, String title) throws Exception {
        loginAs("13800000001");
        return open(SearchCusActivity.class, new Intent().putExtra("type", type).putExtra("title", title));
    }

    /** Types the keyword and presses the keyboard's search key. */
    private static void search(SearchCusActivity screen, String keyword) {
        EditText edit = screen.findViewById(R.id.et_search_content);
        edit.setText(keyword);
        // Calling onEditorAction with IME_ACTION_SEARCH fires the field's action listener as the
        // keyboard key would, with no soft keyboard needed.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void customerSearchFindsByNameOrPhoneAndOpensTheCustomer() throws Exception {
        SearchCusActivity screen = searchScreen(1, "顾客搜索");
        assertEquals("顾客搜索", text(screen.getWindow().getDecorView(), R.id.tv_top_title));
        LinearLayout found = screen.findViewById(R.id.ll_cuslist);
        // A ten-digit fragment of a phone number matches three customers, so phones are matched by
        // part of the number.
        search(screen, "1391111001");
        waitUntil(() -> found.getChildCount() == 3);
        assertEquals("林小雨|新|", texts(found.getChildAt(0)));
        assertEquals("高峰|", texts(found.getChildAt(1)));

        // A one-character name keyword narrows the list to one row; its click sends the customer's
        // id, name and phone.
        search(screen, "王");
        waitUntil(() -> found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        Intent customer = next();
        assertEquals(CustomerDetailActivity2.class.getName(), screenOf(customer));
        assertEquals(3001L, customer.getLongExtra("customer_id", 0));
        assertEquals("王建国", customer.getStringExtra("customer_name"));
        assertEquals("13911110001", customer.getStringExtra("customer_phone"));
    }

    @Test
    public void anEmptyCustomerSearchListsTheFirstPageAndNoMatchShowsTheEmptyView() throws Exception {
        SearchCusActivity screen = searchScreen(1, "顾客搜索");
        LinearLayout found = screen.findViewById(R.id.ll_cuslist);
        // An empty keyword is not refused: it lists the first page, OutpatientArea.PER_PAGE rows,
        // with the results container ssl shown.
        search(screen, "");
        waitUntil(() -> found.getChildCount() == OutpatientArea.PER_PAGE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ssl).getVisibility());

        // With no match, ssl goes GONE and the fl_1 empty view shows.
        search(screen, "无此人");
        waitUntil(() -> screen.findViewById(R.id.fl_1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.ssl).getVisibility());
    }

    @Test
    public void reportSearchPagesThroughTheReportsAndNoMatchShowsTheEmptyView() throws Exception {
        SearchCusActivity screen = searchScreen(2, "报告搜索");
        ListView list = screen.findViewById(R.id.rlv_list);
        search(screen, "");
        // The adapter is null until the first results arrive, so the wait checks it before rows
        // reads it.
        waitUntil(() -> list.getAdapter() != null && rows(list).size() == 10);
        // The release at the end of scrollToEnd asks for the next page, taking the list from 10 to
        // 20 rows.
        scrollToEnd(list);
        waitUntil(() -> rows(list).size() == 20);

        // A new keyword replaces the 20 rows with its 4 matches instead of adding to them.
        search(screen, "王建国");
        waitUntil(() -> rows(list).size() == 4);
        assertTrue(texts(rows(list).get(0)).startsWith("王建国|"));

        search(screen, "无此人");
        waitUntil(() -> screen.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        // Unlike the customer search, the report list is hidden as INVISIBLE, not GONE, when
        // nothing matches.
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void loadingMoreReportsKeepsTheKeyword() throws Exception {
        SearchCusActivity screen = searchScreen(2, "报告搜索");
        ListView list = screen.findViewById(R.id.rlv_list);
        search(screen, "1392222");
        waitUntil(() -> list.getAdapter() != null && rows(list).size() == 10);
        scrollToEnd(list);
        waitUntil(() -> rows(list).size() == 20);
        // All 20 rows, the second page included, must start with one of six names, which fails if
        // the next page is fetched without the keyword.
        for (View row : rows(list)) {
            assertTrue(texts(row), texts(row).matches("(马骏|黄丽|胡斌|朱琳|郭勇|罗娟)\\|.*"));
        }
    }
}
