/*
 * Robolectric tests of SplashScreen's launch: fetching the channels from a local server or falling
 * back to the cached body, dropping blocked names, asking for consent and storing it, and opening
 * MenuActivity. A bad response or an early back press must leave the cache alone and start
 * nothing.
 */
package com.rensato.russian.tv.radio.live.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rensato.russian.tv.radio.live.AppTestSupport;
import com.rensato.russian.tv.radio.live.models.Channel;
import com.rensato.russian.tv.radio.live.utils.Utils;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Launch and consent. The first test is the start: the channels API answers from
 * stubs/channels.json at the configured base URL.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends AppTestSupport {

    /**
     * Queues a single response and serves it on localhost port 8089, the configured base URL.
     */
    private static MockWebServer serve(String body) throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(body));
        server.start(InetAddress.getByName("localhost"), 8089);
        return server;
    }

    /**
     * The names in the shared channel list, in order.
     */
    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (Channel channel : Utils.mChannelsList) {
            names.add(channel.getName());
        }
        return names;
    }

    @Test
    public void launchFetchesChannelsThenConsentOpensMenu() throws Exception {
        // The body is read from stubs/channels.json, relative to the directory the tests run in.
        MockWebServer server = serve(new String(Files.readAllBytes(Paths.get("stubs/channels.json")), "UTF-8"));
        try {
            Robolectric.buildActivity(SplashScreen.class).setup();
            // The fetch runs in the background, so the test waits for the consent dialog.
            AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
            // Agreeing stores agree_policy and opens the menu.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(0);
            assertEquals(MenuActivity.class.getName(), started().getComponent().getClassName());
            assertTrue(prefs().getBoolean("agree_policy", false));
            // "khl" is on the blocked list as "KHL".
            assertEquals(List.of("Perviy Kanal", "Rossiya 1", "Kultura"), names());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void apiDownParsesTheCacheAndAnAgreedUserGoesStraightOn() throws Exception {
        // No server is up, so the request fails and the cached body is parsed; TV3 is not kept.
        launch(CHANNELS);
        assertEquals(List.of("Perviy", "Rossiya"), names());
        // Consent is stored already, so no dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MenuActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void errorStatusOrBodyThatIsNoChannelArrayFallsBackToTheCache() throws Exception {
        // Two responses are queued, a JSON object and a 500 status; the loop launches once for
        // each.
        MockWebServer server = serve("{\"error\":1}");
        server.enqueue(new MockResponse().setResponseCode(500));
        try {
            for (int i = 0; i < 2; i++) {
                // Each round starts from a new empty list, so the names checked come from that
                // round's launch.
                Utils.mChannelsList = new ArrayList<>();
                launch(CHANNELS);
                // A bad response must not replace the cached body.
                assertEquals(CHANNELS, prefs().getString("channels_cache", null));
                assertEquals(List.of("Perviy", "Rossiya"), names());
            }
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void backBeforeTheChannelsArriveOpensNothing() throws Exception {
        prefs().edit().putString("channels_cache", CHANNELS).putBoolean("agree_policy", true).commit();
        ArrayList<Channel> before = new ArrayList<>();
        // Keeps a reference to the list so the test can tell when the load has replaced it.
        Utils.mChannelsList = before;
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Waits until the background load has finished; even then no screen may be started.
        await(() -> Utils.mChannelsList != before);
        idle(0);
        assertNull(started());
    }

    @Test
    public void disagreeClosesWithoutStoring() throws Exception {
        // With no consent stored, the dialog is shown; declining finishes the screen, stores
        // nothing and starts nothing.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        await(ShadowAlertDialog::getLatestAlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(splash.isFinishing());
        assertFalse(prefs().contains("agree_policy"));
        assertNull(started());
    }
}
