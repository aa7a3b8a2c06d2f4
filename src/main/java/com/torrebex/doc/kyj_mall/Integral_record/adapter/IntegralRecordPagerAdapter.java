package com.torrebex.doc.kyj_mall.Integral_record.adapter;

import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.r;

import com.torrebex.doc.kyj_mall.Integral_record.fragment.IntegralRecordFragment;

import java.util.ArrayList;

/**
 * Holds one record fragment per tab; the position of a fragment in the list is its tab index.
 */
public class IntegralRecordPagerAdapter extends r {

    private ArrayList<IntegralRecordFragment> fragments;
    /**
     * The list is kept as passed, so it must not be changed after the pager has read its count.
     */
    public IntegralRecordPagerAdapter(n fm, ArrayList<IntegralRecordFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public i a(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
