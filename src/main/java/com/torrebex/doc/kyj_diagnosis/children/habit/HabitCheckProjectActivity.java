/*
 * Shows the result screen of the habit flow. onCreate inflates the layout, initViews looks up the
 * widgets, initContent fills them from the "items_names" and "other_name" extras, and
 * bindListeners wires the clicks last, so every field is set before any handler can use it. The
 * selected names arrive as one comma-joined string and become read-only chips. The check list is
 * an adapter over a fixed-size list, and tapping the statement text opens a web view page built
 * with the stored token.
 */
package com.torrebex.doc.kyj_diagnosis.children.habit;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_diagnosis.children.together_search.adapter.CheckObjAdapter;
import com.torrebex.doc.kyj_diagnosis.children.together_search.model.SearchResult;
import com.torrebex.doc.kyj_webview.understant.UnderstantWebViewActivity;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.widgetview.AutoListenNextLinearLayout2;
import com.torrebex.doc.widgetview.CustomHeightListView;

import java.util.ArrayList;
import java.util.List;

public class HabitCheckProjectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView backButton;
    private TextView statementView; // 特别声明
    private TextView otherKeywordsView; // 其他关键词(如果有的话)
    private AutoListenNextLinearLayout2 symptomLayout; // 已选症状布局
    private CustomHeightListView checkListView; // 检验项列表
    private CheckObjAdapter checkAdapter; // 检验项适配器

    private void bindListeners() {
        backButton.setOnClickListener(this);
        checkListView.setOnItemClickListener(this);
        statementView.setOnClickListener(this);
    }

    private void initContent() {
        // Html.fromHtml turns the markup into styled text, so one TextView shows white plain text
        // followed by an underlined white phrase. The click listener is on the whole view, not
        // only on the underlined part.
        statementView.setText(Html.fromHtml("<font color='#FFFFFF'>为您推荐以下检验项目，仅供参考，详情请查看</font><u style='text-decoration:underline; color:#FFFFFF'>《特别声明》</u>"));
        String itemsName = getIntent().getStringExtra("items_names");
        String otherName = getIntent().getStringExtra("other_name");
        // 初始化已选症状或习惯
        if (itemsName != null && !itemsName.equals("")) {
            symptomLayout.removeAllViews();
            String[] itemList = itemsName.split(",");
            for (String item : itemList) {
                View rootView = View.inflate(this, R.layout.symptom_item_layout, null);
                TextView nameTextView = rootView.findViewById(R.id.tv_name);
                ImageView imageView = rootView.findViewById(R.id.iv_del);
                nameTextView.setText(item);
                imageView.setVisibility(View.GONE);
                symptomLayout.addView(rootView);
            }
        }
        // 检验项列表（占位数据）
        List<SearchResult.Item> checkItemList = new ArrayList<>();
        // The list always holds ten items made with the no-argument constructor, whatever names
        // were passed in.
        for (int i = 0; i < 10; i++) {
            checkItemList.add(new SearchResult.Item());
        }
        checkAdapter = new CheckObjAdapter(checkItemList, this);
        checkListView.setAdapter(checkAdapter);
        // 其他关键词(如果有的话)
        if (otherName != null) {
            if (!otherName.equals("") && !otherName.equals("null")) {
                otherKeywordsView.setText("其他：" + otherName);
                otherKeywordsView.setVisibility(View.VISIBLE);
            } else {
                otherKeywordsView.setVisibility(View.GONE);
            }
        } else {
            otherKeywordsView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        symptomLayout = findViewById(R.id.anl_zz);
        statementView = findViewById(R.id.tv_statement);
        otherKeywordsView = findViewById(R.id.tv_other_keywords);
        backButton = findViewById(R.id.iv_top_back);
        checkListView = findViewById(R.id.lv_check_list);
    }

    private void openStatement() {
        // The token saved under "token_id" is appended without encoding as a query parameter. When
        // none is stored, the default "" gives an empty token value.
        String token = ConfigPrefs.getString("token_id", "");
        String link = "https://service.clinic.example/api/clientb/special_msg?token="+token;
        Intent intent = new Intent(this, UnderstantWebViewActivity.class);
        intent.putExtra("title", "特别声明");
        intent.putExtra("link", link);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.tv_statement: // 查看特别声明
                openStatement();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.tar_bg));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        setContentView(R.layout.habit_check_project_activity_layout);
        initViews();
        initContent();
        bindListeners();
    }

}
