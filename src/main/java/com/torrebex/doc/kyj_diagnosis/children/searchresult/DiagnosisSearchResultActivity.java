/*
 * Shows the diseases that match a query as one inflated row per item, under a header whose title
 * and disclaimer depend on the type extra. setupData reads the intent, renders the keyword chips,
 * creates a SearchPresenter and reports the selection to it. If a serialized SearchResult came
 * with the intent, it is rendered at once through onSelected; otherwise the presenter is asked to
 * search by id. Tapping a row opens that disease's detail, the disclaimer opens the special
 * statement page, and the check button hands the model and keywords on to the item-selection
 * screen. The presenter is detached in onDestroy.
 */
package com.torrebex.doc.kyj_diagnosis.children.searchresult;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.adapter.SymptomAdapter;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.bean.SearchResult;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.presenter.SearchContract;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.presenter.SearchPresenter;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.d.SearchResultTabListener;
import com.torrebex.doc.kyj_webview.understant.UnderstantWebViewActivity;
import com.torrebex.doc.tools.ConfigPrefs;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisSearchResultActivity extends BaseActivity implements
        View.OnClickListener, SearchResultTabListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView titleView2;
    private RecyclerView keywordsList;
    private TextView otherKeywords;
    private LinearLayout resultContainer;
    private RelativeLayout noMoreLayout;
    private TextView noMoreText;
    private TextView toCheckButton;

    private SearchContract presenter;

    private SymptomAdapter keywordAdapter;

    private List<String> keywordList = new ArrayList<String>();

    /**
     * The raw comma-separated keyword string from the intent, forwarded unchanged to the
     * item-selection screen.
     */
    private String names;
    /**
     * Holds either the intent's model or the one last given to onSelected; openCheckItems passes
     * it on.
     */
    private SearchResult model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_diagnosis_search_result_layout);

        findViews();
        setupData();
        bindListeners();
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView2 = (TextView) findViewById(R.id.tv_title2);
        keywordsList = (RecyclerView) findViewById(R.id.rlv_items);
        resultContainer = (LinearLayout) findViewById(R.id.ll_result);
        noMoreLayout = (RelativeLayout) findViewById(R.id.rl_nomore);
        noMoreText = (TextView) findViewById(R.id.tv_no_more);
        toCheckButton = (TextView) findViewById(R.id.tv_to_check);
        otherKeywords = (TextView) findViewById(R.id.tv_other_keywords);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        titleView2.setOnClickListener(this);
        toCheckButton.setOnClickListener(this);
    }

    private void setupData() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.tar_bg));
            View decor = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_VISIBLE;
            decor.setSystemUiVisibility(option);
        }

        String id = getIntent().getStringExtra("id");
        String keyword = getIntent().getStringExtra("names");
        int type = getIntent().getIntExtra("type", 1);
        getIntent().getStringExtra("keyword");

        String others = getIntent().getStringExtra("other_keywords");
        names = keyword;

        // A missing type defaults to 1. Types 1 to 3 set a title and an HTML disclaimer that ends
        // in underlined special-statement text. Type 4 hides the disclaimer, and any other value
        // leaves the layout's defaults.
        if (type == 1) {
            titleView.setText("症状查询(体验版)");
            titleView2.setText(Html.fromHtml("<font color='#FFFFFF'>依据《临床诊疗指南》为您得到相关联的结果，以下结果仅作为参考，不作为诊断及用药确认依据。详情请查看</font><u style='text-decoration:underline; color:#FFFFFF'>《特别声明》</u>"));
        } else if (type == 2) {
            titleView.setText("检验项目查询");
            titleView2.setText(Html.fromHtml("<font color='#FFFFFF'>以下疾病中含有此项检验项目，仅供参考，不作为诊断及用药确认依据。详情请查看</font><u style='text-decoration:underline; color:#FFFFFF'>《特别声明》</u>"));
        } else if (type == 3) {
            titleView.setText("药品查询");
            titleView2.setText(Html.fromHtml("<font color='#FFFFFF'>以下疾病中含有此项药品推荐，仅供参考，不作为诊断及用药确认依据。详情请查看</font><u style='text-decoration:underline; color:#FFFFFF'>《特别声明》</u>"));
        } else if (type == 4) {
            titleView.setText("疾病分类");
            titleView2.setVisibility(View.GONE);
        }

        // The other-keywords line is hidden when the extra is null, blank after trimming, or the
        // literal text null. Otherwise it is shown with a prefix.
        if (others != null) {
            if (others.trim().equals("") || others.trim().equals("null")) {
                otherKeywords.setVisibility(View.GONE);
            }else {
                otherKeywords.setText("其他：" + others);
                otherKeywords.setVisibility(View.VISIBLE);
            }
        }else {
            otherKeywords.setVisibility(View.GONE);
        }

        // Any exception while reading the model is treated as having no model, which sends the
        // screen down the presenter search path below.
        try {
            model = (SearchResult) getIntent().getSerializableExtra("diseaseDetialModel");
        } catch (Exception e) {
            model = null;
        }

        // The names extra must be present; each comma-separated piece becomes one chip in the
        // horizontal strip.
        String[] keys = keyword.split(",");
        List<String> keywordList = new ArrayList<String>();
        for (String s : keys) {
            keywordList.add(s);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        keywordsList.setLayoutManager(layoutManager);
        keywordAdapter = new SymptomAdapter();
        keywordAdapter.setSymptoms(keywordList);
        keywordsList.setAdapter(keywordAdapter);

        //获取搜索结果

        presenter = new SearchPresenter(this);
        // The selection is submitted on every setup, with others trimmed, or an empty string when
        // that extra is absent.
        presenter.submitSelection(type, keyword, others != null ? others.trim() : "");

        if (model == null) {
            presenter.searchKeyword(id);
        }else {
            onSelected(model);

            if (model.getItems().size() > 1) {
                toCheckButton.setVisibility(View.VISIBLE);
            }else {
                toCheckButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passes the current model and the raw names string. The next screen splits names itself and
     * filters the model's items.
     */
    private void openCheckItems() {
        Intent intent = new Intent(this, DiagnosisResultCheckItemActivity.class);
        intent.putExtra("diseaseDetialModel", model);
        intent.putExtra("names", names);
        startActivity(intent);
    }

    /**
     * Opens the same token-appended statement page as the detail screen; token_id, empty when
     * unset, goes into the query string.
     */
    private void openSpecialStatement() {
        String token = ConfigPrefs.getString("token_id", "");
        String url = "https://service.example/api/clientb/special_msg?token=" + token;
        Intent intent1 = new Intent(this, UnderstantWebViewActivity.class);
        intent1.putExtra("title", "特别声明");
        intent1.putExtra("link", url);
        startActivity(intent1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.tv_title2:
                openSpecialStatement();
                break;
            case R.id.tv_to_check:
                openCheckItems();
                break;
        }
    }

    @Override
    public void onSelected(SearchResult model) {

        this.model = model;

        // noMoreLayout is shown only when there is at least one row.
        if (model.getItems().size() > 0) {
            noMoreLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < model.getItems().size(); i++) {
                View convertView = View.inflate(this, R.layout.search_result_item_layout, null);
                TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                TextView tv_diagnosis_type = (TextView) convertView.findViewById(R.id.tv_diagnosis_type);
                TextView tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                TextView tv_check = (TextView) convertView.findViewById(R.id.tv_check);
                TextView tv_medical = (TextView) convertView.findViewById(R.id.tv_medical);
                // The name is made bold through the paint's fake-bold flag rather than a typeface.
                tv_name.getPaint().setFakeBoldText(true);

                SearchResult.DiseaseItem item = model.getItems().get(i);
                tv_name.setText(item.getName());
                tv_des.setText(item.getClinicalSymptoms());
                tv_check.setText(item.getItem1sName());
                tv_medical.setText(item.getMedicalInstructions());
                tv_diagnosis_type.setText(item.getTypeName());

                // Each row gets its own listener holding its item, so a tap opens the matching
                // disease.
                convertView.setOnClickListener(new ResultClickListener(item));

                resultContainer.addView(convertView);
            }
        }

        // One item hides the check button, while two or more show it; for example, 3 items make it
        // visible.
        if (model.getItems().size() > 1) {
            toCheckButton.setVisibility(View.VISIBLE);
        } else {
            toCheckButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the field is nulled afterwards so this activity no longer
        // holds the presenter.
        presenter.detach();
        presenter = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Click handler for one result row. It carries the DiseaseItem captured when the row was built
     * and sends it to SicknessDetailActivity2 under the disease extra.
     */
    private class ResultClickListener implements View.OnClickListener{

        private SearchResult.DiseaseItem disease;

        public ResultClickListener(SearchResult.DiseaseItem disease) {
            this.disease = disease;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(DiagnosisSearchResultActivity.this,
                    SicknessDetailActivity2.class);
            intent.putExtra("disease", disease);
            startActivity(intent);
        }
    }
}
