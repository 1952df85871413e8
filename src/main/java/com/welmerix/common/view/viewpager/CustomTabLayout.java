/*
 * Hosts a horizontal RecyclerView of tabs whose layout, count, binding and click handling all come
 * from a TabLayoutListener. The selected index lives in selectPosition. selectTab rebinds only the
 * old and new tabs with a "selected" payload, so just their selected state changes, then
 * smooth-scrolls CenterLayoutManager toward the new tab. refresh rebinds everything and jumps
 * straight to the selected tab. No tabs exist while the listener is null.
 */
package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welmerix.common.view.recycler.CenterLayoutManager;

import java.util.List;

import recyclerdecor.SpaceItemDecoration;

public class CustomTabLayout extends FrameLayout {
    private final RecyclerView recyclerView;
    private final TabAdapter tabAdapter;
    private final CenterLayoutManager centerLayoutManager;

    /**
     * Only source of tab data. onCreateViewHolder uses it without a null check, but it runs only
     * once getItemCount is above zero, which needs a listener.
     */
    private TabLayoutListener onCustomTabLayoutListener;
    /**
     * Starts at 0, so tab 0 shows as selected before any selectTab call.
     */
    private int selectPosition;

    public CustomTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public CustomTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        recyclerView = new RecyclerView(context);
        // Adapter updates are declared not to change the RecyclerView's own size, which lets it
        // skip a full relayout.
        recyclerView.setHasFixedSize(true);

        centerLayoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(centerLayoutManager);

        tabAdapter = new TabAdapter();
        recyclerView.setAdapter(tabAdapter);

        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void refresh() {
        tabAdapter.notifyDataSetChanged();
        // Posted so the jump happens after the data-set change has been laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(selectPosition);
            }
        });
    }

    public void selectTab(int selectPosition) {
        // The old index is notified before the field changes and the new one after; both rebinds
        // compare against selectPosition later, so the old tab turns unselected and the new one
        // selected.
        tabAdapter.notifyItemChanged(this.selectPosition, "selected");
        this.selectPosition = selectPosition;
        tabAdapter.notifyItemChanged(selectPosition, "selected");

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the runnable runs, so several quick selectTab calls all
                // scroll to the last selection.
                centerLayoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), CustomTabLayout.this.selectPosition);
            }
        });
    }

    public void setCustomTabLayoutListener(TabLayoutListener onCustomTabLayoutListener) {
        this.onCustomTabLayoutListener = onCustomTabLayoutListener;
    }

    public void setTabSpace(int space, int edgeStart, int edgeEnd) {
        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            recyclerView.removeItemDecorationAt(i);
        }
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, edgeStart, edgeEnd));
    }

    public interface TabLayoutListener {
        @LayoutRes
        int getTabLayoutId();

        int getTabCount();

        void bindTab(View view, int position);

        void onTabClick(int position);
    }

    public class TabAdapter extends RecyclerView.Adapter<TabHolder> {

        @Override
        public void onBindViewHolder(@NonNull TabHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(@NonNull TabHolder holder, int position, @NonNull List<Object> payloads) {
            // An empty payload list means a full bind; the "selected" payload from selectTab only
            // refreshes the selected flag and skips bindTab.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshSelected(position);
            }
        }

        @NonNull
        @Override
        public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TabHolder(LayoutInflater.from(getContext()).inflate(onCustomTabLayoutListener.getTabLayoutId(), parent, false));
        }

        @Override
        public int getItemCount() {
            return onCustomTabLayoutListener == null ? 0 : onCustomTabLayoutListener.getTabCount();
        }
    }

    public class TabHolder extends RecyclerView.ViewHolder implements OnClickListener {
        public TabHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            if (onCustomTabLayoutListener != null) {
                onCustomTabLayoutListener.bindTab(itemView, position);
            }
            // Runs after bindTab, so the selected flag reflects selectPosition whatever the
            // listener did to itemView.
            refreshSelected(position);
        }

        @Override
        public void onClick(View v) {
            if (onCustomTabLayoutListener != null) {
                // The position is read at click time because holders are reused across positions.
                // It can be RecyclerView.NO_POSITION while an update is pending, and that value is
                // passed on unchanged.
                onCustomTabLayoutListener.onTabClick(getAdapterPosition());
            }
        }

        public void refreshSelected(int position) {
            itemView.setSelected(position == selectPosition);
        }
    }
}
