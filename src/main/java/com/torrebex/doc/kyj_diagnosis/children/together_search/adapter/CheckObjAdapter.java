/*
 * Feeds a list widget with test-item search results. Each row shows the item's name, price and
 * description, then a flow of tag chips built from its label, sub-label and label tags. Tapping
 * the row's card opens a web view with that item's details. getCount, getItem and getView all read
 * the shared public items list, so a caller that replaces or edits that list must then tell the
 * adapter its data changed. Rows are recycled through a view holder kept in each row's tag.
 */
package com.torrebex.doc.kyj_diagnosis.children.together_search.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_diagnosis.children.together_search.model.SearchResult;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.widgetview.AutoListenNextLinearLayout2;

import java.util.List;

//同查-检测项目
public class CheckObjAdapter extends BaseAdapter {
    /**
     * Public and read directly while binding. getCount treats null as an empty list, so no row is
     * requested when it is null.
     */
    public List<SearchResult.Item> items;
    private Context context;
    private LayoutInflater inflater;//布局装载器对象

    public CheckObjAdapter(List<SearchResult.Item> items, Context context) {
        super();
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Plain indexed lookup. The position must lie within 0..getCount()-1, or the list throws
     * IndexOutOfBoundsException.
     */
    public SearchResult.Item getEntry(int position) {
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
        // The row position doubles as the id, so ids follow list order rather than the item
        // itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckObjViewHolder holder = null;
       final SearchResult.Item  item = items.get(position);
        // A recycled row already carries its holder in its tag, so the findViewById lookups run
        // once per inflated row rather than on every bind.
        if(convertView!=null){//有换成的View
            holder = (CheckObjViewHolder) convertView.getTag();
        }else {
            convertView = inflater.inflate(R.layout.together_checkobj_item_layout, null);
            holder = new CheckObjViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.name.setText(item.getName());
        holder.price.setText(item.getPrice());
        holder.content.setText(item.getDescription());
        final View tag1 = View.inflate(context,R.layout.together_checkobj_item_tv_layout,null);
        final View tag2 = View.inflate(context,R.layout.together_checkobj_item_tv_layout,null);
        final TextView tv1 = tag1.findViewById(R.id.tv);
        final TextView tv2 = tag2.findViewById(R.id.tv);
        // A recycled row still holds the chips of the item it showed before. Clearing first keeps
        // chips from piling up across rebinds.
        if(holder.tagLayout.getChildCount()>0){//有子控件需要先移除
            holder.tagLayout.removeAllViews();
        }
        // The label chip gets the blue outline and the sub-label chip the green one, and an empty
        // string adds no chip. For example, label "A", sub-label "" and two label tags give three
        // chips in that order.
        if(!item.getLabel().equals("")){
            tv1.setText(item.getLabel());
            tv1.setBackgroundResource(R.drawable.blue_rund_rect_empty_3dp_shape);
            holder.tagLayout.addView(tag1);
        }
        if(!item.getSubLabel().equals("")){
            tv2.setText(item.getSubLabel());
            tv2.setBackgroundResource(R.drawable.green_rund_rect_empty_3dp_shape);
            holder.tagLayout.addView(tag2);
        }
//        根据labTags先动态创建对应数量的TextView并添加进AutoListenNextLinearLayout2中
        for (String  tag :item.getLabTags()) {
            // Label-tag chips get no background set here, unlike the label and sub-label chips,
            // and are appended after them in list order.
            final View tag0 = View.inflate(context,R.layout.together_checkobj_item_tv_layout,null);
            TextView tv = tag0.findViewById(R.id.tv);
            tv.setText(tag);
            holder.tagLayout.addView(tag0);
        }
        //        设置卡片点击的监听
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail address carries the stored token, the item id and the clinic id, read
                // from preferences at tap time. A missing token gives an empty value and a missing
                // clinic id gives 0.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("pay_url","http://admin.diag-portal.example/client/b/bigData/testDetail?token="+ConfigPrefs.getString("token_id","")+"&itemId="+item.getId()+"&clinic="+ConfigPrefs.getLong("user_cic_clinics_id",0L));
                intent.putExtra("title","检测详情");
                context.startActivity(intent);
            }
        });
        return convertView;
    }
     /**
      * Caches the row's child views once, so rebinding only sets text and listeners.
      */
     public static class CheckObjViewHolder{
            public View root;
            public TextView name;  //检测项目名
            public TextView price;
            public AutoListenNextLinearLayout2 tagLayout;
            public TextView content;
            public LinearLayout card;
            public CheckObjViewHolder(View root) {
                    this.root = root;
                    this.name = (TextView)root.findViewById(R.id.tv_name);
                    this.price = (TextView)root.findViewById(R.id.tv_price);
                    this.tagLayout = root.findViewById(R.id.ll_list);
                    this.content = (TextView)root.findViewById(R.id.tv_content);
                    this.card = (LinearLayout)root.findViewById(R.id.ll_card);

            }

        }


}
