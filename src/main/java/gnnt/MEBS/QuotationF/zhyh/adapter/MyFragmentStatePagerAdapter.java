/*
 * Abstract FragmentStatePagerAdapter that only passes the FragmentManager to its superclass;
 * subclasses provide the pages.
 */
package gnnt.MEBS.QuotationF.zhyh.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 详情页面的分页适配器，每页一个Fragment
 */
public abstract class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	public MyFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}
}
