/*
 * Starts ChannelListScreen with the same extras that CategoryFragment hands it. It checks the
 * heading, that a row tap starts the player for that channel, and that the star adds one stored
 * row and then removes it.
 */
package com.rensato.russian.tv.radio.live.screens;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.rensato.russian.tv.radio.live.AppTestSupport;
import com.rensato.russian.tv.radio.live.R;
import com.rensato.russian.tv.radio.live.models.Channel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A category's channels, started as CategoryFragment starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelListScreenTest extends AppTestSupport {

    @Test
    public void listsTheHandedChannelsUnderTheCategoryPlaysAndStarsThem() {
        ArrayList<Channel> category = new ArrayList<>();
        category.add(new Channel("Sport 1", "http://tv.example/s.m3u8", ""));
        // One channel under the heading "Sport".
        Intent intent = new Intent().putExtra("viewCategory", category).putExtra("categoryName", "Sport");
        ChannelListScreen screen = Robolectric.buildActivity(ChannelListScreen.class, intent).setup().get();
        assertEquals("Sport", ((TextView) screen.findViewById(R.id.tvHeading)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.rvCategory);
        // A row tap starts PlayerScreen with the channel in its "channel" extra.
        row(list, 0).performClick();
        assertEquals("Sport 1", ((Channel) started().getSerializableExtra("channel")).getName());
        row(list, 0).findViewById(R.id.ivFavorite).performClick();
        assertEquals(1, Channel.count(Channel.class));
        // Star off deletes the row that star on stored.
        row(list, 0).findViewById(R.id.ivFavorite).performClick();
        assertEquals(0, Channel.count(Channel.class));
    }
}
