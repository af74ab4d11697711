/*
 * Supplies a fixed two-page pager. Page 0 is a new AlbumsFragment and page 1 a new VideoFragment,
 * each built when the FragmentPagerAdapter asks for it. Tab titles are read by position from the
 * array given to the constructor.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixtavan.gallery.bazarapp.fragment.AlbumsFragment;
import com.ixtavan.gallery.bazarapp.fragment.VideoFragment;

public class GalleryTabsAdapter extends FragmentPagerAdapter {

    private CharSequence titles[];

    public GalleryTabsAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }


    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                try {
                    return new AlbumsFragment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    return new VideoFragment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        // Reached for any position other than 0 or 1, or when building a fragment threw.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least two entries, one for each page counted by getCount.
        return titles[position];
    }

    @Override
    public int getCount() {
        return 2;
    }


}
