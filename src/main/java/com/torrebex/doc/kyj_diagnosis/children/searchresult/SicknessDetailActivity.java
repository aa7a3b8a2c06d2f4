/*
 * Shows one disease's details under three tabs. The first tab shows clinical symptoms, health
 * risks and auxiliary lines, the second shows alternate names, and the third shows medical
 * instructions. The disease comes from the "disease" serializable extra. If that is missing or
 * fails to cast, the page searches by the "id" extra through KeywordPresenter, and onSelected
 * shows the first item found. Each tab method rebuilds fujianContainer from one string field of
 * disease, so disease must be set before any of them runs; onCheckedChanged guards this. Tapping
 * the statement row opens a web page in UnderstantWebViewActivity.
 */
package com.torrebex.doc.kyj_diagnosis.children.searchresult;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.bean.SearchResult;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.presenter.KeywordContract;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.presenter.KeywordPresenter;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.d.SearchResultItemListener;
import com.torrebex.doc.kyj_webview.understant.UnderstantWebViewActivity;
import com.torrebex.doc.tools.ConfigPrefs;

/**
 * 疾病详情页
 */

public class SicknessDetailActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,SearchResultItemListener{

    private ImageView backButton;
    private TextView titleView;
    private RadioGroup tabGroup;
    private RadioButton descriptionTab;
    private RadioButton riskTab;
    private RadioButton medicalTab;
    private LinearLayout descriptionLayout;
    private TextView descriptionView;
    private LinearLayout riskLayout;
    private TextView riskView;
    private LinearLayout fujianLayout;
    private TextView fujianTitle;
    private LinearLayout fujianContainer;
    /**
     * Null until it is loaded from the intent or from onSelected. Every show method dereferences
     * it.
     */
    private SearchResult.DiseaseItem disease;

    private TextView statementView;
    private TextView statementLinkView;
    private LinearLayout statementLayout;


    //搜素属性
    private KeywordContract presenter;

    /*==========================================布局初始化==========================================*/
    private void initViews(){
        backButton = findViewById(R.id.iv_top_back);
        titleView = findViewById(R.id.tv_title);
        tabGroup = (RadioGroup) findViewById(R.id.rg);
        descriptionTab = (RadioButton) findViewById(R.id.rb1);
        riskTab = (RadioButton) findViewById(R.id.rb2);
        medicalTab = (RadioButton) findViewById(R.id.rb3);

        descriptionLayout = (LinearLayout) findViewById(R.id.ll_1);
        descriptionView = (TextView) findViewById(R.id.tv_des);
        riskLayout = (LinearLayout) findViewById(R.id.ll_2);
        riskView = (TextView) findViewById(R.id.tv_risk);
        fujianLayout = (LinearLayout) findViewById(R.id.ll_3);
        fujianTitle = (TextView) findViewById(R.id.tv_fujian);
        fujianContainer = (LinearLayout) findViewById(R.id.ll_fujian);

        statementView = findViewById(R.id.tv_statement);
        statementLinkView = findViewById(R.id.tv_statement_link);
        statementLayout = findViewById(R.id.ll_statement);
    }

    /*==========================================数据初始化==========================================*/
    private  void initData(){
        presenter = new KeywordPresenter(this);

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.tar_bg));
            getWindow().getDecorView().setSystemUiVisibility(0);
        }

        //生成列表页设置的搜索疾病结果对象
        try{
            // An extra of the wrong type throws ClassCastException. It is caught here so the page
            // falls back to the id search.
            disease = (SearchResult.DiseaseItem) getIntent().getSerializableExtra("disease");
        } catch (Exception e){
            disease = null;
        }


        //如果疾病对象为空则执行ID搜索
        if (disease == null){
            String id = getIntent().getStringExtra("id");
            presenter.searchKeyword(id);
        }else{
            titleView.setText(disease.getName());
            showDetail();
        }
    }

    /**
     * Detail tab: makes every section visible and fills the container with the auxiliary text. The
     * split pattern is a backslash followed by a newline, which as a regex matches one newline, so
     * "CT\nMRI" gives two rows.
     */
    private void showDetail(){
        descriptionLayout.setVisibility(View.VISIBLE);
        riskLayout.setVisibility(View.VISIBLE);
        fujianLayout.setVisibility(View.VISIBLE);
        fujianTitle.setVisibility(View.VISIBLE);
        descriptionView.setText(disease.getClinicalSymptoms());
        riskView.setText(disease.getHealthRisks());

        String[] temps = disease.getAuxiliary().split("\\\n");
        // Removes the rows of the previously shown tab, so switching tabs does not stack entries.
        fujianContainer.removeAllViews();
        for (int i = 0;i<temps.length;i++){
            View fuJianView = View.inflate(this,R.layout.fujian_item_layout,null);
            TextView descriptionView = fuJianView.findViewById(R.id.tv_name);
            descriptionView.setText(temps[i]);
            fujianContainer.addView(fuJianView);
        }
    }


    /**
     * Alternate-names tab: hides the description and risk sections and the auxiliary title. It
     * lists the comma-separated names, so "A,B" gives the rows "A" and "B".
     */
    private void showAlternateNames(){
        descriptionLayout.setVisibility(View.GONE);
        riskLayout.setVisibility(View.GONE);
        fujianLayout.setVisibility(View.VISIBLE);
        fujianTitle.setVisibility(View.GONE);
        String[] temps = disease.getAlternateNames().split(",");
        fujianContainer.removeAllViews();
        for (int i = 0;i<temps.length;i++){
            View fuJianView = View.inflate(this,R.layout.fujian_item_layout,null);
            TextView descriptionView = fuJianView.findViewById(R.id.tv_name);
            descriptionView.setText(temps[i]);
            fujianContainer.addView(fuJianView);
        }
    }

    /**
     * Medical tab: same hiding as the names tab, but it inflates medical_item_layout rows, one for
     * each newline-separated line of the medical instructions.
     */
    private void showMedicalItems(){
        descriptionLayout.setVisibility(View.GONE);
        riskLayout.setVisibility(View.GONE);
        fujianLayout.setVisibility(View.VISIBLE);
        fujianTitle.setVisibility(View.GONE);
        fujianContainer.removeAllViews();
        String[] temps = disease.getMedicalInstructions().split("\\\n");
        for (int i = 0;i<temps.length;i++){
            View fuJianView = View.inflate(this,R.layout.medical_item_layout,null);
            TextView descriptionView = fuJianView.findViewById(R.id.tv_name);
            descriptionView.setText(temps[i]);
            fujianContainer.addView(fuJianView);
        }
    }

    /*==========================================监听器初始化==========================================*/
    private void initListeners(){
        backButton.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        statementLayout.setOnClickListener(this);
    }

    /**
     * Builds the statement address with the saved "token_id" preference appended, or an empty
     * value if none is saved. It then opens the address in the web view under the title 特别声明.
     */
    private void openStatement(){
        //特别声明请求地址
        String statementUrl = "https://service.example/api/clientb/special_msg?token="+ ConfigPrefs.getString("token_id","");

        Intent intent = new Intent(this, UnderstantWebViewActivity.class);
        intent.putExtra("title","特别声明");
        intent.putExtra("link",statementUrl);
        startActivity(intent);
    }

    /*====================================网络请求回调====================================*/
    @Override
    public void onSelected(SearchResult searchResult) {
        // A null or empty result leaves disease null and the page empty, so the tabs stay inert.
        if (searchResult != null && searchResult.getItems().size() != 0){
            disease = (SearchResult.DiseaseItem) searchResult.getItems().get(0);
            titleView.setText(disease.getName());
            showDetail();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Tab ids map to sections. Tab changes before data arrives are ignored.
        if (disease == null){
            return;
        }
        switch (i){
            case R.id.rb1:
                showDetail();
                break;
            case R.id.rb2:
                showAlternateNames();
                break;
            case R.id.rb3:
                showMedicalItems();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.ll_statement:
                openStatement();
                break;
            default:
                break;
        }
    }

    /**
     * initData runs before initListeners, so showing an intent-supplied disease does not trigger
     * onCheckedChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sickness_detail_layout);
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
