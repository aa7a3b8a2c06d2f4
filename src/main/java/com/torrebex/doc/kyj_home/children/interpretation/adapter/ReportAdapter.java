/*
 * Renders DoctorPage items for the report selection screen. Each row shows the name, the creation
 * date, a status with an alarm or right icon chosen by exception count, the item names, and a look
 * view whose background depends on the interpretation status. Taps on a row's detail view go
 * through ReportClickListener to the OnReportItemClickListener with the item index. Whole-row taps
 * are not handled here; the list's own item listener receives them. setData only stores the page,
 * so callers must notify the adapter afterwards.
 */
package com.torrebex.doc.kyj_home.children.interpretation.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_home.children.interpretation.model.DoctorPage;
import com.torrebex.doc.widgetview.LinearLayout1;

/**
 * 报告中解读适配器
 */

public class ReportAdapter extends BaseAdapter{

    private DoctorPage dataSource = null;
    //点击item代理
    private OnReportItemClickListener itemListener = null;

    public void setItemListener(OnReportItemClickListener listener) {
        this.itemListener = listener;
    }

    public ReportAdapter() {

    }

    public void setData(DoctorPage dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public int getCount() {
        // Returns 0 when no page is set; otherwise returns the item count, end markers included.
        return dataSource != null && dataSource.getItems().size() > 0
                ? dataSource.getItems().size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so callers read items from the page they set.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View itemView = null;
        DoctorPage.DoctorItem item = dataSource.getItems().get(i);
        if(!item.isEndMarker()) {
            ReportAdapter.ReportHolder reportHolder = null;
            // A recycled view is reused only when it is a LinearLayout1 whose tag holds a holder.
            // A null or other view is inflated fresh and gets a new holder as its tag.
            if (view == null || !(view instanceof LinearLayout1)) {
                if (null == reportHolder) {
                    reportHolder = new ReportHolder();
                }
                itemView = View.inflate(BaseApplication.getAppContext(), R.layout.select_report_list_item_layout, null);
                reportHolder.nameView = (TextView) itemView.findViewById(R.id.tv_name);
                reportHolder.dateView = (TextView) itemView.findViewById(R.id.tv_date);
                reportHolder.statusView = (TextView) itemView.findViewById(R.id.tv_unnormal);
                reportHolder.descView = (TextView) itemView.findViewById(R.id.tv_des);
                reportHolder.detailView = (TextView) itemView.findViewById(R.id.tv_report_detail);
                reportHolder.lookView = (TextView) itemView.findViewById(R.id.tv_look_inter);
                itemView.setTag(reportHolder);
            } else {
                itemView = view;
                reportHolder = (ReportHolder) itemView.getTag();
            }
            reportHolder.nameView.setText(item.getPatientName());
            reportHolder.dateView.setText(item.getCreateTime());
            // For example, 4 exceptions shows the alarm icon and "4项异常" in the abnormal colour,
            // while 0 or less shows the right icon and "正常" in the normal colour.
            if (item.getExceptionsSum() > 0) {
                Drawable drawable= BaseApplication.getAppContext().getResources().getDrawable(R.mipmap.alarm);
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to its minimum size first; without bounds the icon would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                reportHolder.statusView.setCompoundDrawables(drawable, null, null, null);
                // The padding between the icon and the text is given in pixels.
                reportHolder.statusView.setCompoundDrawablePadding(10);
                reportHolder.statusView.setText(item.getExceptionsSum() + "项异常");
                reportHolder.statusView.setTextColor(
                        BaseApplication.getAppContext().getResources().getColor(R.color.text_unnormal));
            } else {
                Drawable drawable= BaseApplication.getAppContext().getResources().getDrawable(R.mipmap.right);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                reportHolder.statusView.setCompoundDrawables(drawable, null, null, null);
                reportHolder.statusView.setCompoundDrawablePadding(10);
                reportHolder.statusView.setText("正常");
                reportHolder.statusView.setTextColor(
                        BaseApplication.getAppContext().getResources().getColor(R.color.text_normal));
            }
            reportHolder.descView.setText(item.getItemNames());
            // A new listener is made on each bind so that a recycled view reports its current item
            // index, with no header offset.
            reportHolder.detailView.setOnClickListener(new ReportClickListener(i));
            // A status of -1 is the same case that SelectReportActivity treats as awaiting
            // interpretation.
            if(item.getExpStatus()==-1){
                reportHolder.lookView.setBackgroundResource(R.mipmap.inter_jiedu);
            }else{
                reportHolder.lookView.setBackgroundResource(R.mipmap.look_inter);
            }
        }else{
            itemView = View.inflate(BaseApplication.getAppContext(), R.layout.no_more_layout, null);
        }
        return itemView;
    }

    /**
     * item点击事件代理类
     */
    private class ReportClickListener implements View.OnClickListener {
        private int position;

        public ReportClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The inner class reads the adapter's listener at click time, so a listener set after
            // rows were bound still receives the clicks.
            if (ReportAdapter.this.itemListener != null) {
                ReportAdapter.this.itemListener.onReportClick(position);
            }
        }
    }

    /**
     * 点击item控件代理
     */
    public interface OnReportItemClickListener {

        void onReportClick(int position);
    }

    /**
     * listview item
     */
    private static class ReportHolder {
        private TextView nameView;//姓名
        private TextView dateView;//日期
        private TextView statusView;//是否正常
        private TextView descView;//简述
        private TextView detailView;//查看详情
        private TextView lookView;//查看解读
    }
}
