/*
 * Feeds a list view with banner entries from search results: each row shows an image loaded
 * through Glide and a title, and opens the entry's link in WebViewActivity when tapped. getCount
 * treats a null list as empty. getView reuses recycled rows through a holder kept in each row's
 * tag. The click handler adds the saved session token only to links on the portal host.
 */
package com.torrebex.doc.kyj_diagnosis.children.together_search.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.bumptech.glide.Glide;
import com.torrebex.doc.kyj_diagnosis.children.together_search.model.SearchResult;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.widgetview.RoundAngleImageView;

import java.util.List;

//同查-主题
public class ActionAdapter extends BaseAdapter {
    /**
     * Public and may be null; getCount then reports zero, while getAction and getView index it
     * directly and so rely on positions below that count.
     */
    public List<SearchResult.Banner2> items;
    private Context context;
    private LayoutInflater inflater;//布局装载器对象

    public ActionAdapter(List<SearchResult.Banner2> items, Context context) {
        super();
        this.items = items;
        this.context = context;
        // Built once from the context and reused for every row inflated in getView.
        inflater = LayoutInflater.from(context);
    }
    public SearchResult.Banner2 getAction(int position) {
        return items.get(position);
    }

    @Override
    public  int  getCount() {
        // A null list counts as empty, so the view shows no rows.
        return items==null?0:items.size();
    }

    @Override
    public  Object  getItem( int  position) {
        return getAction(position);
    }

    @Override
    public  long  getItemId( int  position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView( int  position, View convertView, ViewGroup parent) {
        ActionViewHolder holder = null;
        final SearchResult.Banner2  item = items.get(position);
        // A recycled row already carries the holder set in its tag when it was first inflated.
        if(convertView!=null){//有换成的View
            holder = (ActionViewHolder) convertView.getTag();
        }else {
            convertView = inflater.inflate(R.layout.together_action_item_layout, null);
            holder = new ActionViewHolder(convertView);
            convertView.setTag(holder);
        }
//        glide下加载图片
        if (item.getImageUrl().startsWith("http://")){//http://开头，完整的路径，相信员工
            Glide.with(context)
                    .load(item.getImageUrl())
                    .into(holder.image);
        }else {
            Glide.with(context)
                    .load("http://admin.diag-portal.example/files"+item.getImageUrl())
                    .into(holder.image);
        }
        holder.content.setText(item.getTitle());
        // The listener is set again on every bind, so a recycled row opens its current item,
        // captured in the final local above.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                String temp = item.getLinkUrl();
                // The session token goes only to the portal's own pages.
                if ("admin.diag-portal.example".equalsIgnoreCase(Uri.parse(temp).getHost())){
                    // A link without a query gets "?token=", so ".../page" becomes
                    // ".../page?token=abc"; one with a query gets "&token=". No stored token gives
                    // an empty value.
                    if (!item.getLinkUrl().contains("?")){
                        temp=item.getLinkUrl()+"?"+"token="+ ConfigPrefs.getString("token_id","");
                    }else {
                        temp=item.getLinkUrl()+"&"+"token="+ ConfigPrefs.getString("token_id","");
                    }
                }
                // The final URL goes under "pay_url" with an empty title.
                intent.putExtra("pay_url",temp);
                intent.putExtra("title","");
                context.startActivity(intent);
            }
        });
        return convertView;

    }
    /**
     * Looks up the child views once per inflated row so binding skips findViewById.
     */
    public static class ActionViewHolder{
        public View root;
        public RoundAngleImageView image;
        public TextView content;
        public LinearLayout card;
        public ActionViewHolder(View root){
            this.root = root;
            this.image = (RoundAngleImageView) root.findViewById(R.id.riv);
            this.content = (TextView) root.findViewById(R.id.tv_content);
            this.card = (LinearLayout) root.findViewById(R.id.ll_card);
        }
    }
}
