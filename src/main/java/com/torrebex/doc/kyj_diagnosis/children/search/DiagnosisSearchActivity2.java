/*
 * Runs a search and selection screen, with labelTag choosing the mode: mode 1 builds a set of
 * symptom chips, and modes 2 to 4 open a detail or search screen for a picked entry. Typing is
 * debounced through a Handler and sent to a DiseaseSearchContract presenter. The presenter answers
 * through onResultsLoaded (history) and onDetailLoaded (hot, result or follow-up chips), and each
 * answer refills one chip layout. Chip clicks arrive in onItemClick with a numeric tag that says
 * which layout and stored result the position indexes. Picks are kept in selectedItems, mirrored
 * as the comma-joined checkedIds, and written to a greenDAO history table.
 */
package com.torrebex.doc.kyj_diagnosis.children.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.greendao.DiseaseDao;
import com.torrebex.doc.greendao.SearchHistory;
import com.torrebex.doc.kyj_diagnosis.diagnosisdata.ResultHolder;
import com.torrebex.doc.kyj_diagnosis.children.search.presenter.DiseaseSearchContract;
import com.torrebex.doc.kyj_diagnosis.children.search.presenter.DiseaseSearchPresenter;
import com.torrebex.doc.kyj_diagnosis.children.search.searchview.SearchResultCallback;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.DiagnosisSearchingActivity;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.SicknessDetailActivity2;
import com.torrebex.doc.kyj_diagnosis.searchmodel.DiseaseSearchResult;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.widgetview.AutoListenNextLinearLayout2;
import com.torrebex.doc.widgetview.AutoListenNextLinearLayout3;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisSearchActivity2 extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnLayoutChangeListener, SearchResultCallback, AutoListenNextLinearLayout2.OnItemClickListener, AutoListenNextLinearLayout2.OnItemDelClickListener, AutoListenNextLinearLayout3.OnItemClickListener {
    /**
     * Comma-joined ids of selectedItems in chip order, for example "12,7". It is rebuilt after
     * every add or delete and passed to the presenter as the current selection.
     */
    private String checkedIds = "";
    /**
     * Comma-joined names of selectedItems, set only in submitSearch and sent as the "names" extra
     * by onError.
     */
    private String checkedNames = "";
    /**
     * Items chosen as chips, in the same order as the chips in checkedLayout. Duplicates are kept
     * out by containsItem, which compares names.
     */
    private List<DiseaseSearchResult.DiseaseSearchItem> selectedItems = new ArrayList();
    /**
     * True while the keyword input panel is shown. onDetailLoaded uses it to decide whether a
     * result fills resultLayout (true) or otherLayout (false).
     */
    private boolean searchMode = false;
    /**
     * True while checkedLayout holds only the placeholder chip or no real pick. In mode 1 it sends
     * typed keywords to loadCategories instead of loadSearchItems, and the next pick removes the
     * placeholder.
     */
    private boolean emptyChecked = false;
    /**
     * Text of etKeywords, copied in afterTextChanged and read later by searchRunnable.
     */
    private String keyword = "";
    /**
     * Text of etOtherKeywords, trimmed and captured in submitSearch for the onError intent.
     */
    private String otherKeywords = "";
    /**
     * Latest history list from the presenter. Chip positions in historyLayout index this list
     * directly, because the chips are built from it in the same order.
     */
    private List<SearchHistory> historyList;
    /**
     * Screen mode from the "lableTag" intent extra, defaulting to 1. It selects titles, which name
     * getter labels a chip, the click tags that get bound, and the history type that is written.
     */
    private int labelTag = 1;
    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout llChecked;
    private AutoListenNextLinearLayout2 checkedLayout;
    private LinearLayout llOther;
    private AutoListenNextLinearLayout3 otherLayout;
    private LinearLayout llInput;
    private AutoListenNextLinearLayout2 resultLayout;
    private TextView historyLabel;
    private TextView tvHandSearch;
    private TextView tvSearch;
    private AutoListenNextLinearLayout2 historyLayout;
    private TextView tvEmpty;
    private TextView tvHistoryEmpty;
    private TextView historyTip;
    private EditText etKeywords;
    private AutoListenNextLinearLayout2 hotLayout;
    /**
     * Result behind the otherLayout chips; tag 2 positions index its items.
     */
    private DiseaseSearchResult searchResult;
    /**
     * Result behind the resultLayout chips; tag 3 and tag 20 positions index its items.
     */
    private DiseaseSearchResult symptomResult;
    /**
     * Result behind the hotLayout chips; tag 5 and tag 40 positions index its items.
     */
    private DiseaseSearchResult hotResult;
    private DiseaseSearchContract presenter;
    private TextView tvHot;
    private TextView tvSearch1;
    private TextView tvCancelEtSearch;
    private EditText etOtherKeywords;
    private LinearLayout llSearchHandle;
    private TextView tvBable;
    private ScrollView scrollView;
    /**
     * Created when the activity is constructed, so it posts to the main thread, where the
     * searchRunnable touches views.
     */
    private Handler handler = new Handler();
    /**
     * Item passed in through the intent extras. onResultsLoaded may record it into history once.
     */
    private DiseaseSearchResult.DiseaseSearchItem selectedItem = null;
    /**
     * Debounced keyword search, posted 800 ms after the last edit by afterTextChanged and
     * cancelled in onDestroy.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // An empty keyword does nothing, so clearing the field with setText("") never triggers
            // a search.
            if (!keyword.equals("")) {
                hideKeyboard();
                // Mode 1 searches symptoms against the current selection, or whole categories
                // while nothing is picked. Other modes pass labelTag as the option type.
                if (labelTag == 1) {
                    if (emptyChecked)
                        presenter.loadCategories(keyword);
                    else
                        presenter.loadSearchItems(keyword, checkedIds);
                } else
                    presenter.loadSearchOptions(labelTag, keyword);
            }
        }
    };
    /**
     * Writes item into the history table for the current labelTag, then asks the presenter to
     * reload history, which comes back through onResultsLoaded. An existing row with the same name
     * and type only gets its timestamp refreshed. Otherwise a new row is inserted with the item's
     * ids, type and a name chosen by mode: item1sName for 2, goodsName, then name, then item1sName
     * for 3, and name for 1 and 4.
     */
    private void addHistoryRecord(DiseaseSearchResult.DiseaseSearchItem item) {
        long time1 = System.currentTimeMillis();

        // Stored history-time string from preferences, saved on newly inserted rows only.
        String times = ConfigPrefs.getString("torrebex.history.time","2018.1.1");
            // Non-empty history: look up a row by name and type. With any other labelTag the list
            // stays empty, so a row is inserted without a name.
            if (historyList != null && historyList.size() > 0) {
                for (SearchHistory history : historyList) {
                    List<SearchHistory> list=new ArrayList<>();
                    // The name used for the lookup has to match the one written on insert below,
                    // or repeated picks would create duplicate rows instead of refreshing one.
                    if (labelTag == 2) {
                        list = BaseApplication.getDaoSession().getDiseaseDao().queryBuilder().where(DiseaseDao.Properties.name.eq(item.getItem1sName())).where(DiseaseDao.Properties.type.eq(labelTag)).list();
                    }else if (labelTag == 3) {
                        if(item.getGoodsName()!=null){
                            list = BaseApplication.getDaoSession().getDiseaseDao().queryBuilder().where(DiseaseDao.Properties.name.eq(item.getGoodsName())).where(DiseaseDao.Properties.type.eq(labelTag)).list();
                        }else if(item.getName()!=null){
                            list = BaseApplication.getDaoSession().getDiseaseDao().queryBuilder().where(DiseaseDao.Properties.name.eq(item.getName())).where(DiseaseDao.Properties.type.eq(labelTag)).list();
                        }else {
                            list = BaseApplication.getDaoSession().getDiseaseDao().queryBuilder().where(DiseaseDao.Properties.name.eq(item.getItem1sName())).where(DiseaseDao.Properties.type.eq(labelTag)).list();
                        }
                    }else if (labelTag == 4) {
                        list = BaseApplication.getDaoSession().getDiseaseDao().queryBuilder().where(DiseaseDao.Properties.name.eq(item.getName())).where(DiseaseDao.Properties.type.eq(labelTag)).list();
                    }else if (labelTag == 1) {
                        list = BaseApplication.getDaoSession().getDiseaseDao().queryBuilder().where(DiseaseDao.Properties.name.eq(item.getName())).where(DiseaseDao.Properties.type.eq(labelTag)).list();
                    }

                    // Only the first match is touched; further rows with the same name and type
                    // keep their old timestamps.
                    if (list!=null && list.size() > 0){
                        SearchHistory searchHistory=list.get(0);
                        searchHistory.setTimestamp(time1);
                        BaseApplication.getDaoSession().getDiseaseDao().update(searchHistory);
                    }else {
                        SearchHistory searchHistory = new SearchHistory();
                        searchHistory.setTimestamp(time1);
                        searchHistory.setHistoryTime(times);
                        searchHistory.setSchDiseaseId(item.getSchDiseaseId());
                        searchHistory.setItemId(item.getId());
                        searchHistory.setType(labelTag);
                        if (labelTag == 2) {
                            searchHistory.setName(item.getItem1sName());
                        }else if (labelTag == 3) {
                            if(item.getGoodsName()!=null){
                                searchHistory.setName(item.getGoodsName());
                            }else if(item.getName()!=null){
                                searchHistory.setName(item.getName());
                            }else {
                                searchHistory.setName(item.getItem1sName());
                            }

                        } else if (labelTag == 4) {
                            searchHistory.setName(item.getName());
                        } else if (labelTag == 1) {
                            searchHistory.setName(item.getName());
                        }

                        BaseApplication.getDaoSession().getDiseaseDao().insert(searchHistory);
                    }
                    // the lookup does not depend on the history entry, so one pass is enough
                    break;
                }
            } else {
                    // No history loaded yet, so no lookup is made and the item is always inserted.
                    SearchHistory searchHistory = new SearchHistory();
                    searchHistory.setTimestamp(time1);
                    searchHistory.setHistoryTime(times);
                    searchHistory.setSchDiseaseId(item.getSchDiseaseId());
                    searchHistory.setItemId(item.getId());
                    searchHistory.setType(labelTag);
                    if (labelTag == 2) {
                        searchHistory.setName(item.getItem1sName());
                    }else if (labelTag == 3) {

                            // In this branch mode 3 takes goodsName alone, without the name
                            // fallbacks used above.
                            searchHistory.setName(item.getGoodsName());

                    } else if (labelTag == 4) {
                        searchHistory.setName(item.getName());
                    } else if (labelTag == 1) {
                        searchHistory.setName(item.getName());
                    }

                    BaseApplication.getDaoSession().getDiseaseDao().insert(searchHistory);
            }

        //在这里要更新下数据库的显示
        presenter.loadRecentDiseases(labelTag);
    }
    /**
     * Linear scan comparing names with equals. Two items with different ids but equal names count
     * as the same, and an item with a null name in the list throws.
     */
    private boolean containsItem(List<DiseaseSearchResult.DiseaseSearchItem> list, DiseaseSearchResult.DiseaseSearchItem item) {
        boolean points = false;
        for (int index = 0; index < list.size(); ++index) {
            if (list.get(index).getName().equals(item.getName())) {
                points = true;
                break;
            }
        }

        return points;
    }
    /**
     * Appends one chip per item of result to hotLayout; hotLayout is not cleared first. The label
     * comes from name in modes 1 and 4, item1sName in mode 2 and goodsName in mode 3. Clicks are
     * tagged 5 in mode 1, which adds a symptom, and 40 in modes 2 to 4, which opens a screen. A
     * null result changes nothing.
     */
    private void showHotSymptoms(DiseaseSearchResult result) {
        hotResult = result;
        if (hotResult != null) {

            for (int n = 0; n < hotResult.getItems().size(); ++n) {
                if (labelTag == 1) {
                    DiseaseSearchResult.DiseaseSearchItem item = hotResult.getItems().get(n);
                    View view = View.inflate(this, R.layout.symptom_item_layout, null);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    tvName.setText(item.getName());
                    hotLayout.addView(view);
                } else if (labelTag == 2) {
                    DiseaseSearchResult.DiseaseSearchItem item = hotResult.getItems().get(n);
                    View view = View.inflate(this, R.layout.symptom_item_layout, null);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    tvName.setText(item.getItem1sName());
                    hotLayout.addView(view);
                } else if (labelTag == 3) {
                    DiseaseSearchResult.DiseaseSearchItem item = hotResult.getItems().get(n);
                    View view = View.inflate(this, R.layout.symptom_item_layout, null);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    tvName.setText(item.getGoodsName());
                    hotLayout.addView(view);
                } else {
                    DiseaseSearchResult.DiseaseSearchItem item = hotResult.getItems().get(n);
                    View view = View.inflate(this, R.layout.symptom_item_layout, null);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    tvName.setText(item.getName());
                    hotLayout.addView(view);
                }
            }
            // The tag bound here is what onItemClick receives, so 5 and 40 must stay in step with
            // the branches there.
            if (labelTag == 1) {
                hotLayout.bindChildClicks(5);
            } else if (labelTag == 2) {
                hotLayout.bindChildClicks(40);
            } else if (labelTag == 3) {
                hotLayout.bindChildClicks(40);
            } else if (labelTag == 4) {
                hotLayout.bindChildClicks(40);
            }
        }
    }
    /**
     * Looks up every view from activity_diagnosis_search_layout; it must run after setContentView.
     */
    private void bindViews() {
        ivBack = (ImageView) findViewById(R.id.iv_top_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llChecked = (LinearLayout) findViewById(R.id.ll_checked);
        checkedLayout = (AutoListenNextLinearLayout2) findViewById(R.id.anl_zz);
        llOther = (LinearLayout) findViewById(R.id.ll_other);
        otherLayout = (AutoListenNextLinearLayout3) findViewById(R.id.anl_othet_zz);
        llInput = (LinearLayout) findViewById(R.id.ll_input);
        resultLayout = (AutoListenNextLinearLayout2) findViewById(R.id.anl_result);
        historyLabel = (TextView) findViewById(R.id.tv_history);
        tvHandSearch = (TextView) findViewById(R.id.tv_hand_search);
        historyLayout = (AutoListenNextLinearLayout2) findViewById(R.id.anl_history);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        tvHistoryEmpty = (TextView) findViewById(R.id.tv_history_empty);
        // Uses the same id as historyLabel, so both fields refer to one view and hiding either
        // hides the label.
        historyTip = (TextView) findViewById(R.id.tv_history);
        tvBable = (TextView) findViewById(R.id.tv_bable2zz);
        etKeywords = (EditText) findViewById(R.id.et_keywords);
        hotLayout = (AutoListenNextLinearLayout2) findViewById(R.id.anl_hot);
        tvHot = (TextView) findViewById(R.id.tv_hot);
        tvSearch1 = (TextView) findViewById(R.id.tv_search1);
        tvCancelEtSearch = (TextView) findViewById(R.id.tv_cancel_et_search);
        etOtherKeywords = (EditText) findViewById(R.id.et_other_keywords);
        llSearchHandle = (LinearLayout) findViewById(R.id.ll_search_handle);
        scrollView = (ScrollView) findViewById(R.id.sv_zz);
    }


    /**
     * Sets up the screen from the intent extras and creates the presenter before any presenter
     * call. A "names" extra starts mode 1 with that item already picked. Without it, mode 1 shows
     * the placeholder chip and modes 2 to 4 go straight to the input panel with a mode-specific
     * title and hint. Both paths then request recent history.
     */
    private void initFromIntent() {
        //设置状态栏颜色
        if(Build.VERSION.SDK_INT >= 21) {
            // The status bar colour call exists only from API 21, hence the version check.
            getWindow().setStatusBarColor(getResources().getColor(R.color.tar_bg));

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        // Line caps for the chip layouts: 4 for hot, 3 for history and 99 for picks.
        hotLayout.setMaxLine(4);
        historyLayout.setMaxLine(3);
        checkedLayout.setMaxLine(99);
        historyTip.setVisibility(View.GONE);
        tvCancelEtSearch.setVisibility(View.GONE);
        // A non-null "names" extra means the caller already picked one item, identified by the
        // "id" extra.
        String nameOfNextItem = getIntent().getStringExtra("names");
        // The key is spelled "lableTag"; senders must use this spelling, and a missing key falls
        // back to mode 1.
        this.labelTag = this.getIntent().getIntExtra("lableTag", 1);
        // Preselected path: add a deletable chip, load its follow-up items and history, and
        // remember it in selectedItems and selectedItem.
        if (nameOfNextItem != null) {
            tvTitle.setText("症状查询(体验版)");
            View view = View.inflate(this, R.layout.symptom_item_layout, null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            tvName.setText(nameOfNextItem);
            ImageView ivdel = (ImageView) view.findViewById(R.id.iv_del);
            ivdel.setVisibility(View.VISIBLE);
            checkedLayout.addView(view);
            checkedLayout.bindChildClicks(1);
            // A missing "id" extra gives 0. checkedIds starts empty, so after this it is just that
            // id, for example "12".
            int id = this.getIntent().getIntExtra("id", 0);
            checkedIds += id;
            presenter = new DiseaseSearchPresenter(this);
            presenter.loadSubItems(id, "", checkedIds);
            presenter.loadRecentDiseases(labelTag);
            // Only id and name are set on this item, because containsItem and the id joins read
            // nothing else.
            DiseaseSearchResult.DiseaseSearchItem target = new DiseaseSearchResult.DiseaseSearchItem();
            target.setId(id);
            target.setName(nameOfNextItem);
            selectedItems.add(target);
            selectedItem = target;
            llOther.setVisibility(View.VISIBLE);
        } else {
            // No preselection: the title, hint and hidden selection widgets depend on the mode.
            // Modes 2 to 4 hide tvSearch, since picks there open a screen instead of building a
            // set.
            if (labelTag == 1) {
                tvTitle.setText("症状查询(体验版)");
                showEmptyState();
            } else if (labelTag == 2) {
                tvTitle.setText("检验项目查询");
                etKeywords.setHint("请输入要查询的项目");
                llChecked.setVisibility(View.GONE);
                tvBable.setVisibility(View.GONE);
                tvSearch.setVisibility(View.INVISIBLE);
                enterSearchMode();
            } else if (labelTag == 3) {
                tvTitle.setText("药品查询");
                etKeywords.setHint("请输入要查询的药品");
                llChecked.setVisibility(View.GONE);
                tvBable.setVisibility(View.GONE);
                tvSearch.setVisibility(View.INVISIBLE);
                enterSearchMode();
            } else {
                tvTitle.setText("疾病分类");
                etKeywords.setHint("请输入要查询的疾病");
                llChecked.setVisibility(View.GONE);
                tvBable.setVisibility(View.GONE);
                tvSearch.setVisibility(View.INVISIBLE);
                enterSearchMode();
            }
            // Presenter creation waits until after the mode branch, whose calls do not touch it.
            presenter = new DiseaseSearchPresenter(this);
            presenter.loadRecentDiseases(labelTag);
        }
        // Modes 1 to 3 take hot items from the shared ResultHolder.result. Mode 4 asks the
        // presenter with option type 5, and onDetailLoaded sends any result whose total is 5 to
        // showHotSymptoms.
        if (labelTag != 4) {
            showHotSymptoms(ResultHolder.result);
        } else {
            presenter.loadSearchOptions(5, "");
        }

        // The selection panel is shown only when at least one item is picked; onItemClick and
        // onItemNameDelete repeat this check.
        if(selectedItems.size()==0){
            llChecked.setVisibility(View.GONE);
        }else {

            llChecked.setVisibility(View.VISIBLE);

        }
    }

    /**
     * With chips present, hides history and hot items. With none, adds the placeholder chip
     * without a delete icon, sets emptyChecked and opens the input panel.
     */
    private void showEmptyState() {
        if (checkedLayout.getChildCount() != 0) {
            historyLayout.setVisibility(View.GONE);
            historyTip.setVisibility(View.GONE);
            tvHot.setVisibility(View.GONE);
            hotLayout.setVisibility(View.GONE);
        } else {
            // The placeholder counts as a child of checkedLayout, so emptyChecked, not the child
            // count, tells a real pick from it.
            emptyChecked = true;
            tvSearch.setVisibility(View.INVISIBLE);
            View emptyItemView = View.inflate(this, R.layout.symptom_item_layout, null);
            TextView tvName = (TextView) emptyItemView.findViewById(R.id.tv_name);
            tvName.setText("暂无");
            ImageView ivdel = (ImageView) emptyItemView.findViewById(R.id.iv_del);
            ivdel.setVisibility(View.GONE);
            checkedLayout.addView(emptyItemView);
            enterSearchMode();
        }
    }

    /**
     * Wires every listener after initFromIntent, so the view changes made there fire no callbacks.
     */
    private void setListeners() {
        ivBack.setOnClickListener(this);
        otherLayout.setOnitemClickListener(this);
        checkedLayout.setOnitemDelClickListener(this);
        historyLayout.setOnitemClickListener(this);
        resultLayout.setOnitemClickListener(this);
        tvSearch.setOnClickListener(this);
        tvHandSearch.setOnClickListener(this);
        etKeywords.addTextChangedListener(this);
        tvSearch1.setOnClickListener(this);
        hotLayout.setOnitemClickListener(this);
        // Each relayout of the picked chips scrolls to show the newest row; see onLayoutChange.
        checkedLayout.addOnLayoutChangeListener(this);
        tvCancelEtSearch.setOnClickListener(this);
    }

    /**
     * Switches to the keyword panel and focuses the input. searchMode then routes presenter
     * results to resultLayout.
     */
    private void enterSearchMode() {
        searchMode = true;
        llOther.setVisibility(View.GONE);
        llInput.setVisibility(View.VISIBLE);
        // Old results are cleared only when no keyword is pending, so a search in progress keeps
        // its chips.
        if (keyword.equals("")) {
            resultLayout.removeAllViews();
        }
        onSearchOpened();
        etKeywords.requestFocus();
        tvSearch.setText("按当前已选查询");
    }

    /**
     * Joins the picked items and asks the presenter for matching diseases. Items (12, "A") and (7,
     * "B") give ids "12,7" and names "A,B". With no picks it does nothing.
     */
    private void submitSearch() {
        if (selectedItems.size() != 0) {
            // The last element is appended without a trailing comma, so the joins have no empty
            // trailing entry.
            StringBuffer namesBuffer = new StringBuffer();
            StringBuffer idsBuffer = new StringBuffer();
            for (int n = 0; n < selectedItems.size(); ++n) {
                if (n < selectedItems.size() - 1) {
                    namesBuffer.append(selectedItems.get(n).getName() + ",");
                    idsBuffer.append(selectedItems.get(n).getId() + ",");
                } else {
                    namesBuffer.append("" + selectedItems.get(n).getName());
                    idsBuffer.append("" + selectedItems.get(n).getId());
                }
            }
            String ids = idsBuffer.toString();
            checkedNames = namesBuffer.toString();

            // Captured now because onError reads otherKeywords when it builds its intent.
            otherKeywords = etOtherKeywords.getText().toString().trim();
            // Clearing the field runs afterTextChanged, which sets keyword to "" and reposts the
            // runnable, and the runnable then does nothing.
            etKeywords.setText("");
            presenter.loadDiseaseNames(ids);
        }
    }

    /**
     * Returns to the selection panel; the next presenter result fills otherLayout with follow-up
     * items.
     */
    private void exitSearchMode() {
        searchMode = false;
        llOther.setVisibility(View.VISIBLE);
        llInput.setVisibility(View.GONE);
        tvSearch.setText("选择完毕 搜索疾病");
    }

    /**
     * Scrolls down by the full height of the picked chips each time their layout changes, which
     * keeps newly added rows visible.
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        scrollView.scrollTo(0, checkedLayout.getHeight());
    }

    /**
     * Both branches finish the activity, so back always closes the screen whatever the mode.
     */
    @Override
    public void onBackPressed() {
        if (searchMode && labelTag == 1) {


            finish();
        } else {
            finish();
        }

    }

    /**
     * Handles the fixed buttons by view id; chip clicks go to onItemClick and onItemNameDelete.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_back: {
                onBackPressed();
                break;
            }
            // Only shows the follow-up panel again; searchMode and the input panel are left as
            // they are.
            case R.id.tv_cancel_et_search: {
                llOther.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.tv_hand_search: {
                historyTip.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                enterSearchMode();
                break;
            }
            case R.id.tv_search: {
                submitSearch();
                break;
            }
            // Clearing the text first means enterSearchMode sees an empty keyword and removes old
            // results.
            case R.id.tv_search1: {
                tvCancelEtSearch.setVisibility(View.VISIBLE);
                etKeywords.setText("");
                enterSearchMode();
                break;
            }
        }
    }

    /**
     * Order matters: the layout must exist before bindViews, the views before initFromIntent, and
     * listeners come last.
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Pan mode also makes the softInputMode check in hideKeyboard hold.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_diagnosis_search_layout);
        bindViews();
        initFromIntent();
        setListeners();
    }

    /**
     * Removing the pending search first keeps searchRunnable from calling the presenter once it
     * has been detached and set to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(searchRunnable);
        presenter.detachView();
        presenter = null;
    }

    /**
     * Opens the searching screen. The message string is passed as the "id" extra, together with
     * checkedNames, labelTag, keyword and otherKeywords from the last submitSearch.
     */
    @Override
    public void onError(String message) {
        Intent searchingIntent = new Intent(this, DiagnosisSearchingActivity.class);
        searchingIntent.putExtra("id", message);
        searchingIntent.putExtra("names", checkedNames);
        searchingIntent.putExtra("type", labelTag);
        searchingIntent.putExtra("keyword", keyword);
        searchingIntent.putExtra("other_keywords", otherKeywords);
        startActivity(searchingIntent);
    }

    /**
     * Routes a chip click by the tag bound to its layout. Tags 2, 3 and 5 add an item from
     * searchResult, symptomResult or hotResult to the selection. Tag 20 opens a result, tag 30
     * reuses a history entry, and tag 40 opens a hot item. Any other tag, such as 1 on the picked
     * chips, only refreshes the panel visibility.
     */
    @Override
    public void onItemClick(int tag, int position) {
        // Non-short-circuit OR; the result is true only for tags 2, 3 and 5.
        boolean selectTag = false | tag == 2 | tag == 3 | tag == 5;
        Intent intent;
        if (selectTag) {
            DiseaseSearchResult.DiseaseSearchItem clickedItem;
            // The position indexes the result that built the clicked layout, so that result must
            // not be replaced without rebuilding its chips.
            if (tag == 2) {
                clickedItem = searchResult.getItems().get(position);
            } else if (tag == 5) {
                clickedItem = hotResult.getItems().get(position);
            } else {
                clickedItem = symptomResult.getItems().get(position);
            }

            // A name already picked is ignored, and the return skips the visibility update at the
            // end.
            if (containsItem(selectedItems, clickedItem)) {
                return;
            }

            View view = View.inflate(this, R.layout.symptom_item_layout, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText(clickedItem.getName());
            ImageView ivDel = view.findViewById(R.id.iv_del);
            ivDel.setVisibility(View.VISIBLE);
            // The first real pick removes the placeholder. Both branches then clear the input and
            // go back to the selection panel.
            if (emptyChecked) {
                checkedLayout.removeAllViews();
                emptyChecked = false;
                etKeywords.setText("");
                tvSearch.setVisibility(View.VISIBLE);
                exitSearchMode();
            } else {
                etKeywords.setText("");
                tvSearch.setVisibility(View.VISIBLE);
                exitSearchMode();
            }

            // The chip is added in the same order as selectedItems, so chip order and list order
            // stay matched for deletes.
            checkedLayout.addView(view);
            checkedLayout.bindChildClicks(1);
            selectedItems.add(clickedItem);
            // Rebuilds checkedIds from scratch, for example "12" plus a new 7 gives "12,7".
            StringBuffer idsBuffer = new StringBuffer();

            for (int n = 0; n < selectedItems.size(); ++n) {
                if (n < selectedItems.size() - 1) {
                    idsBuffer.append(selectedItems.get(n).getId() + ",");
                } else {
                    idsBuffer.append("" + selectedItems.get(n).getId());
                }
            }

            checkedIds = idsBuffer.toString();
            // Loads follow-up items for the item just picked within the whole selection; the
            // answer arrives in onDetailLoaded with searchMode now false.
            presenter.loadSubItems(clickedItem.getId(), "", checkedIds);
            // Then records the pick, which also reloads history.
            addHistoryRecord(clickedItem);
        } else if (tag == 20) {
            // Tag 20, a result chip outside mode 1: record it and open the searching screen with
            // its schDiseaseId and name.
            DiseaseSearchResult.DiseaseSearchItem clickedItem = symptomResult.getItems().get(position);
            addHistoryRecord(clickedItem);

            intent = new Intent(this, DiagnosisSearchingActivity.class);
            intent.putExtra("id", clickedItem.getSchDiseaseId());
            intent.putExtra("names", clickedItem.getName());
            intent.putExtra("type", labelTag);
            startActivity(intent);
        } else if (tag == 30) {

                //症状直接加入症状选择中
                if (labelTag == 1) {
                    // Tag 30 in mode 1: rebuild an item from the history entry's name and itemId
                    // and add it like a fresh pick. It is not recorded again, and a duplicate name
                    // is ignored.
                    DiseaseSearchResult.DiseaseSearchItem clickedItem = new DiseaseSearchResult.DiseaseSearchItem();
                    clickedItem.setName(historyList.get(position).getName());
                    clickedItem.setId(historyList.get(position).getItemId());
                    if (!containsItem(selectedItems, clickedItem)) {
                        View itemView = View.inflate(this, R.layout.symptom_item_layout, null);
                        TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
                        tvName.setText(clickedItem.getName());
                        ImageView ivdel = (ImageView) itemView.findViewById(R.id.iv_del);
                        ivdel.setVisibility(View.VISIBLE);
                        if (this.emptyChecked) {
                            this.checkedLayout.removeAllViews();
                            this.emptyChecked = false;
                            this.etKeywords.setText("");
                            this.tvSearch.setVisibility(View.VISIBLE);
                            this.exitSearchMode();
                        } else {
                            this.etKeywords.setText("");
                            this.tvSearch.setVisibility(View.VISIBLE);
                            this.exitSearchMode();
                        }

                        this.checkedLayout.addView(itemView);
                        this.checkedLayout.bindChildClicks(1);
                        this.selectedItems.add(clickedItem);

                        StringBuffer idsBuffer = new StringBuffer();

                        for (int n = 0; n < selectedItems.size(); ++n) {
                            if (n < selectedItems.size() - 1) {
                                idsBuffer.append(selectedItems.get(n).getId() + ",");
                            } else {
                                idsBuffer.append("" + selectedItems.get(n).getId());
                            }
                        }

                        checkedIds = idsBuffer.toString();
                        this.presenter.loadSubItems(clickedItem.getId(), "", checkedIds);
                    }
                } else {
                    // Tag 30 in other modes: modes 2 and 3 open the searching screen by
                    // schDiseaseId, and mode 4 opens the detail screen.
                    SearchHistory historyItem = historyList.get(position);
                    if (this.labelTag != 4) {
                        intent = new Intent(this, DiagnosisSearchingActivity.class);
                        intent.putExtra("id", historyItem.getSchDiseaseId());
                        intent.putExtra("names", historyItem.getName());
                        intent.putExtra("type", this.labelTag);
                        startActivity(intent);
                    } else {
                        intent = new Intent(this, SicknessDetailActivity2.class);
                        intent.putExtra("id", historyItem.getSchDiseaseId());
                        startActivity(intent);
                    }

                }

        } else if (tag == 40) {
            // Tag 40 is bound only in modes 2 to 4. Each branch records the hot item, then opens a
            // screen labelled with that mode's name getter; mode 4 uses the detail screen.
            if (labelTag == 2) {
                DiseaseSearchResult.DiseaseSearchItem clickedItem = hotResult.getItems().get(position);
                addHistoryRecord(clickedItem);
                if (labelTag != 4) {
                    intent = new Intent(this, DiagnosisSearchingActivity.class);
                    intent.putExtra("id", clickedItem.getSchDiseaseId());
                    intent.putExtra("names", clickedItem.getItem1sName());
                    intent.putExtra("type", labelTag);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, SicknessDetailActivity2.class);
                    intent.putExtra("id", clickedItem.getSchDiseaseId());
                    startActivity(intent);
                }

            } else if (labelTag == 3) {
                DiseaseSearchResult.DiseaseSearchItem clickedItem = hotResult.getItems().get(position);
                addHistoryRecord(clickedItem);
                intent = new Intent(this, DiagnosisSearchingActivity.class);
                intent.putExtra("id", clickedItem.getSchDiseaseId());
                intent.putExtra("names", clickedItem.getGoodsName());
                intent.putExtra("type", labelTag);
                startActivity(intent);
            } else if (labelTag == 4) {
                DiseaseSearchResult.DiseaseSearchItem clickedItem = hotResult.getItems().get(position);
                addHistoryRecord(clickedItem);
                intent = new Intent(this, SicknessDetailActivity2.class);
                intent.putExtra("id", clickedItem.getSchDiseaseId());
                startActivity(intent);
            }
        }
        // Shows the selection panel only while something is picked.
        if(selectedItems.size()==0){
            llChecked.setVisibility(View.GONE);
        }else {

            llChecked.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Removes by position alone; checkedIds and the chips are not changed here.
     */
    @Override
    public void onItemDelete(int tag, int position) {
        selectedItems.remove(position);
    }

    /**
     * Removes the first picked item with this name, then refreshes. With none left, it sets
     * emptyChecked and opens the input panel. Otherwise it rebuilds checkedIds and reloads
     * follow-ups for the last remaining item, keeping the current keyword.
     */
    @Override
    public void onItemNameDelete(String name) {
        for (int index = 0; index < selectedItems.size(); ++index) {
            // Names are unique in selectedItems, since containsItem blocks duplicates, so stopping
            // at the first match removes the right item.
            if (selectedItems.get(index).getName().equals(name)) {
                selectedItems.remove(index);
                break;
            }
        }
        // Without the flag, the next typed keyword in mode 1 would go to loadSearchItems with
        // stale ids instead of loadCategories.
        if (selectedItems.size() == 0) {
            emptyChecked = true;
            tvSearch.setVisibility(View.INVISIBLE);
            enterSearchMode();
        } else {
            StringBuffer idsBuffer = new StringBuffer();
            for (int n = 0; n < selectedItems.size(); ++n) {
                if (n < selectedItems.size() - 1) {
                    idsBuffer.append(selectedItems.get(n).getId() + ",");
                } else {
                    idsBuffer.append("" + selectedItems.get(n).getId());
                }
            }
            checkedIds = idsBuffer.toString();
            // For example, after deleting "B" from ids 12, 7 and 9, checkedIds becomes "12,9" and
            // follow-ups load for id 9.
            presenter.loadSubItems(selectedItems.get(selectedItems.size() - 1).getId(), keyword, checkedIds);
        }

        if(selectedItems.size()==0){
            llChecked.setVisibility(View.GONE);
        }else {

            llChecked.setVisibility(View.VISIBLE);

        }



    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    /**
     * Hides the soft keyboard through the focused view's window token.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // onCreate set pan mode, which differs from the hidden-state constant, so while that mode
        // stays in place this check passes.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            View view = getCurrentFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Receives the history list for the current mode and rebuilds historyLayout from it, in list
     * order, so tag 30 positions match historyList.
     */
    @Override
    public void onResultsLoaded(int type, List<SearchHistory> historyList) {
        // Stored even when empty or null, so addHistoryRecord and tag 30 always see the latest
        // load.
        this.historyList = historyList;
        if (historyList != null && historyList.size() > 0) {
            historyLayout.removeAllViews();
            if (labelTag == 1) {
                // In mode 1 the preselected item is recorded once when ifRepertory is 0. Setting
                // -1 afterwards makes the check fail on later loads, because addHistoryRecord
                // itself triggers another history load.
                if (selectedItem != null && selectedItem.getIfRepertory() == 0) {
                    addHistoryRecord(selectedItem);
                    selectedItem.setIfRepertory(-1);
                }
            }
            for (int n = 0; n < historyList.size(); ++n) {
                View view = View.inflate(this, R.layout.symptom_item_layout, null);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                tvName.setText(historyList.get(n).getName());
                historyLayout.addView(view);
                // Bound inside the loop, so the click tag is bound again after each added chip;
                // the tag is 30 every time.
                historyLayout.bindChildClicks(30);


            }
            historyTip.setVisibility(View.VISIBLE);
            tvHistoryEmpty.setVisibility(View.GONE);
        } else {

             // Both branches hide the empty-history text.
             tvHistoryEmpty.setVisibility(View.GONE);
        }


    }

    /**
     * Routes a presenter result. A total of 5 is always treated as hot items, whatever the mode.
     * In search mode the result fills resultLayout; otherwise it fills otherLayout with follow-up
     * items for the selection.
     */
    @Override
    public void onDetailLoaded(DiseaseSearchResult result) {
        if (result.getTotal() == 5) {
            showHotSymptoms(result);
        } else if (searchMode) {
            // Stored so that tag 3 and tag 20 click positions index the same list the chips were
            // built from.
            symptomResult = result;
            resultLayout.removeAllViews();
            if (result.getItems().size() > 0) {
                tvEmpty.setVisibility(View.GONE);
                for (int n = 0; n < result.getItems().size(); ++n) {
                    DiseaseSearchResult.DiseaseSearchItem item = result.getItems().get(n);
                    View view = View.inflate(this, R.layout.symptom_item_layout, null);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    tvName.setText(item.getName());
                    resultLayout.addView(view);
                }
                // Mode 1 binds tag 3, so a result chip is added to the selection; other modes bind
                // tag 20, which opens the result.
                if (labelTag == 1) {
                    resultLayout.bindChildClicks(3);
                    if (symptomResult.getItems().size() > 5) {
                        tvHandSearch.setVisibility(View.GONE);
                    } else {
                        tvHandSearch.setVisibility(View.GONE);
                    }
                } else {
                    resultLayout.bindChildClicks(20);
                }
            } else {
                if (labelTag != 1) {
                    if (labelTag == 2) {
                        tvEmpty.setText("暂无法匹配到您输入的项目\n\n请试试其它关键字");
                    } else if (labelTag == 3) {
                        tvEmpty.setText("暂无法匹配到您输入的项目\n\n请试试其它关键字");
                    } else {
                        tvEmpty.setText("暂无法匹配到您输入的项目\n\n请试试其它关键字");
                    }
                }
                // With no matches the empty message is shown. Outside mode 1 its text is set
                // first; mode 1 keeps the layout's text.
                tvEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            // Follow-up items outside search mode: stored for tag 2 positions, with chips rebuilt
            // in otherLayout.
            searchResult = result;
            otherLayout.removeAllViews();
            if (result.getItems().size() > 0) {
                for (int n = 0; n < result.getItems().size(); ++n) {
                    DiseaseSearchResult.DiseaseSearchItem item = result.getItems().get(n);
                    View view = View.inflate(this, R.layout.symptom_item_layout, null);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    tvName.setText(item.getName());
                    otherLayout.addView(view);
                }
                otherLayout.bindChildClicks(2);
                llSearchHandle.setVisibility(View.VISIBLE);
            } else {
                // The action bar is hidden only when chips are picked and no follow-ups are shown.
                if (checkedLayout.getChildCount() > 0 && otherLayout.getChildCount() <= 0) {
                    llSearchHandle.setVisibility(View.GONE);
                } else {
                    llSearchHandle.setVisibility(View.VISIBLE);
                }
                // With no follow-ups outside mode 1, the search is submitted right away;
                // submitSearch does nothing when selectedItems is empty.
                if (labelTag != 1) {
                    submitSearch();
                }
            }
        }
    }

    /**
     * Debounces typing. Each edit cancels the pending search and posts a new one. Typing "a" then
     * "ab" within 800 ms runs a single search, for "ab", 800 ms after the last edit.
     */
    @Override
    public void afterTextChanged(Editable paramEditable) {
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        // Copied before posting so that the runnable reads the final text.
        keyword = paramEditable.toString();
        handler.postDelayed(searchRunnable, 800L);
    }

    @Override
    public void onTextChanged(CharSequence keyWords, int start, int before, int count) {
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Called from enterSearchMode each time the input panel opens; it has no body here.
     */
    public void onSearchOpened() {
    }

}
