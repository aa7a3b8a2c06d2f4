/*
 * Lists the samples of a lab report, one row per BarSection, each row nesting a BarTableAdapter
 * over that section's items. getView reuses row views through BarViewHolder, writes the sample
 * label, chooses between the abnormal and the no-abnormal label, and shows either the inline table
 * or a detail button that opens ReportBarDetailActivity with the section.
 */
package com.torrebex.doc.kyj_outpatient.children.report_detail.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_outpatient.children.report_detail.ReportBarDetailActivity;
import com.torrebex.doc.kyj_outpatient.children.report_detail.bean.ReportBar;
import com.torrebex.doc.widgetview.CustomHeightListView;

import java.util.List;

/**
 * 检验报告列表页面 数据适配器
 *
 */
public class ReportBarAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    public List<ReportBar.BarSection> bars;
    /**
     * Replaced at every getView call, so it holds the adapter of whichever row was bound last;
     * each row's list keeps a reference to its own adapter.
     */
    private BarTableAdapter tableAdapter;

    public ReportBarAdapter(List<ReportBar.BarSection> bars, Context context) {
        this.bars = bars;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public ReportBar.BarSection getBar(int position) {
        return bars.get(position);
    }

    @Override
    public int getCount() {
        return bars == null ? 0 : bars.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getBar(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BarViewHolder holder = null;
        // Only a freshly inflated view gets a new holder and tag; a recycled view hands back the
        // holder stored when it was first inflated.
        if (convertView != null) {
            holder = (BarViewHolder) convertView.getTag();
        } else {
            if (null == holder) {
                convertView = inflater.inflate(R.layout.report_detail_bar_item, null);
                holder = new BarViewHolder(convertView);
            }
            convertView.setTag(holder);
        }

        //设置数据
        holder.sampleNoText.setText("样本" + bars.get(position).getSampleName());
        // A new nested adapter is built on every bind so a recycled row shows this section's items
        // and not those of the section it last displayed.
        tableAdapter = new BarTableAdapter(bars.get(position).getItems(), context);
        holder.tableList.setAdapter(tableAdapter);
        // Visibility follows abnormalCount while the number shown is flaggedCount: abnormalCount 3
        // with flaggedCount 2 shows "2项异常", and abnormalCount 0 hides the count whatever
        // flaggedCount holds.
        if (bars.get(position).getAbnormalCount() == 0) {
            holder.errCountText.setVisibility(View.GONE);
            holder.noErrCountText.setVisibility(View.VISIBLE);
        } else {
            holder.errCountText.setVisibility(View.VISIBLE);
            holder.noErrCountText.setVisibility(View.GONE);
            holder.errCountText.setText(bars.get(position).getFlaggedCount()+"项异常");
        }

        // The detail button and the inline table are shown one at a time, chosen by the lab id.
        if (bars.get(position).getLabId()==105) {
            holder.detailButton.setVisibility(View.VISIBLE);
            holder.tableLayout.setVisibility(View.GONE);
        } else {
            holder.detailButton.setVisibility(View.GONE);
            holder.tableLayout.setVisibility(View.VISIBLE);
        }

        //查看详情
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section is put into the intent under the key "bar" through the Serializable
                // overload of putExtra, so its items and reference ranges travel with it; the list
                // is read at click time, not at bind time.
                Intent intent=new Intent(context, ReportBarDetailActivity.class);
                intent.putExtra("bar",bars.get(position));
                context.startActivity(intent);
            }
        });


        return convertView;
    }

    /**
     * 持有者模式
     *
     */
    public class BarViewHolder {
        public View rootView;                 //根节点
        public TextView sampleNoText;         //标签
        public TextView errCountText;         //异常项标签
        public TextView noErrCountText;       //正常标签
        public CustomHeightListView tableList;               //表格列表
        public TextView detailButton;         //查看详情
        public LinearLayout tableLayout;      //表格布局

        /**
         * Resolves the six child views of a row once so later binds reach them through the tag.
         */
        public BarViewHolder(View rootView) {
            this.rootView = rootView;
            this.sampleNoText = (TextView) rootView.findViewById(R.id.tv_sample_order_no);
            this.errCountText = (TextView) rootView.findViewById(R.id.tv_err_count);
            this.noErrCountText = (TextView) rootView.findViewById(R.id.tv_no_err_count);
            this.tableList = (CustomHeightListView) rootView.findViewById(R.id.lv_bar_table);
            this.detailButton = (TextView) rootView.findViewById(R.id.tv_look_detail);
            this.tableLayout = (LinearLayout) rootView.findViewById(R.id.ll_bar_table);
        }
    }
}
