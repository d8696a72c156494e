/*
 * Generic list adapter. onCreateViewHolder records the parent and its context, then hands holder
 * creation to onCreateHolder, which can call getViewByRes to inflate a row. onBindViewHolder
 * passes the item at each position to onHolder. The list is kept by reference, so the caller's
 * later changes show once the adapter is notified.
 */
package com.eldevan.happy.twittergewe23x10ed.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list: subclasses build holders in onCreateHolder (getViewByRes
 * inflates a row into the list) and bind each item in onHolder.
 */
public abstract class BaseRecAdapter<T, K extends BaseRecViewHolder> extends RecyclerView.Adapter<K> {
    protected List<T> list;
    protected Context context;
    private ViewGroup parent;

    public BaseRecAdapter(List<T> list) {
        // The list must not be null, because getItemCount and binding read it directly.
        this.list = list;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Saved for getViewByRes, so that method works only once onCreateViewHolder has run.
        this.parent = parent;
        context = parent.getContext();
        return onCreateHolder();
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        onHolder(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public View getViewByRes(int res) {
        // With attachToRoot false the row gets the parent's layout params, but RecyclerView
        // attaches it itself.
        return LayoutInflater.from(context).inflate(res, parent, false);
    }

    public abstract void onHolder(@NonNull K holder, T obj, int position);

    public abstract K onCreateHolder();
}
