package com.rensato.russian.tv.radio.live.webServices.rest;

import com.rensato.russian.tv.radio.live.R;
import com.rensato.russian.tv.radio.live.utils.Utils;

import retrofit2.Retrofit;

public class ApiClient {

    /**
     * The base URL is the string setting channels_base_url, read through Utils.APP_CONTEXT.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(Utils.APP_CONTEXT.getString(R.string.channels_base_url))
                .build();
    }
}
