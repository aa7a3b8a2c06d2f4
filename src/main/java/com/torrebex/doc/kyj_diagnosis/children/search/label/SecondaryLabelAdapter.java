/*
 * Adapter for the right pane. It lists the items of one category, shows each item's name, and
 * reports the tapped position to the registered listener.
 */
package com.torrebex.doc.kyj_diagnosis.children.search.label;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_diagnosis.children.search.model.SearchCategoryList;

import java.util.List;

/**
 * 疾病分类页：二级分类类别的适配器，并实现二级分类列表每种item的点击事件
 */

public class SecondaryLabelAdapter extends RecyclerView.Adapter {
    /**
     * The items of a single category, replaced whenever the chosen category changes; null means no
     * rows.
     */
    private List<SearchCategoryList.SearchCategory.SearchItem> labels = null;
    private SecondaryLabelClickListener listener = null;

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows.
        return (labels == null || labels.size() <= 0) ? 0 : labels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLabelHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SecondaryLabelHolder.
        bindLabel((SecondaryLabelHolder) holder, position);
    }

    public interface SecondaryLabelClickListener {
        /**
         * 二级标签点击回调
         */
        public void onSecondaryLabelClick(int position);
    }

    public class SecondaryLabelHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public SecondaryLabelHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    private class SecondaryClickListener implements View.OnClickListener {
        private int position;

        public SecondaryClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position indexes the list this adapter currently shows, so the listener must
                // resolve it against the same category.
                listener.onSecondaryLabelClick(this.position);
            }
        }
    }

    /**
     * 绑定标签item
     */
    public void bindLabel(SecondaryLabelHolder holder, int position) {
        holder.nameView.setText(labels.get(position).getName());
        // Only the name text receives taps, not the whole row, and a new listener per bind keeps
        // the position current on recycled rows.
        holder.nameView.setOnClickListener(new SecondaryClickListener(position));
    }

    public void setLabelClickListener(SecondaryLabelClickListener listener) {
        this.listener = listener;
    }

    public void setLabels(List<SearchCategoryList.SearchCategory.SearchItem> labels) {
        this.labels = labels;
    }

    public SecondaryLabelHolder createLabelHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since the RecyclerView attaches the row itself.
        return new SecondaryLabelHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.sickness_lable2_item_layout, parent, false));
    }
}
