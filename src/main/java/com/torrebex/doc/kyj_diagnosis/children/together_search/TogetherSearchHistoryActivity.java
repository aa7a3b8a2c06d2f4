/*
 * Lets the user pick or type a keyword before the tabbed search screen opens. The list shows two
 * built-in suggestions, followed by up to 20 saved searches whose names contain the typed text,
 * newest first, and it is rebuilt on each edit. Submitting text saves or re-stamps it in the
 * database with mark 1. Submitting or picking an entry stores the keyword under the preference
 * that TogetherSearchActivity reads at start, opens that screen and closes this one.
 */
package com.torrebex.doc.kyj_diagnosis.children.together_search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.greendao.DiagnosisTogetherSearch;
import com.torrebex.doc.greendao.DiagnosisTogetherSearchDao;
import com.torrebex.doc.kyj_diagnosis.children.together_search.adapter.HistoryAdapter;
import com.torrebex.doc.tools.ConfigPrefs;

import java.util.ArrayList;
import java.util.List;

public class TogetherSearchHistoryActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, HistoryAdapter.HistoryListener {

    private EditText searchInput;
    private TextView searchButton;
    private ImageView backButton;
    private ImageView clearButton;
    private ListView historyList;
    private HistoryAdapter historyAdapter;
    /**
     * allHistory holds the built-in suggestions, matchedHistory holds the latest database query,
     * and displayList holds the two joined in that order for the adapter.
     */
    private List<DiagnosisTogetherSearch> allHistory;
    private List<DiagnosisTogetherSearch> matchedHistory;
    private List<DiagnosisTogetherSearch> displayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.together_search_et_layout);
        bindViews();

        setupList();

        bindListeners();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchInput = (EditText) findViewById(R.id.et_search_content);
        clearButton = (ImageView) findViewById(R.id.iv_clear_edite_content);
        historyList = (ListView) findViewById(R.id.lv_history);
        searchButton = (TextView) findViewById(R.id.tv_search);
    }

    private class HistorySearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            filterHistory(s.toString());
        }
    }

    /**
     * Queries saved rows whose name contains the trimmed text, newest first, capped at 20; an
     * empty text matches every named row. The list is rebuilt as suggestions followed by matches
     * only when the query returns rows, so when nothing matches the previous list stays on screen.
     */
    private void filterHistory(String name) {
        matchedHistory = BaseApplication.getDaoSession().getDiagnosisTogetherSearchDao().queryBuilder().where(DiagnosisTogetherSearchDao.Properties.name.like("%" + name.trim() + "%")).orderDesc(DiagnosisTogetherSearchDao.Properties.time).limit(20).list();
        if (matchedHistory != null && matchedHistory.size() > 0) {
            displayList.clear();
            displayList.addAll(allHistory);
            displayList.addAll(matchedHistory);
            historyAdapter.items = displayList;
            historyAdapter.notifyDataSetChanged();
        }
        // Uses the untrimmed text, so a lone space still shows the clear icon.
        if (name.equals("")) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter must exist before loadDefaultHistory, which writes its items. filterHistory is
     * called here by hand because the watcher is attached later in onCreate.
     */
    private void setupList() {
        allHistory = new ArrayList<>();
        matchedHistory = new ArrayList<>();
        displayList = new ArrayList<>();

        String name = ConfigPrefs.getString("diagnosis.together.search", "健康服务全面套餐");
        searchInput.setText(name);
        searchInput.setSelection(name.length());
        historyAdapter = new HistoryAdapter(allHistory, this, this);
        historyList.setAdapter(historyAdapter);

        loadDefaultHistory();
        filterHistory(name);
    }

    private void bindListeners() {
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new HistorySearchTextWatcher());
        searchInput.setOnEditorActionListener(this);
        backButton.setOnClickListener(this);
    }

    private void loadDefaultHistory() {
        // A fresh list replaces the one passed to the adapter's constructor; the adapter is
        // pointed at displayList below instead.
        allHistory = new ArrayList<>();
        DiagnosisTogetherSearch b0 = new DiagnosisTogetherSearch();
        // Mark 0 tags a built-in suggestion, which onClose opens instead of deleting.
        b0.setMark(0);
        b0.setName("健康服务基础套餐");
        DiagnosisTogetherSearch b1 = new DiagnosisTogetherSearch();
        b1.setMark(0);
        b1.setName("乙肝两对半定量");
        allHistory.add(b0);
        allHistory.add(b1);
        displayList.clear();
        if (allHistory != null) {
            displayList.addAll(allHistory);
        }
        if (matchedHistory != null) {
            displayList.addAll(matchedHistory);
        }
        historyAdapter.items = displayList;
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action saves the text and opens results, and the text is passed
        // untrimmed. Returning false for other actions leaves them to default handling.
        boolean isSearch = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            saveSearch(searchInput.getText().toString());
            isSearch = true;
        }
        return isSearch;
    }

    @Override
    public void onJoin(DiagnosisTogetherSearch item, int index) {
        ConfigPrefs.putString("diagnosis.together.search", item.getName());
        Intent intent = new Intent(TogetherSearchHistoryActivity.this, TogetherSearchActivity.class);
        intent.putExtra("name", item.getName());
        startActivity(intent);
        finish();
    }

    @Override
    public void onClose(DiagnosisTogetherSearch item, int index) {
        // Saved entries (mark != 0) are deleted; the built-in suggestions start a search instead.
        if (item.getMark() != 0) {
            BaseApplication.getDaoSession().getDiagnosisTogetherSearchDao().delete(item);
            // index is used as a position in displayList, where the two suggestions take positions
            // 0 and 1 and saved rows follow.
            displayList.remove(index);
            historyAdapter.items = displayList;
            historyAdapter.notifyDataSetChanged();
        } else {
            ConfigPrefs.putString("diagnosis.together.search", item.getName());
            Intent intent = new Intent(TogetherSearchHistoryActivity.this, TogetherSearchActivity.class);
            intent.putExtra("name", item.getName());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear_edite_content:
                searchInput.setText("");
                clearButton.setVisibility(View.GONE);
                break;
            case R.id.tv_search:
                saveSearch(searchInput.getText().toString().trim());
                break;
        }
    }

    /**
     * Looks up a row by the trimmed name. An existing row gets the current time and mark 1, so it
     * sorts first in later queries; otherwise a new row is inserted. In both cases the name
     * becomes the stored keyword and the search screen opens.
     */
    private void saveSearch(String name) {
        for (DiagnosisTogetherSearch item : allHistory) {
            if (item.equals(name.trim())) {
                return;
            }
        }
        long time = System.currentTimeMillis();
        List<DiagnosisTogetherSearch> before = new ArrayList<>();
        List<DiagnosisTogetherSearch> existing = BaseApplication.getDaoSession().getDiagnosisTogetherSearchDao().queryBuilder().where(DiagnosisTogetherSearchDao.Properties.name.eq(name.trim())).list();
        if (existing != null && existing.size() > 0) {
            DiagnosisTogetherSearch item = existing.get(0);
            item.setTime(time);
            item.setName(name.trim());
            item.setMark(1);
            BaseApplication.getDaoSession().getDiagnosisTogetherSearchDao().update(item);
        } else {
            DiagnosisTogetherSearch item = new DiagnosisTogetherSearch();
            item.setTime(time);
            item.setName(name);
            item.setMark(1);
            BaseApplication.getDaoSession().getDiagnosisTogetherSearchDao().insert(item);
        }
        ConfigPrefs.putString("diagnosis.together.search", name);
        Intent intent = new Intent(TogetherSearchHistoryActivity.this, TogetherSearchActivity.class);
        intent.putExtra("name", name);
        startActivity(intent);
        finish();
    }
}
