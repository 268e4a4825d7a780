package com.rensato.russian.tv.radio.live.utils;

import android.content.Context;

import com.rensato.russian.tv.radio.live.models.Channel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Utils {

    /**
     * The application context, set by SplashScreen.
     */
    public static Context APP_CONTEXT;

    /**
     * A placeholder: the key that the category asset was encrypted with is not part of this
     * source.
     */
    public static final String SECRET_KEY = "category-key-placeholder";

    /**
     * The channels parsed at launch, less the blocked names; null until a list was parsed.
     */
    public static ArrayList<Channel> mChannelsList;

    /**
     * The channels that the channels tab shows.
     */
    public static ArrayList<Channel> mFilterList = new ArrayList<>();

    /**
     * Reads a whole asset as UTF-8 text, or returns null when it can't be read.
     */
    public static String readFileFromAssests(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
