package com.rensato.russian.tv.radio.live.interfaces;

/**
 * Radio playback state for the host's header, with the station's title.
 */
public interface RadioCallback {

    void onBuffering(String title);
    void onPause(String title);
    void onPlay(String title);
}
