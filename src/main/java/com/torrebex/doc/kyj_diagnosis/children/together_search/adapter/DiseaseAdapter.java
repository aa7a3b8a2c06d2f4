/*
 * Adapts a list of disease search results for a list widget. Each row shows a disease name, and
 * tapping the name opens that disease's detail screen. Counting and binding read the public items
 * list, so replacing it needs a data-changed notification before rows refresh. Recycled rows reuse
 * a holder stored in their tag.
 */
package com.torrebex.doc.kyj_diagnosis.children.together_search.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.SicknessDetailActivity2;
import com.torrebex.doc.kyj_diagnosis.children.together_search.model.SearchResult;

import java.util.List;

//同查-疾病
public class DiseaseAdapter extends BaseAdapter {
    public List<SearchResult.Disease> items;
    private Context context;
    private LayoutInflater inflater;//布局装载器对象

    public DiseaseAdapter(List<SearchResult.Disease> items, Context context) {
        super();
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Indexed lookup. A position outside 0..getCount()-1 makes the list throw.
     */
    public SearchResult.Disease getEntry(int position) {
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
    public View getView( int  position, View convertView, ViewGroup parent) {
        DiseaseViewHolder holder = null;
        final SearchResult.Disease   item = items.get(position);
        // Reusing the holder from a recycled row's tag avoids repeating the view lookup.
        if(convertView!=null){//有换成的View
            holder = (DiseaseViewHolder) convertView.getTag();
        }else {
            convertView = inflater.inflate(R.layout.together_disease_item_layout, null);
            holder = new DiseaseViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.name.setText(item.getName());
        // A fresh listener is set on each bind, so a recycled row opens the disease it now shows,
        // not the one it was first built for.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(context, SicknessDetailActivity2.class);
                // The id is sent as a string under the key "id", so an id of 42 arrives as "42".
                intent2.putExtra("id",item.getId()+"");
                context.startActivity(intent2);
            }
        });
        return convertView;
    }

    public static class DiseaseViewHolder{
        public View root;
        public TextView name;  //疾病名

        public DiseaseViewHolder(View root) {
            this.root = root;
            this.name = (TextView)root.findViewById(R.id.tv_name);

        }
    }
}
