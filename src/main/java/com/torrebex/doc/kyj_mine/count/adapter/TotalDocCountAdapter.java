/*
 * Builds the rows of a doctor points statistics list from PayRecord items. Each row shows a
 * record's date, points, test count and a status line derived from its pay status. Tapping a row
 * opens MineCountOrderListActivity with the record's date and doctor ids. fitListViewHeight sets a
 * ListView's height to the sum of its rows and dividers, computed the same way as in
 * TotalCountAdapter.
 */
package com.torrebex.doc.kyj_mine.count.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_mine.count.activity.MineCountOrderListActivity;
import com.torrebex.doc.kyj_mine.count.model.PayRecord;

import java.util.List;

/**
 * 医生积分统计列表adapter
 */
public class TotalDocCountAdapter extends BaseAdapter {
    public List<PayRecord> items; //列表数据
    private LayoutInflater inflater; //加载xml布局
    private Context context;  //上下文


    public TotalDocCountAdapter(List<PayRecord> items, Context context) {
        this.items = items;
        this.context=context;
        this.inflater = LayoutInflater.from(context);
    }

    public PayRecord getRecord(int index) {
        return items.get(index);
    }

    /**
     * 按所有子项高度设置listView高度
     *
     * @param listView
     */
    public void fitListViewHeight(ListView listView) {
        if (listView == null) {
            return;
        }

        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        // For example, 2 rows of 120px with a 1px divider give 240 + 1 = 241.
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, listView);
            v.measure(0, 0);
            height += v.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int count = adapter.getCount();
        int dividerHeight = listView.getDividerHeight() * (count - 1);
        params.height = height + dividerHeight;

        listView.setLayoutParams(params);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return getRecord(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Every call inflates a fresh row, so visibility changes made below never leak between
        // rows.
        view = inflater.inflate(R.layout.mine_total_doc_count_item, null);
        TextView date = (TextView) view.findViewById(R.id.tv_date);
        TextView status = (TextView) view.findViewById(R.id.tv_status);
        TextView point = (TextView) view.findViewById(R.id.tv_point);
        TextView jyrc = (TextView) view.findViewById(R.id.tv_jyrc);
        LinearLayout cardLayout=(LinearLayout) view.findViewById(R.id.ll_card);

        date.setText(getRecord(position).getDateSample());
        // The raw status text shows only until the branch below, which always replaces it.
        status.setText(getRecord(position).getPaysStatus());
        point.setText(getRecord(position).getPoint());
        jyrc.setText(""+getRecord(position).getCount());

        // Empty or "null" points are hidden rather than shown as text.
        if(getRecord(position).getPoint().equals("")||getRecord(position).getPoint().equals("null")){
            point.setVisibility(View.INVISIBLE);
        }

        // Both "已收款" and "已支付" count as settled and show "获得积分". Any other status reads "积分核算中"
        // and hides the points even when they are present.
        if(getRecord(position).getPaysStatus().equals("已收款")||getRecord(position).getPaysStatus().equals("已支付")){
            status.setText("获得积分");
        }else{
            status.setText("积分核算中");
            point.setVisibility(View.INVISIBLE);
        }
        cardLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Unlike TotalCountAdapter, no check price is passed, and the ids go in exactly as
                // getDoctorsIds returns them.
                Intent intent=new Intent(context, MineCountOrderListActivity.class);
                intent.putExtra("date",getRecord(position).getDateSample());
                intent.putExtra("select_doc_id",getRecord(position).getDoctorsIds());
                context.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
