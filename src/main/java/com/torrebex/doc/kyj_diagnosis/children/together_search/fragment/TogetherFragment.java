/*
 * Builds the combined search summary. One search fills up to five sections: actions, check items,
 * symptoms, diseases and habits. Each section has a header wrapper (ll*) that is shown or hidden
 * and a container (rlv*) that gets one inflated view per shown entry. createView finds the views,
 * turns refresh on and starts the search. Each showResult hides every section, empties its
 * container and rebuilds it from the result. Actions list every banner, while the other sections
 * show at most three entries. The "more" links ask the parent activity to switch to the tab that
 * lists that section in full.
 */
package com.torrebex.doc.kyj_diagnosis.children.together_search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.bumptech.glide.Glide;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.kyj_diagnosis.children.together_search.TogetherSearchActivity;
import com.torrebex.doc.kyj_diagnosis.children.together_search.model.SearchResult;
import com.torrebex.doc.kyj_diagnosis.children.together_search.presenter.SearchPresenter;
import com.torrebex.doc.kyj_diagnosis.children.together_search.presenter.SearchPresenterImpl;
import com.torrebex.doc.kyj_diagnosis.children.together_search.view.SearchView;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.kyj_webview.banner.BannerWebViewActivity;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.widgetview.AutoListenNextLinearLayout2;
import com.torrebex.doc.widgetview.RoundAngleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class TogetherFragment extends BaseFragment implements SearchView,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener, View.OnClickListener {

    /**
     * Section wrappers: hidden at the start of each showResult and shown again only when their
     * list has entries.
     */
    private LinearLayout llAction;
    private LinearLayout llCheckObj;
    private LinearLayout llSymptom;
    private LinearLayout llDisease;
    private LinearLayout llHabit;
    /**
     * Containers that receive the inflated entry views; they are emptied before each rebuild, so
     * entries don't pile up across refreshes.
     */
    private LinearLayout rlvAction;
    private LinearLayout rlvCheckObj;
    private LinearLayout rlvSymptom;
    private LinearLayout rlvDisease;
    private LinearLayout rlvHabit;

    /**
     * "More" links; onClick maps each one to a tab index in TogetherSearchActivity.
     */
    private TextView checkObjMoreView;
    private TextView symptomMoreView;
    private TextView diseaseMoreView;
    private TextView habitMoreView;
    private SmartRefreshLayout refreshLayout;
    private SearchPresenter presenter;

    private SearchResult data;
    /**
     * A fixed search argument for the summary; the single-section fragments use 1 to 5 in its
     * place.
     */
    private int pageNo = 0;
    /**
     * Read whenever loadData runs, including the first search started from createView.
     */
    public String keyword;
    public View rootView;

    private void initViews() {

        presenter = new SearchPresenterImpl(this);

        rlvAction = (LinearLayout) rootView.findViewById(R.id.rlv_action);
        rlvCheckObj = (LinearLayout) rootView.findViewById(R.id.rlv_checkobj);
        rlvSymptom = (LinearLayout) rootView.findViewById(R.id.rlv_symptom);
        rlvDisease = (LinearLayout) rootView.findViewById(R.id.rlv_disease);
        rlvHabit = (LinearLayout) rootView.findViewById(R.id.rlv_habit);

        llAction = (LinearLayout) rootView.findViewById(R.id.ll_action);
        llCheckObj = (LinearLayout) rootView.findViewById(R.id.ll_checkobj);
        llSymptom = (LinearLayout) rootView.findViewById(R.id.ll_symptom);
        llDisease = (LinearLayout) rootView.findViewById(R.id.ll_disease);
        llHabit = (LinearLayout) rootView.findViewById(R.id.ll_habit);

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl);

        checkObjMoreView = (TextView) rootView.findViewById(R.id.tv_checkobj_more);
        symptomMoreView = (TextView) rootView.findViewById(R.id.tv_symptom_more);
        diseaseMoreView = (TextView) rootView.findViewById(R.id.tv_disease_more);
        habitMoreView = (TextView) rootView.findViewById(R.id.tv_habit_more);
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(this);

        checkObjMoreView.setOnClickListener(this);
        symptomMoreView.setOnClickListener(this);
        diseaseMoreView.setOnClickListener(this);
        habitMoreView.setOnClickListener(this);
    }

    private void initLayouts(){

    }
    /**
     * initViews has to come first, because setupRefresh uses refreshLayout and the presenter and
     * starts the first search.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.together_fm_layout, container, false);
        initViews();
        initLayouts();
        setupRefresh();
        initListeners();
        return rootView;
    }

    /**
     * Rebuilds the whole summary from r. A second result fully replaces the first, because every
     * wrapper is hidden and every container emptied first.
     */
    @Override
    public void showResult(SearchResult r) {
        data = r;

        // Hide every section first, so a section whose list is now empty does not stay visible
        // from an earlier result.
        llAction.setVisibility(View.GONE);
        llCheckObj.setVisibility(View.GONE);
        llSymptom.setVisibility(View.GONE);
        llDisease.setVisibility(View.GONE);
        llHabit.setVisibility(View.GONE);

        // Empty the old entry views; without this each refresh would add a second copy below the
        // first.
        if (rlvAction.getChildCount() > 0){
            rlvAction.removeAllViews();
        }
        if (rlvCheckObj.getChildCount() > 0){
            rlvCheckObj.removeAllViews();
        }
        if (rlvDisease.getChildCount() > 0){
            rlvDisease.removeAllViews();
        }
        if (rlvSymptom.getChildCount() > 0){
            rlvSymptom.removeAllViews();
        }
        if (rlvHabit.getChildCount() > 0){
            rlvHabit.removeAllViews();
        }
        // Banners are not capped: three banners give three action cards.
        if (r.getBanners().size() > 0) {
            llAction.setVisibility(View.VISIBLE);
            for (int i = 0; i < r.getBanners().size(); i++) {
                SearchResult.Banner2 banner = r.getBanners().get(i);

                View contentView = View.inflate(getActivity(), R.layout.together_action_item_layout, null);
                RoundAngleImageView imageView = contentView.findViewById(R.id.riv);
                TextView textView = contentView.findViewById(R.id.tv_content);
                LinearLayout llCard = contentView.findViewById(R.id.ll_card);

                // relative image paths are served from the files host
                if (banner.getImageUrl().startsWith("http://") || banner.getImageUrl().startsWith("https://")){
                    // Glide loads the URL into imageView.
                    Glide.with(getContext()).load(banner.getImageUrl()).into(imageView);
                }else{
                    // The stored path is appended right after the fixed prefix with no separator,
                    // so a value like /img/1.png must keep its leading slash.
                    Glide.with(getContext()).load("http://admin.clinic-app.example/files"+banner.getImageUrl()).into(imageView);
                }


                textView.setText(banner.getTitle());
                // Each card captures its own banner, so a tap opens that banner's link and title
                // in BannerWebViewActivity.
                llCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), BannerWebViewActivity.class);
                        intent.putExtra("pay_url",banner.getLinkUrl());
                        intent.putExtra("title",banner.getTitle());
                        startActivity(intent);
                    }
                });
                rlvAction.addView(contentView);
            }
        }

        if (r.getItems().size() > 0) {
            llCheckObj.setVisibility(View.VISIBLE);

            // The i < 3 bound caps the section, so five items give three cards; the "more" link
            // opens the full check-item tab.
            for (int i = 0; i < r.getItems().size() && i < 3; i++) {
                SearchResult.Item item = r.getItems().get(i);

                View contentView = View.inflate(getContext(), R.layout.together_checkobj_item_layout, null);
                TextView nameView = contentView.findViewById(R.id.tv_name);
                TextView priceView = contentView.findViewById(R.id.tv_price);
                AutoListenNextLinearLayout2 llList = contentView.findViewById(R.id.ll_list);
                TextView textView = contentView.findViewById(R.id.tv_content);
                LinearLayout llCard = contentView.findViewById(R.id.ll_card);

                nameView.setText(item.getName());
                priceView.setText(item.getPrice());
                textView.setText(item.getDescription());

                // 标签
                if (llList.getChildCount() > 0 ){
                    llList.removeAllViews();
                }

                View tvView = View.inflate(getContext(), R.layout.together_checkobj_item_tv_layout, null);
                TextView tvContent = tvView.findViewById(R.id.tv);
                // The label is added with a blue outline only when it is not the empty string.
                if(!item.getLabel().equals("")){
                    tvContent.setText(item.getLabel());
                    tvContent.setBackgroundResource(R.drawable.blue_rund_rect_empty_3dp_shape);
                    llList.addView(tvView);
                }

                View tvView2 = View.inflate(getContext(), R.layout.together_checkobj_item_tv_layout, null);
                TextView tvContent2 = tvView2.findViewById(R.id.tv);
                // The sub-label is added the same way, with a green outline.
                if (!item.getSubLabel().equals("")){
                    tvContent2.setText(item.getSubLabel());
                    tvContent2.setBackgroundResource(R.drawable.green_rund_rect_empty_3dp_shape);
                    llList.addView(tvView2);
                }

                // Every lab tag follows the two labels in the same row and keeps the item layout's
                // own background.
                for (String s : item.getLabTags()
                        ) {
                    View tvView3 = View.inflate(getContext(), R.layout.together_checkobj_item_tv_layout, null);
                    TextView tv = tvView3.findViewById(R.id.tv);
                    tv.setText(s);
                    llList.addView(tvView3);
                }

                llCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        // The token and clinic id are read from ConfigPrefs at tap time, so the
                        // link uses the values stored then, falling back to "" and 0.
                        intent.putExtra("pay_url", "https://admin.clinic-app.example/client/b/bigData/testDetail?token=" + ConfigPrefs.getString("token_id", "") + "&itemId=" + item.getId() + "&clinic=" + ConfigPrefs.getLong("user_cic_clinics_id",0L));
                        intent.putExtra("title","检测详情");
                        startActivity(intent);
                    }
                });
                rlvCheckObj.addView(contentView);
            }
        }

        if (r.getTags().size() > 0) {
            llSymptom.setVisibility(View.VISIBLE);

            // Symptoms are capped at three entries, the same as check items.
            for (int i = 0; i < r.getTags().size() && i < 3; i++) {
                SearchResult.Tag tag = r.getTags().get(i);

                View contentView = View.inflate(getContext(), R.layout.together_symptom_item_layout, null);
                TextView nameView = contentView.findViewById(R.id.tv_name);

                nameView.setText(tag.getName());
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                rlvSymptom.addView(contentView);
            }
        }

        if (r.getDiseases().size() > 0) {
            llDisease.setVisibility(View.VISIBLE);

            // Diseases are also limited to the first three entries of the result.
            for (int i = 0; i < r.getDiseases().size() && i < 3; i++) {
                SearchResult.Disease disease = r.getDiseases().get(i);

                View contentView = View.inflate(getContext(), R.layout.together_disease_item_layout, null);
                TextView nameView = contentView.findViewById(R.id.tv_name);

                nameView.setText(disease.getName());
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                rlvDisease.addView(contentView);
            }
        }
    }


    /**
     * Closes the pull header immediately and then runs the same search again.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.refreshLayout.finishRefresh(0);
        loadData();
    }

    /**
     * Load-more is switched off and nothing in this class turns it on; the first search is started
     * here.
     */
    public void setupRefresh() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        loadData();
    }

    public void loadData() {
        presenter.search( keyword, pageNo);
    }

    /**
     * Tab indices 2 to 5 match the fixed search arguments of the check-item, symptom, disease and
     * habit fragments. This needs TogetherSearchActivity.activityInstance to be set when a link is
     * tapped.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_checkobj_more:
                TogetherSearchActivity.activityInstance.selectTab(2);
                break;
            case R.id.tv_symptom_more:
                TogetherSearchActivity.activityInstance.selectTab(3);
                break;
            case R.id.tv_disease_more:
                TogetherSearchActivity.activityInstance.selectTab(4);
                break;
            case R.id.tv_habit_more:
                TogetherSearchActivity.activityInstance.selectTab(5);
                break;
        }
    }
}
