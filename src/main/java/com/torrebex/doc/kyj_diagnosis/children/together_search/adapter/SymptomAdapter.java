/*
 * Adapts a list of symptom tags for a list widget, showing each tag's name in a single text view
 * per row. Recycled rows keep their holder in the view tag. getCount reads the public items list
 * and reports zero rows when it is null.
 */
package com.torrebex.doc.kyj_diagnosis.children.together_search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_diagnosis.children.together_search.model.SearchResult;

import java.util.List;

//同查-症状
public class SymptomAdapter extends BaseAdapter {
    public List<SearchResult.Tag> items;
    private Context context;
    private LayoutInflater inflater;//布局装载器对象

    public SymptomAdapter(List<SearchResult.Tag> items, Context context) {
        super();
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Plain lookup into items. The list throws for a position outside 0..getCount()-1.
     */
    public SearchResult.Tag getEntry(int position) {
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
        SymptomViewHolder holder = null;
        final SearchResult.Tag   item = items.get(position);
        // Only newly inflated rows look up their text view; recycled ones take the cached holder.
        if(convertView!=null){//有换成的View
            holder = (SymptomViewHolder) convertView.getTag();
        }else {
            convertView = inflater.inflate(R.layout.together_symptom_item_layout, null);
            holder = new SymptomViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.name.setText(item.getName());
        return convertView;
    }

    /**
     * Caches the name view found in the row layout.
     */
    public static class SymptomViewHolder{
        public View root;
        public TextView name;

        public SymptomViewHolder(View root) {
            this.root = root;
            this.name = (TextView)root.findViewById(R.id.tv_name);

        }
    }
}
