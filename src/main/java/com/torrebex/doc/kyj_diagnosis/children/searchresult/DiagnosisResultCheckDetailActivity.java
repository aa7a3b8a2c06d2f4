/*
 * Shows the merged, deduplicated test names taken from the disease items the previous screen
 * passed in, and lets the user go back or open the special statement page. onCreate first binds
 * the views. It then builds the list from the serialized SearchResult under the diseaseDetialModel
 * extra, and only then attaches the click handlers. The views have to be found before setupData
 * writes to them.
 */
package com.torrebex.doc.kyj_diagnosis.children.searchresult;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.bean.SearchResult;
import com.torrebex.doc.kyj_webview.understant.UnderstantWebViewActivity;
import com.torrebex.doc.tools.ConfigPrefs;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisResultCheckDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private LinearLayout testContainer;

    private LinearLayout statementLayout;

    private SearchResult model;
    /**
     * Filled in setupData from the intent; holds the merged test names in first-seen order.
     */
    private List<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_d_s_result_check_detail_layout);

        findViews();
        setupData();
        bindListeners();
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        titleView = (TextView) findViewById(R.id.tv_title);

        testContainer = (LinearLayout) findViewById(R.id.ll_test);
        statementLayout = (LinearLayout) findViewById(R.id.ll_statement);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        statementLayout.setOnClickListener(this);
    }

    private void setupData() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.tar_bg));

            View decor = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_VISIBLE;
            decor.setSystemUiVisibility(option);
        }

        titleView.setText("检测");

        // The extra must be present, because getItems() is called on it directly. Each item's
        // item1sName is a comma-separated list, so all the pieces are flattened into temp first.
        model = (SearchResult) getIntent().getSerializableExtra("diseaseDetialModel");
        List<String> temp = new ArrayList<String>();
        names = new ArrayList<String>();
        for (SearchResult.DiseaseItem item : model.getItems()) {
            String[] str = item.getItem1sName().split(",");
            for (String s : str) {
                temp.add(s);
            }
        }

        // Every later entry whose trimmed text equals an earlier one is marked with the sentinel
        // "null", and the first occurrence keeps its original spacing. For example, items "A,B"
        // and "B, C" give temp [A, B, B, " C"]; index 2 is marked, and names becomes [A, B, " C"].
        for (int i = 0; i < temp.size() - 1; i++) {
            for (int j = i + 1; j < temp.size(); j++) {
                if (temp.get(i).trim().equals(temp.get(j).trim())) {
                    temp.set(j, "null");
                }
            }
        }

        // Copies everything except the sentinel, so an entry whose own text is the word null is
        // dropped as well.
        names.clear();
        for (String s : temp) {
            if (!s.equals("null")) {
                names.add(s);
            }
        }

        // Old rows are removed first, so the container holds exactly one row per current name.
        testContainer.removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            View convertView = View.inflate(this, R.layout.fujian_item_layout, null);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_name.setText(names.get(i));
            testContainer.addView(convertView);
        }
    }

    /**
     * Appends the stored token_id, which is empty when unset, to the statement address as a query
     * parameter, then opens that address in the web view with a fixed title.
     */
    private void openStatement() {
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
            case R.id.ll_statement:
                openStatement();
                break;
        }
    }
}
