/*
 * Supplies a view pager with a fixed list of record fragments, one page per list entry, in list
 * order. The list passed in is kept by reference, so it must stay filled while the pager uses it.
 */
package com.torrebex.doc.kyj_mall.Integral_record.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrebex.doc.kyj_mall.Integral_record.fragment.IntegralRecordFragment;

import java.util.ArrayList;

public class IntegralRecordPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<IntegralRecordFragment> fragments;
    public IntegralRecordPagerAdapter(FragmentManager fm, ArrayList<IntegralRecordFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
