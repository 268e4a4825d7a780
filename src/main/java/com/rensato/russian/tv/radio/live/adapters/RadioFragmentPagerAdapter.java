/*
 * The radio-mode pager. Page 0 is the full station list (RadioListFragment) and page 1 is the
 * favorites list. Tab titles are read from string resources through the Context passed in.
 * MainActivity calls getRadioFragment to reach page 0 and toggle play/pause.
 */
package com.rensato.russian.tv.radio.live.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.rensato.russian.tv.radio.live.R;
import com.rensato.russian.tv.radio.live.fragments.RadioListFavoriteFragment;
import com.rensato.russian.tv.radio.live.fragments.RadioListFragment;

/**
 * Two pages whose fragments are created once in the constructor. After a rotation the fragment
 * manager brings back the old pages instead, and instantiateItem keeps those, so MainActivity's
 * direct getItem calls reach the attached fragments.
 */
public class RadioFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Filled by the constructor, then replaced by instantiateItem with the fragments the pager
     * actually shows.
     */
    private Fragment favChannelFrag, radioFrag;
    private Context context;

    public RadioFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        favChannelFrag = new RadioListFavoriteFragment();
        radioFrag = new RadioListFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {

            case 0:
                return radioFrag;
            case 1:
                return favChannelFrag;
            default:

                // Positions other than 0 and 1 give null, which MainActivity's search listener
                // checks for.
                return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Any position other than 0 is stored as the favorites page. This matches getCount
        // returning 2.
        if (position == 0) {
            radioFrag = fragment;
        } else {
            favChannelFrag = fragment;
        }
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {

            case 0:
                return context.getString(R.string.all_radio);

            case 1:
                return context.getString(R.string.favorite);

            default:

                // Only reached for positions beyond the two pages.
                return "Category";
        }
    }

    /**
     * Returns the constructor's fragment until instantiateItem has run for page 0.
     */
    public Fragment getRadioFragment() {
        return radioFrag;
    }

}
