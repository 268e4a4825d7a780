/*
 * Shows category names as a RecyclerView list. Tapping a row wraps the category name in a Channel
 * whose other two fields are empty strings and passes it to the listener. The listener therefore
 * receives the category through the channel's name.
 */
package com.rensato.russian.tv.radio.live.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensato.russian.tv.radio.live.R;
import com.rensato.russian.tv.radio.live.interfaces.ChannelClickListener;
import com.rensato.russian.tv.radio.live.models.Channel;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * The list is kept by reference. getItemCount reads its live size, so whoever changes the list
     * must notify the adapter.
     */
    private List<String> categories;
    private ChannelClickListener channelClickListener;

    public CategoryAdapter(List<String> categories, ChannelClickListener channelClickListener) {
        this.categories = categories;
        this.channelClickListener = channelClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setView(categories.get(position));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvCategory;
        /**
         * Starts as "" and is overwritten by setView on every bind. A recycled holder therefore
         * always sends the name of the row it currently shows.
         */
        String name = "";

        ViewHolder(View itemView) {
            super(itemView);
            tvCategory = itemView.findViewById(R.id.tvCategory);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the first argument carries data; the two empty strings fill the other fields.
            Channel channel = new Channel(name, "", "");
            channelClickListener.onChannelClick(channel);
        }

        void setView(String model) {
            tvCategory.setText(model);
            name = model;
        }
    }
}
