/*
 * Lets the user pick which of the passed-in disease items to keep, then forwards only the checked
 * ones to the detail screen. The SearchResult arrives in the diseaseDetialModel extra, and the
 * comma-separated keywords arrive in names. The keywords show as a horizontal strip, and the items
 * show as a checkable list backed by CheckAdapter. The select-all box, the adapter's per-item
 * check callback and the confirm button all read or write the checked flags on the same adapter
 * items. The confirm button is enabled only while at least one item is checked.
 */
package com.torrebex.doc.kyj_diagnosis.children.searchresult;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.adapter.CheckAdapter;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.adapter.SymptomAdapter;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.bean.SearchResult;
import com.torrebex.doc.widgetview.CustomHeightListView;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisResultCheckItemActivity extends BaseActivity implements
        View.OnClickListener, CheckAdapter.OnItemCheckListener {

    private ImageView backButton;
    private TextView titleView;
    private RecyclerView keywordsList;
    private TextView otherKeywords;
    private TextView titleView2;
    private CustomHeightListView resultList;
    private TextView noMoreText;
    private RelativeLayout noMoreLayout;

    /**
     * Shared with the detail screen: submitChecked overwrites its items with the checked subset
     * before passing it on.
     */
    private SearchResult model;

    private SymptomAdapter keywordAdapter;

    private CheckAdapter resultAdapter;

    private CheckBox checkAll;
    private TextView sureButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_d_s_result_check_item_layout);

        // setupData creates resultAdapter, so it has to run before bindListeners, which registers
        // this activity on that adapter.
        findViews();
        setupData();
        bindListeners();
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        keywordsList = (RecyclerView) findViewById(R.id.rlv_items);
        otherKeywords = (TextView) findViewById(R.id.tv_other_keywords);
        titleView2 = (TextView) findViewById(R.id.tv_title2);
        resultList = (CustomHeightListView) findViewById(R.id.lv_result);
        noMoreText = (TextView) findViewById(R.id.tv_no_more);
        noMoreLayout = (RelativeLayout) findViewById(R.id.rl_nomore);

        checkAll = (CheckBox) findViewById(R.id.cb_check_all);
        sureButton = (TextView) findViewById(R.id.tv_sure);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        checkAll.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        resultAdapter.setOnCheckListener(this);
    }

    private void setupData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.tar_bg));

            View decor = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_VISIBLE;
            decor.setSystemUiVisibility(option);
        }

        model = (SearchResult) getIntent().getSerializableExtra("diseaseDetialModel");
        String keyword = getIntent().getStringExtra("names");

        // The names extra must be present. "a,b" becomes two keyword chips, while a string with no
        // comma gives a single chip.
        String[] strs = keyword.split(",");
        List<String> keywords = new ArrayList<String>();
        for (String s : strs) {
            keywords.add(s);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        keywordsList.setLayoutManager(layoutManager);
        keywordAdapter = new SymptomAdapter();
        keywordAdapter.setSymptoms(keywords);
        keywordsList.setAdapter(keywordAdapter);

        resultAdapter = new CheckAdapter(model.getItems(),this);
        resultList.setAdapter(resultAdapter);

        // The confirm button starts disabled and grey until a check event or select-all enables
        // it.
        sureButton.setEnabled(false);
        sureButton.setBackgroundResource(R.drawable.gray_rund_rect_shape2);
    }

    /**
     * Sets every item's checked flag to b. When b is true the confirm button is enabled and turned
     * green; otherwise it is disabled and turned grey. The list is then refreshed so the boxes
     * redraw.
     */
    private void setAllChecked(boolean b) {
        for (int i = 0; i < resultAdapter.items.size(); i++) {
            resultAdapter.items.get(i).setChecked(b);
        }
        if (b) {
            sureButton.setEnabled(true);
            sureButton.setBackgroundResource(R.drawable.green_rund_rect_shape);
        } else {
            sureButton.setEnabled(false);
            sureButton.setBackgroundResource(R.drawable.gray_rund_rect_shape2);
        }
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the checked items in list order and replaces the model's items with them. This screen
     * finishes after starting the detail screen, so going back from the detail skips it.
     */
    private void submitChecked() {
        List<SearchResult.DiseaseItem> list = new ArrayList<SearchResult.DiseaseItem>();
        for (SearchResult.DiseaseItem item : resultAdapter.items) {
            if (item.isChecked()) {
                list.add(item);
            }
        }
        model.setItems(list);
        Intent intent = new Intent(this, DiagnosisResultCheckDetailActivity.class);
        intent.putExtra("diseaseDetialModel", model);
        startActivity(intent);
        DiagnosisResultCheckItemActivity.this.finish();
    }

    @Override
    public void onItemCheck(int pos) {

        boolean isAnyItemChecked = false;
        boolean isAllItemChecked = true;
        for (SearchResult.DiseaseItem item : resultAdapter.items) {
            if (item.isChecked()) {
                isAnyItemChecked = true;
            }

            if (item.isChecked() == false) {
                isAllItemChecked = false;
            }

        }

        if (isAllItemChecked) {
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }

        if (isAnyItemChecked) {
            sureButton.setEnabled(true);
            sureButton.setBackgroundResource(R.drawable.green_rund_rect_shape);
        } else {

            sureButton.setEnabled(false);
            sureButton.setBackgroundResource(R.drawable.gray_rund_rect_shape2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.cb_check_all:
                // By the time the click listener runs, the CheckBox has already toggled, so
                // isChecked reports the new state, which is then applied to all items.
                if (checkAll.isChecked()) {
                    setAllChecked(true);
                } else {
                    setAllChecked(false);
                }

                break;
            case R.id.tv_sure:
                submitChecked();
                break;
        }
    }
}
