/*
 * Feeds a ViewPager from the caller's list of BaseFragment pages, reading that list directly in
 * getItem and getCount. Adding to or removing from that list changes what the pager shows once the
 * pager is notified.
 */
package gnnt.MEBS.bankinterface.zhyh.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import gnnt.MEBS.bankinterface.zhyh.fragment.BaseFragment;

import java.util.ArrayList;

public class FundPagerAdapter extends FragmentPagerAdapter {

    /**
     * Holds the caller's list itself, not a copy.
     */
    ArrayList<BaseFragment> mListPager;

    public FundPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> listPager) {
        super(fm);
        this.mListPager = listPager;
    }

    @Override
    public Fragment getItem(int position) {
        return mListPager.get(position);
    }

    @Override
    public int getCount() {
        return mListPager.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        return super.instantiateItem(container, position);
    }

    @Override
    public int getItemPosition(Object object) {

        // Returning POSITION_NONE makes every current page count as removed on each data-change
        // notification, so the pager drops and re-instantiates its pages instead of keeping stale
        // positions.
        return POSITION_NONE;
    }
}
