/*
 * Shows mosaic groups as rows. Each row holds its own horizontal list, driven by a MosaicAdapter
 * that gets the same select listener passed to this adapter. A full bind hands the group's mosaic
 * list to the row's inner adapter. refreshCheckState notifies every row with a "check" payload.
 * That payload reaches the payload-aware onBindViewHolder, which only refreshes check marks in the
 * inner adapter and leaves its mosaic list as it is.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.MosaicGroup;
import com.lb.library.CollectionUtils;
import com.lb.library.DensityUtils;

import java.util.List;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import recyclerdecor.SpaceItemDecoration;

public class MosaicGroupAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;

    public final BaseActivity activity;
    /**
     * Raw list whose elements must each be a MosaicGroup, because bindGroupItem casts them without
     * checking.
     */
    public List groups;
    public MosaicAdapter.MosaicSelectListener listener;

    public static class GroupHolder extends RecyclerView.ViewHolder {

        public final BaseActivity activity;
        public final RecyclerView innerRecycler;

        public final MosaicAdapter mosaicAdapter;

        public void bindGroup(MosaicGroup mosaicGroup) {
            mosaicAdapter.setMosaics(mosaicGroup.getMosaicList());
        }

        public GroupHolder(BaseActivity activity, View itemView, MosaicAdapter.MosaicSelectListener listener) {
            super(itemView);
            this.activity = activity;
            this.innerRecycler = (RecyclerView) itemView.findViewById(ResourceIdsPrimary.recyclerView);
            // The spacing is 4dp converted to pixels, and the decoration also takes twice that
            // value for its last two arguments.
            int space = DensityUtils.dp2px(activity, 4f);
            innerRecycler.addItemDecoration(new SpaceItemDecoration(space, true, false, space * 2, space * 2));
            innerRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            // Each holder creates one inner adapter and reuses it whenever the holder is rebound
            // to another group.
            this.mosaicAdapter = new MosaicAdapter(activity, listener);
            innerRecycler.setAdapter(mosaicAdapter);
        }

        public void refreshCheck(int position) {
            mosaicAdapter.refreshAllChecks();
        }
    }

    public void refreshCheckState() {
        notifyItemRangeChanged(0 , getItemCount() , "check");
    }
    @Override
    public int getItemCount() {
        return CollectionUtils.size(groups);
    }

    public void bindGroupItem(GroupHolder holder, int position) {
        holder.bindGroup((MosaicGroup) groups.get(position));
    }

    public void bindGroupPayload(GroupHolder holder, int position, List payloads) {
        // A non-empty payload, such as the one from refreshCheckState, means only the check state
        // needs refreshing. An empty list falls back to the base adapter, which calls the
        // two-argument onBindViewHolder and so does a full bind through bindGroupItem.
        if (!payloads.isEmpty()) {
            holder.refreshCheck(position);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }
    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(activity, inflater.inflate(ResourceIdsSecondary.mosaicGroupItem, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroupItem((GroupHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindGroupPayload((GroupHolder)holder, position,payloads);
    }

    public MosaicGroupAdapter(BaseActivity activity, List groups, MosaicAdapter.MosaicSelectListener listener) {
        this.activity = activity;
        this.groups = groups;
        this.listener = listener;
        inflater = LayoutInflater.from(activity);
    }
}
