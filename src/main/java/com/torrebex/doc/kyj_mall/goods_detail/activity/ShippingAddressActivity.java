/*
 * Lists the user's shipping addresses and lets them add, edit or delete one, or make one the
 * default. When it closes, it returns the id of the address the user tapped. Every load and change
 * goes through the SelectionContract presenter, which answers later through the AddressListView
 * callbacks showAddresses, onAddressDeleted and onDefaultAddressSet. Those callbacks carry no row
 * index, so the row being deleted or made default is saved in a field before the request and read
 * back in the callback. onResume reloads the whole list, so addresses added or edited in
 * AddOrUpdateAddressActivity show up on return.
 */
package com.torrebex.doc.kyj_mall.goods_detail.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_mall.goods_detail.adapter.AddressAdapter;
import com.torrebex.doc.kyj_mall.goods_detail.model.Address;
import com.torrebex.doc.kyj_mall.goods_detail.presenter.AddressPresenter2;
import com.torrebex.doc.kyj_mall.goods_detail.presenter.SelectionContract;
import com.torrebex.doc.kyj_mall.goods_detail.view.AddressListView;
import com.torrebex.doc.widgetview.BottomScrollView;
import com.torrebex.doc.widgetview.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class ShippingAddressActivity extends BaseActivity implements View.OnClickListener,
        AddressListView, BottomScrollView.OnScrollChangedListener, DialogFactory.OptionListener {

    private TextView titleView;
    private ImageView backButton;
    private ImageView toTopButton;
    private Button addButton;
    private ListView listView;
    private BottomScrollView scrollView;
    private LinearLayout emptyView;

    /**
     * Backing data for the rows; showAddresses replaces it on each load, and every position the
     * adapter hands back indexes into it.
     */
    private List<Address> addresses = new ArrayList<>();
    private AddressAdapter addressAdapter;


    private Dialog dialog;

    /**
     * Kept because onAddressDeleted receives only a success flag, not the position that was
     * deleted.
     */
    private int deletePosition;
    /**
     * Row waiting for onDefaultAddressSet, saved in onUnsetDefault just before the request is
     * sent.
     */
    private int defaultPosition;

    /**
     * Stays -1 unless a row is tapped; finish sends it back under "id".
     */
    private long selectedId = -1;

    private void initTitle() {
        titleView.setText("收货地址");
        backButton.setVisibility(View.VISIBLE);
    }

    private void initData() {

    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_top_title);
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        toTopButton = (ImageView) findViewById(R.id.img_to_top);
        listView = (ListView) findViewById(R.id.lv_address_list);
        addButton = (Button) findViewById(R.id.btn_add_address);
        scrollView = (BottomScrollView) findViewById(R.id.scrollview);
        emptyView = (LinearLayout) findViewById(R.id.ll_no_find);

        // A plain dialog is created here so the dialog field is not null when onAddressDeleted
        // calls isShowing, even before any delete confirmation has replaced it.
        dialog = new Dialog(this);
    }

    private void initListeners() {
        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        scrollView.setOnScrollChangedLintener(this);
        toTopButton.setOnClickListener(this);
    }

    private SelectionContract presenter;

    @Override
    public void onOptionSelected(int position) {
        // onDelete builds the confirm dialog with the row position, and the position received here
        // is turned into that row's address id for the presenter.
        deleteAddress(addresses.get(position).getId());
    }

    /**
     * Runs on every scroll change, so the button simply follows the current offset: scrollY 2000
     * shows it, while exactly 1920 or anything smaller hides it because the test is strict.
     */
    @Override
    public void onScrolled(int scrollX, int scrollY) {
        // Show the back-to-top button once scrolled far enough down
        if (scrollY > 1920) {
            toTopButton.setVisibility(View.VISIBLE);
        } else {
            toTopButton.setVisibility(View.GONE);
        }
    }

    public void deleteAddress(long id) {
        presenter.deleteAddress(id);
    }

    @Override
    public void showAddresses(List<Address> addlist) {
        // The adapter is rebuilt around this new list on every load, and fitListViewHeight runs
        // after setAdapter so it works on the new adapter's rows.
        this.addresses = addlist;
        if (addresses.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        addressAdapter = new AddressAdapter(addresses, this);
        listView.setAdapter(addressAdapter);
        addressAdapter.fitListViewHeight(listView);
        // Row actions belong to the adapter, so they are registered again each time the list is
        // reloaded.
        addressAdapter.setListener(new AddressAdapter.AddressActionListener() {
            @Override
            public void onEdit(int position) {
                Intent editIntent = new Intent(ShippingAddressActivity.this, AddOrUpdateAddressActivity.class);
                // Edit mode sends isAdd and firAdd both false, and passes the tapped address's id
                // and all its fields as extras.
                editIntent.putExtra("firAdd", false);
                editIntent.putExtra("isAdd", false);
                editIntent.putExtra("id", addresses.get(position).getId());
                editIntent.putExtra("name", addresses.get(position).getName());
                editIntent.putExtra("area_name", addresses.get(position).getAreaName());
                editIntent.putExtra("area_code", addresses.get(position).getAreaCode());
                editIntent.putExtra("address", addresses.get(position).getAddress());
                editIntent.putExtra("phone", addresses.get(position).getPhone());
                editIntent.putExtra("isDefault", addresses.get(position).isDefault());
                startActivity(editIntent);
            }

            @Override
            public void onDelete(int position) {
                deletePosition = position;
                // Replaces the dialog created in initViews, so onAddressDeleted dismisses this
                // confirm dialog.
                dialog = DialogFactory.createConfirmDialog(ShippingAddressActivity.this, "确定删除：" + addresses.get(position).getAddress() +
                        "这条地址吗", ShippingAddressActivity.this, position);
                dialog.show();
            }

            @Override
            public void onUnsetDefault(int position) {
                // Saved for onDefaultAddressSet, which marks this row in the adapter only after a
                // successful reply.
                defaultPosition = position;
                setDefaultAddress(addresses.get(position).getId());
            }

            @Override
            public void onAddressClick(int position) {
                // Set before finish so the overridden finish returns this id as the result.
                selectedId = addresses.get(position).getId();
                finish();
            }

        });
    }

    public void setDefaultAddress(long id) {
        presenter.setDefaultAddress(id);
    }

    @Override
    public void onAddressDeleted(boolean successful) {
        if (successful) {
            // Removes the row at the position saved in onDelete, then sets the adapter again and
            // refits the list height.
            addressAdapter.removeAddress(deletePosition);
            listView.setAdapter(addressAdapter);
            addressAdapter.fitListViewHeight(listView);
            // Only a successful delete dismisses the dialog here; a failure shows a toast instead.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } else {
            showToast("删除失败");
        }
        // The empty view is re-checked after either outcome, based on the activity's list.
        if (addresses.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void loadAddresses() {
        presenter.loadAddresses();

    }

    @Override
    public void onDefaultAddressSet(boolean successful) {
        if (successful) {
            // On failure the rows are left unchanged and no message is shown.
            addressAdapter.setDefaultAddress(defaultPosition);
        }
        if (addresses.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // Return the chosen address id (-1 if none) to the caller
        Intent intent = new Intent();
        // The result code is always RESULT_OK, so a caller tells "nothing chosen" apart from a
        // choice by the id -1, not by the code.
        intent.putExtra("id", selectedId);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.btn_add_address:
                Intent addIntent = new Intent(this, AddOrUpdateAddressActivity.class);
                addIntent.putExtra("isAdd", true);
                // firAdd tells the form whether this will be the first address: it is true only
                // when the list is currently empty.
                if (addresses.size() == 0) {
                    addIntent.putExtra("firAdd", true);
                } else {
                    addIntent.putExtra("firAdd", false);
                }
                startActivity(addIntent);
                break;

            case R.id.img_to_top:
                scrollView.smoothScrollTo(0, 0);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_shipping_address_layout);

        // The presenter exists before any view work, and the first loadAddresses call comes from
        // onResume, after onCreate has set up the views.
        presenter = new AddressPresenter2(this);

        initViews();
        // Must follow initViews, because it registers listeners on the views that initViews looks
        // up.
        initListeners();
        initData();
        initTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter and drops the reference when the activity is destroyed.
        presenter.detach();
        presenter = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the add or edit screen, so the list
        // reflects changes made there.
        loadAddresses();
    }

}
