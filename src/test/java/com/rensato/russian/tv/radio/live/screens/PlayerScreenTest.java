/*
 * Robolectric tests of PlayerScreen, started with a Channel in its "channel" extra. They cover the
 * loading spinner, releasing and replacing the media player when the screen is left and reopened,
 * the error dialog for a stream that can't be opened, the toast for a channel with no stream, the
 * favorite star, and hiding and showing the header on taps.
 */
package com.rensato.russian.tv.radio.live.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rensato.russian.tv.radio.live.AppTestSupport;
import com.rensato.russian.tv.radio.live.R;
import com.rensato.russian.tv.radio.live.models.Channel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The channel player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest extends AppTestSupport {

    /**
     * Starts the player through a full setup with this channel as the extra.
     */
    private static PlayerScreen play(Channel channel) {
        return Robolectric.buildActivity(PlayerScreen.class, new Intent().putExtra("channel", channel)).setup().get();
    }

    @Test
    public void showsTheChannelAndSpinsUntilTheStreamIsReady() {
        // The stream is prepared 300 ms after it is opened, so the spinner shows until then.
        playable("http://tv.example/1.m3u8");
        PlayerScreen player = play(new Channel("Perviy", "http://tv.example/1.m3u8", ""));
        assertEquals("Perviy", ((TextView) player.findViewById(R.id.tvChannel)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.progress_bar).getVisibility());
        // 1000 ms covers the 300 ms prepare, after which the spinner is gone.
        idle(1000);
        assertEquals(View.GONE, player.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void leavingAndComingBackReleasesTheOldPlayerAndPlaysAgain() {
        List<ShadowMediaPlayer> created = new ArrayList<>();
        // Records every MediaPlayer shadow in the order the players are created.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> created.add(shadow));
        playable("http://tv.example/1.m3u8");
        ActivityController<PlayerScreen> player = Robolectric.buildActivity(PlayerScreen.class,
                new Intent().putExtra("channel", new Channel("Perviy", "http://tv.example/1.m3u8", ""))).setup();
        idle(1000);
        // Leaves the screen and comes back through every lifecycle step.
        player.pause().stop().restart().start().resume();
        idle(1000);
        // One player for each start: the first one is released (END) and the second one plays.
        assertEquals(2, created.size());
        assertEquals(ShadowMediaPlayer.State.END, created.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, created.get(1).getState());
    }

    @Test
    public void streamThatFailsShowsTheErrorDialog() {
        // No media info is registered for this URL, so the shadow player can't open it; idle(0)
        // lets the error reach the screen.
        play(new Channel("Broken", "http://tv.example/broken.m3u8", ""));
        idle(0);
        assertEquals("An error occurred", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void channelWithoutStreamSaysItCannotPlay() {
        // A channel whose stream is null brings up the toast.
        play(new Channel("Silent", null, ""));
        assertEquals("Unable to play this channel", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void starKeepsOneRowOnAndRemovesItOff() {
        // A row of this name is stored already, so the first tap leaves the count at one instead
        // of two, and the second tap removes it.
        new Channel("Perviy", "http://tv.example/1.m3u8", "").save();
        PlayerScreen player = play(new Channel("Perviy", "http://tv.example/1.m3u8", ""));
        player.findViewById(R.id.ivFavorite).performClick();
        assertEquals(1, Channel.count(Channel.class));
        player.findViewById(R.id.ivFavorite).performClick();
        assertEquals(0, Channel.count(Channel.class));
    }

    @Test
    public void tapOnThePlayerHidesTheHeaderAndAnotherShowsIt() {
        playable("http://tv.example/1.m3u8");
        PlayerScreen player = play(new Channel("Perviy", "http://tv.example/1.m3u8", ""));
        View header = player.findViewById(R.id.llHeader);
        player.findViewById(R.id.playerView).performClick();
        // Waits 600 ms for the header change to finish; the collapsed header has height 0.
        idle(600);
        assertEquals(0, header.getLayoutParams().height);
        player.findViewById(R.id.playerView).performClick();
        idle(600);
        // A second tap brings the header back to a non-zero height.
        assertTrue(header.getLayoutParams().height > 0);
    }
}
