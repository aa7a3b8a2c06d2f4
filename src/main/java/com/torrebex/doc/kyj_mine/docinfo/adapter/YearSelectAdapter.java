/*
 * Shows a list of Integer years, one TextView row per entry, for a year picker. getCount returns 0
 * when the list is null, and item ids are simply positions.
 */
package com.torrebex.doc.kyj_mine.docinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;

import java.util.List;

/**
 * 适配器-选择年份
 */
public class YearSelectAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    public List<Integer> years;
    private Context context;
    private ViewGroup parent;

    public YearSelectAdapter(List<Integer> years, Context context) {
        this.years = years;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public Integer getYear(int index){
        return years.get(index);
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the adapter can be built before the years are known.
        return years==null ? 0:years.size();
    }

    @Override
    public Object getItem(int position) {
        return getYear(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.parent = parent;
        View view = inflater.inflate(R.layout.date_year_select_item, null);
        TextView year = (TextView) view.findViewById(R.id.tv_year);
        // Appending "" turns the number into text. Passing an int directly to setText would be
        // taken as a string resource id.
        year.setText(years.get(position) + "");
        return view;
    }
}
