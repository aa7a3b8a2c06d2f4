/*
 * Runs a search screen whose mode comes from the int extra lableTag. Mode 1 builds up a set of
 * selected symptoms, while modes 2, 3 and 4 look up an inspection item, a drug or a disease and
 * open a result screen. Text typed into keywordsEdit waits 800 ms in searchRunnable and is then
 * sent to the DiseaseSearchContract presenter, whose callbacks onDetailLoaded and onResultsLoaded
 * fill the result, follow-up, hot and history chip layouts. The tag each layout gets from
 * bindChildClicks picks the onItemClick branch for a tap and the stored result list that its index
 * points into. Picked symptoms live in selectedItems, mirrored as the comma-joined selectedIds,
 * and picks are written to the greenDAO history table.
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
import com.torrebex.doc.kyj_diagnosis.children.search.presenter.DiseaseSearchContract;
import com.torrebex.doc.kyj_diagnosis.children.search.presenter.DiseaseSearchPresenter;
import com.torrebex.doc.kyj_diagnosis.children.search.searchview.SearchResultCallback;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.DiagnosisSearchingActivity;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.SicknessDetailActivity2;
import com.torrebex.doc.kyj_diagnosis.diagnosisdata.ResultHolder;
import com.torrebex.doc.kyj_diagnosis.searchmodel.DiseaseSearchResult;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.widgetview.AutoListenNextLinearLayout2;
import com.torrebex.doc.widgetview.AutoListenNextLinearLayout3;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：诊断查询界面（症状，检验，药品，疾病）
 */
public class DiagnosisSearchActivity extends BaseActivity
        implements TextWatcher, View.OnClickListener, View.OnLayoutChangeListener, SearchResultCallback,
        AutoListenNextLinearLayout2.OnItemClickListener, AutoListenNextLinearLayout2.OnItemDelClickListener,
        AutoListenNextLinearLayout3.OnItemClickListener {

    private ImageView backButton;
    private TextView titleView;
    private LinearLayout checkedLayout;
    private AutoListenNextLinearLayout2 selectedLayout;
    private LinearLayout otherLayout;
    private AutoListenNextLinearLayout3 otherSymptomLayout;
    private LinearLayout inputLayout;
    private AutoListenNextLinearLayout2 resultLayout;
    private TextView historyTab;
    private TextView handSearchView;
    /**
     * Bound to the same tv_history view as historyLabel in bindViews.
     */
    private AutoListenNextLinearLayout2 historyLayout;
    private TextView searchButton;
    private TextView emptyView;
    private TextView historyEmptyView;
    private TextView historyLabel;
    private TextView bable2zzView;
    private TextView cancelSearchView;
    private EditText keywordsEdit;
    private AutoListenNextLinearLayout2 hotLayout;
    private TextView hotTitle;
    private TextView search1Button;
    private EditText otherKeywordsEdit;
    private LinearLayout searchHandleLayout;
    private ScrollView scrollView;

    /**
     * Last list delivered by onResultsLoaded, possibly null. A tag 30 tap index points into it,
     * and saveHistory uses it to decide whether to look up an existing record first.
     */
    private List<SearchHistory> historyRecords = null; //记录历史

    /**
     * Items currently shown in otherSymptomLayout; tag 2 taps index into this list.
     */
    private DiseaseSearchResult otherResult;
    /**
     * Items currently shown in resultLayout; tag 3 and tag 20 taps index into this list.
     */
    private DiseaseSearchResult symptomResult;
    /**
     * Items last passed to showHotItems; tag 5 and tag 40 taps index into this list.
     */
    private DiseaseSearchResult hotResult;
    private DiseaseSearchContract presenter;
    /**
     * Ids of selectedItems in selection order, joined by commas, so picks with ids 4 and 9 give
     * "4,9". When the screen is opened with a preselected name it starts as that single id.
     */
    private String selectedIds = "";//选中的ids
    private String selectedNames = "";//选中的名称
    private List<DiseaseSearchResult.DiseaseSearchItem> selectedItems = new ArrayList<>(); //选中的列表
    private boolean inputMode = false; //输入条
    /**
     * True while selectedLayout holds only the "暂无" placeholder chip. While it is true, typed
     * searches call loadCategories instead of loadSearchItems, and the first real pick removes the
     * placeholder.
     */
    private boolean emptyFlag = false; //选中是否为空

    private String searchText = ""; //搜索的关键字
    private String otherKeywords = ""; //其它搜索的关键字
    /**
     * Mode 4 (disease) is also used. The value is read from the lableTag extra in initViews, with
     * 1 as the default.
     */
    private int searchType = 1; //1:症状 2:检验 3:药品
    /**
     * Created while the activity is constructed, so searchRunnable runs on that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Item handed in through the names and id extras. onResultsLoaded writes it to history once
     * and then marks it so it is not written again.
     */
    private DiseaseSearchResult.DiseaseSearchItem lastItem = null;//最后一个选择的item

    /**
     * Debounced search posted by afterTextChanged. It reads searchText, emptyFlag and selectedIds
     * at run time, not when it was posted.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Empty text sends no request, so clearing the box leaves the previous results on
            // screen.
            if (!searchText.equals("")) {
                hideKeyboard();
                if (searchType == 1) {
                    // With nothing selected yet, symptom text searches categories. Once something
                    // is selected, the search is narrowed by the current selectedIds.
                    if (emptyFlag) {
                        presenter.loadCategories(searchText);
                    } else {
                        presenter.loadSearchItems(searchText, selectedIds);
                    }
                } else {
                    // Modes 2 to 4 pass the mode number so the presenter can pick which list to
                    // search.
                    presenter.loadSearchOptions(searchType, searchText);
                }
            }
        }
    };

    /**
     * 保存查询记录
     *
     * @param item
     */
    private void saveHistory(DiseaseSearchResult.DiseaseSearchItem item) {
        // Records a picked item in the history table, keyed by the current time in milliseconds,
        // and then asks the presenter for the recent list again so onResultsLoaded redraws the
        // history chips. The stored name is item1sName for mode 2, goodsName for mode 3 and name
        // for modes 1 and 4.
        long nowtime = System.currentTimeMillis();
        // The update-time string comes from ConfigPrefs and falls back to the given default when
        // the key is unset.
        String updateTime = ConfigPrefs.getString("torrebex.history.time", "2018.1.1");
        // With a loaded history list, the table is searched by name and type before inserting. A
        // null or empty list skips the lookup and always inserts.
        if (historyRecords != null && historyRecords.size() > 0) {
            // The loop body does not read his, so the same name and type lookup runs once per
            // history entry. After a first pass inserts a missing record, later passes look it up
            // again.
            for (SearchHistory his : historyRecords) {
                List<SearchHistory> records = new ArrayList<>();
                // Chooses the name field to match on by mode; a mode outside 1 to 4 leaves records
                // empty and falls through to an insert.
                if (searchType == 2) {
                    records = BaseApplication.getDaoSession().getDiseaseDao()
                            .queryBuilder().where(DiseaseDao.Properties.Name.eq(item.getItem1sName()))
                            .where(DiseaseDao.Properties.Type.eq(searchType)).list();
                } else if (searchType == 3) {
                    records = BaseApplication.getDaoSession().getDiseaseDao()
                            .queryBuilder().where(DiseaseDao.Properties.Name.eq(item.getGoodsName()))
                            .where(DiseaseDao.Properties.Type.eq(searchType)).list();
                } else if (searchType == 4) {
                    records = BaseApplication.getDaoSession().getDiseaseDao()
                            .queryBuilder().where(DiseaseDao.Properties.Name.eq(item.getName()))
                            .where(DiseaseDao.Properties.Type.eq(searchType)).list();
                } else if (searchType == 1) {
                    records = BaseApplication.getDaoSession().getDiseaseDao()
                            .queryBuilder().where(DiseaseDao.Properties.Name.eq(item.getName()))
                            .where(DiseaseDao.Properties.Type.eq(searchType)).list();
                }
                // An existing match is reused: its id is set to the current time and passed to
                // update, so no second row with that name and type is added.
                if (records != null && records.size() > 0) {
                    SearchHistory record = records.get(0);
                    record.setId(nowtime);
                    BaseApplication.getDaoSession().getDiseaseDao().update(record);
                } else {
                    // New row: ids holds the result-screen id (schDiseaseId) and itemId holds the
                    // item's own id, which a tag 30 tap later uses to rebuild a symptom pick.
                    SearchHistory record = new SearchHistory();
                    record.setId(nowtime);
                    record.setUpdateTime(updateTime);
                    record.setIds(item.getSchDiseaseId());
                    record.setItemId(item.getId());
                    record.setType(searchType);
                    if (searchType == 2) {
                        record.setName(item.getItem1sName());
                    } else if (searchType == 3) {
                        record.setName(item.getGoodsName());
                    } else if (searchType == 4) {
                        record.setName(item.getName());
                    } else if (searchType == 1) {
                        record.setName(item.getName());
                    }
                    BaseApplication.getDaoSession().getDiseaseDao().insert(record);
                }
            }
        } else {
            // No history is loaded yet, so a new row is inserted without any lookup.
            SearchHistory record = new SearchHistory();
            record.setId(nowtime);
            record.setUpdateTime(updateTime);
            record.setIds(item.getSchDiseaseId());
            record.setItemId(item.getId());
            record.setType(searchType);
            if (searchType == 2) {
                record.setName(item.getItem1sName());
            } else if (searchType == 3) {
                record.setName(item.getGoodsName());
            } else if (searchType == 4) {
                record.setName(item.getName());
            } else if (searchType == 1) {
                record.setName(item.getName());
            }
            BaseApplication.getDaoSession().getDiseaseDao().insert(record);
        }

        //修改后再次查询
        presenter.loadRecentDiseases(searchType);
    }

    /**
     * 是否在选中的集合中已经包含了当前项目
     *
     * @param datas
     * @param item
     */
    private boolean containsItem(List<DiseaseSearchResult.DiseaseSearchItem> datas,
                                 DiseaseSearchResult.DiseaseSearchItem item) {
        // Returns true when any entry has the same name as item. Ids are not compared, so two
        // items with equal names but different ids count as the same pick.
        boolean isContains = false;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getName().equals(item.getName())) {
                isContains = true;
                break;
            }
        }

        return isContains;
    }

    /**
     * Adds one chip per hot item to hotLayout without clearing it first, so each call appends. A
     * null result, for example an unset ResultHolder.result, adds nothing.
     */
    private void showHotItems(DiseaseSearchResult result) {
        hotResult = result;
        if (hotResult != null) {
            for (int i = 0; i < hotResult.getItems().size(); i++) {
                // The chip label follows the mode: name for 1, item1sName for 2, goodsName for 3,
                // and name for any other value.
                if (searchType == 1) {
                    DiseaseSearchResult.DiseaseSearchItem item
                            = (DiseaseSearchResult.DiseaseSearchItem) hotResult.getItems().get(i);
                    View view = View.inflate(DiagnosisSearchActivity.this, R.layout.symptom_item_layout, null);
                    TextView nameView = view.findViewById(R.id.tv_name);
                    nameView.setText(item.getName());
                    hotLayout.addView(view);
                } else if (searchType == 2) {
                    DiseaseSearchResult.DiseaseSearchItem item
                            = (DiseaseSearchResult.DiseaseSearchItem) hotResult.getItems().get(i);
                    View view = View.inflate(DiagnosisSearchActivity.this, R.layout.symptom_item_layout, null);
                    TextView nameView = view.findViewById(R.id.tv_name);
                    nameView.setText(item.getItem1sName());
                    hotLayout.addView(view);
                } else if (searchType == 3) {
                    DiseaseSearchResult.DiseaseSearchItem item
                            = (DiseaseSearchResult.DiseaseSearchItem) hotResult.getItems().get(i);
                    View view = View.inflate(DiagnosisSearchActivity.this, R.layout.symptom_item_layout, null);
                    TextView nameView = view.findViewById(R.id.tv_name);
                    nameView.setText(item.getGoodsName());
                    hotLayout.addView(view);
                } else {
                    DiseaseSearchResult.DiseaseSearchItem item
                            = (DiseaseSearchResult.DiseaseSearchItem) hotResult.getItems().get(i);
                    View view = View.inflate(DiagnosisSearchActivity.this, R.layout.symptom_item_layout, null);
                    TextView nameView = view.findViewById(R.id.tv_name);
                    nameView.setText(item.getName());
                    hotLayout.addView(view);
                }
            }

            // Tag 5 makes a hot symptom join the selection; tag 40 makes hot items in modes 2 to 4
            // open a result screen. Modes outside 1 to 4 get their chips but no click binding.
            if (searchType == 1) {
                hotLayout.bindChildClicks(5);
            } else if (searchType == 2) {
                hotLayout.bindChildClicks(40);
            } else if (searchType == 3) {
                hotLayout.bindChildClicks(40);
            } else if (searchType == 4) {
                hotLayout.bindChildClicks(40);
            }
        }
    }

    /**
     * Looks up every view from activity_diagnosis_search_layout. It must run before initViews,
     * which uses these fields.
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        checkedLayout = (LinearLayout) findViewById(R.id.ll_checked);
        selectedLayout = (AutoListenNextLinearLayout2) findViewById(R.id.anl_zz);
        otherLayout = (LinearLayout) findViewById(R.id.ll_other);
        otherSymptomLayout = (AutoListenNextLinearLayout3) findViewById(R.id.anl_othet_zz);
        inputLayout = (LinearLayout) findViewById(R.id.ll_input);
        resultLayout = (AutoListenNextLinearLayout2) findViewById(R.id.anl_result);
        historyTab = (TextView) findViewById(R.id.tv_history);
        handSearchView = (TextView) findViewById(R.id.tv_hand_search);
        historyLayout = (AutoListenNextLinearLayout2) findViewById(R.id.anl_history);
        searchButton = (TextView) findViewById(R.id.tv_search);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        historyEmptyView = (TextView) findViewById(R.id.tv_history_empty);
        // Same view id as historyTab; this field is the one whose visibility the screen toggles.
        historyLabel = (TextView) findViewById(R.id.tv_history);
        bable2zzView = (TextView) findViewById(R.id.tv_bable2zz);
        keywordsEdit = (EditText) findViewById(R.id.et_keywords);
        hotLayout = (AutoListenNextLinearLayout2) findViewById(R.id.anl_hot);
        hotTitle = (TextView) findViewById(R.id.tv_hot);
        search1Button = (TextView) findViewById(R.id.tv_search1);
        cancelSearchView = (TextView) findViewById(R.id.tv_cancel_et_search);
        otherKeywordsEdit = (EditText) findViewById(R.id.et_other_keywords);
        searchHandleLayout = (LinearLayout) findViewById(R.id.ll_search_handle);
        scrollView = (ScrollView) findViewById(R.id.sv_zz);
    }

    /**
     * Sets up the screen for its mode and entry path, creates the presenter and starts the first
     * loads. It runs before setListeners, so the text watcher is not yet attached here.
     */
    private void initViews() {

        // Status bar colour needs API 21; clearing the system UI flags to 0 drops any
        // light-status-bar or fullscreen flags.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.tar_bg));
            getWindow().getDecorView().setSystemUiVisibility(0);
        }

        hotLayout.setMaxLine(4);
        historyLayout.setMaxLine(3);
        selectedLayout.setMaxLine(99);

        historyLabel.setVisibility(View.GONE);
        cancelSearchView.setVisibility(View.GONE);

        // A non-null names extra means the screen was opened with one symptom already chosen;
        // otherwise the screen starts empty.
        String names = getIntent().getStringExtra("names");
        searchType = getIntent().getIntExtra("lableTag", 1);
        if (names == null) {
            // Symptom mode starts with the placeholder chip and input mode. The other modes hide
            // the selection area and the search button and go straight to typing.
            if (searchType == 1) {
                titleView.setText("症状查询(体验版)"); //症状
                showEmptyState();
            } else if (searchType == 2) {
                titleView.setText("检验项目查询"); //检验项目查询
                keywordsEdit.setHint("请输入要查询的项目");
                checkedLayout.setVisibility(View.GONE);
                bable2zzView.setVisibility(View.GONE);
                searchButton.setVisibility(View.INVISIBLE);
                enterInputMode();
            } else if (searchType == 3) {
                titleView.setText("药品查询"); //药品查询
                keywordsEdit.setHint("请输入要查询的药品");
                checkedLayout.setVisibility(View.GONE);
                bable2zzView.setVisibility(View.GONE);
                searchButton.setVisibility(View.INVISIBLE);
                enterInputMode();
            } else {
                titleView.setText("疾病分类"); //疾病
                keywordsEdit.setHint("请输入要查询的疾病");
                checkedLayout.setVisibility(View.GONE);
                bable2zzView.setVisibility(View.GONE);
                searchButton.setVisibility(View.INVISIBLE);
                enterInputMode();
            }
            // Both branches create the presenter, so onDestroy and later callbacks can use it
            // without a null check.
            presenter = new DiseaseSearchPresenter(DiagnosisSearchActivity.this);
            presenter.loadRecentDiseases(searchType);
        } else {
            titleView.setText("症状查询(体验版)");
            View view = View.inflate(this, R.layout.symptom_item_layout, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText(names);
            ImageView delView = view.findViewById(R.id.iv_del);
            delView.setVisibility(View.VISIBLE);
            selectedLayout.addView(view);
            // Tag 1 marks chips in the selected area; onItemClick has no tag 1 branch, and deletes
            // arrive through onItemNameDelete and onItemDelete.
            selectedLayout.bindChildClicks(1);

            int id = getIntent().getIntExtra("id", 0);
            // selectedIds is empty here, so an id extra of 17 makes it "17"; a missing extra gives
            // "0".
            selectedIds += id;
            presenter = new DiseaseSearchPresenter(DiagnosisSearchActivity.this);
            // Asks for follow-up items for the preselected id. emptyFlag stays false on this path,
            // so later typed text narrows by selectedIds.
            presenter.loadSubItems(id, "", selectedIds);
            presenter.loadRecentDiseases(searchType);

            //保存最后选中一个，检查是否保存历史
            DiseaseSearchResult.DiseaseSearchItem item = new DiseaseSearchResult.DiseaseSearchItem();
            // lastItem is written to history by onResultsLoaded only while its ifRepertory is 0.
            item.setId(id);
            item.setName(names);
            selectedItems.add(item);
            lastItem = item;
        }
        //查询热门查询
        if (searchType != 4) {
            // Modes 1 to 3 show hot items already held in ResultHolder.result. Mode 4 requests
            // them with option type 5, and onDetailLoaded sends any result whose total is 5 to
            // showHotItems.
            showHotItems(ResultHolder.result);
        } else {
            presenter.loadSearchOptions(5, "");
        }

        // The checked area shows only when real picks exist; the placeholder chip alone leaves it
        // hidden.
        if (selectedItems.size() == 0) {
            checkedLayout.setVisibility(View.GONE);
        } else {
            checkedLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If selectedLayout has no chips, adds a "暂无" placeholder without a delete icon, sets
     * emptyFlag, hides the search button and enters input mode. Otherwise it hides the history and
     * hot sections instead.
     */
    private void showEmptyState() {
        if (selectedLayout.getChildCount() == 0) {
            emptyFlag = true;
            searchButton.setVisibility(View.INVISIBLE);
            View view = View.inflate(DiagnosisSearchActivity.this, R.layout.symptom_item_layout, null);
            TextView nameView = (TextView) view.findViewById(R.id.tv_name);
            nameView.setText("暂无");
            ImageView delView = (ImageView) view.findViewById(R.id.iv_del);
            delView.setVisibility(View.GONE);
            selectedLayout.addView(view);
            enterInputMode();
        } else {
            historyLayout.setVisibility(View.GONE);
            historyLabel.setVisibility(View.GONE);
            hotTitle.setVisibility(View.GONE);
            hotLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches every listener to this activity. otherSymptomLayout uses the
     * AutoListenNextLinearLayout3 listener, and selectedLayout gets only the delete listener plus
     * a layout-change listener for auto-scrolling.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        otherSymptomLayout.setOnitemClickListener(this);
        selectedLayout.setOnitemDelClickListener(this);
        historyLayout.setOnitemClickListener(this);
        resultLayout.setOnitemClickListener(this);
        searchButton.setOnClickListener(this);
        handSearchView.setOnClickListener(this);
        keywordsEdit.addTextChangedListener(this);//输入监听
        search1Button.setOnClickListener(this);
        hotLayout.setOnitemClickListener(this);
        selectedLayout.addOnLayoutChangeListener(this);
        cancelSearchView.setOnClickListener(this);
    }

    /**
     * Switches to typing: while inputMode is true, onDetailLoaded puts results into resultLayout
     * instead of otherSymptomLayout. Old results are cleared first so stale chips cannot be tapped
     * against a new symptomResult.
     */
    private void enterInputMode() {
        inputMode = true;
        otherLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
        resultLayout.removeAllViews();
        onSearchModeChanged();
        keywordsEdit.requestFocus();
        searchButton.setText("按当前已选查询");
    }

    /**
     * Empty hook called by enterInputMode after the layouts are swapped.
     */
    public void onSearchModeChanged() {

    }

    /**
     * Does nothing with no picks. Otherwise it joins names and ids in selection order, so picks
     * A(3) and B(8) give "A,B" and "3,8", and asks the presenter for diagnoses for those ids.
     */
    private void submitSearch() {
        if (selectedItems.size() != 0) {
            StringBuffer keywords = new StringBuffer();
            StringBuffer ids = new StringBuffer();
            for (int j = 0; j < selectedItems.size(); j++) {
                if (j < selectedItems.size() - 1) {
                    keywords.append(selectedItems.get(j).getName() + ",");
                    ids.append(selectedItems.get(j).getId() + ",");
                } else {
                    keywords.append("" + selectedItems.get(j).getName());
                    ids.append("" + selectedItems.get(j).getId());
                }
            }

            String sids = ids.toString();
            // Kept in fields because onError puts them into the result-screen intent later.
            selectedNames = keywords.toString();
            otherKeywords = otherKeywordsEdit.getText().toString().trim();
            // Clearing the box also fires afterTextChanged, which replaces any pending search with
            // one for empty text that sends no request.
            keywordsEdit.setText("");
            presenter.loadDiseaseNames(sids); //查询诊断的结果
        }
    }

    /**
     * After this, loaded results go to the follow-up list, and the button text changes to the
     * finish-and-search wording.
     */
    private void exitInputMode() {
        inputMode = false;
        otherLayout.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.GONE);
        searchButton.setText("选择完毕 搜索疾病");
    }

    /**
     * Presenter callback for item lists. A total of exactly 5 counts as hot items whatever request
     * produced it. Otherwise inputMode, as it stands when the result arrives, picks between the
     * search-result list and the follow-up list.
     */
    @Override
    public void onDetailLoaded(DiseaseSearchResult result) {
        if (result.getTotal() == 5) {
            showHotItems(result);
        } else {
            // The result is stored before the chips are built so that tap indexes match the chip
            // order.
            if (inputMode) {
                symptomResult = result;
                resultLayout.removeAllViews();
                if (result.getItems().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    for (int i = 0; i < result.getItems().size(); i++) {
                        DiseaseSearchResult.DiseaseSearchItem item = (DiseaseSearchResult.DiseaseSearchItem) result.getItems().get(i);
                        View view = View.inflate(DiagnosisSearchActivity.this, R.layout.symptom_item_layout, null);
                        TextView nameView = view.findViewById(R.id.tv_name);
                        nameView.setText(item.getName());
                        resultLayout.addView(view);
                    }
                    // Symptom results use tag 3, so a tap adds to the selection. Other modes use
                    // tag 20, so a tap opens the result screen. Both size branches hide
                    // handSearchView.
                    if (searchType == 1) {
                        resultLayout.bindChildClicks(3);
                        if (symptomResult.getItems().size() > 5) {
                            handSearchView.setVisibility(View.GONE);
                        } else {
                            handSearchView.setVisibility(View.GONE);
                        }
                    } else {
                        resultLayout.bindChildClicks(20);
                    }
                } else {
                    // Symptom mode keeps whatever text emptyView already holds; modes 2 to 4 set
                    // the no-match message. The view is shown in every empty case.
                    if (searchType == 1) {
                        //暂无其它查询提示
                    } else if (searchType == 2) {
                        emptyView.setText("暂无法匹配到您输入的项目\n\n请试试其它关键字");
                    } else if (searchType == 3) {
                        emptyView.setText("暂无法匹配到您输入的项目\n\n请试试其它关键字");
                    } else {
                        emptyView.setText("暂无法匹配到您输入的项目\n\n请试试其它关键字");
                    }
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // Follow-up items for the current picks, shown with tag 2 so a tap adds them to
                // the selection.
                otherResult = result;
                otherSymptomLayout.removeAllViews();
                if (result.getItems().size() > 0) {
                    for (int i = 0; i < result.getItems().size(); i++) {
                        DiseaseSearchResult.DiseaseSearchItem item = (DiseaseSearchResult.DiseaseSearchItem) result.getItems().get(i);
                        View view = View.inflate(DiagnosisSearchActivity.this, R.layout.symptom_item_layout, null);
                        TextView nameView = view.findViewById(R.id.tv_name);
                        nameView.setText(item.getName());
                        otherSymptomLayout.addView(view);
                    }
                    otherSymptomLayout.bindChildClicks(2);
                    searchHandleLayout.setVisibility(View.VISIBLE);
                } else {
                    // otherSymptomLayout was just cleared above, so its child count is 0 here and
                    // the test depends only on whether selectedLayout has chips. For modes other
                    // than symptoms, an empty follow-up list then calls submitSearch, which
                    // returns without a request if selectedItems is empty.
                    if (selectedLayout.getChildCount() > 0 && otherSymptomLayout.getChildCount() <= 0) {
                        searchHandleLayout.setVisibility(View.GONE);
                    } else {
                        searchHandleLayout.setVisibility(View.VISIBLE);
                    }
                    if (searchType != 1) {
                        //直接跳转
                        submitSearch();
                    }
                }
            }
        }
    }

    /**
     * Presenter callback for the recent-history list. It stores the list, even when null, for
     * later index lookups, and rebuilds the history chips when the list has entries.
     */
    @Override
    public void onResultsLoaded(int tag, List<SearchHistory> list) {
        historyRecords = list;
        if (list != null && list.size() > 0) {
            historyLayout.removeAllViews();

            //查询到最近的查询记录，如果上一页有查询疾病，直接保存记录
            if (searchType == 1) {
                // Writes the item handed in through the extras to history the first time a
                // non-empty list arrives. Setting ifRepertory to -1 keeps later history loads from
                // writing it again.
                if (lastItem != null && lastItem.getIfRepertory() == 0) {
                    saveHistory(lastItem);
                    lastItem.setIfRepertory(-1);
                }
            }

            // bindChildClicks(30) runs after each chip is added, so the last call covers every
            // chip.
            for (int i = 0; i < list.size(); i++) {
                View view = View.inflate(DiagnosisSearchActivity.this, R.layout.symptom_item_layout, null);
                TextView nameView = view.findViewById(R.id.tv_name);
                nameView.setText(list.get(i).getName());
                historyLayout.addView(view);
                historyLayout.bindChildClicks(30);
            }

            historyLabel.setVisibility(View.VISIBLE);
            historyEmptyView.setVisibility(View.GONE);
        } else {
            // An empty or null list leaves both the history label and the empty view as they were,
            // apart from keeping the empty view hidden.
            historyEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens DiagnosisSearchingActivity with the given string as the id. It also passes the names
     * from the last submitSearch, the mode, the typed text and the extra keywords.
     */
    @Override
    public void onError(String id) {
        Intent intent = new Intent(DiagnosisSearchActivity.this, DiagnosisSearchingActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("names", selectedNames);
        intent.putExtra("type", searchType);//类型（疾病（4），症状（1），检验（2），药品（3））
        intent.putExtra("keyword", searchText); //文本输入查询
        intent.putExtra("other_keywords", otherKeywords); //其它输入查询
        startActivity(intent);
    }

    /**
     * Routes chip taps by the tag given to bindChildClicks. Tags 2, 3, 5 and 30 in symptom mode
     * add a pick; tags 20, 40 and 30 in other modes open a result screen. The id is the chip's
     * position in the matching list.
     */
    @Override
    public void onItemClick(int tag, int id) {
        //热门、其它症状、搜索结果中选中症状
        if (tag == 5 || tag == 2 || tag == 3) {
            // Tag 2 indexes otherResult, 5 indexes hotResult and 3 indexes symptomResult.
            DiseaseSearchResult.DiseaseSearchItem item;
            if (tag == 2) {
                item = (DiseaseSearchResult.DiseaseSearchItem) otherResult.getItems().get(id);
            } else if (tag == 5) {
                item = (DiseaseSearchResult.DiseaseSearchItem) hotResult.getItems().get(id);
            } else {
                item = (DiseaseSearchResult.DiseaseSearchItem) symptomResult.getItems().get(id);
            }

            //同一个选项不能重复选中
            if (containsItem(selectedItems, item)) {
                // A name already picked is ignored, and the checked-area visibility update at the
                // end is skipped too.
                return;
            }

            View view = View.inflate(DiagnosisSearchActivity.this, R.layout.symptom_item_layout, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText(item.getName());
            ImageView delView = view.findViewById(R.id.iv_del);
            delView.setVisibility(View.VISIBLE);

            // The first real pick replaces the placeholder. exitInputMode runs before loadSubItems
            // below, so the follow-up result is handled outside input mode.
            if (emptyFlag) {
                selectedLayout.removeAllViews();
                emptyFlag = false;
                keywordsEdit.setText("");
                searchButton.setVisibility(View.VISIBLE);
                exitInputMode();
            }
            selectedLayout.addView(view);
            selectedLayout.bindChildClicks(1);
            selectedItems.add(item);

            // Rebuilds selectedIds from scratch, so picks with ids 4 and 9 give "4,9".
            StringBuffer ids = new StringBuffer();
            for (int j = 0; j < selectedItems.size(); j++) {
                if (j < selectedItems.size() - 1) {
                    ids.append(selectedItems.get(j).getId() + ",");
                } else {
                    ids.append("" + selectedItems.get(j).getId());
                }
            }
            selectedIds = ids.toString();
            // Follow-ups are requested for the newest pick, narrowed by all picks.
            presenter.loadSubItems(item.getId(), "", selectedIds);

            //保存查询记录
            saveHistory(item);
        } else if (tag == 20) {
            // Saves the tapped non-symptom result to history, then opens the result screen with
            // its schDiseaseId.
            DiseaseSearchResult.DiseaseSearchItem item = (DiseaseSearchResult.DiseaseSearchItem) symptomResult.getItems().get(id);
            saveHistory(item);
            Intent intent = new Intent(DiagnosisSearchActivity.this, DiagnosisSearchingActivity.class);
            intent.putExtra("id", item.getSchDiseaseId());
            intent.putExtra("names", item.getName());
            intent.putExtra("type", searchType);//类型（疾病（4），症状（1），检验（2），药品（3））
            startActivity(intent);
        } else if (tag == 30) {
            // Symptom history rebuilds a pick from the stored name and itemId and adds it the same
            // way as tags 2, 3 and 5, but does not write history again. Other modes open the
            // stored ids directly, and mode 4 uses the disease detail screen.
            if (searchType == 1) {
                DiseaseSearchResult.DiseaseSearchItem item = new DiseaseSearchResult.DiseaseSearchItem();
                item.setName(historyRecords.get(id).getName());
                item.setId(historyRecords.get(id).getItemId());
                if (!containsItem(selectedItems, item)) {
                    View view = View.inflate(DiagnosisSearchActivity.this, R.layout.symptom_item_layout, null);
                    TextView nameView = view.findViewById(R.id.tv_name);
                    nameView.setText(item.getName());
                    ImageView delView = view.findViewById(R.id.iv_del);
                    delView.setVisibility(View.VISIBLE);

                    if (emptyFlag) {
                        selectedLayout.removeAllViews();
                        emptyFlag = false;
                        keywordsEdit.setText("");
                        searchButton.setVisibility(View.VISIBLE);
                        exitInputMode();
                    }
                    selectedLayout.addView(view);
                    selectedLayout.bindChildClicks(1);
                    selectedItems.add(item);

                    StringBuffer ids = new StringBuffer();
                    for (int j = 0; j < selectedItems.size(); j++) {
                        if (j < selectedItems.size() - 1) {
                            ids.append(selectedItems.get(j).getId() + ",");
                        } else {
                            ids.append("" + selectedItems.get(j).getId());
                        }
                    }
                    selectedIds = ids.toString();
                    presenter.loadSubItems(item.getId(), "", selectedIds);
                }
            } else {
                SearchHistory history = historyRecords.get(id);
                if (searchType != 4) {
                    Intent intent = new Intent(DiagnosisSearchActivity.this, DiagnosisSearchingActivity.class);
                    intent.putExtra("id", history.getIds());
                    intent.putExtra("names", history.getName());
                    intent.putExtra("type", searchType);//类型（疾病（4），症状（1），检验（2），药品（3））
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DiagnosisSearchActivity.this, SicknessDetailActivity2.class);
                    intent.putExtra("id", history.getIds());
                    startActivity(intent);
                }
            }
        }
        //热门查询，检验项目响应
        else if (tag == 40) {
            // Hot items in modes 2 and 3 are saved to history and open DiagnosisSearchingActivity
            // with the mode's own name field. Mode 4 opens SicknessDetailActivity2.
            if (searchType == 2) {
                DiseaseSearchResult.DiseaseSearchItem item = (DiseaseSearchResult.DiseaseSearchItem) hotResult.getItems().get(id);
                saveHistory(item);
                if (searchType != 4) {
                    Intent intent = new Intent(DiagnosisSearchActivity.this, DiagnosisSearchingActivity.class);
                    intent.putExtra("id", item.getSchDiseaseId());
                    intent.putExtra("names", item.getItem1sName());
                    intent.putExtra("type", searchType);//类型（疾病（4），症状（1），检验（2），药品（3））
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DiagnosisSearchActivity.this, SicknessDetailActivity2.class);
                    intent.putExtra("id", item.getSchDiseaseId());
                    startActivity(intent);
                }
            } else if (searchType == 3) {
                DiseaseSearchResult.DiseaseSearchItem item = (DiseaseSearchResult.DiseaseSearchItem) hotResult.getItems().get(id);
                saveHistory(item);
                //药品热门查询
                Intent intent = new Intent(DiagnosisSearchActivity.this, DiagnosisSearchingActivity.class);
                intent.putExtra("id", item.getSchDiseaseId());
                intent.putExtra("names", item.getGoodsName());
                intent.putExtra("type", searchType);//类型（疾病（4），症状（1），检验（2），药品（3））
                startActivity(intent);
            } else if (searchType == 4) {
                //疾病热门查询
                DiseaseSearchResult.DiseaseSearchItem item = (DiseaseSearchResult.DiseaseSearchItem) hotResult.getItems().get(id);
                saveHistory(item);
                Intent intent = new Intent(DiagnosisSearchActivity.this, SicknessDetailActivity2.class);
                intent.putExtra("id", item.getSchDiseaseId());
                startActivity(intent);
            }
        }

        // Shows the checked area only while real picks exist.
        if (selectedItems.size() == 0) {
            checkedLayout.setVisibility(View.GONE);
        } else {
            checkedLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * id is used as a position: List.remove(int) removes by index. selectedIds is not rebuilt
     * here.
     */
    @Override
    public void onItemDelete(int tag, int id) {
        selectedItems.remove(id);
    }

    /**
     * Removes the first pick whose name equals keywords. If none is left, it goes back to the
     * empty state. Otherwise it rebuilds selectedIds and reloads follow-ups for the last remaining
     * pick, so remaining ids 3 and 8 give "3,8" and loadSubItems(8, …).
     */
    @Override
    public void onItemNameDelete(String keywords) {
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i).getName().equals(keywords)) {
                selectedItems.remove(i);
                break;
            }
        }

        if (selectedItems.size() == 0) {
            // Set before showEmptyState, which only adds the placeholder and enters input mode if
            // selectedLayout has no chips left.
            emptyFlag = true;
            searchButton.setVisibility(View.INVISIBLE);
            showEmptyState();
        } else {
            StringBuffer ids = new StringBuffer();
            for (int j = 0; j < selectedItems.size(); j++) {
                if (j < selectedItems.size() - 1) {
                    ids.append(selectedItems.get(j).getId() + ",");
                } else {
                    ids.append("" + selectedItems.get(j).getId());
                }
            }
            selectedIds = ids.toString();
            presenter.loadSubItems(selectedItems.get(selectedItems.size() - 1).getId(), "", selectedIds);
        }

        if (selectedItems.size() == 0) {
            checkedLayout.setVisibility(View.GONE);
        } else {
            checkedLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Debounces typing: each change cancels the pending search and posts a new one 800 ms out, so
     * two characters typed 300 ms apart cause one search, 800 ms after the second.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }

        searchText = s.toString();
        handler.postDelayed(searchRunnable, 800);
    }

    /**
     * Hides the soft keyboard for the focused view. softInputMode is compared as a whole value,
     * and onCreate sets it to SOFT_INPUT_ADJUST_PAN, which is not SOFT_INPUT_STATE_HIDDEN, so the
     * hide request is made.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Every branch finishes the activity, whatever inputMode and searchType are.
     */
    @Override
    public void onBackPressed() {
        if (inputMode) {
            if (searchType == 1) {
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Handles the plain click targets set in setListeners; chip taps go to onItemClick instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                onBackPressed();
                break;
            // Manual search hides the history section and switches to typing.
            case R.id.tv_hand_search: //手动查询
                historyLabel.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                enterInputMode();
                break;
            case R.id.tv_search: //搜索
                submitSearch();
                break;
            // Shows the cancel button and clears old results and text. showEmptyState then either
            // adds the placeholder or hides history and hot, depending on whether chips are
            // selected.
            case R.id.tv_search1:
                cancelSearchView.setVisibility(View.VISIBLE);
                resultLayout.removeAllViews();
                keywordsEdit.setText("");
                showEmptyState();
                enterInputMode();
                break;
            // Only shows otherLayout again; inputMode and inputLayout are left unchanged.
            case R.id.tv_cancel_et_search:
                otherLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Each layout pass of selectedLayout scrolls to its full height so the newest chips stay in
     * view as rows are added.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        scrollView.scrollTo(0, selectedLayout.getHeight());
    }

    /**
     * ADJUST_PAN is set before the content view. bindViews, initViews and setListeners must run in
     * that order, because each uses what the one before it set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_diagnosis_search_layout);
        bindViews();
        initViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Removes any pending debounced search before the presenter is detached and cleared, so a late
     * run cannot reach a null presenter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(searchRunnable);
        presenter.detachView();
        presenter = null;
    }
}
