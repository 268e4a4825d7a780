package com.rensato.russian.tv.radio.live.interfaces;

/**
 * A page filters its list by the search field's text; an empty title shows everything.
 */
public interface SearchCallback {

    void onSearch(String title);
}
