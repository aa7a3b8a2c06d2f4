/*
 * Shows a waiting screen while a search by id runs, then moves on to the next page once two things
 * have both happened: a 2000 ms minimum delay has passed and the result has arrived. The delayed
 * handler message sets timedOut and onSelected sets dataReady. Whichever of the two runs second
 * finds the other flag already set and starts the next page. If the intent carries isTimeout=true,
 * no timer is posted and the page moves on as soon as the result arrives. Type 4 with at least one
 * disease opens SicknessDetailActivity2 directly; every other case opens
 * DiagnosisSearchResultActivity with the search extras and the result.
 */
package com.torrebex.doc.kyj_diagnosis.children.searchresult;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.adapter.SymptomAdapter;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.bean.SearchResult;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.presenter.RelatedContract;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.presenter.RelatedPresenter;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.d.SearchResultPageListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiagnosisSearchingActivity extends BaseActivity implements View.OnClickListener,SearchResultPageListener{
    /**
     * 标题栏
     */
    private RelativeLayout topLayout;
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView resultList;
    private ImageView loadingIcon;
    private TextView otherKeywordsView;

    /**
     * 加载动画
     */
    private Animation loadingAnimation;

    /**
     * 是否超时
     */
    private boolean timedOut = false;

    /**
     * 是否完成数据的获取
     */
    private boolean dataReady =false;

    /**
     * Comma-separated search terms from the "names" extra. They are shown as chips and forwarded
     * unchanged to the result page.
     */
    private String searchNames;

    private String diagnosisId;

    /**
     * Null until onSelected runs. The handler reads it only after dataReady is set, so it is never
     * read before it is assigned.
     */
    private SearchResult diseaseDetailModel;

    /**
     * 1、症状
     * 2、检验检测项目
     * 3、药品
     * 4、疾病分类
     */
    private int searchType;

    /**
     * 已有的症状
     */
    private String keyword= "";

    /**
     * 其他输入的症状
     */
    private String otherKeywords = "";

    /**
     * Created in initData and set to null in onDestroy, so it can only be used between those two
     * calls.
     */
    private RelatedContract searchPresenter;

    /**
     * 关键字的列表
     */
    private SymptomAdapter keywordAdapter;

    /**
     * Handles the single message posted in initData. Example: a result at 500 ms sets dataReady
     * and waits, then this message at 2000 ms navigates. A result at 3000 ms finds this message
     * already ran, having only set timedOut, so onSelected navigates instead.
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Set before the check, so a result arriving later knows the minimum wait is over and
            // navigates by itself.
            timedOut = true;
            if (dataReady){
                // Type 4 skips the result list and opens the detail page for the first disease
                // only. An empty item list falls through to the result list page instead.
                if (searchType == 4 && !diseaseDetailModel.getItems().isEmpty()){
                    // The first item is sent as a Serializable under "disease", which is the key
                    // the detail page reads.
                    Intent intent = new Intent(DiagnosisSearchingActivity.this,SicknessDetailActivity2.class);
                    intent.putExtra("disease",(Serializable) diseaseDetailModel.getItems().get(0));
                    startActivity(intent);
                    finish();
                }else{
                    // Result list page. It receives the raw result plus every search extra, so it
                    // can show and refine the same search.
                    Intent intent = new Intent(DiagnosisSearchingActivity.this, DiagnosisSearchResultActivity.class);
                    intent.putExtra("names",searchNames);
                    intent.putExtra("id",diagnosisId);
                    //传递默认生成的疾病列表对象
                    intent.putExtra("diseaseDetialModel",diseaseDetailModel);
                    //1、症状
                    // 2、检验检测项目
                    // 3、药品
                    // 4、疾病分类
                    intent.putExtra("type",searchType);
                    // The keyword extras may be absent, which leaves these fields null; the next
                    // page always gets a non-null string.
                    intent.putExtra("keyword",keyword == null ? "":keyword);
                    intent.putExtra("other_keywords",otherKeywords == null ? "":otherKeywords);
                    startActivity(intent);
                    finish();
                }


            }
        }
    };

    private void initViews(){
        topLayout = findViewById(R.id.rl_top);
        backButton = findViewById(R.id.iv_top_back);
        titleView = findViewById(R.id.tv_title);
        resultList = findViewById(R.id.rlv_items);
        loadingIcon = findViewById(R.id.iv_run);
        otherKeywordsView = findViewById(R.id.tv_other_keywords);
    }

    private void initListeners(){
        backButton.setOnClickListener(this);
    }

    private void initData(){
        // setStatusBarColor exists only from API 21. Older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.tar_bg));
            getWindow().getDecorView().setSystemUiVisibility(0);
        }

        //尝试是否有检索到的数据
        diagnosisId = getIntent().getStringExtra("id");
        searchNames = getIntent().getStringExtra("names");
        // Defaults to 1 (symptoms) when the extra is missing. Any value outside 1–4 keeps the
        // layout's own title.
        searchType = getIntent().getIntExtra("type", 1);
        // When true, no delayed message is posted below, and onSelected navigates as soon as the
        // result arrives.
        timedOut = getIntent().getBooleanExtra("isTimeout",false);
        keyword = getIntent().getStringExtra("keyword");
        otherKeywords = getIntent().getStringExtra("other_keywords");

        //如果是症状查询页面
        if (searchType == 1) {
            titleView.setText("症状查询(体验版)");
        } else if (searchType == 2) {
            titleView.setText("检验项目查询");
        } else if (searchType == 3) {
            titleView.setText("药品查询");
        } else if (searchType == 4) {
            titleView.setText("疾病分类");
        }

        if (otherKeywords != null){
            // A blank value or the literal text "null" hides the line, the same as a missing
            // extra.
            if (otherKeywords.trim().equals("")|| otherKeywords.trim().equals("null")){
                otherKeywordsView.setVisibility(View.GONE);
            }else{
                otherKeywordsView.setText("其他："+otherKeywords);
                otherKeywordsView.setVisibility(View.VISIBLE);
            }
        }else{
            otherKeywordsView.setVisibility(View.GONE);
        }


        // String.split drops trailing empty strings, so "fever,cough," gives two chips, "fever"
        // and "cough". An empty names string gives one empty chip.
        String[] temp = searchNames.split(",");
        List<String> datas = new ArrayList<>();
        for (String data:temp){
            datas.add(data);
        }

        keywordAdapter = new SymptomAdapter();
        keywordAdapter.setSymptoms(datas);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The chips are laid out in one horizontally scrolling row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        resultList.setLayoutManager(linearLayoutManager);
        resultList.setAdapter(keywordAdapter);

        searchPresenter = new RelatedPresenter(this);
        // The search starts before the timer is posted. Its result comes back through onSelected.
        searchPresenter.searchKeyword(diagnosisId);

        //进行页面定时跳转
        if (!timedOut) {
            int timeout = 2000;
            resultHandler.sendEmptyMessageDelayed(1, timeout);
        }
        // 加载动画
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_run);

        // 使用ImageView显示动画
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        if (loadingAnimation != null) {
            loadingIcon.startAnimation(loadingAnimation);
        }
    }

    /**
     * Search-result callback. It stores the result and marks it ready, but navigates only if the
     * 2000 ms timer has already fired; otherwise the handler does the navigation later.
     */
    @Override
    public void onSelected(SearchResult searchResult) {
        this.diseaseDetailModel = searchResult;
        dataReady = true;
        if (timedOut){
            // Same branching as in the handler, so the two copies must be kept identical when
            // either changes.
            if (searchType == 4 && !diseaseDetailModel.getItems().isEmpty()){
                Intent intent = new Intent(DiagnosisSearchingActivity.this,SicknessDetailActivity2.class);
                intent.putExtra("disease",(Serializable) diseaseDetailModel.getItems().get(0));
                startActivity(intent);
                finish();
            }else{
                Intent intent = new Intent(DiagnosisSearchingActivity.this, DiagnosisSearchResultActivity.class);
                intent.putExtra("names",searchNames);
                intent.putExtra("id",diagnosisId);
                //传递默认生成的疾病列表对象
                intent.putExtra("diseaseDetialModel",diseaseDetailModel);
                //1、症状
                // 2、检验检测项目
                // 3、药品
                // 4、疾病分类
                intent.putExtra("type",searchType);
                intent.putExtra("keyword",keyword == null ? "":keyword);
                intent.putExtra("other_keywords",otherKeywords == null ? "":otherKeywords);
                startActivity(intent);
                finish();
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosos_searching_layout);
        // The views must be looked up first, because initListeners and initData both use them.
        initViews();
        initListeners();
        initData();
    }

    /**
     * The presenter is detached so a late search result does not call back into this finished
     * activity. The delayed handler message is removed, so it cannot fire after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止动画
        if (loadingAnimation != null) {
            loadingIcon.clearAnimation();
        }
        resultHandler.removeCallbacksAndMessages(null);
        searchPresenter.detach();
        searchPresenter = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
