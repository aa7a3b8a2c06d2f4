/*
 * Adapter for the left pane of top-level categories. It draws the category list handed in by
 * setLabels and inflates one row per category. bindLabel styles each row by the category's
 * selected flag and attaches a click listener that reports the row position. Because the list is
 * the caller's own object, the caller changes the flags and then calls notifyDataSetChanged to
 * restyle the rows.
 */
package com.torrebex.doc.kyj_diagnosis.children.search.label;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_diagnosis.children.search.model.SearchCategoryList;

import java.util.List;

/**
 * 疾病分类页：一级分类类别的适配器，并实现一级分类列表的点击事件
 */

public class PrimaryLabelAdapter extends RecyclerView.Adapter {
    /**
     * Null until setLabels is called, which makes getItemCount return 0, so nothing is bound
     * before data arrives.
     */
    private List<SearchCategoryList.SearchCategory> labels = null;
    private PrimaryLabelClickListener listener = null;

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows; otherwise the row count equals the list size.
        return (labels == null || labels.size() <= 0) ? 0 : labels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLabelHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns PrimaryLabelHolder.
        bindLabel((PrimaryLabelHolder) holder, position);
    }

    public interface PrimaryLabelClickListener {
        /**
         * 一级标签点击回调
         */
        public void onPrimaryLabelClick(int position);
    }

    public class PrimaryLabelHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView nameView;
        TextView tagView;
        TextView tabLine;

        public PrimaryLabelHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.ll);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            tagView = (TextView) view.findViewById(R.id.tv_lable);
            tabLine = (TextView) view.findViewById(R.id.tv_tab_line);
        }
    }

    private class PrimaryClickListener implements View.OnClickListener {
        /**
         * Fixed when the row is bound. A fresh listener is made on every bind, so a recycled row
         * always reports its current position.
         */
        private int position;

        public PrimaryClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            //通知被点击的一级分类位置
            if (listener != null) {
                listener.onPrimaryLabelClick(this.position);
            }
        }
    }

    /**
     * 绑定标签item
     */
    public void bindLabel(PrimaryLabelHolder holder, int position) {
        holder.nameView.setText(labels.get(position).getTypeName());
        holder.container.setOnClickListener(new PrimaryClickListener(position));
        // Both branches set every styled property because rows are recycled and would otherwise
        // keep the last category's look. GONE removes the tag's space, while INVISIBLE keeps the
        // tab line's space so the text does not shift.
        if (labels.get(position).isSelected()) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tabLine.setVisibility(View.VISIBLE);
            holder.container.setBackgroundColor(BaseApplication.getAppContext().getResources().getColor(R.color.white));
            holder.nameView.getPaint().setFakeBoldText(true);
        } else {
            holder.tagView.setVisibility(View.GONE);
            holder.tabLine.setVisibility(View.INVISIBLE);
            holder.container.setBackgroundColor(BaseApplication.getAppContext().getResources().getColor(R.color.lable1_normal));
            holder.nameView.getPaint().setFakeBoldText(false);
        }
    }

    public void setLabelClickListener(PrimaryLabelClickListener listener) {
        this.listener = listener;
    }

    public void setLabels(List<SearchCategoryList.SearchCategory> labels) {
        this.labels = labels;
    }

    public PrimaryLabelHolder createLabelHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed so
        // the row's layout params are resolved.
        return new PrimaryLabelHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.sickness_lable1_item_layout, parent, false));
    }
}
