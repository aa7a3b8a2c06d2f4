/*
 * Shows a grid of six fixed category labels. When one is tapped, it opens HabitSearchActivity with
 * that label as the "items_name" extra, which that screen adds as its first selected chip.
 * onCreate sets the layout, finds the views, builds the list and adapter, then wires the back
 * button.
 */
package com.torrebex.doc.kyj_diagnosis.children.habit;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_diagnosis.children.together_search.adapter.HabitTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class HabitTabActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private ImageView backButton;
    private TextView titleView; // 标题
    private RelativeLayout titleBar; // 标题栏
    private GridView gridView;
    private ScrollView scrollView; // 包装
    private LinearLayout checkedLayout; // 选中项布局

    private HabitTabAdapter categoryAdapter;
    private List<String> categories;

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }
    private void initViews() {
        backButton = findViewById(R.id.iv_top_back);
        titleView = findViewById(R.id.tv_title);
        titleBar = findViewById(R.id.rl_top_title);
        gridView = findViewById(R.id.gridview);
        scrollView = findViewById(R.id.sv_zz);
        checkedLayout = findViewById(R.id.ll_checked);
    }

    private void initData() {
        // The adapter is built over this list in this order, and onItemClick reads the tapped
        // position back through categoryAdapter.getEntry.
        categories = new ArrayList<>();
        categories.add("全部");
        categories.add("男性");
        categories.add("女性");
        categories.add("中老年");
        categories.add("儿童");
        categories.add("成人");

        categoryAdapter = new HabitTabAdapter(categories, this);

        gridView.setOnItemClickListener(this);

        gridView.setAdapter(categoryAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor needs API 21 or later; below that, the window keeps its default status
        // bar color.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.tar_bg));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        setContentView(R.layout.habit_activity_layout);
        initViews();
        initData();
        bindListeners();
    }

    /**
     * i is the tapped grid position, and the entry fetched for it becomes the preset selection on
     * the search screen. This activity is not finished, so it stays on the back stack and back
     * returns to the grid.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, HabitSearchActivity.class);
        intent.putExtra("items_name", categoryAdapter.getEntry(i));
        startActivity(intent);
    }
}
