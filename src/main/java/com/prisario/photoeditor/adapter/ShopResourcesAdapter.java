/*
 * Holds a RecyclerView row for one shop resource group: it shows the group's preview image and,
 * for types 0, 1 and 2, its translated name. A tap opens ShopDetailsActivity for that group. The
 * group list, type, activity and fragment are read through the adapter's static accessors, not
 * fields of the holder.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.ResourceBean;

import java.util.List;

import download.ResourcePaths;
import editor.util.ImageLoader;
import editor.util.LocalStrings;

public abstract class ShopResourcesAdapter extends RecyclerView.Adapter {

    public static List getGroups(ShopResourcesAdapter adapter) {
        throw null;
    }

    public static int getType(ShopResourcesAdapter adapter) {
        throw null;
    }

    public static ShopActivity getActivity(ShopResourcesAdapter adapter) {
        throw null;
    }

    public static Fragment getFragment(ShopResourcesAdapter adapter) {
        throw null;
    }

    public class ResourcesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mGroupName;
        private ImageView mGroupImagePreview;
        private ResourceBean.GroupBean groupBean;

        public ResourcesHolder(View itemView) {
            super(itemView);
            mGroupImagePreview = itemView.findViewById(R.id.groupPreviewView);
            mGroupName = itemView.findViewById(R.id.groupNameView);
            itemView.setOnClickListener(this);
        }

        /**
         * The preview URL is ResourcePaths.baseUrl followed by the group's preview path; for other
         * types the name view keeps its earlier text.
         */
        public void bind(int position) {
            groupBean = (ResourceBean.GroupBean) getGroups(null).get(position);
            if (getType(null) == 0 || getType(null) == 1 || getType(null) == 2) {
                mGroupName.setText(LocalStrings.translate(this.groupBean.getGroup_name()));
            }
            ImageLoader.loadRemoteImage(getActivity(null), ResourcePaths.baseUrl + this.groupBean.getPreview_bg_url(), mGroupImagePreview);
            refresh();
        }

        /**
         * Opens details for the group stored by the latest bind.
         */
        @Override
        public void onClick(View v) {
            ShopDetailsActivity.openActivity(getFragment(null), getType(null), groupBean, 37);
        }

        public void refresh() {

        }
    }
}
