/*
 * Lists channels, each with a favorite star. A tap on the row or on its watch button hands the
 * channel to onChannelClick. A tap on the star flips the favorite flag on the Channel object in
 * the list itself. It then reports the new state through onMarkFavorite and rebinds the row so the
 * icon matches.
 */
package com.rensato.russian.tv.radio.live.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensato.russian.tv.radio.live.R;
import com.rensato.russian.tv.radio.live.interfaces.ChannelClickListener;
import com.rensato.russian.tv.radio.live.models.Channel;

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {

    Context context;
    private List<Channel> channels;
    private ChannelClickListener channelClickListener;

    public ChannelAdapter(ChannelClickListener channelClickListener, List<Channel> channels, Context context) {
        this.channels = channels;
        this.channelClickListener = channelClickListener;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_list_item, parent, false);
        return new ViewHolder(channelClickListener, view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setView(channels.get(position), position);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvCategory;
        ImageView ivFavorite, ivChannelIcon;
        /**
         * The index from the last bind, used by onClick to look up the channel. If the list
         * changes, the adapter must be notified so every holder is rebound with a correct index.
         */
        int position;
        ChannelClickListener channelClickListener;

        ViewHolder(ChannelClickListener channelClickListener, View itemView) {
            super(itemView);
            this.channelClickListener = channelClickListener;
            tvCategory = itemView.findViewById(R.id.tvCategory);
            Button btnWatch = itemView.findViewById(R.id.btnWatch);
            ivFavorite = itemView.findViewById(R.id.ivFavorite);
            ivChannelIcon = itemView.findViewById(R.id.ivChannelIcon);

            // All three click targets share one onClick. The star is told apart by its view id,
            // and every other target counts as a channel tap.
            btnWatch.setOnClickListener(this);
            itemView.setOnClickListener(this);
            ivFavorite.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The flag is flipped before the callback, so the listener sees the new value.
            // notifyItemChanged then rebinds the row: for example, false becomes true and the icon
            // becomes ic_star_filled.
            if (v.getId() == R.id.ivFavorite) {
                channels.get(position).setFavorite(!channels.get(position).isFavorite());
                channelClickListener.onMarkFavorite(channels.get(position), channels.get(position).isFavorite());
                notifyItemChanged(position);
            } else {
                channelClickListener.onChannelClick(channels.get(position));
            }
        }

        void setView(Channel model, int position) {
            tvCategory.setText(model.getName());
            this.position = position;
            ivFavorite.setImageResource(model.isFavorite() ? R.drawable.ic_star_filled : R.drawable.ic_star_empty);
        }
    }
}
