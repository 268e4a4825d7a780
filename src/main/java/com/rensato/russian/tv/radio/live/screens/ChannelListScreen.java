/*
 * Shows one category's channels in a two-column grid and hands each tap to PlayerScreen. The
 * channel list and the heading text both come from the starting Intent. The screen is its own
 * ChannelClickListener, so the star taps reported by ChannelAdapter come back to onMarkFavorite,
 * which keeps the stored favorites in step by name.
 */
package com.rensato.russian.tv.radio.live.screens;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensato.russian.tv.radio.live.R;
import com.rensato.russian.tv.radio.live.adapters.ChannelAdapter;
import com.rensato.russian.tv.radio.live.interfaces.ChannelClickListener;
import com.rensato.russian.tv.radio.live.models.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of one category, handed in "viewCategory" and titled with "categoryName".
 */
public class ChannelListScreen extends Activity implements ChannelClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_list);
        // The list is cast straight from the serialized extra; without a "viewCategory" extra it
        // is null and is passed to the adapter as it is.
        ArrayList<Channel> channels = (ArrayList<Channel>) getIntent().getSerializableExtra("viewCategory");
        TextView tvHeading = findViewById(R.id.tvHeading);
        tvHeading.setText(getIntent().getStringExtra("categoryName"));
        RecyclerView rvCategory = findViewById(R.id.rvCategory);
        // Two columns per row.
        rvCategory.setLayoutManager(new GridLayoutManager(this, 2));
        rvCategory.setAdapter(new ChannelAdapter(this, channels, this));
    }

    @Override
    public void onChannelClick(Channel channel) {
        PlayerScreen.startPlayer(this, channel);
    }

    /**
     * As the channels tab does: one row a name, removed when the star goes off.
     */
    @Override
    public void onMarkFavorite(Channel channel, boolean status) {
        // Rows are matched by name only, so a favorite stored from another screen with the same
        // name is found here too.
        List<Channel> channels = Channel.find(Channel.class, " name = ?", channel.getName());
        // The toast comes before the database change and shows whatever the outcome of that
        // change.
        Toast.makeText(this, status ? "Added to favorite" : "Favorite removed", Toast.LENGTH_SHORT).show();
        for (Channel c : channels) {
            // When the star goes off, every row found is deleted; with two stored rows named
            // "Sport 1", both go.
            if (!status) {
                c.delete();
            }
        }
        // A row is saved only when none of that name exists, so a second star-on for the same name
        // leaves the count at one.
        if (status && channels.isEmpty()) {
            Channel.save(channel);
        }
    }
}
