package com.rensato.russian.tv.radio.live.interfaces;

import com.rensato.russian.tv.radio.live.models.Channel;

/**
 * Taps on a channel row and on its star; status is the new favorite state.
 */
public interface ChannelClickListener {

    void onChannelClick(Channel channel);
    void onMarkFavorite(Channel channel, boolean status);
}
