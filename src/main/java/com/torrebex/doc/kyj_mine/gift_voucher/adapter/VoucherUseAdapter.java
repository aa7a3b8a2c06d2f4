package com.torrebex.doc.kyj_mine.gift_voucher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_mine.gift_voucher.bean.VoucherRecord;

import java.util.List;

/**
 * Binds VoucherRecord items to table-like rows of three text columns, showing each record's label,
 * value and note, with backgrounds that alternate by row.
 */
public class VoucherUseAdapter extends BaseAdapter {
    public List<VoucherRecord> items;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Keeps the given list reference; a null list is allowed and counts as empty in getCount.
     */
    public VoucherUseAdapter(List<VoucherRecord> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public VoucherRecord getUseItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getUseItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View convert = null;

        // A new row is inflated on every call and convertView is not reused, so each bind also
        // repeats the three findViewById lookups below.
        convert = inflater.inflate(R.layout.mine_voucher_use_item, null);

        LinearLayout ll = (LinearLayout) convert.findViewById(R.id.ll_item);
        TextView id = (TextView) convert.findViewById(R.id.tv_id);
        TextView name = (TextView) convert.findViewById(R.id.tv_name);
        TextView series = (TextView) convert.findViewById(R.id.tv_series);

        id.setText(getUseItem(position).getLabel());
        name.setText(getUseItem(position).getValue());
        series.setText(getUseItem(position).getNote());

        // Striping by position parity: rows 0, 2, 4 are white and rows 1, 3, 5 use green_bg.
        if (position % 2 == 0) {
            ll.setBackgroundResource(R.color.white);
        } else {
            ll.setBackgroundResource(R.color.green_bg);
        }

        return convert;
    }
}
