/*
 * Binds the result rows of one lab sample into a table-like list, one row per item. getView reuses
 * recycled row views through TableRowHolder, fills the four text cells, marks names with an
 * asterisk when the item carries a reference unit, colours the row by flag and alternates
 * backgrounds. A click on any cell goes to TableRowHolder.showReferenceDialog, which picks the
 * dialog text from the item's reference range by the clicked column type and the flag.
 */
package com.torrebex.doc.kyj_outpatient.children.report_detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_outpatient.children.report_detail.bean.ReportBar;
import com.torrebex.doc.widgetview.DialogFactory;

import java.util.List;

/**
 * 检验报告列表页面 表格数据适配器
 *
 */
public class BarTableAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The list is read at every getView and at every click, so it is held by reference; getCount
     * reports zero rows when it is null.
     */
    public List<ReportBar.BarItem> items;

    public BarTableAdapter(List<ReportBar.BarItem> items, Context context) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public ReportBar.BarItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TableRowHolder holder = null;
        // A recycled view already carries its TableRowHolder as a tag; only a fresh view is
        // inflated and tagged, so the findViewById lookups happen once per row view.
        if (convertView != null) {
            holder = (TableRowHolder) convertView.getTag();
        } else {
            if (null == holder) {
                convertView = inflater.inflate(R.layout.report_detail_bar_table_item, null);
                holder = new TableRowHolder(convertView);
            }
            // The tag must be set here so that a later call with this view as convertView can cast
            // it back in the branch above.
            convertView.setTag(holder);
        }
        //设置数据
        holder.nameCnText.setText(items.get(position).getNameCn());
        holder.nameEnText.setText(items.get(position).getNameEn());
        holder.resultText.setText(items.get(position).getResult());
        // The reference cell joins value and unit with no separator, e.g. "5.6" and "mmol/L" give
        // "5.6mmol/L".
        holder.referenceText.setText(items.get(position).getResultValue() + items.get(position).getUnit());

        // Runs after the plain texts are set and overwrites them, so an item whose reference has a
        // non-empty unit shows e.g. "GLU" as "GLU*" in both the English name and result cells.
        if (items.get(position).getReference() != null && !items.get(position).getReference().getUnit().equals("")) {
            holder.nameEnText.setText(items.get(position).getNameEn() + "*");
            holder.resultText.setText(items.get(position).getResult() + "*");
        }

        //高亮显示
        if (items.get(position).getFlag().equals("z")) {
            holder.nameCnText.setTextColor(context.getResources().getColor(R.color.text_gray3));
            holder.nameEnText.setTextColor(context.getResources().getColor(R.color.text_gray3));
            holder.resultText.setTextColor(context.getResources().getColor(R.color.text_gray3));
            holder.referenceText.setTextColor(context.getResources().getColor(R.color.common_text));
        } else {
            holder.nameCnText.setTextColor(context.getResources().getColor(R.color.red3));
            holder.nameEnText.setTextColor(context.getResources().getColor(R.color.red3));
            holder.resultText.setTextColor(context.getResources().getColor(R.color.red3));
            holder.referenceText.setTextColor(context.getResources().getColor(R.color.red3));
        }

        //点击显示参考范围弹窗
        final TableRowHolder clickHolder = holder;
        holder.nameCnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHolder.showReferenceDialog(context, items.get(position), 1);
            }
        });
        holder.nameEnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHolder.showReferenceDialog(context, items.get(position), 1);
            }
        });
        holder.resultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHolder.showReferenceDialog(context, items.get(position), 2);
            }
        });
        holder.referenceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHolder.showReferenceDialog(context, items.get(position), 2);
            }
        });

        //设置斑马线
        if (position % 2 == 0) {
            holder.cardLayout.setBackgroundResource(R.color.white);
        } else {
            holder.cardLayout.setBackgroundResource(R.color.gray_bg1);
        }
        return convertView;
    }

    /**
     * 持有者模式
     *
     */
    public static class TableRowHolder {
        public View rootView;
        public LinearLayout cardLayout;
        public TextView nameCnText;
        public TextView nameEnText;
        public TextView resultText;
        public TextView referenceText;


        /**
         * Looks up the five child views of an inflated row once; getView then reaches them through
         * the tag.
         */
        public TableRowHolder(View rootView) {
            this.rootView = rootView;
            this.nameCnText = (TextView) rootView.findViewById(R.id.tv_item_name_cn);
            this.nameEnText = (TextView) rootView.findViewById(R.id.tv_item_name_en);
            this.resultText = (TextView) rootView.findViewById(R.id.tv_result);
            this.referenceText = (TextView) rootView.findViewById(R.id.tv_result_reference);
            this.cardLayout=(LinearLayout) rootView.findViewById(R.id.ll_card);
        }

        /**
         * 点击显示参考范围弹窗
         */
        public void showReferenceDialog(Context context, ReportBar.BarItem barItem, int type) {
            String sellValue = null;
            // Type 1 shows the reference unit text as it is and returns without a dialog when the
            // item, its reference or the unit is null; an empty unit still opens a dialog. Any
            // other type returns when the unit is null, empty or the literal text "null", then
            // picks the text by flag. The dialog title is the reference name and its confirm
            // button reads 确定.
            if (type == 1) {
                if(barItem!=null&&barItem.getReference()!=null&&barItem.getReference().getUnit()!=null)
                    sellValue = barItem.getReference().getUnit();
                else
                    return;
            } else {
                if(barItem==null||barItem.getReference()==null||barItem.getReference().getUnit()==null||
                        barItem.getReference().getUnit().equals("")||barItem.getReference().getUnit().equals("null"))
                    return;
                // Flag "g" uses the male range and "d" the female range, each only when that range
                // is non-empty; flag "g" with maleRange "" falls through to the unit, as does any
                // flag other than "z", "g" and "d".
                if (barItem.getFlag().equals("z")) {
                    sellValue = barItem.getReference().getUnit();
                } else if (barItem.getFlag().equals("g") && !barItem.getReference().getMaleRange().equals("")) {
                    sellValue = barItem.getReference().getMaleRange();
                } else if (barItem.getFlag().equals("d") && !barItem.getReference().getFemaleRange().equals("")) {
                    sellValue = barItem.getReference().getFemaleRange();
                } else {
                    sellValue = barItem.getReference().getUnit();
                }
            }

            //显示弹窗
            DialogFactory.createCozyReminderDialog(context, barItem.getReference().getName(),sellValue, "确定", null)
                    .show();
        }
    }
}
