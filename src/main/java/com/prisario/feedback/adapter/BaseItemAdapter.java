/*
 * Provides a RecyclerView adapter base that keeps a raw item list, binds each position to a
 * BaseItemHolder subclass, and routes holder clicks to a single AttachmentClickListener. setItems
 * stores the list, triggers a full rebind with notifyDataSetChanged, and then calls the
 * onDataChanged hook. Both onBindViewHolder overloads cast to BaseItemHolder, so every holder a
 * subclass creates must extend it. A full bind runs updateViews and then onStateChanged. A bind
 * whose payloads include "state" runs only onStateChanged.
 */
package com.prisario.feedback.adapter;

import listener.AttachmentClickListener;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.CollectionUtils;

import java.util.List;

public abstract class BaseItemAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;

    public AttachmentClickListener listener;
    public List items;
    public final Point defaultPoint;

    public BaseItemAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        defaultPoint = new Point(-1, -1);
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
        // Runs after notifyDataSetChanged, so an override already sees the new list in the items
        // field.
        onDataChanged();
    }

    /**
     * Empty hook for subclasses, called at the end of every setItems.
     */
    public void onDataChanged() {

    }

    public void setOnItemClickListener(AttachmentClickListener listener) {
        this.listener = listener;
    }

    /**
     * When no listener is set, the click is dropped without any other effect.
     */
    public void dispatchItemClick(Object item, View view, int position) {
        if (listener != null) {
            listener.onItemClick(item, view, position);
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(items);
    }

    public void bindHolder(BaseItemHolder holder, int position) {
        holder.bindItem(items.get(position));
    }

    /**
     * When the payloads contain the string "state", only onStateChanged runs and the holder keeps
     * its current item and views. Otherwise the call falls back to the RecyclerView.Adapter
     * overload, which delegates to the two-argument onBindViewHolder and so reaches bindHolder.
     */
    public void bindHolderWithPayloads(BaseItemHolder holder, int position, List payloads) {
        if (payloads.contains("state")) {
            holder.onStateChanged();
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseItemHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolderWithPayloads((BaseItemHolder) holder, position, payloads);
    }

    /**
     * Registers itself as the click listener of the whole item view and forwards each click, with
     * its current item and adapter position, to the owning adapter.
     */
    public static abstract class BaseItemHolder<E> extends RecyclerView.ViewHolder implements View.OnClickListener {
        public E item;

        private final BaseItemAdapter adapter;

        public BaseItemHolder(BaseItemAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        /**
         * Final so that the order stays fixed: item is stored first, which lets updateViews and
         * onStateChanged read it.
         */
        public final void bindItem(E item) {
            this.item = item;
            updateViews(item);
            onStateChanged();
        }

        public abstract void updateViews(E item);

        public abstract void onStateChanged();

        /**
         * Unchecked cast: the caller picks M, and a mismatched type fails with ClassCastException
         * at the call site.
         */
        public <M extends BaseItemAdapter> M getAdapter() {
            return (M) adapter;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while a layout is pending, so the
            // listener may receive -1.
            adapter.dispatchItemClick(item, v, getAdapterPosition());
        }

    }
}
