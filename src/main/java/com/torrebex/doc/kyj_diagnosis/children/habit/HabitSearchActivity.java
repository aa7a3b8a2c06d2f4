/*
 * Lets the user build a list of selected names and pass them on. The name from the "items_name"
 * extra starts the selected row, a fixed set of options fills the option row, and tapping an
 * option copies it into the selected row unless a chip with that text already exists. Both rows
 * are AutoListenNextLinearLayout2 views holding inflated chips; their callbacks carry a type
 * value, and only searchType clicks add items. The search button joins the selected chip texts
 * with commas and starts HabitCheckProjectActivity with them and the free-text keywords.
 */
package com.torrebex.doc.kyj_diagnosis.children.habit;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.widgetview.AutoListenNextLinearLayout2;

public class HabitSearchActivity extends BaseActivity
        implements View.OnClickListener,
        AutoListenNextLinearLayout2.OnItemClickListener,
        AutoListenNextLinearLayout2.OnItemDelClickListener{

    private ImageView backButton;
    private TextView titleView; // 标题
    private RelativeLayout titleBar; // 标题栏
    private ScrollView scrollView; // 包装
    private LinearLayout checkedContainer; // 选中项容器
    private AutoListenNextLinearLayout2 checkedLayout; // 选中项布局
    private LinearLayout searchHandleLayout;
    private AutoListenNextLinearLayout2 searchResultLayout; // 可选项布局
    private EditText otherKeywordsInput; // 其他关键词
    private LinearLayout otherLayout; // 其他
    private TextView searchButton; // 搜索按钮
    /**
     * These are the type values handed to bindChildClicks for the two rows. onItemClick tells the
     * rows apart by comparing the type against searchType.
     */
    private int checkedType = 1;
    private int searchType = 2;
    /**
     * These go through addSearchItem, which skips repeats, so the repeated entry yields one chip
     * and the row shows five options.
     */
    private String[] defaultItems = new String[]{"小屁孩","啦啦啦","啦啦啦","听话","神经病","没有了"}; // 默认展示项

    private void bindListeners() {
        backButton.setOnClickListener(this);
        checkedLayout.setOnitemDelClickListener(this);
        searchResultLayout.setOnitemClickListener(this);
        searchButton.setOnClickListener(this);
    }
    /**
     * The item is compared against each existing chip's text first, so tapping an option that is
     * already selected does nothing, and empty or null input adds nothing. The new chip keeps its
     * delete icon visible, and bindChildClicks runs again after each addView with checkedType.
     */
    private void addCheckedItem(String item) {
        for (int i=0; i<checkedLayout.getChildCount(); i++) {
            View view = checkedLayout.getChildAt(i);
            TextView textView = view.findViewById(R.id.tv_name);
            String name = textView.getText().toString();
            if (item.equals(name)) return;
        }
        if (item != null && !item.equals("")) {
            View rootView = View.inflate(this, R.layout.symptom_item_layout, null);
            TextView nameTextView = rootView.findViewById(R.id.tv_name);
            ImageView imageView = rootView.findViewById(R.id.iv_del);
            nameTextView.setText(item);
            imageView.setVisibility(View.VISIBLE);
            checkedLayout.addView(rootView);
            checkedLayout.bindChildClicks(checkedType);
        }
    }
    private void initViews() {
        backButton = findViewById(R.id.iv_top_back);
        titleView = findViewById(R.id.tv_title);
        titleBar = findViewById(R.id.rl_top_title);
        checkedLayout = findViewById(R.id.anl_zz);
        scrollView = findViewById(R.id.sv_zz);
        checkedContainer = findViewById(R.id.ll_checked);
        searchHandleLayout = findViewById(R.id.ll_search_handle);
        searchResultLayout = findViewById(R.id.anl_search_zz);
        otherKeywordsInput = findViewById(R.id.et_other_keywords);
        otherLayout = findViewById(R.id.ll_other);
        searchButton = findViewById(R.id.tv_search);
    }

    /**
     * Uses the same de-duplication as addCheckedItem, but these chips get no delete icon. They are
     * bound with searchType, the value onItemClick checks before copying a chip across.
     */
    private void addSearchItem(String item) {
        for (int i=0; i<searchResultLayout.getChildCount(); i++) {
            View view = searchResultLayout.getChildAt(i);
            TextView textView = view.findViewById(R.id.tv_name);
            String name = textView.getText().toString();
            if (item.equals(name)) return;
        }
        if (item != null && !item.equals("")) {
            View rootView = View.inflate(this, R.layout.symptom_item_layout, null);
            TextView nameTextView = rootView.findViewById(R.id.tv_name);
            ImageView imageView = rootView.findViewById(R.id.iv_del);
            nameTextView.setText(item);
            imageView.setVisibility(View.GONE);
            searchResultLayout.addView(rootView);
            searchResultLayout.bindChildClicks(searchType);
        }
    }

    private void loadDefaultItems() {
        // Clearing both rows first means the duplicate loop in addCheckedItem finds no children. A
        // null "items_name" extra therefore goes straight to its null check and adds nothing.
        checkedLayout.removeAllViews();
        searchResultLayout.removeAllViews();

        // The selected row is made visible here even when the extra adds no chip; only
        // onItemDelete hides it again.
        checkedContainer.setVisibility(View.VISIBLE);
        String curItem = getIntent().getStringExtra("items_name");
        addCheckedItem(curItem);
        for (String item : defaultItems) {
            addSearchItem(item);
        }
    }

    private void submitSelection() {
        // Builds the comma-joined string by prefixing the running result: chips "A" and " B " give
        // "A", then "A,B". No chips gives "", which the next screen treats as no selection, and a
        // name containing a comma would be split into two there.
        String citem = "";
        for (int i=0; i<checkedLayout.getChildCount(); i++) {
            View view = checkedLayout.getChildAt(i);
            TextView textView = view.findViewById(R.id.tv_name);
            String name = textView.getText().toString().trim();
            if (!citem.equals("")) {
                name = citem + "," + name;
            }
            citem = name;
        }

        Intent intent = new Intent(this, HabitCheckProjectActivity.class);
        intent.putExtra("items_names", citem);
        intent.putExtra("other_name", otherKeywordsInput.getText().toString());
        startActivity(intent);
    }

    @Override
    public void onItemDelete(int type, int position) {
        // Only the container's visibility is handled here. It is hidden once checkedLayout reports
        // no children at the time of the callback.
        if (checkedLayout.getChildCount() <= 0) {
            checkedContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int type, int position) {
        // position indexes the children of searchResultLayout, and the trimmed chip text goes
        // through addCheckedItem, which drops duplicates.
        if (type == searchType) {
            addCheckedItem(((TextView)searchResultLayout.getChildAt(position).findViewById(R.id.tv_name)).getText().toString().trim());
        }
    }

    @Override
    public void onItemNameDelete(String s) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.tv_search:
                submitSelection();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.tar_bg));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        setContentView(R.layout.habit_search_activity_layout);
        initViews();
        loadDefaultItems();
        bindListeners();
    }
}
