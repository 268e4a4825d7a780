/*
 * Robolectric tests of RadioPlayerScreen, opened from the Intent that a tap on the radio tab
 * starts. They cover the titles shown, play/pause across leaving and coming back, and
 * next/previous moving through the handed list and stopping at its first and last stations.
 */
package com.rensato.russian.tv.radio.live.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensato.russian.tv.radio.live.AppTestSupport;
import com.rensato.russian.tv.radio.live.R;

import dm.audiostreamer.AudioStreamingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The radio player, opened from the radio tab.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayerScreenTest extends AppTestSupport {

    /**
     * Opens the radio pages, taps the station at this position and builds the player from the
     * Intent that tap starts.
     */
    private static ActivityController<RadioPlayerScreen> open(int position) throws InterruptedException {
        return Robolectric.buildActivity(RadioPlayerScreen.class, tapRadio(radioPages().get(), 0, position)).setup();
    }

    private static String title(RadioPlayerScreen player) {
        return ((TextView) player.findViewById(R.id.tvLargeHeading)).getText().toString();
    }

    @Test
    public void playsTheHandedStationAndPlayPauseTogglesItAcrossLeavingAndComingBack() throws Exception {
        playable("http://radio.example/bravo.mp3");
        ActivityController<RadioPlayerScreen> screen = open(1);
        RadioPlayerScreen player = screen.get();
        assertEquals("Bravo FM", title(player));
        assertEquals("Rock around the clock", ((TextView) player.findViewById(R.id.tvSmallHeading)).getText().toString());
        // Waits past the 300 ms prepare, so loading is over and the stream plays.
        idle(1000);
        assertEquals(View.GONE, player.findViewById(R.id.pbLoading).getVisibility());
        ImageView play = player.findViewById(R.id.ivPlay);
        AudioStreamingManager streaming = AudioStreamingManager.getInstance(player);
        assertTrue(streaming.isPlaying());
        // Pauses, then leaves and comes back; the station must stay paused after the return.
        play.performClick();
        screen.pause().stop().restart().start().resume();
        idle(1000);
        assertFalse(streaming.isPlaying());
        assertEquals(R.drawable.ic_play, drawable(play));
        // Play resumes the stream, and the icon goes back to pause.
        play.performClick();
        assertTrue(streaming.isPlaying());
        assertEquals(R.drawable.ic_pause, drawable(play));
    }

    @Test
    public void nextAndPreviousMoveWithinTheListAndStopAtItsEnds() throws Exception {
        // Starting at position 2 of four, two taps on next go 2 → 3 → 3, since 3 is the last
        // station, "Retro Beat".
        RadioPlayerScreen player = open(2).get();
        player.findViewById(R.id.ivNext).performClick();
        player.findViewById(R.id.ivNext).performClick();
        assertEquals("Retro Beat", title(player));
        // Four taps on previous go 3 → 2 → 1 → 0 → 0, stopping at "Radio Alpha"; one tap on next
        // then gives 1, "Bravo FM".
        for (int i = 0; i < 4; i++) {
            player.findViewById(R.id.ivPre).performClick();
        }
        assertEquals("Radio Alpha", title(player));
        player.findViewById(R.id.ivNext).performClick();
        assertEquals("Bravo FM", title(player));
    }
}
