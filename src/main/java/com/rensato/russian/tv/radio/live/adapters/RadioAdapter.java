/*
 * Lists radio stations held as MediaMetaData. The media title is shown as the station name and the
 * media artist as its city. A composer value of "1" marks a favorite. One selectedPosition, shared
 * by all holders, decides which row draws the pause icon. A star tap calls onMarkFav, while a tap
 * on the row or the play icon moves the selection and calls onPlayRadio. notifyPlayState swaps in
 * an updated track object and redraws every row.
 */
package com.rensato.russian.tv.radio.live.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensato.russian.tv.radio.live.R;
import com.rensato.russian.tv.radio.live.interfaces.OnRadioClickCallback;

import dm.audiostreamer.MediaMetaData;

import java.util.List;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.ViewHolder> {

    Context context;
    /**
     * The list is kept by reference. notifyPlayState writes into it with set.
     */
    private List<MediaMetaData> stations;
    private OnRadioClickCallback radioClickCallback;
    /**
     * NO_POSITION means no row has been selected yet. The field is shared by all holders, so at
     * most one row is selected.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    public RadioAdapter(Context context, OnRadioClickCallback radioClickCallback, List<MediaMetaData> stations) {
        this.stations = stations;
        this.radioClickCallback = radioClickCallback;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_list_item, parent, false);
        return new ViewHolder(radioClickCallback, view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setView(stations.get(position), position);
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    /**
     * First looks for the station with indexOf, which uses equals. If that finds nothing, it
     * compares media ids ignoring case, so a new object with id "ABC" replaces the stored "abc".
     * notifyDataSetChanged runs even when track is null or no match is found.
     */
    public void notifyPlayState(MediaMetaData track) {
        if (stations != null && track != null) {
            int index = stations.indexOf(track);
            if (index == -1) {
                // fall back to matching by media id
                for (int i = 0; i < stations.size(); i++) {
                    if (stations.get(i).getMediaId().equalsIgnoreCase(track.getMediaId())) {
                        index = i;
                        break;
                    }
                }
            }
            // An index of -1 means neither lookup matched, and the bounds check then leaves the
            // list untouched.
            if (index >= 0 && index < stations.size()) {
                stations.set(index, track);
            }
        }
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle, tvCity;
        ImageView ivFavorite, ivIcon,ivActionPlay;
        int position;
        OnRadioClickCallback radioClickCallback;

        ViewHolder(OnRadioClickCallback radioClickCallback, View itemView) {
            super(itemView);
            this.radioClickCallback = radioClickCallback;
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ivActionPlay = itemView.findViewById(R.id.ivPlay);
            ivFavorite = itemView.findViewById(R.id.ivFavorite);
            ivIcon = itemView.findViewById(R.id.ivChannelIcon);
            tvCity = itemView.findViewById(R.id.tvCity);
            ivActionPlay.setOnClickListener(this);
            itemView.setOnClickListener(this);
            ivFavorite.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ivFavorite == v) {
                radioClickCallback.onMarkFav(position);
            } else {
                // The old row is captured before the field is overwritten, so both rows get
                // rebound. For example, with row 2 selected and row 5 tapped, old is 2: row 2 is
                // redrawn with play and row 5 with pause.
                final int old = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(old);
                notifyItemChanged(selectedPosition);
                radioClickCallback.onPlayRadio(position);
            }
        }

        void setView(MediaMetaData model, int position) {
            this.position = position;
            tvTitle.setText(model.getMediaTitle());
            tvCity.setText(model.getMediaArtist());
            // getMediaComposer carries the favorite flag as a string, and only "1" draws the
            // filled star.
            ivFavorite.setImageResource(model.getMediaComposer().equals("1") ? R.drawable.ic_star_filled : R.drawable.ic_star_empty);
            // Only the row at selectedPosition shows the pause icon.
            ivActionPlay.setImageResource(position != selectedPosition ? R.drawable.ic_play : R.drawable.ic_pause);
            // Every row gets the same generic radio icon.
            ivIcon.setImageResource(R.drawable.ic_radio);
        }
    }
}
