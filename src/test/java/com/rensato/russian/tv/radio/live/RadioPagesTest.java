/*
 * Robolectric tests of the two radio tabs in MainActivity: the parsed station list, starring and
 * unstarring a station, tapping a row to open RadioPlayerScreen, searching, and closing the screen
 * while the stations are still loading. The player's heading shows which station the tapped row
 * handed it.
 */
package com.rensato.russian.tv.radio.live;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensato.russian.tv.radio.live.fragments.RadioListFragment;
import com.rensato.russian.tv.radio.live.models.RadioInfoFavorite;
import com.rensato.russian.tv.radio.live.screens.RadioPlayerScreen;

import dm.audiostreamer.MediaMetaData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The radio and radio favorites tabs, and the station they hand the player.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioPagesTest extends AppTestSupport {

    /**
     * Builds the player from the Intent a tap started and reads the station title it shows.
     */
    private static String playerTitle(Intent intent) {
        Activity player = Robolectric.buildActivity(RadioPlayerScreen.class, intent).setup().get();
        return ((TextView) player.findViewById(R.id.tvLargeHeading)).getText().toString();
    }

    /**
     * The drawable resource of the star on row 1, which shows whether that station is starred.
     */
    private static int star(RecyclerView list) {
        return drawable((ImageView) row(list, 1).findViewById(R.id.ivFavorite));
    }

    @Test
    public void radioTabParsesStationsStarsThemAndTapOpensThePlayer() throws Exception {
        MainActivity main = radioPages().get();
        RecyclerView list = list(main, 0);
        // Four stations are parsed for the radio tab.
        assertEquals(4, list.getAdapter().getItemCount());
        // The static list keeps the parsed stations in order; index 1 is the second row.
        MediaMetaData bravo = RadioListFragment.mediaMetaDataOrignal.get(1);
        assertEquals("Bravo FM|Rock around the clock|http://radio.example/bravo.mp3",
                bravo.getMediaTitle() + "|" + bravo.getMediaArtist() + "|" + bravo.getMediaUrl());
        // Star on stores one RadioInfoFavorite, and the icon turns filled.
        row(list, 1).findViewById(R.id.ivFavorite).performClick();
        assertEquals(1, RadioInfoFavorite.count(RadioInfoFavorite.class));
        assertEquals(R.drawable.ic_star_filled, star(list));
        // A second tap deletes the stored favorite, and the icon turns empty.
        row(list, 1).findViewById(R.id.ivFavorite).performClick();
        assertEquals(0, RadioInfoFavorite.count(RadioInfoFavorite.class));
        assertEquals(R.drawable.ic_star_empty, star(list));
        assertEquals("Bravo FM", playerTitle(tapRadio(main, 0, 1)));
    }

    @Test
    public void leavingBeforeTheStationsLoadDoesNotCrash() {
        List<Runnable> loads = new ArrayList<>();
        // Background tasks are queued here instead of running, so the stations can't load before
        // the activity is gone.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isTv", false)).setup();
        main.pause().stop().destroy();
        // The load runs only after destroy; idle(0) delivers its result to the destroyed screen,
        // and the test passes if nothing throws.
        loads.forEach(Runnable::run);
        idle(0);
    }

    @Test
    public void searchedRadioTabHandsThePlayerTheListAsShown() throws Exception {
        MainActivity main = radioPages().get();
        ((EditText) main.findViewById(R.id.edtSearch)).setText("b");
        assertEquals("Bravo FM", playerTitle(tapRadio(main, 0, 0)));
    }

    @Test
    public void favoritesTabListsStoredStationsPlaysThatListAndStarRemoves() throws Exception {
        // The favorite is stored before the pages start, so the favorites tab reads it at
        // creation.
        RadioInfoFavorite favorite = new RadioInfoFavorite();
        favorite.setName("Saved FM");
        favorite.setRadioLink("http://radio.example/saved.mp3");
        favorite.setIconUrl("https://assets.example/rfm/saved.png");
        favorite.save();
        MainActivity main = radioPages().get();
        assertEquals(1, list(main, 1).getAdapter().getItemCount());
        // A tap on the favorites tab plays from that tab's own list, where position 0 is "Saved
        // FM".
        assertEquals("Saved FM", playerTitle(tapRadio(main, 1, 0)));
        row(list(main, 1), 0).findViewById(R.id.ivFavorite).performClick();
        assertEquals(0, RadioInfoFavorite.count(RadioInfoFavorite.class));
        // Removing the star empties both the table and the shown list.
        assertEquals(0, list(main, 1).getAdapter().getItemCount());
    }
}
