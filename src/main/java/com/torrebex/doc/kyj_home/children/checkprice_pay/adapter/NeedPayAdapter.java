/*
 * Lists a PricePage's records, with one row per order showing its date, check count, price and
 * status, and under it one line per unpaid amount. setData swaps in the page and
 * setOnGoPayClickListener sets the listener. A go-pay tap reports the row and the item's pid and
 * pay id to that listener.
 */
package com.torrebex.doc.kyj_home.children.checkprice_pay.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_home.children.checkprice_pay.model.PricePage;

/**
 * 待缴费列表适配器: one row per settlement day, with a "去支付" line for each amount still to pay.
 */
public class NeedPayAdapter extends BaseAdapter {

    private PricePage page = null;
    private OnGoPayClickListener listener = null;

    public NeedPayAdapter() {
    }

    public void setData(PricePage page) {
        // Does not redraw the list; the ListView shows the new page after notifyDataSetChanged.
        this.page = page;
    }

    public void setOnGoPayClickListener(OnGoPayClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // With no page yet, the list is empty.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view, so everything below must
            // reset every field.
            convertView = View.inflate(BaseApplication.getAppContext(), R.layout.need_pay_list_item_layout, null);
        }
        PricePage.PriceOrder order = page.getRecords().get(position);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(order.getDateSample());
        ((TextView) convertView.findViewById(R.id.tv_count)).setText("检验 " + order.getCount() + " 单");
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥" + order.getPrice());
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(order.getPaysStatus());
        LinearLayout unpayLayout = (LinearLayout) convertView.findViewById(R.id.ll_unpay);
        // A recycled row still holds the lines of the order it showed before; removing them keeps
        // lines from piling up.
        unpayLayout.removeAllViews();
        // An order with an empty unpay list shows no lines.
        for (final PricePage.PayItem item : order.getUnpay()) {
            View line = View.inflate(BaseApplication.getAppContext(), R.layout.need_pay_unpay_item_layout, null);
            ((TextView) line.findViewById(R.id.tv_pay)).setText("待支付 ¥" + item.getPay());
            line.findViewById(R.id.tv_go_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after the rows are drawn still
                    // gets the tap; with none set, a tap does nothing.
                    if (listener != null) {
                        // Type is always 1 from this list; position is the row this line was drawn
                        // for.
                        listener.openPayPage(1, position, item.getPid(), item.getPayId());
                    }
                }
            });
            unpayLayout.addView(line);
        }
        return convertView;
    }

    /**
     * 去支付: type is the list (1, unpaid), position the row, url the payment page, payId its id.
     */
    public interface OnGoPayClickListener {
        void openPayPage(int type, int position, String url, long payId);
    }
}
