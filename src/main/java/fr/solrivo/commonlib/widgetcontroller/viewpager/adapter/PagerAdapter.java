/*
 * Serves fragments from a list that initData replaces as a whole; the pager's getItem and getCount
 * calls read the current list.
 */
package fr.solrivo.commonlib.widgetcontroller.viewpager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments for the Pager.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void initData(List<Fragment> fragments) {
        // The list is kept by reference, so later changes to it show after the next
        // notifyDataSetChanged.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all its pages after initData
        // instead of keeping the old fragments.
        return POSITION_NONE;
    }
}
