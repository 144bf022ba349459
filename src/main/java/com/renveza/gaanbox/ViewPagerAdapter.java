/*
 * Supplies the tabs of a ViewPager. Position 0 gets a new AlbumFragment, position 1 a
 * SingerFragment and any other position a SongFragment, while the tab titles come from the array
 * given at construction.
 */
package com.renveza.gaanbox;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renveza.gaanbox.Fragment.AlbumFragment;
import com.renveza.gaanbox.Fragment.SingerFragment;
import com.renveza.gaanbox.Fragment.SongFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

	CharSequence Titles[]; 
	int NumbOfTabs;
	 /**
	  * Titles must hold at least NumbOfTabs entries, because getPageTitle indexes it for every
	  * position below getCount.
	  */
	 public ViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs) {
		        super(fm);
		        this.Titles = mTitles;
		        this.NumbOfTabs = mNumbOfTabs;
		    }
	@Override
	public Fragment getItem(int position) {
		if(position == 0)
        {
            AlbumFragment tab1 = new AlbumFragment();
            return tab1;   
        }
        else if(position == 1)
        {
        	SingerFragment tab2 = new SingerFragment();
        	return tab2;
            
        }
		// For example, with three tabs, position 2 falls through to here and gets a SongFragment.
		return new SongFragment();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Titles[position];
	}

	@Override
	public int getCount() {
		return NumbOfTabs;
	}

}
