/*
 * Lists stored search entries, marking topic entries with one pair of icons and past searches with
 * another. Taps are handed back to the screen through a listener rather than handled here. Tapping
 * the row card reports a join, and tapping the right icon reports a close; each passes the entry
 * and its position, so the screen decides what happens, such as removing the entry and refreshing.
 * The listener is given once at construction and is called directly on every tap, so it must be
 * supplied.
 */
package com.torrebex.doc.kyj_diagnosis.children.together_search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.greendao.DiagnosisTogetherSearch;

import java.util.List;

//同查-历史记录
public class HistoryAdapter extends BaseAdapter {
    public List<DiagnosisTogetherSearch> items;
    private Context context;
    private LayoutInflater inflater;//布局装载器对象
    /**
     * Callback pair the host screen implements. The position is the adapter position at bind time,
     * so it stays valid only while items is not changed without a refresh.
     */
    public interface HistoryListener {
        public void onJoin(final DiagnosisTogetherSearch entry, final int position);
        public void onClose(final DiagnosisTogetherSearch entry, final int position);
    }
    private HistoryListener listener;
    public HistoryAdapter(List<DiagnosisTogetherSearch> items, Context context, HistoryListener listener) {
        super();
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Indexed lookup. A position outside 0..getCount()-1 makes the list throw.
     */
    public DiagnosisTogetherSearch getEntry(int position) {
        return items.get(position);
    }

    @Override
    public  int  getCount() {
        return items==null?0:items.size();
    }

    @Override
    public  Object  getItem( int  position) {
        return getEntry(position);
    }

    @Override
    public  long  getItemId( int  position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder = null;
        final DiagnosisTogetherSearch  entry = items.get(position);
        if(convertView!=null){//有换成的View
            holder = (HistoryViewHolder) convertView.getTag();
        }else {
            convertView = inflater.inflate(R.layout.together_search_hsitory_item_layout, null);
            holder = new HistoryViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Type 0 marks a topic row, shown with the fire and join icons. Any other type is shown as
        // history with the time and close icons, so type 1 and type 2 look the same.
        if (entry.getType()==0){//主题
            holder.leftIcon.setImageResource(R.mipmap.fire);
            holder.rightIcon.setImageResource(R.mipmap.join);
        }else {//历史
            holder.leftIcon.setImageResource(R.mipmap.time);
            holder.rightIcon.setImageResource(R.mipmap.close2);
        }
        holder.name.setText(entry.getName());
        entry.getName();
        // Listeners are reset on every bind, so a recycled row reports its current entry and
        // position.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onJoin(entry,position);
            }
        });
        // The right icon reports onClose for both kinds of row, including topic rows where it
        // shows the join icon.
        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose(entry,position);
            }
        });
        return convertView;
    }

    public static class HistoryViewHolder{
        public View root;
        public ImageView leftIcon; //左侧图标
        public TextView name;  //名字
        public ImageView rightIcon;  //右侧图标，为x或加号
        public LinearLayout card;

        /**
         * Looks up the four child views once per inflated row, so rebinding only sets icons, text
         * and listeners.
         */
        public HistoryViewHolder(View root) {
            this.root = root;
            this.card = root.findViewById(R.id.ll_card);
            this.leftIcon = root.findViewById(R.id.iv_left);
            this.name = root.findViewById(R.id.tv_name);
            this.rightIcon = root.findViewById(R.id.iv_right);
        }
    }

}
