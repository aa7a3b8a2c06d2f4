/*
 * Shows a two-pane category browser: the left list holds categories and the right list holds the
 * items of the selected one. onCreate binds the views, builds both adapters and the presenter,
 * then asks the presenter for recent history of type 4 and for the category list. Both results
 * arrive asynchronously through onResultsLoaded and onDiseaseListLoaded. Tapping a right-pane item
 * records it in the local history table and asks the presenter for search results, whose first
 * entry opens the detail screen. selectedPosition links the two panes, since it indexes the
 * category whose items fill the right list.
 */
package com.torrebex.doc.kyj_diagnosis.children.Inspection_products;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.greendao.DiseaseDao;
import com.torrebex.doc.greendao.SearchHistory;
import com.torrebex.doc.kyj_diagnosis.children.search.label.PrimaryLabelAdapter;
import com.torrebex.doc.kyj_diagnosis.children.search.label.SecondaryLabelAdapter;
import com.torrebex.doc.kyj_diagnosis.children.search.model.SearchCategoryList;
import com.torrebex.doc.kyj_diagnosis.children.search.presenter.SearchContract;
import com.torrebex.doc.kyj_diagnosis.children.search.presenter.SearchPresenter;
import com.torrebex.doc.kyj_diagnosis.children.search.searchview.SearchCallback;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.SicknessDetailActivity2;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.bean.SearchResult;
import com.torrebex.doc.kyj_diagnosis.searchmodel.DiseaseSearchResult;
import com.torrebex.doc.tools.ConfigPrefs;

import java.io.Serializable;
import java.util.List;

public class SingleItemDetectionListActivity extends BaseActivity implements View.OnClickListener,
        PrimaryLabelAdapter.PrimaryLabelClickListener,
        SecondaryLabelAdapter.SecondaryLabelClickListener,
        SearchCallback {

    private ImageView backButton;
    private TextView titleView;
    private RecyclerView labelRecycler1;
    private RecyclerView labelRecycler2;
    private PrimaryLabelAdapter leftAdapter;
    private SecondaryLabelAdapter rightAdapter;
    private SearchCategoryList categories;
    /**
     * Set only by onResultsLoaded; saveHistory branches on whether it has arrived and holds any
     * rows.
     */
    private List<SearchHistory> recentDiseases;
    private String diseaseName;
    private String diseaseId;
    private SearchContract presenter;
    /**
     * First holds the intent's "position" extra, which onDiseaseListLoaded matches against
     * category types; from then on it is an index into categories.
     */
    private int selectedPosition = 0;

    /**
     * Upserts a history row of type 4 keyed by the item's name: an existing row only gets its time
     * refreshed, otherwise a new row is inserted with time, stored date, id and name.
     */
    private void saveHistory(DiseaseSearchResult.DiseaseSearchItem item) {
        final long time = System.currentTimeMillis();
        // Stored history date string from preferences, with a fixed fallback when none was saved.
        String test_date = ConfigPrefs.getString("torrebex.history.time","2018.1.1");
        if(recentDiseases != null && recentDiseases.size() > 0){
            // The loop body does not use sh and runs the same name-and-type query on every pass.
            // With three loaded rows, the first pass may insert a row, and the next two passes
            // find that row and only refresh its time.
            for(SearchHistory sh : recentDiseases){
                List<SearchHistory> disease = BaseApplication.getDaoSession()
                        .getDiseaseDao().queryBuilder()
                        .where(DiseaseDao.Properties.Name.eq(item.getName()))
                        .where(DiseaseDao.Properties.Type.eq(4)).list();
                if (disease != null && disease.size() > 0) {
                    // When several rows share the name, only the first match is updated.
                    SearchHistory his = disease.get(0);
                    his.setTime(time);
                    BaseApplication.getDaoSession().getDiseaseDao().update(his);
                }else {
                    final SearchHistory history = new SearchHistory();
                    history.setTime(time);
                    history.setDate(test_date);
                    // The id is stored twice, once as text and once as a number.
                    history.setIdString(item.getId() + "");
                    history.setDiseaseId(item.getId());
                    history.setName(item.getName());
                    history.setType(4);
                    BaseApplication.getDaoSession().getDiseaseDao().insert(history);
                }
            }
        }else{
            // With no loaded history, look up an existing row first; recentDiseases stays null
            // until the async load returns.
            List<SearchHistory> disease = BaseApplication.getDaoSession()
                    .getDiseaseDao().queryBuilder()
                    .where(DiseaseDao.Properties.Name.eq(item.getName()))
                    .where(DiseaseDao.Properties.Type.eq(4)).list();
            if (disease != null && disease.size() > 0) {
                SearchHistory his = disease.get(0);
                his.setTime(time);
                BaseApplication.getDaoSession().getDiseaseDao().update(his);
                return;
            }
            final SearchHistory history = new SearchHistory();
            history.setTime(time);
            history.setDate(test_date);
            history.setIdString(item.getId() + "");
            history.setDiseaseId(item.getId());
            history.setName(item.getName());
            history.setType(4);
            BaseApplication.getDaoSession().getDiseaseDao().insert(history);
        }
    }

    private void bindViews() {
        backButton = findViewById(R.id.iv_top_back);
        titleView = findViewById(R.id.tv_title);
        labelRecycler1 = findViewById(R.id.rv_lable1);
        labelRecycler2 = findViewById(R.id.rv_lable2);
    }

    /**
     * Must run after initData, which creates both adapters; before that they are null.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        this.leftAdapter.setLabelClickListener(this);
        this.rightAdapter.setLabelClickListener(this);
    }

    private void initData() {
        Intent intent = this.getIntent();
        // A missing extra gives 0, which onDiseaseListLoaded treats as the first category.
        selectedPosition = intent.getIntExtra("position", 0);
        leftAdapter = new PrimaryLabelAdapter();
        rightAdapter = new SecondaryLabelAdapter();

        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        labelRecycler1.setLayoutManager(manager1);
        labelRecycler1.setAdapter(leftAdapter);

        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        labelRecycler2.setLayoutManager(manager2);
        labelRecycler2.setAdapter(rightAdapter);

        // Both loads are asynchronous, so categories and recentDiseases stay null until their
        // callbacks run.
        presenter = new SearchPresenter(this);
        presenter.loadRecentDiseases(4);
        presenter.loadSearchCategories();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Selects a left-pane category and shows its items on the right. For example, with 0 selected,
     * tapping 2 clears flags 0 and 1, sets flag 2, refreshes the left list, then loads category
     * 2's items. Tapping the current category skips the left refresh but still reloads the right
     * pane. Relies on categories having been loaded.
     */
    @Override
    public void onPrimaryLabelClick(int position) {
        // 切换左侧标签分类
        if (selectedPosition != position) {
            // 更新selected字段
            for (int i = 0; i < this.categories.getCategories().size(); i++) {
                if (i == position) {
                    this.categories.getCategories().get(i).setSelected(true);
                } else {
                    this.categories.getCategories().get(i).setSelected(false);
                }
            }
            // 通知adapter更新
            this.leftAdapter.setLabels(this.categories.getCategories());
            this.leftAdapter.notifyDataSetChanged();
        }
        selectedPosition = position;
        // 分类变化，加载对应数据
        this.rightAdapter.setLabels(this.categories.getCategories().get(selectedPosition).getItems());
        this.rightAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResultsLoaded(int searchType, List<SearchHistory> result) {
        recentDiseases = result;
    }

    /**
     * Marks the starting category and fills both panes. A non-zero start value is matched against
     * each category's type, not its index: with start 3 and types 1, 3, 5, index becomes 1, that
     * row is selected and scrolled into view, and the right pane shows its items. An empty list
     * makes get(0) throw, which is caught; the size check then leaves this.categories and both
     * adapters untouched.
     */
    @Override
    public void onDiseaseListLoaded(SearchCategoryList categories) {
        int index = 0;
        try {
            if (selectedPosition == 0) {
                categories.getCategories().get(selectedPosition).setSelected(true);
            } else {
                for(int i = 0, length = categories.getCategories().size(); i < length; i++){
                    // With no match, index stays 0 and the panes show the first category.
                    if(categories.getCategories().get(i).getType() == selectedPosition){
                        index = i;
                        categories.getCategories().get(i).setSelected(true);
                        labelRecycler1.scrollToPosition(i);
                        selectedPosition = index;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            index = 0;
            ex.printStackTrace();
        }
        // Overrides the assignment made inside the loop, so selectedPosition ends as an index even
        // after an exception.
        selectedPosition = index;
        if (categories.getCategories().size() > 0) {
            this.categories = categories;
            this.leftAdapter.setLabels(this.categories.getCategories());
            this.leftAdapter.notifyDataSetChanged();
            this.rightAdapter.setLabels(this.categories.getCategories().get(index).getItems());
            this.rightAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSearchResultLoaded(SearchResult result) {
        // 跳转至详情页
        Intent intent = new Intent(this, SicknessDetailActivity2.class);
        // Opens only the first result; an empty result list opens nothing.
        if (result.getItems().isEmpty()) {
            return;
        }
        // The item is cast to Serializable and passed under the "disease" key.
        intent.putExtra("disease", (Serializable) result.getItems().get(0));
        startActivity(intent);
    }

    /**
     * Copies the name and id of the tapped item in the selected category into a search item, and
     * saves it to history before requesting results by id.
     */
    @Override
    public void onSecondaryLabelClick(int position) {
        DiseaseSearchResult.DiseaseSearchItem item = new DiseaseSearchResult.DiseaseSearchItem();
        item.setName(categories.getCategories().get(selectedPosition)
                .getItems().get(position).getName());
        item.setId(categories.getCategories().get(selectedPosition)
                .getItems().get(position).getId());
        // schDiseaseId here is the same id in text form.
        item.setSchDiseaseId(categories.getCategories().get(selectedPosition)
                .getItems().get(position).getId() +"");
        saveHistory(item);
        diseaseName = categories.getCategories().get(selectedPosition)
                .getItems().get(position).getName();
        diseaseId = categories.getCategories().get(selectedPosition)
                .getItems().get(position).getId() +"";
        // The selected id is sent as a string; results come back through onSearchResultLoaded.
        presenter.loadSearchResults(categories.getCategories().get(selectedPosition)
                .getItems().get(position).getId() + "");
    }

    /**
     * The order matters: bindViews supplies the recyclers that initData configures, and initData
     * creates the adapters that setListeners attaches to. On API 21 and above, the status bar
     * colour is set before the layout is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.tar_bg));
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
        }
        setContentView(R.layout.activity_disease_category_layout);

        bindViews();
        initData();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is created only in initData, so this assumes onCreate ran to completion.
        presenter.detachView();
        presenter = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
