/*
 * Home fragment that shows the clinic name and address, a row of staff cards and a paged customer
 * list, all requested through OrderListPresenter. createView binds views, requests page 1 and then
 * wires listeners. The OrderListView callbacks showPageInfo and showOrders store the paging state
 * and build rows, and later pages append to those rows. Scrolling to the bottom or pulling up
 * requests the next page while currentPage is below totalPage; a pull-down refresh or a
 * ValueHolder event reloads page 1. The search icon and shortcut tiles forward to presenter start,
 * resume, pause and stop. The showEmpty, showError, showRefresh and hideRefresh callbacks open the
 * search or check report screens.
 */
package com.torrebex.doc.kyj_outpatient;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.bumptech.glide.Glide;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.kyj_mine.clinic.MineClinicActivity;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;
import com.torrebex.doc.kyj_outpatient.presenter.OrderListPresenter;
import com.torrebex.doc.kyj_outpatient.presenter.OrderListPresenterImpl;
import com.torrebex.doc.kyj_outpatient.view.OrderListView;
import com.torrebex.doc.kyj_outpatient.children.checkReport.CheckReportActicity2;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.CustomerDetailActivity2;
import com.torrebex.doc.kyj_outpatient.children.report.model.ReportInfo;
import com.torrebex.doc.kyj_outpatient.children.search.SearchCusActivity;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.RoundedCornerTransform;
import com.torrebex.doc.tools.ValueHolder;
import com.torrebex.doc.widgetview.BottomScrollView;
import com.torrebex.doc.widgetview.SmartScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OutpatientFragment extends BaseFragment implements View.OnClickListener,OrderListView,BottomScrollView.OnScrollToBottomListener,SmartScrollView.OnScrollChangedListener,OnLoadMoreListener,OnRefreshListener {

    private View rootView;
    private ImageView searchIcon;
    private LinearLayout cusInfoLayout,cusListLayout ,docListLayout,noFindLayout;
    private TextView cicName, cicAddress,cusCount,positionText;
    private RelativeLayout centerLayout;
    private LinearLayout transportLayout, quickCheckLayout, reportOutLayout;
    private BottomScrollView scrollView;
    private LinearLayout homeBg, titleBg;
    /**
     * currentPage and totalPage come from showPageInfo; both start at 0, so no next page is
     * requested before the first page info arrives.
     */
    private int currentPage = 0;
    private int totalPage = 0;
    /**
     * Holds the last non-empty staff list passed to showOrders.
     */
    private List<VoucherInfo> docList;

    private OrderListPresenter presenter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Set by the reload event and consumed by the next showOrders, which then clears the customer
     * rows before adding the new ones.
     */
    private boolean needReload = false;

    private void bindViews(View rootView) {
        // The presenter is created here, so bindViews must run before loadData11 requests orders.
        presenter = new OrderListPresenterImpl(this);
        searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);
        cicName = (TextView) rootView.findViewById(R.id.tv_cic_name);
        cicAddress = (TextView) rootView.findViewById(R.id.tv_cic_addr);
        cusCount = (TextView) rootView.findViewById(R.id.tv_cus_count);
        centerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_center);
        transportLayout = (LinearLayout) rootView.findViewById(R.id.ll_transport);
        quickCheckLayout = (LinearLayout) rootView.findViewById(R.id.ll_quickcheck);
        reportOutLayout = (LinearLayout) rootView.findViewById(R.id.ll_reportout);
        cusInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_cusinfo);
        cusListLayout = (LinearLayout) rootView.findViewById(R.id.ll_cuslist);
        scrollView = (BottomScrollView) rootView.findViewById(R.id.slv);
        homeBg = (LinearLayout) rootView.findViewById(R.id.ll_home_bg);
        titleBg = (LinearLayout) rootView.findViewById(R.id.ll_title_bg);
        docListLayout = (LinearLayout) rootView.findViewById(R.id.ll_doc_list);

        noFindLayout = (LinearLayout) rootView.findViewById(R.id.ll_nofind);
        positionText = (TextView) rootView.findViewById(R.id.tv_position);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl);
    }

    private void loadData11() {
        // Both gestures stay off until showPageInfo turns them back on, so no refresh or load more
        // starts while page 1 is loading.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        // Rows are cleared here because showOrders only appends customer rows.
        cusListLayout.removeAllViews();
        presenter.loadOrders("", 1);

        cicName.setText(ConfigPrefs.getString("user_cic_name", ""));
        cicAddress.setText(ConfigPrefs.getString("user_address", ""));

        // The title background starts fully transparent.
        titleBg.setAlpha(0);
    }



    private void setListeners() {
        searchIcon.setOnClickListener(this);
        transportLayout.setOnClickListener(this);
        quickCheckLayout.setOnClickListener(this);
        reportOutLayout.setOnClickListener(this);
        scrollView.setOnScrollToBottomLintener(this);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.outpatient_fragment_layout, container, false);
        bindViews(rootView);

        // Page 1 is requested before listeners are set; the scroll and refresh listeners only act
        // on the paging state that the response sets.
        loadData11();
        setListeners();
        return rootView;
    }


    @Override
    public void onScrolled(int distanceX, int distanceY) {


    }

    @Override
    public void onScrollToBottom(boolean isToBottom) {
        // Ends any load-more indicator before deciding whether to fetch.
        refreshLayout.finishLoadMore();
        // Example: at page 2 of 3, a scroll to the bottom requests page 3; at page 3 of 3 nothing
        // is fetched.
        if (isToBottom && currentPage<totalPage) {
            presenter.loadOrders("", currentPage+1);
        }
    }

    @Override
    public void showPageInfo(int currentPage, int totalPage,int recordCount) {
        this.currentPage = currentPage;
        this.totalPage = totalPage;
        cusCount.setText("全部 "+ recordCount + " 人");
        // Refresh is enabled once any page info arrives, undoing the lock set in loadData11.
        refreshLayout.setEnableRefresh(true);

        // Example: showPageInfo(1, 4, n) enables load more; showPageInfo(4, 4, n) disables it.
        if ( currentPage>=totalPage) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
    }


    @Override
    public void loadData() {
        // Paired with the unregister in onDestroy; events arrive in onEvenReflashData.
        EventBus.getDefault().register(this);
    }

    @Override
    public void showOrders(List<ReportInfo> orderArticleInfoList, List<VoucherInfo> docList) {

        // An empty staff list leaves the previous cards in place instead of clearing them.
        if ( docList.size() != 0 ) {
            docListLayout.removeAllViews();
            this.docList = docList;

            for (int i=0; i<docList.size(); i++) {
                View item = View.inflate(getActivity(), R.layout.doc_card_item_layout, null);

                ImageView docHead = (ImageView) item.findViewById(R.id.iv_head);
                TextView docName = (TextView)item.findViewById( R.id.tv_doc_name );
                LinearLayout roleLayout = (LinearLayout)item.findViewById( R.id.ll_role );

                // getTime holds a comma-separated list of role letters; the literal text null or
                // an empty string means no roles are shown.
                if ( !docList.get(i).getTime().equals("null") && !docList.get(i).getTime().equals("") ) {
                    // Example: A,C adds two role rows, one per letter; a letter outside A to D
                    // still adds a row but leaves its text as the layout set it.
                    String[] roleList = docList.get(i).getTime().split(",");
                    for (String role : roleList) {
                        View roleItem = View.inflate(getActivity(), R.layout.doc_card_role_item_layout, null);
                        TextView roleText = (TextView) roleItem.findViewById(R.id.tv_role);

                        if (role.equals("A")) {
                            roleText.setText("负责人");
                        } else if ( role.equals("B") ) {
                            roleText.setText("财务");
                        } else if (role.equals("C") ){
                            roleText.setText("医生");
                        } else if (role.equals("D") ) {
                            roleText.setText("护士");
                        }
                        roleLayout.addView(roleItem);
                    }
                }


                // getRemark is either a full http address, which is loaded as is, or a file key
                // appended to the file service query; both paths use the same placeholder, error
                // image and corner radius of 6.
                if (docList.get(i).getRemark().startsWith("http://")) {
                    Glide.with(getContext())
                            .load(docList.get(i).getRemark())
                            .placeholder(R.mipmap.mouse_icon2)
                            .error(R.mipmap.mouse_icon2)
                            .transform(new RoundedCornerTransform(getContext(), 6))
                            .into(docHead);
                } else {
                    Glide.with(getContext())
                            .load("http://file.clinicapp.example/getfile?f=" + docList.get(i).getRemark())
                            .placeholder(R.mipmap.mouse_icon2)
                            .error(R.mipmap.mouse_icon2)
                            .transform(new RoundedCornerTransform(getContext(), 6))
                            .into(docHead);
                }

                docName.setText(docList.get(i).getCode());


                // Every staff avatar opens the clinic screen; the card's own data is not passed.
                docHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMineClinic();
                    }
                });

                docListLayout.addView(item);
            }
        }

        // After an event-driven reload, the old customer rows are dropped and the no-match layout
        // is shown.
        if ( needReload ) {
            noFindLayout.setVisibility(View.VISIBLE);
           cusListLayout.removeAllViews();
            needReload = false;
        }

        // A non-empty list hides the no-match layout; an empty one leaves it as it was, so an
        // empty page 1 after a reload keeps it visible.
        if(orderArticleInfoList!=null && orderArticleInfoList.size()!= 0){
            noFindLayout.setVisibility(View.GONE);
        }

        // Rows are appended, so successive pages build one continuous list.
        for (int i = 0; i < orderArticleInfoList.size(); i++) {
            View item = View.inflate(getActivity(), R.layout.cus_item_layout, null);
            ImageView head = (ImageView) item.findViewById(R.id.iv_head);
            TextView name = (TextView) item.findViewById(R.id.tv_name);
            TextView newReport = (TextView) item.findViewById(R.id.tv_newreport);
            // A getState value of 0 picks the male icon; any other value picks the female icon.
            if (orderArticleInfoList.get(i).getState() == 0) {
                head.setImageResource(R.mipmap.cus_man);
            } else {
                head.setImageResource(R.mipmap.cus_woman);
            }
            name.setText(orderArticleInfoList.get(i).getPdfPath());

            // A selected entry shows the new-report badge; otherwise the badge keeps the
            // visibility set by the layout.
            if (orderArticleInfoList.get(i).isSelected()) {
                newReport.setVisibility(View.VISIBLE);
            }

            // Each row gets its own listener, with getOrderId, getPdfPath, getPatientName and
            // getState passed as its id, name, phone and sex.
            item.setOnClickListener(new CustomerClickListener(orderArticleInfoList.get(i).getOrderId(), orderArticleInfoList.get(i).getPdfPath(),orderArticleInfoList.get(i).getPatientName(),orderArticleInfoList.get(i).getState()));
            cusListLayout.addView(item);
        }
    }

    @Override
    public void showEmpty() {
        // Opens customer search with type 1 and its title.
        Intent intent = new Intent(getActivity(), SearchCusActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("title", "顾客搜索");
        getActivity().startActivity(intent);
    }

    @Override
    public void showError() {
        // showError, showRefresh and hideRefresh each open CheckReportActicity2 and differ only in
        // the seleceType extra: 1, 2 or 3.
        Intent intent = new Intent( getActivity() , CheckReportActicity2.class );
        intent.putExtra("seleceType",1);
        getActivity().startActivity( intent);
    }

    @Override
    public void showRefresh() {
        Intent intent = new Intent( getActivity() , CheckReportActicity2.class );
        intent.putExtra("seleceType",2);
        getActivity().startActivity( intent);
    }

    @Override
    public void hideRefresh() {
        Intent intent = new Intent( getActivity() , CheckReportActicity2.class );
        intent.putExtra("seleceType",3);
        getActivity().startActivity( intent);
    }

    @Override
    public void onClick(View v) {
        // The search icon and the three shortcut tiles each forward to one presenter call and do
        // nothing else here.
        switch (v.getId()) {
            case R.id.iv_search:
                presenter.start();
                break;
            case R.id.ll_transport:
                presenter.resume();
                break;
            case R.id.ll_quickcheck:
                presenter.pause();
                break;
            case R.id.ll_reportout:
                presenter.stop();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in loadData; the presenter is then released and its reference
        // cleared.
        EventBus.getDefault().unregister(this);
        presenter.release();
        presenter = null;
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The indicator is closed at once; loadData11 then clears the list, locks both gestures
        // and requests page 1.
        this.refreshLayout.finishRefresh();
        loadData11();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        this.refreshLayout.finishLoadMore();
        // Uses the same guard as onScrollToBottom, so both paths request currentPage plus one only
        // while pages remain.
        if ( currentPage<totalPage ) {
            presenter.loadOrders("",currentPage+1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenReflashData(ValueHolder valueHolder) {
        if (valueHolder.getValue() == R.id.rb_item2) {
            // 只刷新订单列表
            needReload = true;
            // Unlike loadData11, this reload keeps the gestures enabled and leaves the clinic
            // header untouched.
            presenter.loadOrders("", 1);
        }
    }

    private void openMineClinic() {
        startActivity(new Intent(getContext(), MineClinicActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Captures one row's values when the row is built, so each row opens CustomerDetailActivity2
     * with its own extras.
     */
    private class CustomerClickListener implements View.OnClickListener {
        private long customerId;
        private String customerName;
        private String customerPhone;
        private int customerSex;

        public CustomerClickListener(long customerId, String customerName,String customerPhone,int sex) {
            this.customerId = customerId;
            this.customerName = customerName;
            this.customerPhone = customerPhone;
            this.customerSex = sex;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), CustomerDetailActivity2.class);
            intent.putExtra("customer_id", customerId);
            intent.putExtra("customer_name", customerName);
            intent.putExtra("customer_phone", customerPhone);
            intent.putExtra("customer_sex",customerSex);
            getActivity().startActivity(intent);
        }
    }
}
