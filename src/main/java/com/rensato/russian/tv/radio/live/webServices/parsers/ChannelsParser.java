package com.rensato.russian.tv.radio.live.webServices.parsers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.rensato.russian.tv.radio.live.models.Channel;

import java.util.ArrayList;

public class ChannelsParser {

    /**
     * Reads a JSON array of channels in Channel's own keys. Returns null when the text is not
     * such an array.
     */
    public static ArrayList<Channel> parseData(Context context, String data) {
        try {
            return new Gson().fromJson(data, new TypeToken<ArrayList<Channel>>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
