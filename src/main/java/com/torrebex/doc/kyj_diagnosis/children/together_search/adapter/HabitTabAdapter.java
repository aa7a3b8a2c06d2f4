/*
 * Shows a plain list of habit tab titles in a list widget, one string per row. Rows are recycled
 * through a holder in the view tag, and getCount reads the public items list with null counted as
 * zero rows.
 */
package com.torrebex.doc.kyj_diagnosis.children.together_search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;

import java.util.List;

//同查-习惯
public class HabitTabAdapter extends BaseAdapter {
    public List<String> items;
    private Context context;
    private LayoutInflater inflater;//布局装载器对象

    public HabitTabAdapter(List<String> items, Context context) {
        super();
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the stored string itself. The position must be within 0..getCount()-1.
     */
    public String  getEntry(int position) {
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
        // The position is used as the id, so ids follow row order.
        return position;
    }

    @Override
    public View getView( int  position, View convertView, ViewGroup parent) {
        HabitTabViewHolder holder = null;
        final String  item = items.get(position);
        // Recycled rows keep their holder in the tag, so the text view lookup runs only when a row
        // is first inflated.
        if(convertView!=null){//有换成的View
            holder = (HabitTabViewHolder) convertView.getTag();
        }else {
            convertView = inflater.inflate(R.layout.together_habit_tab_item_layout, null);
            holder = new HabitTabViewHolder(convertView);
            convertView.setTag(holder);
        }
        // A null entry shows empty text, since TextView treats null text as empty.
        holder.name.setText(item);
        return convertView;
    }

    public static class HabitTabViewHolder{
        public View root;
        public TextView name;

        public HabitTabViewHolder(View root) {
            this.root = root;
            this.name = (TextView)root.findViewById(R.id.tv_name);

        }
    }
}
