/*
 * Binds a caller-owned list of addresses to rows and reports taps by row position to a listener
 * that may be unset. removeAddress and setDefaultAddress change that list in place and then
 * refresh the rows, so the caller's copy changes with them. While no listener is set, every tap is
 * ignored. fitListViewHeight inflates and measures each row to give the list a fixed height.
 */
package com.torrebex.doc.kyj_mall.goods_detail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_mall.goods_detail.model.Address;

import java.util.List;

/**
 * Shipping address rows: receiver, phone and address, the default mark (tapping it on another row
 * asks to make that row the default), edit and delete. The list is the caller's own.
 */
public class AddressAdapter extends BaseAdapter {
    private List<Address> addresses;
    private Context context;
    private AddressActionListener listener;

    public interface AddressActionListener {
        void onEdit(int position);

        void onDelete(int position);

        void onUnsetDefault(int position);

        void onAddressClick(int position);
    }

    public AddressAdapter(List<Address> addresses, Context context) {
        this.addresses = addresses;
        this.context = context;
    }

    public void setListener(AddressActionListener listener) {
        this.listener = listener;
    }

    public void removeAddress(int position) {
        // Later rows shift down by one. The refresh rebinds them, so their click handlers get the
        // new positions.
        addresses.remove(position);
        notifyDataSetChanged();
    }

    /** Marks the row at position as the default and every other row as not. */
    public void setDefaultAddress(int position) {
        for (int i = 0; i < addresses.size(); i++) {
            // Afterwards exactly one row is the default when position is in range; an out-of-range
            // position such as -1 clears them all.
            addresses.get(i).setDefault(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The address's own id serves as the row id.
        return addresses.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reused rows get all four click listeners replaced below, so they never keep a stale
        // position.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.mall_address_item, null);
        Address address = addresses.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(address.getName());
        ((TextView) view.findViewById(R.id.tv_phone)).setText(address.getPhone());
        ((TextView) view.findViewById(R.id.tv_address)).setText(address.getAreaName() + address.getAddress());
        TextView defaultMark = (TextView) view.findViewById(R.id.tv_default);
        defaultMark.setSelected(address.isDefault());
        defaultMark.setText(address.isDefault() ? "默认地址" : "设为默认");
        defaultMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default flag is read again at tap time, so tapping the row that is already
                // the default sends nothing.
                if (listener != null && !addresses.get(position).isDefault()) listener.onUnsetDefault(position);
            }
        });
        view.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onEdit(position);
            }
        });
        view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onDelete(position);
            }
        });
        view.findViewById(R.id.ll_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAddressClick(position);
            }
        });
        return view;
    }

    /** Sizes the list to all its rows, since it sits inside the screen's scroll view. */
    public void fitListViewHeight(ListView listView) {
        int height = 0;
        for (int i = 0; i < getCount(); i++) {
            // A null convertView makes each row inflate fresh just for measuring.
            View row = getView(i, null, listView);
            // Both measure specs are 0, which is UNSPECIFIED, so each row takes its natural
            // height.
            row.measure(0, 0);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There is one divider between each pair of rows: three rows of 100px with a 2px divider
        // give 304.
        params.height = height + listView.getDividerHeight() * (getCount() - 1);
        listView.setLayoutParams(params);
    }
}
