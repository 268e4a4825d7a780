package com.rensato.russian.tv.radio.live.interfaces;

/**
 * A page reloads its list when its tab is selected.
 */
public interface RefreshCallback {

    void onRefresh();
}
