/*
 * Lists saved drafts in a two-column grid and lets the user open, rename, copy, delete or
 * multi-select them. The list is loaded from DraftManager only once image permission is held,
 * either during bindView or when an ImagePermissionEvent arrives. It is reloaded when a
 * DraftUpdateEvent asks for it. The inner adapter and holders read the activity fields drafts,
 * select and selectDrafts during binding, so any change to these must be followed by a refresh or
 * notify call. A long press enters selection mode, back leaves it and clears the selection, and
 * the delete button confirms through a dialog before removing the selected drafts.
 */
package com.prisario.photoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.dialog.DialogDraftDelete;
import com.prisario.photoeditor.dialog.DialogDraftRename;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.model.draft.DraftEntity;
import com.prisario.photoeditor.model.draft.DraftManager;
import com.prisario.photoeditor.popup.DraftMenuPopup;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.EmptyRecyclerView;

import editorres.EditorIds;
import editorres.EditorLayouts;
import editorres.EditorStrings;

import event.DraftUpdateEvent;
import event.ImagePermissionEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import recyclerdecor.SpaceItemDecoration;

import editor.util.CameraUtil;
import editor.util.ImageLoader;
import editor.util.StoragePaths;

public class DraftActivity extends BaseActivity implements View.OnClickListener {

    private EmptyRecyclerView recyclerView;
    /**
     * Stays null until the first query. The adapter then reports zero items, so the empty view
     * shows.
     */
    private List<DraftEntity> drafts;
    /**
     * Selection mode flag. It decides whether rows show select marks, whether the select-all and
     * delete buttons are visible, and what a row click does.
     */
    private boolean select;
    /**
     * Entries are matched with contains and remove, so membership depends on DraftEntity equality.
     */
    private List<DraftEntity> selectDrafts = new ArrayList<>();
    private TextView btnAllSelect;
    private ImageView btnDelete;

    private DraftAdapter draftAdapter;

    @Subscribe
    public void onDraftUpdate(DraftUpdateEvent event) {
        // Events that do not request a reload are ignored and leave the current list in place.
        if (event.needsReload()) {
            drafts = DraftManager.queryDrafts();
            draftAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEventImagePermissionChanged(ImagePermissionEvent event) {
        // A permission event without permission granted changes nothing.
        if (CameraUtil.hasImagePermission(this)) {
            drafts = DraftManager.queryDrafts();
            draftAdapter.notifyDataSetChanged();
        }
    }

    private void setSelect(boolean select) {
        this.select = select;
        // Leaving selection mode clears the selection. Entering it keeps any entries already
        // added, as onLongClick adds its draft first.
        if (!select) {
            selectDrafts.clear();
            btnAllSelect.setSelected(false);
        }
        draftAdapter.refresh();
        btnAllSelect.setVisibility(select ? View.VISIBLE : View.GONE);
        btnDelete.setVisibility(select ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {

        ((Toolbar) findViewById(EditorIds.draftToolbar)).setNavigationOnClickListener(v -> onBackPressed());
        btnAllSelect = (TextView) findViewById(EditorIds.draftAllSelect);
        btnDelete = (ImageView) findViewById(EditorIds.draftDelete);
        btnAllSelect.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        recyclerView = (EmptyRecyclerView) findViewById(EditorIds.draftRecycler);
        int decorationSize = DensityUtils.dp2px(this, 8.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(decorationSize));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        draftAdapter = new DraftAdapter(this);
        recyclerView.setAdapter(draftAdapter);
        View emptyView = findViewById(EditorIds.draftEmpty);
        recyclerView.setEmptyView(emptyView);

        // Without permission, the list stays null and loading waits for ImagePermissionEvent. The
        // request code passed is 0x90.
        if (!CameraUtil.hasImagePermission(this)) {
            CameraUtil.requestImagePermission(this, 0x90);
            return;
        }
        drafts = DraftManager.queryDrafts();
        draftAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return EditorLayouts.activityDraft;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only exits selection instead of closing the activity.
        if (select) {
            setSelect(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == EditorIds.draftAllSelect) {
            // Toggles between all and none. Example: with 3 drafts and 1 selected, all 3 become
            // selected. With all 3 selected, the selection becomes empty.
            if (selectDrafts.size() == drafts.size()) {
                selectDrafts.clear();
                btnAllSelect.setSelected(false);
            } else {
                selectDrafts.clear();
                selectDrafts.addAll(drafts);
                btnAllSelect.setSelected(true);
            }
            draftAdapter.refresh();
        } else if (id == EditorIds.draftDelete) {
            // 删除
            if (selectDrafts.size() > 0) {
                // The dialog is created once and reused. Its listener is replaced on each click.
                if (dialogDraftDelete == null) {
                    dialogDraftDelete = new DialogDraftDelete();
                }
                dialogDraftDelete.setListener(new DialogDraftDelete.DraftDeleteListener() {
                    @Override
                    public void onDelete() {
                        // Removal runs before setSelect(false), because that call clears
                        // selectDrafts. The reverse order would pass an empty list.
                        DraftManager.removeDrafts(selectDrafts);
                        setSelect(false);
                    }
                });
                // Skips show when the dialog is already visible, so one click while it is open
                // does not add it twice.
                if (!dialogDraftDelete.isVisible()) {
                    dialogDraftDelete.show(getSupportFragmentManager(), DialogDraftDelete.class.getSimpleName());
                }
            }
        }
    }

    private DialogDraftDelete dialogDraftDelete;

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        draftAdapter.notifyThemeChanged();
    }

    /**
     * Created lazily and reused across rows. Each menu click installs a new listener bound to the
     * clicked holder's draft and position.
     */
    private DraftMenuPopup draftMenuPopup;

    public class DraftAdapter extends BaseRecyclerAdapter {

        public DraftAdapter(BaseActivity activity) {
            super(activity);
        }

        @Override
        public int getItemCount() {
            return drafts == null ? 0 : drafts.size();
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return EditorLayouts.itemDraft;
        }

        @Override
        public BaseViewHolder createHolder(View view, int viewType) {
            return new DraftHolder(view, activity);
        }

        public void bindHolder(BaseViewHolder viewHolder, int position) {
            // Passes no item, because the holder reads its draft directly from the activity's
            // drafts list.
            viewHolder.bind(position, null);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseViewHolder) holder, position);
        }
    }

    public class DraftHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ImageView ivThumb;
        private TextView ivMenu;
        private TextView ivSelect;
        private TextView tvName;
        private DraftEntity draftEntity;

        public DraftHolder(View itemView, BaseActivity acitivity) {
            super(itemView, acitivity);
            ivThumb = (ImageView) itemView.findViewById(EditorIds.draftThumb);
            ivMenu = (TextView) itemView.findViewById(EditorIds.draftMenu);
            ivSelect = (TextView) itemView.findViewById(EditorIds.draftSelect);
            tvName = (TextView) itemView.findViewById(EditorIds.draftName);

            ivMenu.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void bind(int position, Object item) {
            // The entity is cached in the holder, and every later click or menu action on this row
            // works on it.
            draftEntity = drafts.get(position);
            // Example: a draft directory "/x/Draft/42" gives the thumbnail path
            // "/x/Draft/42/thumb".
            String thumbPath = draftEntity.getDraftDir().concat(File.separator).concat("thumb");
            ImageLoader.load(DraftActivity.this, thumbPath, ivThumb);
            tvName.setText(draftEntity.getDraftName());
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void refresh(int position) {
            ivSelect.setVisibility(select ? View.VISIBLE : View.GONE);
            // The select mark is recomputed from selectDrafts, so a rebind shows the shared
            // selection state.
            ivSelect.setSelected(selectDrafts.contains(draftEntity));
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            int id = v.getId();
            if (id == EditorIds.draftMenu) {
                // The menu does nothing in selection mode.
                if (!select) {
                    if (draftMenuPopup == null) {
                        draftMenuPopup = new DraftMenuPopup(DraftActivity.this);
                    }
                    draftMenuPopup.setOnDraftMenuListener(new DraftMenuPopup.DraftMenuListener() {
                        @Override
                        public void onFirstAction() {
                            // delete
                            DraftManager.removeDraft(draftEntity, false);
                            drafts.remove(draftEntity);
                            draftAdapter.notifyItemRemoved(position);
                        }

                        @Override
                        public void onSecondAction() {
                            // rename
                            DialogDraftRename draftRename = DialogDraftRename.create(draftEntity);
                            draftRename.setListener(new DialogDraftRename.DraftRenameListener() {
                                @Override
                                public void onNameEntered(String name) {
                                    // Updates the entity, redraws its current row, and then saves
                                    // the whole list through DraftManager.
                                    draftEntity.setDraftName(name);
                                    draftAdapter.notifyItemChanged(getAdapterPosition());
                                    DraftManager.updateDrafts(drafts);
                                }
                            });
                            draftRename.show(getSupportFragmentManager(), DialogDraftRename.class.getSimpleName());
                        }

                        @Override
                        public void onThirdAction() {
                            // copy
                            DraftEntity newDraft = draftEntity.deepClone();
                            long now = System.currentTimeMillis();
                            String draftName = draftEntity.getDraftName() + " " + getString(EditorStrings.draftCopySuffix);
                            String draftDir = StoragePaths.getPath("Draft")
                                    .concat(File.separator)
                                    .concat(String.valueOf(now));
                            newDraft.setDraftName(draftName);
                            newDraft.setDraftDir(draftDir);
                            DraftManager.copyDraft(draftEntity, newDraft);
                            drafts.add(position + 1, newDraft);
                            draftAdapter.notifyItemInserted(position + 1);
                        }
                    });
                    if (!draftMenuPopup.isShowing()) {
                        draftMenuPopup.show(v);
                    }
                }
            } else {
                if (select) {
                    // Flips this row's mark and keeps the select-all button checked only when the
                    // selection count equals the draft count.
                    boolean selected = ivSelect.isSelected();
                    ivSelect.setSelected(!selected);
                    if (selected) {
                        selectDrafts.remove(draftEntity);
                        btnAllSelect.setSelected(selectDrafts.size() == drafts.size());
                    } else {
                        selectDrafts.add(draftEntity);
                        btnAllSelect.setSelected(selectDrafts.size() == drafts.size());
                    }
                } else {
                    // Module values 0, 1 and 2 open the editor, collage and freestyle screens with
                    // request codes 17, 18 and 19, passing the current FilterManager config. Any
                    // other module value does nothing.
                    if (draftEntity.getModule() == 0) {
                        FilterManager.openEditor(DraftActivity.this,
                                17,
                                new EditorParams().setDraftEntity(draftEntity).setConfig(FilterManager.getInstance().getConfig()));
                    } else if (draftEntity.getModule() == 1) {
                        FilterManager.openCollage(DraftActivity.this,
                                18,
                                new CollageParams().setDraftEntity(draftEntity).setConfig(FilterManager.getInstance().getConfig()));

                    } else if (draftEntity.getModule() == 2) {
                        FilterManager.openFreestyle(DraftActivity.this,
                                19,
                                new FreestyleParams().setDraftEntity(draftEntity).setConfig(FilterManager.getInstance().getConfig()));

                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Outside selection mode, the pressed draft is added before entering selection mode,
            // so it shows as checked after the refresh. Returning true consumes the event, so no
            // click follows. In selection mode, a long press changes nothing.
            if (!select) {
                selectDrafts.add(draftEntity);
                btnAllSelect.setSelected(selectDrafts.size() == drafts.size());
                setSelect(true);
            }
            return true;
        }
    }


}
