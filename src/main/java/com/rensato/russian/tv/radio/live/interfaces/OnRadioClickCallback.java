/*
 * Row actions a station list sends to its host, by row index.
 */
package com.rensato.russian.tv.radio.live.interfaces;

public interface OnRadioClickCallback {

    void onPlayRadio(int position);
    void onMarkFav(int position);
}
