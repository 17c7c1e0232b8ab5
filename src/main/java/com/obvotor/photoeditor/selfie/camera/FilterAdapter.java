/*
 * Feeds a RecyclerView one square tile per filter config, labelled with its index rather than its
 * config, and keeps one selected index. A tap on a tile, or a call to filterChange from elsewhere,
 * stores that index and redraws every tile so only it is highlighted. It then hands the config
 * string and index to the listener.
 */
package com.obvotor.photoeditor.selfie.camera;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One tile per entry of Global.EFFECT_CONFIGS, showing its number; the chosen one is highlighted.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    private final Context context;
    private onFilterChangeListener listener;
    /**
     * -1 means no tile is highlighted until filterChange is first called. Positions passed there
     * must lie in 0..EFFECT_CONFIGS.length-1, as they index the array directly.
     */
    private int selectedPosition = -1;

    public interface onFilterChangeListener {
        void onFilterChanged(String filterName, int position);
    }

    public FilterAdapter(Context context) {
        this.context = context;
    }

    public void setOnFilterChangeListener(onFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the filter at position as chosen and hands its config to the listener.
     */
    public void filterChange(int position) {
        selectedPosition = position;
        // Refreshes all tiles rather than just the old and new one, so the previous highlight
        // clears without the old index being remembered.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onFilterChanged(Global.EFFECT_CONFIGS[position], position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tile = new TextView(context);
        // Converts 64 dp to pixels, e.g. a density of 2.0 gives a 128 px square; the 4 px margins
        // below are not scaled.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(4, 4, 4, 4);
        tile.setLayoutParams(params);
        tile.setGravity(Gravity.CENTER);
        return new ViewHolder(tile);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tile.setText(String.valueOf(position));
        boolean selected = position == selectedPosition;
        holder.tile.setBackgroundColor(selected ? Color.rgb(255, 193, 7) : Color.DKGRAY);
        holder.tile.setTextColor(selected ? Color.BLACK : Color.WHITE);
        holder.tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time, because the position passed to
                // onBindViewHolder can go stale once items are rebound.
                filterChange(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return Global.EFFECT_CONFIGS.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tile;

        ViewHolder(TextView tile) {
            super(tile);
            this.tile = tile;
        }
    }
}
