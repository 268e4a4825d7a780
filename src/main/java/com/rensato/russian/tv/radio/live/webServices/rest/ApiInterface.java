package com.rensato.russian.tv.radio.live.webServices.rest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiInterface {

    /**
     * The raw JSON array of channels.
     */
    @GET("channels")
    Call<ResponseBody> getChannels();
}
