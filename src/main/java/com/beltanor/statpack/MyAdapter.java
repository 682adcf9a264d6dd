/*
 * Shows a list of strings in a RecyclerView, one plain text row per string. The adapter stores the
 * list it is given rather than a copy, so each rebind reads that list's current contents and size.
 */
package com.beltanor.statpack;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows each string of the list as one row.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    private final ArrayList<String> mDataset;

    /**
     * The holder keeps the row's TextView directly, since the inflated layout's root view is that
     * TextView.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(TextView v) {
            super(v);
            textView = v;
        }
    }

    public MyAdapter(ArrayList<String> dataset) {
        mDataset = dataset;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast holds because simple_list_item_1's root is a TextView. attachToRoot is false
        // because RecyclerView adds the row to the parent itself.
        TextView v = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position always falls in 0 to size minus 1, because getItemCount bounds it.
        holder.textView.setText(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
