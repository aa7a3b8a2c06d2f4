package com.torrebex.doc.kyj_mall.goods_detail.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_mall.goods_detail.activity.FillOrderActivity;
import com.torrebex.doc.kyj_mall.goods_detail.model.Order;

import java.util.List;

/**
 * The extra text fields a goods asks for (messages_config type 0, e.g. an ID card number): one row
 * each, its name and an input. What is typed is kept in the item's image field, which
 * FillOrderActivity sends as the field's context.
 */
public class FillOrderMsgAdapter extends BaseAdapter {
    private List<Order.OrderItem> items;
    private Context context;

    /**
     * The list is kept by reference, so text typed in a row is written straight into the caller's
     * items.
     */
    public FillOrderMsgAdapter(List<Order.OrderItem> items, Context context, FillOrderActivity activity) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row each time, so a recycled input never carries another item's watcher.
        View view = View.inflate(context, R.layout.mall_fill_order_msg_item, null);
        final Order.OrderItem item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.getName());
        EditText input = (EditText) view.findViewById(R.id.et_content);
        input.setHint("请输入" + item.getName());
        // The watcher is added only after this, so restoring the stored text doesn't fire
        // afterTextChanged.
        input.setText(item.getImage());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so input of spaces alone is stored as an empty string.
                item.setImage(s.toString().trim());
            }
        });
        return view;
    }

    /** Sizes the list to all its rows, since it sits inside the screen's scroll view. */
    public void fitListViewHeight(ListView listView) {
        int height = 0;
        for (int i = 0; i < getCount(); i++) {
            // getView inflates a new row for each call. measure(0, 0) measures it unbounded in
            // both directions.
            View row = getView(i, null, listView);
            row.measure(0, 0);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers between them. For example, 3 rows of 40px with 2px dividers
        // give 124px.
        params.height = height + listView.getDividerHeight() * (getCount() - 1);
        listView.setLayoutParams(params);
    }
}
