/*
 * Builds one checkbox row for each DocItem in the public subjects list, which the activity
 * replaces when it refilters. A click sets the item's selected flag from the checkbox state,
 * reports the position to the listener, then refreshes the list. Positions refer to the current
 * subjects list, so the listener must resolve them against that list before it changes.
 */
package com.torrebex.doc.kyj_mine.docinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_mine.docinfo.item.DocItem;

import java.util.List;

/**
 * 选择擅长科目的适配器
 */
public class SubjectOptionAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    public List<DocItem> subjects;
    private Context context;
    private OnOptionCheckedListener listener;//选项改变的监听器
    private ViewGroup parent;

    public SubjectOptionAdapter(List<DocItem> subjects, Context context){
        this.subjects = subjects;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public interface OnOptionCheckedListener{
        void onOptionChecked(int position, boolean checked);
    }

    // 刷新数据，界面UI跟随数据改变而改变
    private void refresh(){
        this.notifyDataSetChanged();  //调用BaseAdapter提供的notifyDataSetChanged刷新数据
    }

    public DocItem getSubject(int index){
        return subjects.get(index);
    }

    public void setListener(OnOptionCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Returning false tells ListView that rows may differ in whether they are enabled.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public int getCount() {
        return subjects==null ? 0:subjects.size();
    }

    public Object getItem(int position) {
        return getSubject(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        this.parent = parent;
        // Each call inflates a new row instead of reusing convertView, so the checkbox state
        // always comes straight from the item.
        View view = inflater.inflate(R.layout.mine_specialty_subject_option, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.setText(subjects.get(position).getText());
        checkBox.setChecked(subjects.get(position).isSelected());
        // position is captured when the row is built, so a click acts on whatever item sits at
        // that index in subjects at click time.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()) {
                    subjects.get(position).setSelected(true);
                } else {
                    subjects.get(position).setSelected(false);
                }

                // setListener must have been called before any click, because listener is
                // dereferenced without a check.
                listener.onOptionChecked(position, checkBox.isChecked());
                refresh(); //刷新数据，界面UI跟随数据改变而改变
            }
        });
        return view;
    }


}
