/*
 * The TV-mode pager. Page 0 is ChannelsFragment and page 1 is FavortieFragment. Tab titles are
 * read through the static Utils.APP_CONTEXT, and the title is "Not found" when that context is
 * null.
 */
package com.rensato.russian.tv.radio.live.adapters;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.rensato.russian.tv.radio.live.R;
import com.rensato.russian.tv.radio.live.fragments.CategoryFragment;
import com.rensato.russian.tv.radio.live.fragments.ChannelsFragment;
import com.rensato.russian.tv.radio.live.fragments.FavortieFragment;
import com.rensato.russian.tv.radio.live.fragments.RadioListFragment;
import com.rensato.russian.tv.radio.live.utils.Utils;

/**
 * The pager shows channels and favorites. The category and radio fragments are created here but
 * are never returned by getItem. After a rotation instantiateItem keeps the pages that the
 * fragment manager brings back, so getItem returns the attached ones.
 */
public class TvFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * channelFrag and favChannelFrag are the pager's pages and are replaced in instantiateItem.
     * categoryFragment and radioFrag are only ever set in the constructor.
     */
    private Fragment categoryFragment, favChannelFrag, channelFrag, radioFrag;

    public TvFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        categoryFragment = new CategoryFragment();
        channelFrag = new ChannelsFragment();
        favChannelFrag = new FavortieFragment();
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
                return channelFrag;
            case 1:
                return favChannelFrag;
            // Returns favorites as well, but getCount is 2, so the pager and MainActivity only ask
            // for positions 0 and 1.
            case 2:
                return favChannelFrag;
            default:
                return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0) {
            channelFrag = fragment;
        } else {
            // Every position other than 0 is stored as the favorites page.
            favChannelFrag = fragment;
        }
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        // APP_CONTEXT is static and set elsewhere, so the title falls back when it has not been
        // set yet.
        if (Utils.APP_CONTEXT == null)
            return "Not found";
        else
            switch (position) {
                case 0:
                    return Utils.APP_CONTEXT.getString(R.string.all_channels);
                case 1:
                    return Utils.APP_CONTEXT.getString(R.string.favorite_tv);
                default:
                    return "Category";
            }
    }

    /**
     * MainActivity.onClick only calls getRadioFragment on RadioFragmentPagerAdapter, never on this
     * class.
     */
    public Fragment getRadioFragment() {
        return radioFrag;
    }

}
