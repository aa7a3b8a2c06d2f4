/*
 * Screen that lists the user's reservations in a pull-to-refresh list. onCreate binds views,
 * builds the adapter and presenter, and loads at once. The presenter reports back through
 * showReservations and showCount. Row actions from the adapter open confirm dialogs that either
 * ask the presenter to cancel or open the phone dialer. needRefresh, seeded from the intent and
 * set when a row is removed, makes onDestroy broadcast "update_data".
 */
package com.torrebex.doc.kyj_home.children.reservation;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_home.children.reservation.adapter.ReservationListAdapter;
import com.torrebex.doc.kyj_home.children.reservation.model.ReservationList;
import com.torrebex.doc.kyj_home.children.reservation.presenter.ReservationPresenter;
import com.torrebex.doc.kyj_home.children.reservation.presenter.ReservationPresenterImpl;
import com.torrebex.doc.kyj_home.children.reservation.view.ReservationView;
import com.torrebex.doc.widgetview.DialogFactory;
import com.torrebex.doc.widgetview.RefreshListView;

public class ReservationListActivity extends BaseActivity
        implements View.OnClickListener,
        ReservationListAdapter.OnReservationActionListener,
        ReservationView,
        RefreshListView.OnRefreshListener,
        RefreshListView.OnScrollTopViewStateListener {

    private RefreshListView listView = null;
    private LinearLayout emptyLayout = null;
    private ImageView scrollTopButton = null;
    private TextView titleText = null;
    private ImageView backButton = null;
    private ReservationListAdapter adapter = null;
    private ReservationList model = null;
    private ReservationPresenter presenter = null;
    /**
     * Holds the dialog currently shown, so each dialog's onPrimary callback can dismiss it through
     * this field.
     */
    private Dialog dialog = null;
    /**
     * Taken from the intent and given to the adapter; every row's call action dials this number.
     */
    private String phone;
    /**
     * Seeded from the "isNeedRefalsh" extra and set true after any row is removed.
     */
    private boolean needRefresh = false;

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_top_title);
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        listView = (RefreshListView) findViewById(R.id.rlv_list);
        scrollTopButton = (ImageView) findViewById(R.id.iv_scroll_top);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
    }

    private void initData() {
        phone = getIntent().getStringExtra("phone");
        needRefresh = getIntent().getBooleanExtra("isNeedRefalsh", false);
        titleText.setText("预约检验");
        adapter = new ReservationListAdapter();
        // Turns off more-data loading and keeps pull-to-refresh, so only a full reload fetches
        // data.
        listView.setHasMoreDate(false);
        listView.setNeedPullRefresh(true);
        listView.setAdapter(adapter);
        adapter.setActionListener(this);
        // Created last so loadData in onCreate finds a presenter ready.
        presenter = new ReservationPresenterImpl(this);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        scrollTopButton.setOnClickListener(this);
        listView.setonScrollTopViewStateListener(this);
        listView.setonRefreshListener(this);
    }

    private void loadData() {
        presenter.loadReservations();
    }

    @Override
    public void showCount(int position) {
        needRefresh = true;
        model.getReservations().remove(position);
        adapter.setModel(model);
        adapter.notifyDataSetChanged();
        if (model.getReservations().size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancelReservation(final long reservationId, final int position) {
        // onSecondary passes both the id and the row position to the presenter, so showCount can
        // later remove that same row; onPrimary only dismisses.
        dialog = DialogFactory.createTwoButtonDialog(
                this,
                "确定取消预约吗？",
                "取消", 
                "确定", 
                new DialogFactory.DialogActionListener() {
                    
                    @Override
                    public void onSecondary() {
                        presenter.cancelReservation(reservationId,position);
                    }
                    
                    @Override
                    public void onPrimary() {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void showReservations(ReservationList model) {
        this.model = model;
        adapter.setModel(this.model);
        adapter.setPhone(phone);
        adapter.notifyDataSetChanged();
        // An empty list leaves the empty layout as it was; this method only hides it.
        if (model.getReservations().size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        }
        listView.onRefreshComplete();
    }

    @Override
    public void onCallPatient(final String phoneNumber) {
        // phoneNumber is the adapter's phone. ACTION_DIAL only opens the dialer prefilled, so no
        // call permission is needed.
        dialog = DialogFactory.createTwoButtonDialog(this,phoneNumber,"取消","呼叫", new DialogFactory.DialogActionListener() {
            
            @Override
            public void onSecondary() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phoneNumber);
                intent.setData(data);
                startActivity(intent);
            }
            
            @Override
            public void onPrimary() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onRetry() {
        // Jumps the list to the first row and hides the scroll-top button.
        this.scrollTopButton.setVisibility(View.INVISIBLE);
        listView.setSelection(0);
    }

    @Override
    public void onScrollAwayFromTop() {
        // The list's scroll listener toggles the scroll-top button between this method and
        // onScrollToTop.
        this.scrollTopButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToTop() {
        this.scrollTopButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the full list; showReservations then calls onRefreshComplete.
        loadData();
    }

    @Override
    public void onLoadMore() {
        
    }

    @Override
    public void onClick(View v) {
        // The scroll-top button goes through the presenter instead of scrolling directly; back
        // closes the screen.
        switch (v.getId()) {
            case R.id.iv_scroll_top:
                presenter.onRetry();
                break;
                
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
        setContentView(R.layout.activity_reservation_list_layout);
        initViews();
        initData();
        initListeners();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Broadcasts before the presenter is destroyed, then nulls it so it is not used after
        // teardown.
        if (needRefresh) {
            sendBroadcast(new Intent("update_data"));
        }
        presenter.destroy();
        presenter = null;
        super.onDestroy();
    }
}
