package com.rensato.russian.tv.radio.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.rensato.russian.tv.radio.live.screens.SplashScreen;

import java.time.Duration;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Helpers for the Robolectric tests: the main looper, the launch, list rows and started screens.
 */
public abstract class AppTestSupport {

    protected static final String CHANNELS = "[{\"name\":\"Perviy\",\"stream\":\"http://tv.example/1.m3u8\"},"
            + "{\"name\":\"Rossiya\",\"stream\":\"http://tv.example/2.m3u8\"},{\"name\":\"TV3\",\"stream\":\"x\"}]";

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T> T await(Supplier<T> until) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle(100);
            T value = until.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Launches SplashScreen with the API down, this body cached and consent given, until it has
     * moved on.
     */
    protected static SplashScreen launch(String cachedBody) throws InterruptedException {
        prefs().edit().putString("channels_cache", cachedBody).putBoolean("agree_policy", true).commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        await(splash::isFinishing);
        return splash;
    }

    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The list of MainActivity's page.
     */
    protected static RecyclerView list(MainActivity main, int page) {
        return (RecyclerView) main.adapter.getItem(page).getView();
    }

    /**
     * MainActivity in radio mode, once the radio tab has parsed its stations.
     */
    protected static ActivityController<MainActivity> radioPages() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isTv", false)).setup();
        await(() -> list(main.get(), 0).getAdapter());
        return main;
    }

    /**
     * Taps a station on a radio page and returns the Intent it starts.
     */
    protected static Intent tapRadio(MainActivity main, int page, int position) {
        row(list(main, page), position).performClick();
        return started();
    }

    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    protected static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Lets MediaPlayer open this stream; it is prepared 300 ms later.
     */
    protected static void playable(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 300));
    }
}
