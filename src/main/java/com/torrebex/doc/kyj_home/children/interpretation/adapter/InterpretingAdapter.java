/*
 * Renders ExplainPage items as rows with the patient name, an exception count or normal status,
 * the item names and the update time. Items flagged as end markers render a no-more layout
 * instead. The adapter attaches no click handling of its own. setData only stores the page, so
 * callers must notify the adapter afterwards.
 */
package com.torrebex.doc.kyj_home.children.interpretation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_home.children.interpretation.model.ExplainPage;
import com.torrebex.doc.widgetview.LinearLayout1;

/**
 * 解读中适配器
 */

public class InterpretingAdapter extends BaseAdapter {

    private ExplainPage dataSource = null;

    public InterpretingAdapter() {

    }
    public void setData(ExplainPage dataSource) {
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
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View itemView = null;
        ExplainPage.ExplainItem item = dataSource.getItems().get(i);
        if(!item.isEndMarker()){
            InterpretingHolder interpretingHolder = null;
            // A recycled view is reused only when it is a LinearLayout1 whose tag holds a holder.
            // A null or other view is inflated fresh and gets a new holder as its tag.
            if (view == null || !(view instanceof LinearLayout1)) {
                if (null == interpretingHolder) {
                    interpretingHolder = new InterpretingAdapter.InterpretingHolder();
                }
                itemView = View.inflate(BaseApplication.getAppContext(), R.layout.interpretationing_list_item_layout, null);
                interpretingHolder.nameView = (TextView) itemView.findViewById(R.id.tv_name);
                interpretingHolder.statusView = (TextView) itemView.findViewById(R.id.tv_unnormal);
                interpretingHolder.descView = (TextView) itemView.findViewById(R.id.tv_des);
                interpretingHolder.timeView = (TextView) itemView.findViewById(R.id.tv_time);
                interpretingHolder.lookView = (TextView) itemView.findViewById(R.id.tv_look_inter);
                itemView.setTag(interpretingHolder);
            } else {
                itemView = view;
                interpretingHolder = (InterpretingAdapter.InterpretingHolder) itemView.getTag();
            }
            interpretingHolder.nameView.setText(item.getPatientName());
            // For example, 2 exceptions shows "2项异常" in the abnormal colour, while 0 or less shows
            // "正常" in the A3 colour.
            if (item.getExceptionsSum()>0) {
                interpretingHolder.statusView.setTextColor(
                        BaseApplication.getAppContext().getResources().getColor(R.color.text_unnormal));
                interpretingHolder.statusView.setText(item.getExceptionsSum()+ "项异常");
            } else {
                interpretingHolder.statusView.setTextColor(
                        BaseApplication.getAppContext().getResources().getColor(R.color.text_A3));
                interpretingHolder.statusView.setText("正常");
            }
            interpretingHolder.descView.setText(item.getItemNames());
            interpretingHolder.timeView.setText(item.getUpdateTime());
        }else{
            // End-marker rows are inflated fresh on every call and are never reused.
            itemView = View.inflate(BaseApplication.getAppContext(), R.layout.no_more_layout, null);
        }
        return itemView;
    }

    /**
     * listview item
     */
    private static class InterpretingHolder {
        private TextView nameView;//姓名
        private TextView statusView;//是否正常
        private TextView descView;//简述
        private TextView timeView;//日期
        private TextView lookView;//查看解读
    }
}
