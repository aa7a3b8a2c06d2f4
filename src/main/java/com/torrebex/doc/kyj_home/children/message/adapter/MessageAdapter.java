/*
 * Renders MessagePage items into list rows. Unread items get a full row: a holder caches its
 * views, status picks an icon, and detail becomes a relative time label. The summary is the title,
 * and time is loaded as HTML into a web view. Tapping the row routes through AppRouter with
 * content and summary. Read items inflate a separate layout with no holder. Page, context and
 * listener come only from bind.
 */
package com.torrebex.doc.kyj_home.children.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.app_main.router.AppRouter;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_home.children.message.model.MessagePage;
import com.torrebex.doc.tools.Logger;
import com.torrebex.doc.widgetview.LinearLayout1;
import com.torrebex.doc.widgetview.MyWebView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageAdapter extends BaseAdapter {

    /**
     * Null until bind is called; getCount treats null or an empty list as zero rows, so getView is
     * not asked for a row before binding.
     */
    private MessagePage page = null;
    private Context context;
    private ItemListener listener;

    public void bind(Context context, MessagePage pageData, ItemListener listener){
        this.page = pageData;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (null == page || page.getItems().size() <= 0) return 0;
        return page.getItems().size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        final MessagePage.MessageItem item = page.getItems().get(i);
        if (!item.isRead()){
            // Only a LinearLayout1 is assumed to carry a ViewHolder tag; any other recycled view
            // is discarded and a new row is inflated.
            if (null != convertView && convertView instanceof LinearLayout1){
                holder = (ViewHolder) convertView.getTag();
            } else {
                if (null == holder){
                    holder = new ViewHolder();
                }
                // Inflated with the application context and no parent; each child view is looked
                // up once and stored in the holder, which is set as the row's tag.
                convertView = View.inflate(BaseApplication.getAppContext(), R.layout.message_list_item_layout,null);
                holder.datetimeView = (TextView) convertView.findViewById(R.id.tv_datetime);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
                holder.newTag = (TextView) convertView.findViewById(R.id.tv_new);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.contentView = (MyWebView) convertView.findViewById(R.id.tv_content);
                holder.nextView = (ImageView) convertView.findViewById(R.id.iv_next);
                convertView.setTag(holder);
            }

            holder.titleView.getPaint().setFakeBoldText(true);
            // Status codes 41 through 51 each select one icon; any other status sets nothing, so a
            // recycled row keeps the icon it showed before.
            if (item.getStatus() == 41){
                holder.imageView.setImageResource(R.mipmap.msg_bxdq);
            } else if (item.getStatus() == 42){
                holder.imageView.setImageResource(R.mipmap.msg_bx);
            } else if (item.getStatus() == 43){
                holder.imageView.setImageResource(R.mipmap.msg_jdwc);
            } else if (item.getStatus() == 44){
                holder.imageView.setImageResource(R.mipmap.msg_yycg);
            } else if (item.getStatus() == 45){
                holder.imageView.setImageResource(R.mipmap.msg_yyqx);
            } else if (item.getStatus() == 46){
                holder.imageView.setImageResource(R.mipmap.msg_dzf);
            } else if (item.getStatus() == 47){
                holder.imageView.setImageResource(R.mipmap.msg_zfcg);
            } else if (item.getStatus() == 48){
                holder.imageView.setImageResource(R.mipmap.msg_xdcg);
            } else if (item.getStatus() == 49){
                holder.imageView.setImageResource(R.mipmap.msg_yfh);
            } else if (item.getStatus() == 50){
                holder.imageView.setImageResource(R.mipmap.msg_tkcg);
            } else if (item.getStatus() == 51){
                holder.imageView.setImageResource(R.mipmap.msg_mzdh);
            }
            DateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dt1=null;
            Date dt2 = null;
            try {
                // Takes the date part of detail (the text before the first space) and parses it at
                // midnight, so hours count from the start of that day, not from the message time.
                dt1=format.parse(item.getDetail().split(" ")[0]+" 00:00:00");
                dt2 = new Date(System.currentTimeMillis());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Milliseconds are divided by 3,600,000 and truncated. Example: a detail dated the
            // previous day, with now at 09:00, gives 33 hours and the yesterday label. A date
            // later than now gives a negative value, which falls into the today branch.
            long hours = dt1 == null ? 0 : (dt2.getTime()-dt1.getTime())/(1000*60*60);
            Logger.print("hours="+hours);
            // A parse failure leaves dt1 null, and detail is shown unformatted.
            if (dt1 == null){
                holder.datetimeView.setText(item.getDetail());
            } else if (hours < 24){
                    String[] items = item.getDetail().split(" ");
                    if (items.length > 1){
                        holder.datetimeView.setText("今天 "+items[1].substring(0,5));
                    }
            } else if (hours >= 24 && hours < 48 ){
                    String[] items = item.getDetail().split(" ");
                    if (items.length > 1){
                        holder.datetimeView.setText("昨天 "+items[1].substring(0,5));
                    }
            } else {
                // Two days or more shows the first 16 characters, which for yyyy-MM-dd HH:mm:ss is
                // the date plus hours and minutes; detail must hold at least 16 characters here.
                holder.datetimeView.setText(item.getDetail().substring(0,16));
            }

            holder.titleView.setText(item.getSummary());

            // A fixed stylesheet page with an empty body; the section, .gray, #time, .mb10 and
            // .line-limit rules only apply to markup that comes from the message.
            String html ="<!DOCTYPE html>\n" +
                    "<html lang=\"zh-CN\">\n" +
                    "    <head>\n" +
                    "        <meta charset=\"utf-8\">\n" +
                    "        <style>\n" +
                    "            body{\n" +
                    "                margin: 0;\n" +
                    "            }\n" +
                    "            p{\n" +
                    "                margin: 0;\n" +
                    "            }\n" +
                    "            section{\n" +
                    "                margin-top: 20px;\n" +
                    "                margin-bottom: 10px;\n" +
                    "                padding: 0 14px;\n" +
                    "                font-family: 'SourceHanSansCN-Regular';\n" +
                    "            }\n" +
                    "            section p{\n" +
                    "                font-size: 15px;\n" +
                    "                color: #2E2E40;\n" +
                    "                margin: 0px 2px 0px 2px;\n" +
                    "                line-height:20px;\n" +
                    "            }\n" +
                    "            section .gray{\n" +
                    "                font-size: 14px;\n" +
                    "                color: #9DA5B3;\n" +
                    "                display: block;\n" +
                    "                margin: 16px 3px 10px 3px;\n" +
                    "            }\n" +
                    "            #time{\n" +
                    "                font-size: 16px;\n" +
                    "                color: #9DA5B3;\n" +
                    "                display:none;\n" +
                    "            }\n" +
                    "            .mb10{\n" +
                    "                margin-bottom: 10px;\n" +
                    "            }\n" +
                    "            .line-limit{\n" +
                    "                overflow: hidden;\n" +
                    "                text-overflow: ellipsis;\n" +
                    "                white-space: nowrap;\n" +
                    "            }\n" +
                    "        </style>\n" +
                    "    </head>\n" +
                    "    <body>\n" +
                    "    </body>\n";

            // getTime() is inserted as raw markup after the body element, followed by an empty
            // script and the closing html tag, and loaded with no base URL as UTF-8 text/html.
            holder.contentView.loadDataWithBaseURL(null,html+item.getTime()+"    <script> \n" +
                    "    </script>\n" +
                    "</html>","text/html","utf-8",null);

        } else {
            // Read items get the no_more_layout row, and holder stays null, so no click listener
            // is attached below.
            convertView = View.inflate(BaseApplication.getAppContext(), R.layout.no_more_layout,null);
        }
        // A content value that is blank or the literal text "null" counts as no target and hides
        // the arrow; a null content leaves the arrow as it was.
        if (null != item.getContent()){
            if (!item.getContent().trim().equals("") && !item.getContent().trim().equals("null")){
                holder.nextView.setVisibility(View.VISIBLE);
            } else {
                holder.nextView.setVisibility(View.GONE);
            }
        }

        // The listener captures this item's content and summary and the context from bind; a new
        // listener replaces the old one each time the row is bound.
        if (null != holder){
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //消息跳转
                    AppRouter.route(context,item.getContent(),item.getSummary());
                }
            });
        }

        return convertView;
    }

    public interface ItemListener{
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById; stored as the
     * convertView tag.
     */
    private static class ViewHolder{
        private TextView datetimeView;

        private TextView newTag;

        private LinearLayout itemLayout;
        private ImageView imageView;
        private TextView titleView;
        private MyWebView contentView;
        private ImageView nextView;
    }
}
