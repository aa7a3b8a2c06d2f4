/*
 * Turns a list of point-record items into list rows. Ordinary items get a row with a description,
 * a timestamp and a signed amount whose color and leading icon depend on the item's status. A
 * footer item gets a separate end-of-list layout. setItems supplies the list, which only getCount
 * and getView read; the caller must call notifyDataSetChanged after replacing it. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.torrebex.doc.kyj_mall.Integral_record.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_mall.Integral_record.model.IntegralRecordPage;

import java.util.List;

public class IntegralRecordAdapter extends BaseAdapter {

    /**
     * Null until setItems is called; getCount then reports 0, so getView is not asked for rows.
     */
    private  List<IntegralRecordPage.RecordItem> items=null;

    public void setItems(List<IntegralRecordPage.RecordItem> items)
    {
        this.items=items;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return (items!=null && items.size()>0)?items.size():0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Footer items carry no text or amount; they only mark that the last page has been loaded.
        IntegralRecordPage.RecordItem music = items.get(position);

        if (!music.isFooter()) {
            //显示正常的行
            if (convertView != null && convertView instanceof LinearLayout) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                if (holder == null) {
                    holder = new ViewHolder();
                }
                // Inflated from the application context with no parent.
                convertView = View.inflate(BaseApplication.getAppContext(), R.layout.integral_list_item_layout, null);

                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.integralView = (TextView) convertView.findViewById(R.id.tv_integral_info);

                // The tag lets later calls reuse the three lookups instead of calling findViewById
                // again.
                convertView.setTag(holder);
            }

            // Concatenating with "" would show a null value as the text "null"; the presenter
            // already maps the JSON string "null" to empty text before items get here.
            holder.titleView.setText(""+music.getInfo());
            holder.timeView.setText(""+music.getCreateAt());

            // Status 1 is shown as a gain, with the add color, the add icon and a "+" prefix; any
            // other status is shown as a deduction with "-". For example, num 20 with status 1
            // shows "+20", and with status 0 shows "-20".
            if(music.getStatus()==1)
            {
                holder.integralView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.jifen_add2));

                Drawable drawable=BaseApplication.getAppContext().getResources().getDrawable(R.mipmap.jifen_add);
                // setCompoundDrawables draws nothing unless bounds are set, so the bounds use the
                // drawable's minimum size.
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.integralView.setCompoundDrawables(drawable,null,null,null);

                holder.integralView.setText("+"+music.getNum());
            } else {

                holder.integralView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.jifen_reduce2));

                Drawable drawable=BaseApplication.getAppContext().getResources().getDrawable(R.mipmap.jifen_reduce);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.integralView.setCompoundDrawables(drawable,null,null,null);

                holder.integralView.setText("-"+music.getNum());
            }

        } else {
            // Footer rows get a newly inflated view each time, with no holder.
            convertView = View.inflate(BaseApplication.getAppContext(), R.layout.no_more_layout, null);
        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView integralView;
    }
}
