/*
 * Shows the user's collected goods in a list inside a scroll view, loading further pages when the
 * user scrolls to the bottom and letting the user pick items to remove. CollectionPresenterImpl
 * does the network work and calls back through CollectionView. showPage updates the paging state,
 * showItems appends goods, and onCollectionsDeleted prunes the list. Each item's selected flag is
 * what check-all writes, and what the delete request and the post-delete pruning read. Edit mode
 * switches the adapter's checkboxes on or off and slides the delete bar in or out.
 */
package com.torrebex.doc.kyj_mall.my_collection.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_mall.goods.bean.GoodsItem;
import com.torrebex.doc.kyj_mall.my_collection.adapter.GoodsCardAdapter;
import com.torrebex.doc.kyj_mall.my_collection.presenter.CollectionPresenter;
import com.torrebex.doc.kyj_mall.my_collection.presenter.CollectionPresenterImpl;
import com.torrebex.doc.kyj_mall.my_collection.view.CollectionView;
import com.torrebex.doc.widgetview.BottomScrollView;

import java.util.ArrayList;
import java.util.List;

/*
    我的收藏
 */
public class MyCollectionActivity extends BaseActivity
                        implements View.OnClickListener,GoodsCardAdapter.OnSelectionListener,CollectionView
                        , BottomScrollView.OnScrollChangedListener, BottomScrollView.OnScrollToBottomListener{

    private ImageView backButton,toTopButton;
    private TextView titleText;
    private BottomScrollView scrollView;
    private Button manageButton,deleteButton;
    private RelativeLayout bottomBar,noMoreLayout;
    private ListView listView;
    private CheckBox checkAllBox;
    private GoodsCardAdapter adapter;
    private LinearLayout emptyView;
    /**
     * hasMore and nextPage are written only by showPage, and onScrollToBottom reads both; nextPage
     * stays -1 until the first page reply arrives.
     */
    private boolean hasMore = false;
    private int nextPage = -1;
    /**
     * True while item checkboxes and the delete bar are shown; it is flipped only in
     * toggleEditMode.
     */
    private boolean editMode = false;

    private View noMoreView;
    /**
     * Ids sent with the latest delete request, rebuilt on each deleteSelected call.
     */
    private List<Long> selectedIds;
    private CollectionPresenter presenter;
    /**
     * Slides the view up from one own-height below its resting place to its normal position over
     * 300 ms, and makes it visible so the slide plays as it appears.
     */
    private void slideIn(View view){
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF,1f, Animation.RELATIVE_TO_SELF,0.0f);
        ta.setDuration(300);
        view.setAnimation(ta);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of slideIn: moves the view down by its own height over 300 ms while it is set GONE.
     */
    private void slideOut(View view){
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF,0f, Animation.RELATIVE_TO_SELF,1.0f);
        ta.setDuration(300);
        view.setAnimation(ta);
        view.setVisibility(View.GONE);
    }
    /**
     * Must run after initViews, which creates the adapter that setListener is called on; the
     * scroll view reports both scroll offsets and bottom hits to this activity.
     */
    private void bindListeners(){
        scrollView.setOnScrollToBottomLintener(this);
        scrollView.setOnScrollChangedLintener(this);
        toTopButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        manageButton.setOnClickListener(this);
        checkAllBox.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        adapter.setListener(this);
    }
    private void findViews(){
        titleText = (TextView)findViewById(R.id.tv_top_title);
        backButton = (ImageView)findViewById(R.id.iv_top_back);
        manageButton = (Button)findViewById(R.id.btn_set);
        toTopButton = (ImageView)findViewById(R.id.img_to_top);
        listView = (ListView)findViewById(R.id.lv_goods);
        scrollView = (BottomScrollView)findViewById(R.id.sv);
        emptyView = (LinearLayout)findViewById(R.id.ll_nofind);
        noMoreLayout = (RelativeLayout) findViewById(R.id.ll_no_more);
        bottomBar = (RelativeLayout)findViewById(R.id.rl_bottom);
        checkAllBox = (CheckBox)findViewById(R.id.cb_check_all);
        deleteButton = (Button)findViewById(R.id.btn_del_col);
    }

    /**
     * Starts with an empty adapter so that each later page is appended to it, then requests page
     * 1; the presenter must already exist because loadPage goes straight to it. Edit mode starts
     * off, with the bottom bar hidden.
     */
    private void initViews(){
        manageButton.setText("管理");
        titleText.setText("我的收藏");
        manageButton.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        noMoreView = LayoutInflater.from(this).inflate(R.layout.no_more_layout,null);
        List<GoodsItem> goods = new ArrayList<>();
        adapter = new GoodsCardAdapter(goods,MyCollectionActivity.this);
        loadPage(1);
    }

    /**
     * Applies the check-all box state to every loaded item by way of the selected flag.
     */
    private void toggleCheckAll() {
        boolean check = checkAllBox.isChecked();
        for (int i=0;i<adapter.goods.size();i++){
            adapter.goods.get(i).setSelected(check);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaving edit mode unticks check-all and hides the checkboxes and the delete bar. Entering it
     * is refused with a toast when no goods are loaded, and otherwise shows the checkboxes and
     * slides the bar in.
     */
    private void toggleEditMode(){
        if(editMode){
            editMode = false;
            checkAllBox.setChecked(false);
            adapter.setEditMode(false);
            adapter.fixListViewHeight(listView);
            manageButton.setText("管理");
            slideOut(bottomBar);
        }else{
            if (adapter==null){
                showToast("暂无收藏的商品");
            }else {
                if (adapter.goods.size()==0){
                    showToast("暂无收藏的商品");
                }else {
                    editMode = true;
                    adapter.setEditMode(true);
                    adapter.fixListViewHeight(listView);
                    manageButton.setText("取消");
                    slideIn(bottomBar);
                }
            }

        }
    }
    public void loadPage(int pageNum) {
        presenter.loadPage(pageNum);
    }

    @Override
    public void onScrolled(int x, int y) {
        // Shows the back-to-top button only once the scroll offset y passes 1920: y = 2000 shows
        // it, while y = 1920 hides it.
        if(y>1920){
            toTopButton.setVisibility(View.VISIBLE);
        }else{
            toTopButton.setVisibility(View.GONE);
        }
    }
    @Override
    public void showItems(List<GoodsItem> items) {
        if(adapter==null){
            adapter = new GoodsCardAdapter(items,MyCollectionActivity.this);
            listView.setAdapter(adapter);
            adapter.fixListViewHeight(listView);
        }
        else {
            adapter.addGoods(items);
            listView.setAdapter(adapter);
            adapter.fixListViewHeight(listView);
        }
        if (adapter.goods.size()==0){
            scrollView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            scrollView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPage(int currentPage, int totalPage) {
        // Example: currentPage 2 of totalPage 5 sets hasMore and nextPage 3 and hides the no-more
        // footer. Page 5 of 5, or any page past the total, stops further loads and shows the
        // footer.
        if (currentPage>=totalPage){
            hasMore = false;
            noMoreLayout.setVisibility(View.VISIBLE);
        }else{
            hasMore = true;
            nextPage = currentPage+1;
            noMoreLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onScrollToBottom(boolean atBottom) {
        // Loads nextPage only while showPage has reported more pages; the presenter's loading flag
        // drops repeat bottom hits while a page is in flight.
        if (atBottom) {
            if (atBottom&&hasMore){
                loadPage(nextPage);
            }
        }
    }
    /**
     * Collects the ids of flagged items and asks the presenter to delete them; with none flagged,
     * only a prompt toast is shown and no request goes out.
     */
    public void deleteSelected() {
        selectedIds = new ArrayList<>();
        for (int i=0;i<adapter.goods.size();i++){
            // The selected flag carries the checkbox state, as toggleCheckAll sets it.
            if(adapter.getGoods(i).isSelected()){
                selectedIds.add(adapter.getGoods(i).getId());
            }
        }
        if (selectedIds.size()<=0){
            showToast("请选择要取消收藏的商品");
        }else {
            presenter.deleteCollections(selectedIds);
        }
    }

    @Override
    public void onSelectionChanged(boolean isAllChecked) {
        checkAllBox.setChecked(isAllChecked);
    }

    /**
     * Called with true only after a delete succeeds. The items whose selected flag is set are the
     * ones just deleted, so only unflagged items are kept.
     */
    @Override
    public void onCollectionsDeleted(boolean deleted) {
        if(deleted){
            // Rebuilds the list from unflagged items rather than removing in place, then swaps it
            // into the adapter; e.g. five items with two flagged leave three.
            List<GoodsItem> items = new ArrayList<>();
            for (int i=0;i<adapter.goods.size();i++){
                if (!adapter.getGoods(i).isSelected()){
                    items.add(adapter.getGoods(i));
                }
            }
            adapter.goods = items;
            adapter.notifyDataSetChanged();
            if (adapter.goods.size()==0){
                scrollView.setVisibility(View.GONE);
            }else {
                scrollView.setVisibility(View.VISIBLE);
            }
        }
        if (adapter.goods.size()<=3){
            toTopButton.setVisibility(View.GONE);
        }
        // When the list ends up empty, the empty view is shown and toggleEditMode is called to
        // leave edit mode, since deletes are only offered from the bar shown in edit mode.
        if (adapter.goods.size()==0){
            scrollView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            toggleEditMode();
        }else {
            scrollView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

    }
    @Override
    public void onClick(View v) {
        // Dispatches by view id; the bottom bar is registered but has no case, so a tap on it
        // takes no action here.
        switch (v.getId()){
            case R.id.img_to_top:
                scrollView.smoothScrollTo(0,0);
                break;
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.btn_set:
                toggleEditMode();
                break;
            case R.id.cb_check_all:
                toggleCheckAll();
                break;
            case R.id.btn_del_col:
                deleteSelected();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_my_col_layout);
        presenter = new CollectionPresenterImpl(this);
        findViews();
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Detaching cancels pending calls and drops the presenter's view reference, so replies
        // that arrive after destruction are ignored.
        super.onDestroy();
        presenter.detach();
        presenter = null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isExit = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode){
                toggleEditMode();
            }else{
                finish();
            }
            isExit = false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return isExit;
    }

}
