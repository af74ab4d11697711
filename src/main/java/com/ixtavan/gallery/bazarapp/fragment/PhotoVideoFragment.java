/*
 * Shows a gallery screen with two swipeable tabs titled photos and videos. onCreateView sets the
 * toolbar title for the host type, then init finds the pager and tab strip, and setPager binds
 * them: the adapter is built from the child fragment manager with the two titles, a white
 * indicator and faded white dividers are set, and the strip is attached to the pager last.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.GalleryTabsAdapter;
import com.ixtavan.gallery.bazarapp.utils.SlidingTabLayout;

public class PhotoVideoFragment extends BaseFragment
{
    private View view;
    private ViewPager pager;
    GalleryTabsAdapter adapter;
    SlidingTabLayout tabs;
    int numOfTabs=2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_photo_vedio, container, false);
        // check_user 1 means CustomerMainActivity hosts this screen, otherwise MainActivity; a
        // host of the other type makes the cast throw.
        if (baseActivity.store.getInt("check_user")==1)
        {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.gallery),true);
        }
        else
        {
            ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.gallery),true);
        }



        init(view);
        return view;
    }


    private void init(View view)
    {
        pager = (ViewPager)view.findViewById(R.id.pager);
        tabs = (SlidingTabLayout)view.findViewById(R.id.tabs);
        // Gives every tab an equal share of the strip width.
        tabs.setDistributeEvenly(true);

        setPager();
    }

    private void setPager()
    {
        // The child fragment manager ties the tab pages to this fragment, so they are kept and
        // destroyed with it rather than with the activity.
        adapter = new GalleryTabsAdapter(getChildFragmentManager(), new String[]{getString(R.string.photos), getString(R.string.videos)});

        pager.setAdapter(adapter);

        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position)
            {
                // The same colour is returned for every position, so the indicator looks alike
                // under every tab.
                return ContextCompat.getColor(getContext(), R.color.white);
            }

            @Override
            public int getDividerColor(int position)
            {
                return ContextCompat.getColor(getContext(), R.color.colorWhiteLowOp);
            }
        });

        tabs.setViewPager(pager);
    }

}
