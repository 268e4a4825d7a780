/*
 * Robolectric tests of MainActivity that reach it through the menu, through a launch from a cached
 * channel list, or directly in radio mode. They check the tab labels for each mode, search
 * filtering on the visible page before and after recreation, and the radio header's title and
 * play/pause button after a station has played in RadioPlayerScreen.
 */
package com.rensato.russian.tv.radio.live;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensato.russian.tv.radio.live.fragments.ChannelsFragment;
import com.rensato.russian.tv.radio.live.fragments.RadioListFragment;
import com.rensato.russian.tv.radio.live.screens.MenuActivity;
import com.rensato.russian.tv.radio.live.screens.RadioPlayerScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The menu, the search field and the radio header.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /**
     * Joins the labels of the first two tabs with "|" so one assertion covers both.
     */
    private static String tabs(MainActivity main) {
        TabLayout tab = main.findViewById(R.id.tab);
        return tab.getTabAt(0).getText() + "|" + tab.getTabAt(1).getText();
    }

    /**
     * The list of the page of this class that the fragment manager holds.
     */
    private static RecyclerView shown(MainActivity main, Class<? extends Fragment> page) {
        // Returns the list of the first fragment of this class, or null when none is held.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return (RecyclerView) fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void menuOpensTvOrRadioPages() throws Exception {
        // The launch fills the shared channel list that the TV pages read.
        launch(CHANNELS);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.btnTv).performClick();
        // started() takes the Intent the button click started, so the new MainActivity gets the
        // isTv extra the menu set.
        assertEquals("All channels|Favorite TV", tabs(Robolectric.buildActivity(MainActivity.class, started()).setup().get()));
        menu.findViewById(R.id.btnRadio).performClick();
        assertEquals("All radio|Favorite", tabs(Robolectric.buildActivity(MainActivity.class, started()).setup().get()));
    }

    @Test
    public void searchFiltersTheVisiblePageAndCancelClearsIt() throws Exception {
        launch(CHANNELS);
        // Built without an isTv extra; the test then reads the channels list on page 0.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(main, 0);
        main.findViewById(R.id.ivSearch).performClick();
        ((EditText) main.findViewById(R.id.edtSearch)).setText("ROSS");
        assertEquals(1, list.getAdapter().getItemCount());
        main.findViewById(R.id.ivSearchCancel).performClick();
        // Cancel clears the filter: the count goes back to 2 and the field is hidden.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.edtSearch).getVisibility());
    }

    @Test
    public void afterRotationSearchFiltersThePagesOnScreen() throws Exception {
        launch(CHANNELS);
        // After recreate the page is found through the fragment manager, which holds the fragments
        // that are on screen, and not through main.adapter.
        MainActivity tv = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        ((EditText) tv.findViewById(R.id.edtSearch)).setText("ROSS");
        assertEquals(1, shown(tv, ChannelsFragment.class).getAdapter().getItemCount());
        MainActivity radio = radioPages().recreate().get();
        // The recreated radio page parses its stations again, so the test waits for its adapter
        // before searching.
        await(() -> shown(radio, RadioListFragment.class).getAdapter());
        ((EditText) radio.findViewById(R.id.edtSearch)).setText("bravo");
        assertEquals(1, shown(radio, RadioListFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void radioHeaderShowsThePlayingStationAndItsButtonPausesAndResumes() throws Exception {
        ActivityController<MainActivity> main = radioPages();
        // The stream is prepared 300 ms after it is opened.
        playable("http://radio.example/alpha.mp3");
        // Row 0 is "Radio Alpha"; the Intent is kept to build the player below.
        Intent intent = tapRadio(main.get(), 0, 0);
        // MainActivity goes to the background as the player comes up over it.
        main.pause().stop();
        ActivityController<RadioPlayerScreen> player = Robolectric.buildActivity(RadioPlayerScreen.class, intent).setup();
        // 1000 ms is longer than the 300 ms prepare, so the station is playing before the player
        // leaves.
        idle(1000);
        // Android starts the screen below before it stops the one that finished.
        player.pause();
        main.restart().resume();
        player.stop().destroy();
        ImageView play = main.get().findViewById(R.id.ivPlay);
        assertEquals("Radio Alpha", ((TextView) main.get().findViewById(R.id.tvRadioTitle)).getText().toString());
        // The pause icon shows while the station plays; each tap flips the icon between pause and
        // play.
        assertEquals(R.drawable.ic_pause, drawable(play));
        play.performClick();
        assertEquals(R.drawable.ic_play, drawable(play));
        play.performClick();
        assertEquals(R.drawable.ic_pause, drawable(play));
    }
}
