/*
 * Shows a search box above six radio-button tabs, each backed by its own result fragment that
 * loads data for a keyword. The keyword starts from a saved preference and is given to all six
 * fragments. Submitting the box, or tapping the tab that is already selected, reloads only the
 * visible tab; the other tabs pick up the new keyword when they are next shown. The fragments are
 * created once in initData and swapped with hide/show through switchFragment, which needs
 * currentFragment to be non-null before its first call.
 */
package com.torrebex.doc.kyj_diagnosis.children.together_search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.base.BaseFragmentActivity;
import com.torrebex.doc.kyj_diagnosis.children.together_search.fragment.TogetherActionFragment;
import com.torrebex.doc.kyj_diagnosis.children.together_search.fragment.TogetherCheckObjFragment;
import com.torrebex.doc.kyj_diagnosis.children.together_search.fragment.TogetherDiseaseFragment;
import com.torrebex.doc.kyj_diagnosis.children.together_search.fragment.TogetherHabitFragment;
import com.torrebex.doc.kyj_diagnosis.children.together_search.fragment.TogetherFragment;
import com.torrebex.doc.kyj_diagnosis.children.together_search.fragment.TogetherSymptomFragment;
import com.torrebex.doc.tools.ConfigPrefs;

/**
 * Implements the click, tab-change and editor-action listeners itself, and each callback
 * dispatches on the view or radio-button id.
 */
public class TogetherSearchActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener {
    private RadioButton tab0Button;
    private HorizontalScrollView tabScroll;
    private RadioButton tab5Button;
    private RadioButton tab4Button;
    private RadioButton tab3Button;
    private RadioGroup tabGroup;
    private TextView searchButton;
    private ImageView backButton;
    private FrameLayout tabContainer;
    private RadioButton tab2Button;
    private RadioButton tab1Button;
    /**
     * Set to this activity in bindViews, so it refers to the most recently created instance.
     */
    public static TogetherSearchActivity activityInstance;
    /**
     * Fragment tags indexed by tab number. They are used to add each fragment and to find restored
     * copies in initData.
     */
    private String[] tabTags = new String[]{"fm0", "fm1", "fm2", "fm3", "fm4", "fm5"};
    private ImageView clearButton;
    private EditText searchInput;
    /**
     * The fragment now visible. switchFragment hides it before showing another, so it must never
     * be null when a switch happens.
     */
    private BaseFragment currentFragment;
    private FragmentManager fragmentManager;
    private TogetherFragment tab0Fragment;
    private TogetherActionFragment tab1Fragment;
    private TogetherCheckObjFragment tab2Fragment;
    private TogetherSymptomFragment tab3Fragment;
    private TogetherDiseaseFragment tab4Fragment;
    private TogetherHabitFragment tab5Fragment;
    /**
     * The last submitted keyword. Each fragment compares its own keyword with it to decide whether
     * it is stale.
     */
    private String currentKeyword;
    /**
     * The tab last tapped or selected. onClick uses it to tell a re-tap on the same tab from a
     * move to a new tab.
     */
    private int lastTabId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.together_search_layout);
       bindViews();

        initData();

        // Listeners are attached after initData, so the initial tabGroup.check there does not
        // reach onCheckedChanged, and initData shows the first fragment itself.
        bindListeners();
    }


    /**
     * Swaps the visible fragment in one transaction: it hides the current fragment, then adds the
     * target under its tag on first use or just shows it later. Asking for the fragment already
     * shown does nothing. Example: the first move from tab 0 to tab 3 hides tab0Fragment and adds
     * tab3Fragment under tag fm3.
     */
    private void switchFragment(BaseFragment fm, String tag) {
        if (currentFragment != fm) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(currentFragment);
            currentFragment = fm;
            if (!fm.isAdded()) {
                transaction.add(R.id.tabFrame, fm, tag).show(fm).commit();
            } else {
                transaction.show(fm).commit();
            }
        }
    }

    /**
     * Only an exactly empty string hides the clear icon; text made only of spaces, such as " ",
     * still shows it.
     */
    private void updateClearButton(String name) {
        if (name.equals("")) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    // Reloads the fragment of the checked tab with the current keyword, once its view exists.
    private void refreshCurrentTab() {
        switch (tabGroup.getCheckedRadioButtonId()) {
            case R.id.rb_tab0:
                // A fragment whose view has not been created yet is skipped here; onCheckedChanged
                // hands it the new keyword when its tab is shown.
                if (tab0Fragment.rootView != null) {
                    tab0Fragment.keyword = currentKeyword;
                    tab0Fragment.loadData();
                }
                break;
            case R.id.rb_tab1:
                if (tab1Fragment.rootView != null) {
                    tab1Fragment.keyword = currentKeyword;
                    tab1Fragment.loadData();
                }
                break;
            case R.id.rb_tab2:
                if (tab2Fragment.rootView != null) {
                    tab2Fragment.keyword = currentKeyword;
                    tab2Fragment.loadData();
                }
                break;
            case R.id.rb_tab3:
                if (tab3Fragment.rootView != null) {
                    tab3Fragment.keyword = currentKeyword;
                    tab3Fragment.loadData();
                }
                break;
            case R.id.rb_tab4:
                if (tab4Fragment.rootView != null) {
                    tab4Fragment.keyword = currentKeyword;
                    tab4Fragment.loadData();
                }
                break;
            case R.id.rb_tab5:
                if (tab5Fragment.rootView != null) {
                    tab5Fragment.keyword = currentKeyword;
                    tab5Fragment.loadData();
                }
                break;
        }
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchInput = (EditText) findViewById(R.id.et_search_content);
        clearButton = (ImageView) findViewById(R.id.iv_clear_edite_content);
        tabGroup = (RadioGroup) findViewById(R.id.rg_menu);

        tab0Button = (RadioButton) findViewById(R.id.rb_tab0);
        tab1Button = (RadioButton) findViewById(R.id.rb_tab1);
        tab2Button = (RadioButton) findViewById(R.id.rb_tab2);
        tab3Button = (RadioButton) findViewById(R.id.rb_tab3);
        tab4Button = (RadioButton) findViewById(R.id.rb_tab4);
        tab5Button = (RadioButton) findViewById(R.id.rb_tab5);

        tabContainer = (FrameLayout) findViewById(R.id.tabFrame);
        tabScroll = (HorizontalScrollView) findViewById(R.id.hsv);
        activityInstance = this;
    }

    private void bindListeners() {
        clearButton.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        tab0Button.setOnClickListener(this);
        tab1Button.setOnClickListener(this);
        tab2Button.setOnClickListener(this);
        tab3Button.setOnClickListener(this);
        tab4Button.setOnClickListener(this);
        tab5Button.setOnClickListener(this);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        searchInput.setOnEditorActionListener(this);
    }

    /**
     * Restores the last keyword into the box with the cursor at the end, builds the six fragments
     * with that keyword, and shows tab 0.
     */
    private void initData() {
        String keyword0 = ConfigPrefs.getString("diagnosis.together.search", "健康服务全面套餐");
        searchInput.setText(keyword0);
        searchInput.setSelection(keyword0.length());
        // Set directly because the text watcher is not attached yet at this point.
        if (searchInput.getText().toString().equals("")) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        fragmentManager = getSupportFragmentManager();
        // Fragments restored by the system under these tags are dropped so only fresh ones are shown.
        FragmentTransaction restoredTransaction = fragmentManager.beginTransaction();
        for (String tag : tabTags) {
            if (fragmentManager.findFragmentByTag(tag) != null) {
                restoredTransaction.remove(fragmentManager.findFragmentByTag(tag));
            }
        }
        restoredTransaction.commit();

        tab0Fragment = new TogetherFragment();
        tab1Fragment = new TogetherActionFragment();
        tab2Fragment = new TogetherCheckObjFragment();
        tab3Fragment = new TogetherSymptomFragment();
        tab4Fragment = new TogetherDiseaseFragment();
        tab5Fragment = new TogetherHabitFragment();
        // Every fragment starts with the same keyword, so none counts as stale in onCheckedChanged
        // until a new search changes currentKeyword.
        tab0Fragment.keyword = keyword0;
        tab1Fragment.keyword = keyword0;
        tab2Fragment.keyword = keyword0;
        tab3Fragment.keyword = keyword0;
        tab4Fragment.keyword = keyword0;
        tab5Fragment.keyword = keyword0;
        currentKeyword = keyword0;


        // switchFragment hides currentFragment, so it needs a non-null value. tab5Fragment is not
        // added yet, and because it differs from tab0Fragment the switch below does run.
        currentFragment = tab5Fragment;
        // With no listener attached yet, this only marks the button as checked; the switch call
        // below shows the fragment.
        tabGroup.check(R.id.rb_tab0);
        // Recording tab 0 here makes a first tap on it count as a re-tap, which reloads the tab.
        lastTabId = R.id.rb_tab0;
        switchFragment(tab0Fragment, tabTags[0]);
    }

    /**
     * Moves to a tab by index 0 to 5, and any other index is ignored. When the checked tab
     * changes, check fires onCheckedChanged, which switches the fragment. lastTabId is updated so
     * that a later tap on that tab reloads it.
     */
    public void selectTab(int index) {
        switch (index) {
            case 0:
                tabGroup.check(R.id.rb_tab0);
                lastTabId = R.id.rb_tab0;
                break;
            case 1:
                tabGroup.check(R.id.rb_tab1);
                lastTabId = R.id.rb_tab1;
                break;
            case 2:
                tabGroup.check(R.id.rb_tab2);
                lastTabId = R.id.rb_tab2;
                break;
            case 3:
                tabGroup.check(R.id.rb_tab3);
                lastTabId = R.id.rb_tab3;
                break;
            case 4:
                tabGroup.check(R.id.rb_tab4);
                lastTabId = R.id.rb_tab4;
                break;
            case 5:
                tabGroup.check(R.id.rb_tab5);
                lastTabId = R.id.rb_tab5;
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_tab0:
                tabScroll.smoothScrollTo(0, 0);
                switchFragment(tab0Fragment, tabTags[0]);

                // Reloads when the user searched a new keyword since this tab last loaded and its
                // view already exists; otherwise the view loads the new keyword when created.
                if (!tab0Fragment.keyword.equals(currentKeyword)) {
                    if (tab0Fragment.rootView != null) {
                        refreshCurrentTab();
                    } else {
                        tab0Fragment.keyword = currentKeyword;
                    }
                }

                break;
            case R.id.rb_tab1:
                tabScroll.smoothScrollTo(0, 0);
                switchFragment(tab1Fragment, tabTags[1]);
                if (!tab1Fragment.keyword.equals(currentKeyword)) {
                    if (tab1Fragment.rootView != null) {
                        refreshCurrentTab();
                    } else {
                        tab1Fragment.keyword = currentKeyword;
                    }
                }
                break;
            case R.id.rb_tab2:
                tabScroll.smoothScrollTo(0, 0);
                switchFragment(tab2Fragment, tabTags[2]);
                if (!tab2Fragment.keyword.equals(currentKeyword)) {
                    if (tab2Fragment.rootView != null) {
                        refreshCurrentTab();
                    } else {
                        tab2Fragment.keyword = currentKeyword;
                    }
                }
                break;
            case R.id.rb_tab3:
                // Tabs 0 to 2 scroll the strip to offset 0; tabs 3, 4 and 5 scroll it to 100, 200
                // and 400.
                tabScroll.smoothScrollTo(100, 0);
                switchFragment(tab3Fragment, tabTags[3]);
                if (!tab3Fragment.keyword.equals(currentKeyword)) {
                    if (tab3Fragment.rootView != null) {
                        refreshCurrentTab();
                    } else {
                        tab3Fragment.keyword = currentKeyword;
                    }
                }
                break;
            case R.id.rb_tab4:
                tabScroll.smoothScrollTo(200, 0);
                switchFragment(tab4Fragment, tabTags[4]);
                if (!tab4Fragment.keyword.equals(currentKeyword)) {
                    if (tab4Fragment.rootView != null) {
                        refreshCurrentTab();
                    } else {
                        tab4Fragment.keyword = currentKeyword;
                    }
                }
                break;
            case R.id.rb_tab5:
                tabScroll.smoothScrollTo(400, 0);
                switchFragment(tab5Fragment, tabTags[5]);
                if (!tab5Fragment.keyword.equals(currentKeyword)) {
                    if (tab5Fragment.rootView != null) {
                        refreshCurrentTab();
                    } else {
                        tab5Fragment.keyword = currentKeyword;
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rb_tab0:
                if (lastTabId == R.id.rb_tab0) {
                    refreshCurrentTab();
                } else {
                    lastTabId = R.id.rb_tab0;
                }
                break;
            case R.id.rb_tab1:
                if (lastTabId == R.id.rb_tab1) {
                    refreshCurrentTab();
                } else {
                    lastTabId = R.id.rb_tab1;
                }
                break;
            case R.id.rb_tab2:
                if (lastTabId == R.id.rb_tab2) {
                    refreshCurrentTab();
                } else {
                    lastTabId = R.id.rb_tab2;
                }
                break;
            case R.id.rb_tab3:
                if (lastTabId == R.id.rb_tab3) {
                    refreshCurrentTab();
                } else {
                    lastTabId = R.id.rb_tab3;
                }
                break;
            case R.id.rb_tab4:
                if (lastTabId == R.id.rb_tab4) {
                    refreshCurrentTab();
                } else {
                    lastTabId = R.id.rb_tab4;
                }
                break;
            case R.id.rb_tab5:
                if (lastTabId == R.id.rb_tab5) {
                    refreshCurrentTab();
                } else {
                    lastTabId = R.id.rb_tab5;
                }
                break;
            case R.id.tv_search:
                // Trimmed, so "  liver " becomes "liver". Only the visible tab reloads now; the
                // others catch up when they are shown.
                currentKeyword = searchInput.getText().toString().trim();
                refreshCurrentTab();
                break;
            case R.id.iv_clear_edite_content:
                searchInput.setText("");
                clearButton.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Keeps the clear icon in step with the box after each edit; typing alone never starts a
     * search.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateClearButton(s.toString());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        currentKeyword = searchInput.getText().toString().trim();
        refreshCurrentTab();
        return true;
    }
}
