/*
 * Robolectric tests of MainActivity's TV tabs. The channels tab shows the channels kept at launch;
 * the favorites tab shows the Channel rows stored in the database. Taps on a row or its watch
 * button start the player with a "channel" extra, and star taps add and remove the stored row.
 */
package com.rensato.russian.tv.radio.live;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rensato.russian.tv.radio.live.models.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The TV channels and TV favorites tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class TvPagesTest extends AppTestSupport {

    /**
     * Reads the channel name from the most recently started Intent.
     */
    private static String played() {
        return ((Channel) started().getSerializableExtra("channel")).getName();
    }

    @Test
    public void channelsTabListsTheLaunchChannelsPlaysAndStarsThem() throws Exception {
        launch(CHANNELS);
        RecyclerView list = list(Robolectric.buildActivity(MainActivity.class).setup().get(), 0);
        // Of the three channels in CHANNELS, the launch keeps two.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 1);
        assertEquals("Rossiya", ((TextView) row.findViewById(R.id.tvCategory)).getText().toString());
        // The 2nd tap offers an ad; none loads here, so it plays too.
        row.findViewById(R.id.btnWatch).performClick();
        assertEquals("Rossiya", played());
        // A tap on the row itself starts the same channel as the watch button.
        row.performClick();
        assertEquals("Rossiya", played());
        row.findViewById(R.id.ivFavorite).performClick();
        assertEquals("Added to favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Channel.count(Channel.class));
        // The row is looked up again before the second star tap, which removes the stored row.
        row(list, 1).findViewById(R.id.ivFavorite).performClick();
        assertEquals(0, Channel.count(Channel.class));
    }

    @Test
    public void favoritesTabListsStoredRowsPlaysThemAndStarRemoves() throws Exception {
        // Stored before MainActivity starts; the favorites page needs no launch because it reads
        // the database.
        new Channel("Kultura", "http://tv.example/k.m3u8", "").save();
        RecyclerView list = list(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.btnWatch).performClick();
        assertEquals("Kultura", played());
        row(list, 0).findViewById(R.id.ivFavorite).performClick();
        assertEquals(0, Channel.count(Channel.class));
        // The star on the favorites tab takes the row out of both the table and the list.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
