/*
 * Builds the rows of a settlement statistics list from PayRecord items. Each row shows a record's
 * date, income, test count, price, share, coupon amount and payable sum, with the status icon and
 * texts chosen by the record's pay status. Tapping a row opens MineCountOrderListActivity for that
 * record's date and doctor ids. fitListViewHeight lets a caller set a ListView's height to the
 * total of all its rows.
 */
package com.torrebex.doc.kyj_mine.count.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_mine.count.activity.MineCountOrderListActivity;
import com.torrebex.doc.kyj_mine.count.model.PayRecord;

import java.util.List;

/**
 * 综合结算统计列表adapter
 */
public class TotalCountAdapter extends BaseAdapter {
    /**
     * A public field; a null list counts as empty in getCount.
     */
    public List<PayRecord> items; //列表数据
    private LayoutInflater inflater; //加载xml布局
    private Context context;  //上下文


    public TotalCountAdapter(List<PayRecord> items, Context context) {
        this.items = items;
        this.context=context;
        this.inflater = LayoutInflater.from(context);
    }

    public PayRecord getRecord(int index) {
        return items.get(index);
    }

    /**
     * 按所有子项高度设置listView高度
     *
     * @param listView
     */
    public void fitListViewHeight(ListView listView) {
        if (listView == null) {
            return;
        }

        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        // The height is the sum of every row's measured height plus one divider between each pair
        // of rows. For example, 3 rows of 100px with a 2px divider give 300 + 2*2 = 304.
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh and measured with unspecified specs (0, 0), so its natural
            // height is used.
            View v = adapter.getView(i, null, listView);
            v.measure(0, 0);
            height += v.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int count = adapter.getCount();
        int dividerHeight = listView.getDividerHeight() * (count - 1);
        params.height = height + dividerHeight;

        listView.setLayoutParams(params);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return getRecord(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the item id.
        return arg0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the passed-in view is not reused, so nothing set
        // by an earlier status branch carries over.
        view = inflater.inflate(R.layout.mine_total_count_item, null);

        TextView date = (TextView) view.findViewById(R.id.tv_date);
        ImageView paystatus=(ImageView) view.findViewById(R.id.iv_pay_status);
        TextView income=(TextView) view.findViewById(R.id.tv_income);
        TextView count=(TextView) view.findViewById(R.id.tv_check_count);
        TextView price=(TextView) view.findViewById(R.id.tv_check_price);
        TextView couponprice=(TextView) view.findViewById(R.id.tv_price_coupon);
        LinearLayout couponcard=(LinearLayout) view.findViewById(R.id.ll_djj);
        TextView fcprice=(TextView) view.findViewById(R.id.tv_price_fc);
        TextView needpay=(TextView) view.findViewById(R.id.tv_needpay_count);
        TextView waitpay=(TextView) view.findViewById(R.id.tv_waitpay_count);
        ImageView paydetail=(ImageView) view.findViewById(R.id.iv_to_pay);
        LinearLayout cardLayout=(LinearLayout) view.findViewById(R.id.ll_card);

        date.setText(getRecord(position).getDateSample());
        income.setText(getRecord(position).getPaySr());
        count.setText(""+getRecord(position).getCount());
        price.setText(""+getRecord(position).getPrice());
        fcprice.setText(""+getRecord(position).getPayFc());
        couponprice.setText(""+getRecord(position).getPaysetCoupon());
        needpay.setText("应付 "+getRecord(position).getPaysetSettlement());


        // Only these three status strings change the row; any other status keeps the layout's
        // default icon and texts.
        if(getRecord(position).getPaysStatus().equals("核算中")){
            paystatus.setImageResource(R.mipmap.dpay2);
            paydetail.setVisibility(View.INVISIBLE);
            waitpay.setVisibility(View.INVISIBLE);
            // While accounting is in progress, the income and share figures set above are replaced
            // with "待统计".
            income.setText("待统计");
            fcprice.setText("待统计");
            fcprice.setTextColor(context.getResources().getColor(R.color.text_unnormal));
        }else if(getRecord(position).getPaysStatus().equals("待支付")){
            paystatus.setImageResource(R.mipmap.dpay);
            paydetail.setVisibility(View.INVISIBLE);
            waitpay.setText("待付  "+getRecord(position).getSettlement());
            waitpay.setTextColor(context.getResources().getColor(R.color.text_unnormal));
        }else if(getRecord(position).getPaysStatus().equals("已支付")){
            paystatus.setImageResource(R.mipmap.payed);
            paydetail.setVisibility(View.INVISIBLE);
            waitpay.setText("已支付  "+getRecord(position).getSettlement());
        }

        // The coupon block is hidden when the amount is empty, "null" or parses to zero. For
        // example, "0.00" hides it while "5" keeps it.
        if(getRecord(position).getPaysetCoupon().equals("")||getRecord(position).getPaysetCoupon().equals("null")){
            couponcard.setVisibility(View.GONE);
        }else{
           if(Double.parseDouble(getRecord(position).getPaysetCoupon())==0){
               couponcard.setVisibility(View.GONE);
           }
        }


        cardLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The extras carry the record's date, its doctor ids as a string and its price;
                // the opened screen reads date and select_doc_id.
                Intent intent=new Intent(context, MineCountOrderListActivity.class);
                intent.putExtra("date",getRecord(position).getDateSample());
                intent.putExtra("select_doc_id",""+getRecord(position).getDoctorsIds());
                intent.putExtra("check_price",""+getRecord(position).getPrice());
                context.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
