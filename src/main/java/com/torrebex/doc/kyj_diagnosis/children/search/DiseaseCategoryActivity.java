/*
 * Shows disease categories in two panes: top-level categories on the left and the items of the
 * chosen category on the right. onCreate must run bindViews, then initViews, then bindListeners.
 * initViews uses the views found by bindViews and creates the adapters that bindListeners
 * registers with, so any other order throws a NullPointerException. The presenter reports back
 * through the callback methods. onDiseaseListLoaded fills both panes and fixes selectedPosition,
 * the index of the category whose items fill the right pane. Tapping a right-pane item records it
 * in the local history table and asks the presenter for a search, and onSearchResultLoaded opens
 * the detail screen for the first result.
 */
package com.torrebex.doc.kyj_diagnosis.children.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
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

/**
 * 疾病分类页面(含分页面二级选择分类和搜索结果)
 */

public class DiseaseCategoryActivity extends BaseActivity implements View.OnClickListener, PrimaryLabelAdapter.PrimaryLabelClickListener, SecondaryLabelAdapter.SecondaryLabelClickListener, SearchCallback {
    private ImageView backButton;
    private TextView titleView;

    private PrimaryLabelAdapter primaryAdapter;
    private SecondaryLabelAdapter secondaryAdapter;
    private RecyclerView label1List;//一级分类
    private RecyclerView label2List;//二级分类列表
    private SearchContract presenter;//添加搜索契约中的presenter对象进行下面相关数据的获取
    private String diseaseName;//疾病名字
    private String diseaseId;//疾病Id号
    private SearchCategoryList categoryGroup;//分类种类
    /**
     * Holds a category type taken from the intent until onDiseaseListLoaded runs. After that it
     * holds the list index of the category shown in the right pane, and onSecondaryLabelClick
     * indexes with it.
     */
    private int selectedPosition = 0;//当前选种的分类分组
    /**
     * Stays null until onResultsLoaded delivers the records; saveHistory checks for null before
     * using it.
     */
    private List<SearchHistory> historyList;//历史搜索记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_category_layout);
        bindViews();
        initViews();
        bindListeners();
    }

    //控件绑定和功能初始化
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        label1List = (RecyclerView) findViewById(R.id.rv_lable1);
        label2List = (RecyclerView) findViewById(R.id.rv_lable2);
    }

    //监听器初始化
    private void bindListeners() {
        backButton.setOnClickListener(this);
        primaryAdapter.setLabelClickListener(this);
        secondaryAdapter.setLabelClickListener(this);

    }

    //用户界面初始化
    private void initViews() {
        // Window.setStatusBarColor exists only from API 21, so older devices keep the default bar.
        // Passing 0 to setSystemUiVisibility clears any flags set earlier.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.tar_bg));
            window.getDecorView().setSystemUiVisibility(0);
        }
        // The "position" extra is compared with a category's type, not its list index, until
        // onDiseaseListLoaded turns it into an index. 0 selects the first category.
        selectedPosition = getIntent().getIntExtra("position", 0);//获取当前选种的分类分组 //分类分组
        primaryAdapter = new PrimaryLabelAdapter();
        secondaryAdapter = new SecondaryLabelAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        label1List.setLayoutManager(manager);//设置数据管理
        label1List.setAdapter(primaryAdapter);
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        label2List.setLayoutManager(manager2);//设置数据管理
        label2List.setAdapter(secondaryAdapter);
        // The presenter takes this activity as its callback target; the two load requests report
        // back through the callback methods below.
        presenter = new SearchPresenter(this);
        presenter.loadRecentDiseases(4);
        presenter.loadSearchCategories();//加载疾病的种类
    }

    /**
     * 历史搜索记录获取完后会执行到该回调函数
     *
     * @param total   记录个数
     * @param results 历史搜索记录
     */
    @Override
    public void onResultsLoaded(int total, List<SearchHistory> results) {
        this.historyList = results;
    }

    /**
     * 疾病种类目录获取完后的回调，在该页面展现出来
     *
     * @param categoryList 疾病分类数据（一级分类、二级分类）
     */
    @Override
    public void onDiseaseListLoaded(SearchCategoryList categoryList) {
        // Stays 0 unless a category's type matches the extra, so both panes fall back to the first
        // category.
        int index = 0;//找不到对应分类时默认展示第一个分类的二级列表
        try {
            // With the default extra, the first category is marked selected. An empty list makes
            // get(0) throw; the catch absorbs it, and the size check below then skips the update.
            if (selectedPosition == 0) {//标准的处理
                categoryList.getCategories().get(selectedPosition).setSelected(true);
                selectedPosition = 0;
            } else {
                for (int i = 0; i < categoryList.getCategories().size(); i++) {
                    // The first category whose type equals the extra wins. If none matches,
                    // nothing is selected and the panes show the first category.
                    if (categoryList.getCategories().get(i).getType() == selectedPosition) {
                        categoryList.getCategories().get(i).setSelected(true);
                        // Scrolls the left pane so the matched category is visible even when it
                        // sits far down the list.
                        label1List.scrollToPosition(i);
                        index = i;
                        selectedPosition = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is only logged; index keeps its last value and the method carries on.
            e.printStackTrace();
        }
        // Example: category types [3, 5, 7] with extra 5 give i = 1, so index = 1 and the right
        // pane shows the second category's items. Extra 9 matches nothing, so index = 0 and no
        // category is highlighted.
        selectedPosition = index;
        // An empty list leaves both adapters and categoryGroup as they were, so categoryGroup can
        // stay null.
        if (categoryList.getCategories().size() > 0) {
            this.categoryGroup = categoryList;
            primaryAdapter.setLabels(categoryList.getCategories());
            primaryAdapter.notifyDataSetChanged();
            secondaryAdapter.setLabels(categoryList.getCategories().get(index).getItems());
            secondaryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 搜索后的回调函数，显示第一个结果的疾病详情
     *
     * @param searchResult 搜索结果
     */
    @Override
    public void onSearchResultLoaded(SearchResult searchResult) {
        // The intent is built before the empty check, so it is simply dropped when there are no
        // results.
        Intent intent = new Intent(this, SicknessDetailActivity2.class);//显示疾病的详情
        // Only the first result is opened. An empty result list opens nothing.
        if (searchResult.getItems().isEmpty()) {
            return;
        }
        // The cast throws ClassCastException at runtime if the item's class does not implement
        // Serializable.
        intent.putExtra("disease", (Serializable) searchResult.getItems().get(0));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back://返回按钮
                finish();
                break;
        }
    }

    //二级分类中具体列表中每个分类项被点击后的回调
    @Override
    public void onSecondaryLabelClick(int k) {
        // k is a position in the right pane, which holds the items of category selectedPosition,
        // so the pair finds the tapped item.
        DiseaseSearchResult.DiseaseSearchItem diseaseSearchItem = new DiseaseSearchResult.DiseaseSearchItem();
        diseaseSearchItem.setName(categoryGroup.getCategories().get(selectedPosition).getItems().get(k).getName());
        diseaseSearchItem.setId(categoryGroup.getCategories().get(selectedPosition).getItems().get(k).getId());
        // The numeric id is turned into a string by concatenating it with an empty string.
        diseaseSearchItem.setSchDiseaseId("" + categoryGroup.getCategories().get(selectedPosition).getItems().get(k).getId());
        // History is written before the search is requested, so the record is kept whatever the
        // search returns.
        saveHistory(diseaseSearchItem);
        diseaseName = categoryGroup.getCategories().get(selectedPosition).getItems().get(k).getName();
        diseaseId = categoryGroup.getCategories().get(selectedPosition).getItems().get(k).getId() + "";
        // The item id is sent as a string. The result comes back later through onSearchResultLoaded.
        presenter.loadSearchResults(categoryGroup.getCategories().get(selectedPosition).getItems().get(k).getId() + "");//进行搜索然后给出对应的数据如onSearchResultLoaded被回调
    }

    //一级分类列表中具体列表中每个分类项被点击后的回调
    @Override
    public void onPrimaryLabelClick(int k) {
        // Tapping the category that is already selected skips re-marking the flags but still
        // refreshes the right pane below.
        if (selectedPosition != k) {
            for (int i = 0; i < categoryGroup.getCategories().size(); i++) {
                if (i == k) {
                    // Exactly one category ends up with its flag set, and PrimaryLabelAdapter
                    // reads that flag to style its rows.
                    categoryGroup.getCategories().get(i).setSelected(true);
                } else {
                    categoryGroup.getCategories().get(i).setSelected(false);
                }
            }
            primaryAdapter.setLabels(categoryGroup.getCategories());
            primaryAdapter.notifyDataSetChanged();
        }
        // Must be updated before the next right-pane tap, which resolves its position against this
        // category.
        selectedPosition = k;
        secondaryAdapter.setLabels(categoryGroup.getCategories().get(k).getItems());
        secondaryAdapter.notifyDataSetChanged();
    }

    //用户点击了二级分类时将选到的种类存入本地数据库
    private void saveHistory(DiseaseSearchResult.DiseaseSearchItem item) {
        long currentTime = System.currentTimeMillis();
        // The stored time string from preferences is copied into each new record, with a fixed
        // default when none is stored.
        String updateTime = ConfigPrefs.getString("torrebex.history.time", "2018.1.1");
        // With no loaded history the name is looked up once. Otherwise the name is looked up
        // once per loaded history record, not once in total.
        if (null != historyList && historyList.size() > 0) {
            for (SearchHistory searchHistory : historyList) {
                // Only records with type 4 are matched. That is the type set on insert below, so
                // the lookup finds the records this method writes.
                List<SearchHistory> lishuju = BaseApplication.getDaoSession().getDiseaseDao().queryBuilder().where(DiseaseDao.Properties.name.eq(item.getName())).where(DiseaseDao.Properties.type.eq(4)).list();
                if (null != lishuju && lishuju.size() > 0) {
                    // Only the first match gets the new time; its other fields are kept, so a
                    // repeated tap moves the entry up by time without creating a duplicate.
                    SearchHistory searchHistory1 = lishuju.get(0);
                    searchHistory1.setTime(currentTime);
                    BaseApplication.getDaoSession().getDiseaseDao().update(searchHistory1);
                } else {
                    SearchHistory history = new SearchHistory();
                    history.setTime(currentTime);
                    history.setUpdateTime(updateTime);
                    history.setIds(item.getId() + "");
                    history.setItemId(item.getId());
                    history.setName(item.getName());
                    history.setType(4);
                    BaseApplication.getDaoSession().getDiseaseDao().insert(history);
                }
            }
        } else {
            List<SearchHistory> existing = BaseApplication.getDaoSession().getDiseaseDao().queryBuilder().where(DiseaseDao.Properties.name.eq(item.getName())).where(DiseaseDao.Properties.type.eq(4)).list();
            if (null != existing && existing.size() > 0) {
                SearchHistory existingHistory = existing.get(0);
                existingHistory.setTime(currentTime);
                BaseApplication.getDaoSession().getDiseaseDao().update(existingHistory);
                // Returning here skips the insert below, so an existing name never gets a second
                // row.
                return;
            }
            // No record with this name and type exists yet, so a new one is created with both
            // times and the item's id stored as a string and as a number.
            SearchHistory history = new SearchHistory();
            history.setTime(currentTime);
            history.setUpdateTime(updateTime);
            history.setIds(item.getId() + "");
            history.setItemId(item.getId());
            history.setName(item.getName());
            history.setType(4);
            BaseApplication.getDaoSession().getDiseaseDao().insert(history);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();//销毁presenter的一些数据
        presenter = null;
    }
}
