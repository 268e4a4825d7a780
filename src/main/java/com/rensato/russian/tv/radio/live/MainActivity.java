/*
 * Hosts either a TV or a radio pager, chosen by the "isTv" intent extra, which defaults to TV when
 * absent. The search box forwards its text to whichever page is current, cast to SearchCallback.
 * Selecting a page calls that page's fragment as a RefreshCallback. Radio playback events come
 * back through RadioCallback and update the bottom title, play icon and spinner. Every fragment
 * the adapter returns must implement SearchCallback and RefreshCallback, or the casts throw
 * ClassCastException.
 */
package com.rensato.russian.tv.radio.live;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.rensato.russian.tv.radio.live.adapters.RadioFragmentPagerAdapter;
import com.rensato.russian.tv.radio.live.adapters.TvFragmentPagerAdapter;
import com.rensato.russian.tv.radio.live.fragments.RadioListFragment;
import com.rensato.russian.tv.radio.live.interfaces.RadioCallback;
import com.rensato.russian.tv.radio.live.interfaces.RefreshCallback;
import com.rensato.russian.tv.radio.live.interfaces.SearchCallback;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends AppCompatActivity implements RadioCallback, View.OnClickListener {
    /**
     * Assigned once in setViewPager. The search and page listeners both ask it for the current
     * page's fragment through getItem(viewPager.getCurrentItem()).
     */
    FragmentPagerAdapter adapter;
    ViewPager viewPager;
    private ImageView ivPlay, ivSearch, ivSearchCancel;
    private TextView tvHeading, tvRadioTitle;
    ProgressBar pbLoading;
    private AdView adView;
    private EditText edtSearch;

    /**
     * The SDK is initialized before the banner is created. adView is kept in a field so onDestroy
     * can release it.
     */
    private void initAds() {
        AudienceNetworkAds.initialize(this);
        adView = new AdView(this, getString(R.string.fb_banner_ad), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    private void setSearchView() {
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtSearch.setVisibility(View.VISIBLE);
                ivSearchCancel.setVisibility(View.VISIBLE);
                edtSearch.requestFocus();
            }
        });
        ivSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtSearch.setVisibility(View.GONE);
                ivSearchCancel.setVisibility(View.GONE);
                // The fragment first gets an empty query. setText("") below then fires
                // afterTextChanged, which sends the empty query again.
                SearchCallback callback = (SearchCallback) adapter.getItem(viewPager.getCurrentItem());
                callback.onSearch("");
                edtSearch.setText("");
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Both pager adapters return null from getItem for positions outside 0–1, and this
                // guard skips those.
                if (adapter.getItem(viewPager.getCurrentItem()) != null) {
                    ((SearchCallback) adapter.getItem(viewPager.getCurrentItem())).onSearch(s.toString());
                }
            }
        });
    }

    private void setViewPager() {
        boolean isTv = getIntent().getBooleanExtra("isTv", true);
        // A limit of 3 is more than the two pages, so neither page is torn down when the user
        // swipes away.
        viewPager.setOffscreenPageLimit(3);

        if (isTv) {
            adapter = new TvFragmentPagerAdapter(getSupportFragmentManager());
        } else {
            // The activity is passed as the Context the radio adapter uses for its tab titles.
            adapter = new RadioFragmentPagerAdapter(getSupportFragmentManager(), this);
        }

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every newly selected page is asked to refresh. The cast throws if that fragment
                // does not implement RefreshCallback.
                RefreshCallback refreshCallback = (RefreshCallback) adapter.getItem(viewPager.getCurrentItem());
                refreshCallback.onRefresh();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        TabLayout tabLayout = findViewById(R.id.tab);
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Takes a View so it has the shape of a layout onClick handler. It simply closes the activity.
     */
    public void onCloseClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        Fabric.with(this, new Crashlytics());
        tvHeading = findViewById(R.id.tvHeading);
        ivSearch = findViewById(R.id.ivSearch);
        edtSearch = findViewById(R.id.edtSearch);
        ivSearchCancel = findViewById(R.id.ivSearchCancel);
        tvRadioTitle = findViewById(R.id.tvRadioTitle);
        ivPlay = findViewById(R.id.ivPlay);
        pbLoading = findViewById(R.id.pbLoading);
        // The spinner stays hidden until onBuffering shows it.
        pbLoading.setVisibility(View.INVISIBLE);
        ivPlay.setOnClickListener(this);
        viewPager = findViewById(R.id.viewpager);
        // Views must be found first, because setViewPager and setSearchView read viewPager,
        // edtSearch and the icons, and setSearchView also reads adapter, which setViewPager
        // assigns.
        setViewPager();
        setSearchView();
        initAds();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Shows the pause icon while buffering, so the button already reflects the playing state. The
     * spinner stays visible until onPlay hides it.
     */
    @Override
    public void onBuffering(String title) {
        tvRadioTitle.setText(title);
        ivPlay.setImageResource(R.drawable.ic_pause);
        pbLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Only the icon and title change here. pbLoading keeps whatever visibility it had.
     */
    @Override
    public void onPause(String title) {
        tvRadioTitle.setText(title);
        ivPlay.setImageResource(R.drawable.ic_play);
    }

    @Override
    public void onPlay(String title) {
        tvRadioTitle.setText(title);
        ivPlay.setImageResource(R.drawable.ic_pause);
        pbLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * On the TV pager the adapter is not a RadioFragmentPagerAdapter, so this click does nothing.
     */
    @Override
    public void onClick(View v) {
        // Only ivPlay listens here; the radio page pauses or resumes the station.
        if (adapter instanceof RadioFragmentPagerAdapter) {
            ((RadioListFragment) ((RadioFragmentPagerAdapter) adapter).getRadioFragment()).playPause();
        }
    }
}
