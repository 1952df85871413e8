package com.prisario.photoeditor.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base adapter. onCreateViewHolder inflates the row layout that getItemLayoutId(viewType) names
 * (or takes createItemView(viewType)) and asks createViewHolder(view, viewType) for the holder.
 * The layout and holder hooks go by several names in the subclasses; each name falls through to
 * the next, so overriding any one of them takes effect. refresh() and notifyThemeChanged() redraw
 * every row's selection or theme through the payload bind.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    /** Payload of a theme refresh; any other payload is a selection refresh. */
    public static final Object PAYLOAD_THEME = "theme";
    public static final Object PAYLOAD_REFRESH = "refresh";

    protected BaseActivity mActivity;
    protected BaseActivity activity;
    protected BaseActivity hostActivity;

    public BaseRecyclerAdapter(BaseActivity activity) {
        this.mActivity = activity;
        this.activity = activity;
        this.hostActivity = activity;
    }

    public int getItemLayoutId(int viewType) {
        return getLayoutId(viewType);
    }

    public int getLayoutId(int viewType) {
        return getItemLayout(viewType);
    }

    public int getItemLayout(int viewType) {
        return getItemViewLayout(viewType);
    }

    public int getItemViewLayout(int viewType) {
        return getLayoutIdForType(viewType);
    }

    public int getLayoutIdForType(int viewType) {
        return getLayoutId2(viewType);
    }

    public int getLayoutId2(int viewType) {
        return 0;
    }

    /** A row view built in code; null means the layout of getItemLayoutId is inflated. */
    public View createItemView(int viewType) {
        return null;
    }

    public BaseViewHolder createViewHolder(View view, int viewType) {
        return createHolder(view, viewType);
    }

    public BaseViewHolder createHolder(View view, int viewType) {
        return onCreateViewHolder(view, viewType);
    }

    public BaseViewHolder onCreateViewHolder(View view, int viewType) {
        return getViewHolder(view, viewType);
    }

    public BaseViewHolder getViewHolder(View view, int viewType) {
        return onCreateHolder(view, viewType);
    }

    public BaseViewHolder onCreateHolder(View view, int viewType) {
        throw new IllegalStateException(getClass().getName() + " creates no holder");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = createItemView(viewType);
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        }
        return (VH) createViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bind(position, null);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // Through the library's dispatch, so that a subclass's onBindViewHolder(ViewHolder,
            // int) override is reached as well.
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        for (Object payload : payloads) {
            if (PAYLOAD_THEME.equals(payload)) {
                holder.refreshTheme(position);
            } else {
                holder.refresh(position);
            }
        }
    }

    /** Redraws the selection state of every row. */
    public void refresh() {
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_REFRESH);
    }

    /** Redraws the selection state of count rows from start. */
    public void refresh(int start, int count) {
        notifyItemRangeChanged(start, count, PAYLOAD_REFRESH);
    }

    /** Redraws the theme colors of every row. */
    public void notifyThemeChanged() {
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_THEME);
    }
}
