/*
 * Shows four groups of tappable rows (symptoms, lab items, drugs and disease categories) and opens
 * a search screen when a row or one of four search texts is tapped. createView inflates the layout
 * and looks up the views. loadData must run after that: it sets the listeners, creates the
 * DiagnosisPresenter with this fragment as its view, and registers with EventBus. Results come
 * back through showItems, which keeps the recent-history lists, and showCategories, which rebuilds
 * the rows. A row tap saves a history row through the greenDAO DiseaseDao and hands the tapped
 * group to the next screen in the static ResultHolder.result.
 */
package com.torrebex.doc.kyj_diagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.greendao.DiseaseDao;
import com.torrebex.doc.greendao.SearchHistory;
import com.torrebex.doc.kyj_diagnosis.diagnosisdata.ResultHolder;
import com.torrebex.doc.kyj_diagnosis.children.search.DiagnosisSearchActivity2;
import com.torrebex.doc.kyj_diagnosis.children.search.DiseaseCategoryActivity;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.DiagnosisSearchingActivity;
import com.torrebex.doc.kyj_diagnosis.searchmodel.DiseaseSearchResult;
import com.torrebex.doc.kyj_diagnosis.presenter.DiagnosisContract;
import com.torrebex.doc.kyj_diagnosis.presenter.DiagnosisPresenter;
import com.torrebex.doc.kyj_diagnosis.view.DiagnosisView;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.ValueHolder;
import com.torrebex.doc.widgetview.AutoListenNextLinearLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The numbers 1 to 4 mean symptom, lab item, drug and disease category everywhere in this class:
 * in bindChildClicks, onItemClick, showItems, saveHistory and the presenter's history requests.
 */
public class DiagnosisFragment extends BaseFragment implements View.OnClickListener, DiagnosisView, AutoListenNextLinearLayout.OnItemClickListener {

    private TextView searchText1;
    private AutoListenNextLinearLayout symptomLayout1;
    private TextView searchText2;
    private AutoListenNextLinearLayout labItemLayout;
    private TextView searchText3;
    private AutoListenNextLinearLayout drugLayout;
    private TextView searchText4;

    private AutoListenNextLinearLayout categoryLayout;

    /**
     * These lists stay null until showItems delivers them, and saveHistory treats null the same as
     * an empty list.
     */
    private List<SearchHistory> historyList1;
    private List<SearchHistory> historyList2;
    private List<SearchHistory> historyList3;
    private List<SearchHistory> historyList4;
    private View rootView;
    /**
     * Created in loadData and set to null in onDestroy. onEvenReflashData uses it, so the event
     * handler depends on the unregister call coming first.
     */
    private DiagnosisContract presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the fragment machinery attach the returned view, so the inflater does
        // not add it to the container twice.
        rootView = inflater.inflate(R.layout.medical_treatment_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void loadData() {
        bindClickListeners();
        initPresenter();
        // Paired with the unregister in onDestroy, so the subscriber method only receives events
        // while this fragment holds a presenter.
        EventBus.getDefault().register(this);
    }

    /**
     * The type number picks the group. Symptoms open DiagnosisSearchActivity2 with the item's id.
     * Lab items and drugs open DiagnosisSearchingActivity with the schDiseaseId as a String. Any
     * other type opens DiseaseCategoryActivity and saves no history.
     */
    @Override
    public void onItemClick(int type, int position) {
        //症状项
        if (type == 1) {
            // The row index from the layout indexes straight into the group. This relies on
            // showCategories having built the children in the same order as getItems(). A tap
            // before the first showCategories call leaves the group null.
            saveHistory(symptomGroup.getItems().get(position), historyList1, type);
            // Set before startActivity, so the screen being opened can read the whole group that
            // contains the tapped row.
            ResultHolder.result = symptomGroup;
            Intent intent = new Intent(getActivity(), DiagnosisSearchActivity2.class);
            intent.putExtra("names", symptomGroup.getItems().get(position).getName());
            intent.putExtra("id", symptomGroup.getItems().get(position).getId());
            intent.putExtra("type", type);
            startActivity(intent);
        } else if (type == 2) {//检验
            saveHistory(labItemGroup.getItems().get(position), historyList2, type);
            ResultHolder.result = labItemGroup;
            Intent intent = new Intent(getActivity(), DiagnosisSearchingActivity.class);
            intent.putExtra("names", labItemGroup.getItems().get(position).getItem1sName());
            // Concatenating with "" makes sure the "id" extra is always stored as a String for
            // these two types.
            intent.putExtra("id", labItemGroup.getItems().get(position).getSchDiseaseId() + "");
            intent.putExtra("type", type);
            startActivity(intent);
        } else if (type == 3) {
            saveHistory(drugGroup.getItems().get(position), historyList3, type);
            ResultHolder.result = drugGroup;
            Intent intent = new Intent(getActivity(), DiagnosisSearchingActivity.class);
            intent.putExtra("names", drugGroup.getItems().get(position).getGoodsName());
            intent.putExtra("id", drugGroup.getItems().get(position).getSchDiseaseId() + "");
            intent.putExtra("type", type);
            startActivity(intent);
        } else {//疾病分类
            ResultHolder.result = categoryGroup;
            Intent intent = new Intent(getActivity(), DiseaseCategoryActivity.class);
            // The "position" extra carries the category's type value, not the row index that was
            // tapped.
            intent.putExtra("position", categoryGroup.getItems().get(position).getType());
            getActivity().startActivity(intent);
        }
    }

    /**
     * Each call replaces the list for one tag. Tags outside 1 to 4 are ignored.
     */
    @Override
    public void showItems(int tag, List<SearchHistory> histories) {
        if (tag == 1) {
            historyList1 = histories;
        } else if (tag == 2) {
            historyList2 = histories;
        } else if (tag == 3) {
            historyList3 = histories;
        } else if (tag == 4) {
            historyList4 = histories;
        }
    }

    /**
     * These are package-private and null until the first showCategories call. onClick can store a
     * null group in ResultHolder.result if a search text is tapped before then.
     */
    DiseaseSearchResult symptomGroup;
    DiseaseSearchResult labItemGroup;
    DiseaseSearchResult drugGroup;
    DiseaseSearchResult categoryGroup;

    /**
     * Each layout is cleared and then filled in the order of its group's items, so a child's index
     * matches the item index that onItemClick reads. bindChildClicks runs after the rows are
     * added, so the new children get the group's type number.
     */
    @Override
    public void showCategories(DiseaseSearchResult symptoms, DiseaseSearchResult labItems, DiseaseSearchResult drugs, DiseaseSearchResult categories) {
        symptomGroup = symptoms;
        labItemGroup = labItems;
        drugGroup = drugs;
        categoryGroup = categories;
        // Clearing first stops rows from piling up when a refresh event makes the presenter
        // deliver the groups again.
        symptomLayout1.removeAllViews();
        for (int i = 0; i < symptoms.getItems().size(); i++) {
            // Each row is inflated with no parent and then added to the layout by addView.
            View tag = View.inflate(getActivity(), R.layout.symptom_item_layout, null);
            TextView tvName = tag.findViewById(R.id.tv_name);
            tvName.setText(symptoms.getItems().get(i).getName());
            symptomLayout1.addView(tag);
        }
        //为症状项Item绑定点击事件监听
        symptomLayout1.bindChildClicks(1);
        labItemLayout.removeAllViews();
        for (int i = 0; i < labItems.getItems().size(); i++) {
            View tag = View.inflate(getActivity(), R.layout.symptom_item_layout, null);
            TextView tvName = tag.findViewById(R.id.tv_name);
            tvName.setText(labItems.getItems().get(i).getItem1sName());
            labItemLayout.addView(tag);
        }
        //为检验项目Item绑定点击事件监听
        labItemLayout.bindChildClicks(2);

        drugLayout.removeAllViews();
        for (int i = 0; i < drugs.getItems().size(); i++) {
            View tag = View.inflate(getActivity(), R.layout.symptom_item_layout, null);
            TextView tvName = tag.findViewById(R.id.tv_name);
            tvName.setText(drugs.getItems().get(i).getGoodsName());
            drugLayout.addView(tag);
        }
        drugLayout.bindChildClicks(3);

        //疾病分类Item,类型Id
        categoryLayout.removeAllViews();
        for (int i = 0; i < categories.getItems().size(); i++) {
            View tag = View.inflate(getActivity(), R.layout.symptom_item_layout, null);
            TextView tvName = tag.findViewById(R.id.tv_name);
            tvName.setText(categories.getItems().get(i).getTypeName());
            categoryLayout.addView(tag);
        }
        categoryLayout.bindChildClicks(4);

    }

    /**
     * The name used for the lookup and for the new row depends on the type: getName,
     * getItem1sName, getGoodsName or getTypeName. These are the same fields that label the rows in
     * showCategories. The database lookup by name and type only runs when the cached history list
     * has at least one entry. Otherwise a new row is inserted directly.
     */
    private void saveHistory(DiseaseSearchResult.DiseaseSearchItem diseaseSearchItem, List<SearchHistory> historyList, int type) {
        // This preference value is written only into newly inserted rows. A row that already
        // exists keeps its historyTime and only has its time changed.
        String str = ConfigPrefs.getString("torrebex.history.time", "2018.1.1");
        //时间戳
        long time = System.currentTimeMillis();
        if (historyList != null && historyList.size() > 0) {
            // The loop variable is never read, and the break at the end stops after the first
            // pass. So the loop only checks that the list is not empty and runs the body once.
            for (SearchHistory psDiagnosList : historyList) {
                List<SearchHistory> list = null;
                if (type == 1) {
                    list = BaseApplication.getDaoSession().getDiseaseDao().queryBuilder().where(DiseaseDao.Properties.name.eq(diseaseSearchItem.getName())).where(DiseaseDao.Properties.type.eq(type)).list();
                } else if (type == 2) {
                    list = BaseApplication.getDaoSession().getDiseaseDao().queryBuilder().where(DiseaseDao.Properties.name.eq(diseaseSearchItem.getItem1sName())).where(DiseaseDao.Properties.type.eq(type)).list();
                } else if (type == 3) {
                    list = BaseApplication.getDaoSession().getDiseaseDao().queryBuilder().where(DiseaseDao.Properties.name.eq(diseaseSearchItem.getGoodsName())).where(DiseaseDao.Properties.type.eq(type)).list();
                } else if (type == 4) {
                    list = BaseApplication.getDaoSession().getDiseaseDao().queryBuilder().where(DiseaseDao.Properties.name.eq(diseaseSearchItem.getTypeName())).where(DiseaseDao.Properties.type.eq(type)).list();
                }
                // If several rows share the same name and type, only the first row the query
                // returns gets the new time.
                if (list != null && list.size() > 0) {
                    SearchHistory addressModel2 = list.get(0);
                    //修改时间
                    addressModel2.setTime(time);
                    BaseApplication.getDaoSession().getDiseaseDao().update(addressModel2);
                } else {
                    SearchHistory searchHistory = new SearchHistory();
                    searchHistory.setTime(time);
                    searchHistory.setHistoryTime(str);
                    if (type == 1) {
                        // Symptoms turn their numeric id into a String for diseaseId. Lab items
                        // and drugs use schDiseaseId. Categories use their type value for both
                        // diseaseId and itemId.
                        searchHistory.setDiseaseId(diseaseSearchItem.getId() + "");
                        searchHistory.setItemId(diseaseSearchItem.getId());
                        searchHistory.setName(diseaseSearchItem.getName());
                        searchHistory.setType(type);
                    } else if (type == 2) {
                        searchHistory.setDiseaseId(diseaseSearchItem.getSchDiseaseId());
                        searchHistory.setItemId(diseaseSearchItem.getId());
                        searchHistory.setName(diseaseSearchItem.getItem1sName());
                        searchHistory.setType(type);
                    } else if (type == 3) {
                        searchHistory.setDiseaseId(diseaseSearchItem.getSchDiseaseId());
                        searchHistory.setItemId(diseaseSearchItem.getId());
                        searchHistory.setName(diseaseSearchItem.getGoodsName());
                        searchHistory.setType(type);
                    } else if (type == 4) {
                        searchHistory.setDiseaseId(diseaseSearchItem.getType() + "");
                        searchHistory.setItemId(diseaseSearchItem.getType());
                        searchHistory.setName(diseaseSearchItem.getTypeName());
                        searchHistory.setType(type);
                    }
                    //存储历史
                    BaseApplication.getDaoSession().getDiseaseDao().insert(searchHistory);
                }
                break;
            }
        } else {
            // This builds the same row as the insert branch above. It runs when the history for
            // this tag has not arrived yet or is empty.
            SearchHistory searchHistory = new SearchHistory();
            searchHistory.setTime(time);
            searchHistory.setHistoryTime(str);
            if (type == 1) {
                searchHistory.setDiseaseId(diseaseSearchItem.getId() + "");
                searchHistory.setItemId(diseaseSearchItem.getId());
                searchHistory.setName(diseaseSearchItem.getName());
                searchHistory.setType(type);
            } else if (type == 2) {
                searchHistory.setDiseaseId(diseaseSearchItem.getSchDiseaseId());
                searchHistory.setItemId(diseaseSearchItem.getId());
                searchHistory.setName(diseaseSearchItem.getItem1sName());
                searchHistory.setType(type);
            } else if (type == 3) {
                searchHistory.setDiseaseId(diseaseSearchItem.getSchDiseaseId());
                searchHistory.setItemId(diseaseSearchItem.getId());
                searchHistory.setName(diseaseSearchItem.getGoodsName());
                searchHistory.setType(type);
            } else if (type == 4) {
                searchHistory.setDiseaseId(diseaseSearchItem.getType() + "");
                searchHistory.setItemId(diseaseSearchItem.getType());
                searchHistory.setName(diseaseSearchItem.getTypeName());
                searchHistory.setType(type);
            }
            //存储历史
            BaseApplication.getDaoSession().getDiseaseDao().insert(searchHistory);
        }

    }

    /**
     * The fragment is the listener for both kinds of tap: the search texts go to onClick and the
     * rows of all four layouts go to onItemClick.
     */
    private void bindClickListeners() {
        searchText1.setOnClickListener(this);
        searchText2.setOnClickListener(this);
        searchText3.setOnClickListener(this);
        searchText4.setOnClickListener(this);
        symptomLayout1.setOnitemClickListener(this);
        categoryLayout.setOnitemClickListener(this);
        drugLayout.setOnitemClickListener(this);
        labItemLayout.setOnitemClickListener(this);
    }

    private void initViews(View rootView) {
        searchText1 = rootView.findViewById(R.id.tv_search1);
        symptomLayout1 = rootView.findViewById(R.id.anl_zz);
        searchText2 = rootView.findViewById(R.id.tv_search2);
        labItemLayout = rootView.findViewById(R.id.anl_jyxm);
        searchText3 = rootView.findViewById(R.id.tv_search3);
        drugLayout = rootView.findViewById(R.id.anl_yp);
        searchText4 = rootView.findViewById(R.id.tv_search4);
        categoryLayout = rootView.findViewById(R.id.anl_jbfl);
    }

    /**
     * The four history requests use the same tag numbers that showItems switches on. The call with
     * 0 and an empty string requests the data for the four groups.
     */
    private void initPresenter() {
        presenter = new DiagnosisPresenter(this);
        //请求搜索历史
        presenter.loadRecentDiseases(1);
        presenter.loadRecentDiseases(2);
        presenter.loadRecentDiseases(3);
        presenter.loadRecentDiseases(4);

        //请求:症状、检查、诊断项目、疾病分类
        presenter.loadDiseaseDetails(0, "");
    }

    /**
     * Each search text puts its group into ResultHolder.result and opens DiagnosisSearchActivity2.
     * Texts 2 to 4 add a "lableTag" extra equal to their group number, while text 1 sends no extra
     * at all.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search1:
                ResultHolder.result = symptomGroup;
                getActivity().startActivity(new Intent(getActivity(), DiagnosisSearchActivity2.class));
                break;
            case R.id.tv_search2:
                ResultHolder.result = labItemGroup;
                Intent intent = new Intent(getActivity(), DiagnosisSearchActivity2.class);
                intent.putExtra("lableTag", 2);
                getActivity().startActivity(intent);
                break;
            case R.id.tv_search3:
                ResultHolder.result = drugGroup;
                Intent intent2 = new Intent(getActivity(), DiagnosisSearchActivity2.class);
                intent2.putExtra("lableTag", 3);
                getActivity().startActivity(intent2);
                break;
            case R.id.tv_search4:
                ResultHolder.result = categoryGroup;
                Intent intent3 = new Intent(getActivity(), DiagnosisSearchActivity2.class);
                intent3.putExtra("lableTag", 4);
                getActivity().startActivity(intent3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering before the presenter is nulled means no event can reach onEvenReflashData
        // and call a null presenter.
        EventBus.getDefault().unregister(this);
        presenter.detach();
        presenter = null;
    }

    /**
     * Main-thread delivery lets the reload safely lead to view changes in showCategories. Any
     * ValueHolder whose value is not the rb_item3 id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenReflashData(ValueHolder valueHolder) {
        if (valueHolder.getValue() == R.id.rb_item3) {
            //收到本页的刷新事件时重新请求列表数据
            presenter.loadDiseaseDetails(0, "");
        }
    }


    //重新绑定各列表子项的点击监听
    @Override
    public void onResume() {
        super.onResume();
        // These numbers must match those passed in showCategories, because onItemClick chooses the
        // group and the target screen by them.
        symptomLayout1.bindChildClicks(1);
        labItemLayout.bindChildClicks(2);
        drugLayout.bindChildClicks(3);
        categoryLayout.bindChildClicks(4);
    }
}
