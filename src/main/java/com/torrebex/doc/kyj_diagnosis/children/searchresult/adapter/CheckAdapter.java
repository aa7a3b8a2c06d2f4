/*
 * Shows disease items as checkable cards and lets the user toggle each one. getView inflates or
 * reuses a row, keeps its child views in a CheckHolder stored as the row's tag, and paints the row
 * from the item's checked flag. Tapping a card flips that flag, tells the OnItemCheckListener the
 * position, then redraws. The checked state lives on the shared DiseaseItem objects, so anything
 * holding the same list sees each change.
 */
package com.torrebex.doc.kyj_diagnosis.children.searchresult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.bean.SearchResult;

import java.util.List;

public class CheckAdapter extends BaseAdapter {
    /**
     * Held by reference, so toggles made here change the caller's items.
     */
    public List<SearchResult.DiseaseItem> items = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    private OnItemCheckListener listener = null;

    public interface OnItemCheckListener {
        void onItemCheck(int position);
    }

    public void setOnCheckListener(OnItemCheckListener listener){
        this.listener = listener;
    }

    public CheckAdapter(List<SearchResult.DiseaseItem> items, Context context) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public SearchResult.DiseaseItem getItemAt(int position){
        return this.items.get(position);
    }

    public class CheckHolder {
        public View root;
        public ImageView checkIcon;
        public TextView nameText;
        public TextView bgView;
        public LinearLayout card;

        public CheckHolder(View view){
            this.root = view;
            checkIcon = (ImageView) root.findViewById(R.id.iv_check);
            nameText = (TextView) root.findViewById(R.id.tv_name);
            bgView = (TextView) root.findViewById(R.id.tv_bg);
            card = (LinearLayout) root.findViewById(R.id.ll_card);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return null == this.items ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckHolder holder = null;
        final int fposition = position;

        // A recycled row already carries its holder as its tag, so only new rows inflate the
        // layout.
        if (null != convertView) {
            holder = (CheckHolder) convertView.getTag();
        } else {
            if (null == holder) {
                convertView = this.inflater.inflate(R.layout.activity_d_s_check_item, null);
                holder = new CheckHolder(convertView);
            }
            convertView.setTag(holder);
        }

        holder.nameText.setText(this.items.get(position).getName());

        // Each branch sets the alpha, the icon and the text colour, so a recycled row never keeps
        // the previous item's look. Unchecked rows fade the background to 10% opacity.
        if (this.items.get(position).isChecked()) {
            holder.bgView.setAlpha(1f);
            holder.checkIcon.setImageResource(R.mipmap.green_check_true);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_black));
        }else{
            holder.bgView.setAlpha(0.1f);
            holder.checkIcon.setImageResource(R.mipmap.white_check_false);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
        }

        // The listener is set anew on every bind, and fposition ties the click to the item now
        // shown rather than the one the row first held.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.get(fposition).isChecked()) {
                    items.get(fposition).setChecked(false);
                }else {
                    items.get(fposition).setChecked(true);
                }
                // The flag is flipped before this call, so the listener reads the new state;
                // notifyDataSetChanged then redraws the card.
                listener.onItemCheck(fposition);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
