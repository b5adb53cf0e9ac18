/*
 * Feeds a RecyclerView with one row per recipient and, while isLoading is set, one extra progress
 * row at the end. The item count and the view types are both derived from the list size plus that
 * flag, so they always agree. A tap on a user row is passed to the listener as the row's position.
 */
package com.sydedex.agent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydedex.R;
import com.sydedex.agent.listeners.OnItemClickListener;
import com.sydedex.agent.model.broadcastStatus.BroadcastUser;

import java.util.ArrayList;

/**
 * A broadcast's recipients, one row each, with a progress row at the end while a page loads.
 */
public class BroadcastDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_USER = 0, TYPE_LOADING = 1;

    /**
     * Kept only so that redraws can be posted onto its queue.
     */
    private final RecyclerView recyclerView;
    private final OnItemClickListener itemClickListener;
    private ArrayList<BroadcastUser> items = new ArrayList<>();
    private boolean isLoading;

    public BroadcastDetailAdapter(RecyclerView recyclerView, OnItemClickListener itemClickListener) {
        this.recyclerView = recyclerView;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws at once.
     */
    public void setItems(ArrayList<BroadcastUser> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Shows or takes away the progress row; with notify, the list is redrawn after the current
     * scroll pass.
     */
    public void setLoading(boolean isLoading, boolean notify) {
        this.isLoading = isLoading;
        if (notify) {
            recyclerView.post(this::notifyDataSetChanged);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the last user are the progress row: with 2 users and loading on, the
        // count is 3 and position 2 gets TYPE_LOADING.
        return position < items.size() ? TYPE_USER : TYPE_LOADING;
    }

    @Override
    public int getItemCount() {
        return items.size() + (isLoading ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The progress row needs no layout, because nothing is bound to it; a bare ProgressBar is
        // enough.
        View view = viewType == TYPE_USER
                ? LayoutInflater.from(parent.getContext()).inflate(R.layout.hippo_item_broadcast_user, parent, false)
                : new ProgressBar(parent.getContext());
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        if (viewType == TYPE_USER) {
            // The position is read at click time, so a row moved by later inserts still reports
            // its current index.
            view.setOnClickListener(v -> itemClickListener.onItemClick(holder.getAdapterPosition()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_USER) {
            ((TextView) holder.itemView.findViewById(R.id.textViewUserName)).setText(items.get(position).getUserName());
        }
    }
}
