/*
 * Renders ExplainPage items as rows with the patient name, an exception count or normal status,
 * the item names and the update time. A tap on a row's look view is forwarded to an
 * OnDetailClickListener together with that row's index. Items flagged as end markers render a
 * separate no-more layout instead. setData only stores the page, so callers must notify the
 * adapter afterwards.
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
 * 已解读列表适配器
 */

public class InterpretedAdapter extends BaseAdapter {

    private ExplainPage dataSource = null;
    //点击item代理
    private OnDetailClickListener itemListener = null;

    public void setItemListener(OnDetailClickListener listener) {
        this.itemListener = listener;
    }
    public InterpretedAdapter() {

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
        final ExplainPage.ExplainItem item = dataSource.getItems().get(i);
        if(!item.isEndMarker()){
            InterpretedAdapter.InterpretedHolder interpretedHolder = null;
            // A recycled view is reused only when it is a LinearLayout1 whose tag holds a holder.
            // A null or other view is inflated fresh and gets a new holder as its tag.
            if (view == null || !(view instanceof LinearLayout1)) {
                if (null == interpretedHolder) {
                    interpretedHolder = new InterpretedAdapter.InterpretedHolder();
                }
                itemView = View.inflate(BaseApplication.getAppContext(), R.layout.interpretationed_list_item_layout, null);
                interpretedHolder.nameView = (TextView) itemView.findViewById(R.id.tv_name);
                interpretedHolder.statusView = (TextView) itemView.findViewById(R.id.tv_unnormal);
                interpretedHolder.descView = (TextView) itemView.findViewById(R.id.tv_des);
                interpretedHolder.timeView = (TextView) itemView.findViewById(R.id.tv_time);
                interpretedHolder.lookView = (TextView) itemView.findViewById(R.id.tv_look_inter);
                itemView.setTag(interpretedHolder);
            } else {
                itemView = view;
                interpretedHolder = (InterpretedAdapter.InterpretedHolder) itemView.getTag();
            }
            interpretedHolder.nameView.setText(item.getPatientName());
            // For example, 3 exceptions shows "3项异常" in the abnormal colour, while 0 or less shows
            // "正常" in the A3 colour.
            if (item.getExceptionsSum()>0) {
                interpretedHolder.statusView.setTextColor(
                        BaseApplication.getAppContext().getResources().getColor(R.color.text_unnormal));
                interpretedHolder.statusView.setText(item.getExceptionsSum()+ "项异常");
            } else {
                interpretedHolder.statusView.setTextColor(
                        BaseApplication.getAppContext().getResources().getColor(R.color.text_A3));
                interpretedHolder.statusView.setText("正常");
            }
            interpretedHolder.descView.setText(item.getItemNames());
            interpretedHolder.timeView.setText(item.getUpdateTime());
            // A new listener is made on each bind so that a recycled view reports its current
            // index. Because the class is static, the adapter is set through its field.
            InterpretedAdapter.ItemClickListener clickListener = new InterpretedAdapter.ItemClickListener(i);
            clickListener.adapter = this;
            interpretedHolder.lookView.setOnClickListener(clickListener);
        }else{
            // End-marker rows are inflated fresh on every call and are never reused.
            itemView = View.inflate(BaseApplication.getAppContext(), R.layout.no_more_layout, null);
        }
        return itemView;
    }

    /**
     * item点击事件代理类
     */
    public static class ItemClickListener implements View.OnClickListener {
        private int position;
        private InterpretedAdapter adapter;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored when no detail listener has been set.
            if (adapter != null && adapter.itemListener != null) {
                adapter.itemListener.onDetailClick(position);
            }
        }
    }
    /**
     * 点击item控件代理
     */
    public interface OnDetailClickListener {

        void onDetailClick(int position);
    }

    /**
     * listview item
     */
    private static class InterpretedHolder {
        private TextView nameView;//姓名
        private TextView statusView;//是否正常
        private TextView descView;//简述
        private TextView timeView;//日期
        private TextView lookView;//查看解读
    }
}
