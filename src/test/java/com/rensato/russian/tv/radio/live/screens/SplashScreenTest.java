package com.rensato.russian.tv.radio.live.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.rensato.russian.tv.radio.live.models.Channel;
import com.rensato.russian.tv.radio.live.utils.Utils;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: SplashScreen against the channels API served from stubs/channels.json.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    static <T> T await(Supplier<T> until) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = until.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void launchFetchesChannelsThenConsentOpensMenu() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new String(Files.readAllBytes(Paths.get("stubs/channels.json")), "UTF-8")));
        server.start(InetAddress.getByName("localhost"), 8089);
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            List<String> names = new java.util.ArrayList<>();
            for (Channel channel : Utils.mChannelsList) {
                names.add(channel.getName());
            }
            assertEquals(List.of("Perviy Kanal", "Rossiya 1", "Kultura"), names);
        } finally {
            server.shutdown();
        }
    }
}
