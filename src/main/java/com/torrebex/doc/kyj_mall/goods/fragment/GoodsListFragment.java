/*
 * Shows the goods of one category in a grid that loads page by page. The presenter's callbacks
 * feed onPageChanged and onOrderListLoaded, and scrolling to the bottom requests nextPage while
 * hasMore is true. The first response after a reset creates the adapter, and later pages are
 * appended to its list. A footer marks the last page, an empty view shows when nothing is listed,
 * and a button appears for jumping back to the top.
 */
package com.torrebex.doc.kyj_mall.goods.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.kyj_mall.goods.adapter.GoodsCardAdapter;
import com.torrebex.doc.kyj_mall.goods.bean.GoodsItem;
import com.torrebex.doc.kyj_mall.goods.presenter.GoodsListPresenterImpl;
import com.torrebex.doc.kyj_mall.goods.presenter.GoodsPresenter;
import com.torrebex.doc.kyj_mall.goods.view.OrderListListener;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.List;

/**
 * 商品列表页，滚动到底部时加载下一页
 */
public class GoodsListFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, OrderListListener {
    private View rootView;
    private GridViewWithHeaderAndFooter gridView;
    private GoodsCardAdapter adapter;
    private GoodsPresenter presenter;
    /**
     * Only onPageChanged sets these two fields, so no further page is requested until a response
     * has arrived.
     */
    private boolean hasMore;
    private int nextPage;
    private LayoutInflater inflater;
    private RelativeLayout footerView;
    private LinearLayout emptyView;
    private ImageView backToTopButton;
    /**
     * The goods category of each request, also the adapter's displayType, so changing it changes
     * both.
     */
    public int category = 2;

    private void bindListeners() {
        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(this);
        backToTopButton.setOnClickListener(this);
    }

    private void initViews() {

        presenter = new GoodsListPresenterImpl(this);
        gridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.gv_tab);
        emptyView = (LinearLayout) rootView.findViewById(R.id.ll_nofind);
        backToTopButton = (ImageView) rootView.findViewById(R.id.img_to_top);
        // The footer is inflated without a parent and added before any adapter is set;
        // onPageChanged toggles its visibility.
        footerView = (RelativeLayout) inflater.inflate(R.layout.no_more_layout, null);
        gridView.addFooterView(footerView);
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mall_goods_list_layout, container, false);
        this.inflater = inflater;
        initViews();
        // initViews must run first, because resetAndLoad needs the presenter and its callbacks use
        // the grid, footer and empty view.
        resetAndLoad();
        bindListeners();
        return rootView;

    }

    public void loadPage(int category, int p) {
        if (presenter != null) {
            presenter.loadPage(category, p);
        }
    }


    @Override
    public void onOrderListLoaded(List<GoodsItem> goodsItemList) {
        // A null adapter means a fresh load, so the received list becomes the adapter's list;
        // otherwise the new items are appended to it and the grid is refreshed.
        if (adapter == null) {
            adapter = new GoodsCardAdapter(goodsItemList, getContext(), category);
            gridView.setAdapter(adapter);
        } else {

            for (GoodsItem goodsItem : goodsItemList) {
                adapter.goodsList.add(goodsItem);
            }
            adapter.notifyDataSetChanged();
        }

        // The empty view shows whenever the accumulated list has no items.
        if (adapter == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (adapter.goodsList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onPageChanged(int page, int totalPages) {
        // E.g. page 3 of 5 sets nextPage to 4 and hides the footer, while page 5 of 5 stops
        // further loads and shows the "no more" footer. The presenter calls this before it
        // delivers the items.
        if (page >= totalPages) {   //当没有更多的数据予以显示，最后一页
            hasMore = false;
            footerView.setVisibility(View.VISIBLE);
        } else {
            hasMore = true;
            nextPage = page + 1;
            footerView.setVisibility(View.GONE);


        }
    }


    public void resetAndLoad() {

        // Dropping the adapter makes the next response replace the shown list instead of appending
        // to it.
        adapter = null;
        loadPage(category, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_to_top:
                gridView.smoothScrollToPosition(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.e("tag", firstVisibleItem + "," + visibleItemCount);
        //判断后一个显示的item是否为总数量的最后最后一个
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            Log.e("tag", "到底了");
            if (hasMore) {
                loadPage(category, nextPage);
            }
        }
        else {
            Log.e("tag", "中间");
        }
        // The button shows once the first visible item's index passes 4, that is, from the sixth
        // item on.
        if (firstVisibleItem > 4) {
            backToTopButton.setVisibility(View.VISIBLE);
        } else {
            backToTopButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


}
