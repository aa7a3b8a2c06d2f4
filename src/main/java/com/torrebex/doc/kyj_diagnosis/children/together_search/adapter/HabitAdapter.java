/*
 * Adapts a list of habit records for a list widget, inflating one row layout per position.
 * Recycled rows are reused through a holder kept in each row's tag. Counting reads the public
 * items list, with null treated as no rows.
 */
package com.torrebex.doc.kyj_diagnosis.children.together_search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_diagnosis.children.together_search.model.SearchResult;

import java.util.List;

//同查-习惯
public class HabitAdapter extends BaseAdapter {
    public List<SearchResult.Record> items;
    private Context context;
    private LayoutInflater inflater;//布局装载器对象

    public HabitAdapter(List<SearchResult.Record> items, Context context) {
        super();
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Indexed lookup into items. The position must lie in 0..getCount()-1.
     */
    public SearchResult.Record getEntry(int position) {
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
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView( int  position, View convertView, ViewGroup parent) {
        HabitViewHolder holder = null;
        SearchResult.Record  item = items.get(position);
        // A recycled row already carries its holder, so only new rows are inflated.
        if(convertView!=null){//有换成的View
            holder = (HabitViewHolder) convertView.getTag();
        }else {
            convertView = inflater.inflate(R.layout.together_habit_item_layout, null);
            holder = new HabitViewHolder(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }
    /**
     * Holds the inflated row root. As an inner class, each instance keeps a reference to its
     * adapter.
     */
    public class HabitViewHolder{
        public View root;
        public HabitViewHolder(View root){
            this.root = root;
        }
    }
}
