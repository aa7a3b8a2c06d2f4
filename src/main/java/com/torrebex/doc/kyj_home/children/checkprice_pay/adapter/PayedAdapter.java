/*
 * Feeds a list view from a PricePage. setData swaps in the page, the row count follows its
 * records, and getView fills each row with one record's date, order count, price and pay status,
 * reusing a recycled row view when one is given.
 */
package com.torrebex.doc.kyj_home.children.checkprice_pay.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_home.children.checkprice_pay.model.PricePage;

/**
 * 已缴费列表适配器: one row per paid settlement day; a row opens that day's orders.
 */
public class PayedAdapter extends BaseAdapter {

    /**
     * Null until setData is called; getCount then reports 0, so the list draws no rows.
     */
    private PricePage page = null;

    public PayedAdapter() {
    }

    /**
     * Keeps the caller's page object itself, so records appended to it later appear once
     * notifyDataSetChanged is called on this adapter.
     */
    public void setData(PricePage page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return page != null ? page.getRecords().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return page.getRecords().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(BaseApplication.getAppContext(), R.layout.payed_list_item_layout, null);
        }
        // The record is read from the page on every call, so a reused row has all four texts
        // overwritten with this position's values.
        PricePage.PriceOrder order = page.getRecords().get(position);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(order.getDateSample());
        ((TextView) convertView.findViewById(R.id.tv_count)).setText("检验 " + order.getCount() + " 单");
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥" + order.getPrice());
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(order.getPaysStatus());
        return convertView;
    }
}
