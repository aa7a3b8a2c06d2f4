/*
 * Supplies one list row per clinic member, showing name, phone and role labels, and can stretch a
 * ListView to the full height of its rows. getView inflates a row layout and turns on the role
 * labels named in the member's comma-separated role string. fixListViewHeight builds every row
 * through the list's adapter, measures it, and sets the list height to the sum plus the dividers
 * between rows.
 */
package com.torrebex.doc.kyj_mine.clinic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_mine.clinic.model.ClinicMember;

import java.util.List;

public class ClinicMemberAdapter extends BaseAdapter {
    /**
     * The list the activity passes in; null gives a count of zero.
     */
    public List<ClinicMember> members;
    private Context context;
    private LayoutInflater inflater;
    private int selectedPosition = 0;
    private int lastPosition = 0;

    public ClinicMemberAdapter(List<ClinicMember> members, Context context) {
        this.members = members;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Throws for a position outside the list, as List.get does.
     */
    public ClinicMember getMember(int position){
        return members.get(position);
    }

    /**
     * 按子项高度重新设置ListView的高度
     */
    public void fixListViewHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        if (listView == null)
            return;

        // Reads the adapter back from the list, so one must already be set; without it the height
        // is left unchanged.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
            // Each row is built fresh with no recycled view, so this measures the same layout
            // getView produces.
            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listViewItem.getMeasuredHeight();
        }
        // Worked example: three rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px,
        // since only the gaps between rows, one fewer than the rows, carry a divider.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so label visibility turned on for one member never
        // carries over to another row.
        convertView = inflater.inflate(R.layout.mine_clinic_member_item, null);
        TextView docName = (TextView) convertView.findViewById(R.id.tv_doc_name);
        TextView doctor = (TextView) convertView.findViewById(R.id.tv_role1);
        TextView bailMan = (TextView) convertView.findViewById(R.id.tv_role2);
        TextView recipeMan = (TextView) convertView.findViewById(R.id.tv_role3);
        TextView dispenseChecker = (TextView) convertView.findViewById(R.id.tv_role4);
        TextView phone = (TextView) convertView.findViewById(R.id.tv_phone);
        ClinicMember member = getMember(position);
        docName.setText(member.getName());
        // Codes are matched exactly after splitting on commas: "A,C" shows the first and third
        // labels, while "A, C" shows only the first because " C" keeps its space; unknown codes
        // are ignored.
        String[] roles = member.getRole().split(",");
        for (int i = 0; i < roles.length; i++) {
            if (roles[i].equals("A")) {
                doctor.setVisibility(View.VISIBLE);
            } else if (roles[i].equals("B")) {
                bailMan.setVisibility(View.VISIBLE);
            } else if (roles[i].equals("C")) {
                recipeMan.setVisibility(View.VISIBLE);
            } else if (roles[i].equals("D")) {
                dispenseChecker.setVisibility(View.VISIBLE);
            }
        }
        phone.setText(member.getPhone());
        return convertView;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
