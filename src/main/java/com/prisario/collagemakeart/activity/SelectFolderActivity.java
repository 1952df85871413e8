/*
 * Lets the user browse readable, non-hidden folders on external storage and pick one as the save
 * location. Each listing is held in mList and shown by FileAdapter. Tapping a row (onItemClick) or
 * a breadcrumb view (from setDirLayoutText) first pushes a path to return to onto oldPaths and the
 * list's scroll position into mListStates under the same depth, then loads the new folder through
 * onDirChanged. onBackPressed pops both, reloads the earlier folder and restores its position, and
 * closes the screen once the stack is empty. Ticking a row's check box asks for confirmation, then
 * stores the path in AppSettings and finishes with result 1.
 */
package com.prisario.collagemakeart.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.DensityUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import editor.util.AppSettings;
import editor.util.StoragePaths;
import theme.ThemeManager;

public class SelectFolderActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Folders currently shown. FileAdapter reads this list directly, so every change to it must be
     * followed by notifyDataSetChanged.
     */
    private final ArrayList<File> mList = new ArrayList<>();
    /**
     * Sorted subfolders of the external storage root, built in initData and copied into mList by
     * setFirstDir.
     */
    private ArrayList<File> defaultList = new ArrayList<>();
    private FileAdapter adapter;
    private LinearLayout mDirLayout;
    private ListView mListView;
    /**
     * Saved scroll positions keyed by the size oldPaths had just before a path was pushed. Entry 0
     * belongs to the first push, and onBackPressed finds it again as size minus one.
     */
    private SparseArray<ScrollState> mListStates = new SparseArray<>();
    /**
     * Stack of folders to return to; when it is empty, the starting listing is on screen. The
     * value "/storage" is a marker meaning a one-entry list holding the external storage
     * directory.
     */
    private ArrayList<String> oldPaths = new ArrayList<>();
    /**
     * Cleared when a row tap starts a navigation and set again only after onDirChanged lists a
     * readable folder, so further row taps are ignored in between.
     */
    private boolean isDirLoaded = true;
    private Toolbar tb;

    /**
     * Where a listing was scrolled: the first visible row and the pixel top of its view, in the
     * form setSelectionFromTop takes them.
     */
    public static final class ScrollState {

        public int firstVisiblePosition;

        public int topOffset;

        private ScrollState() {
        }

    }

    // 遍历目录只获取文件夹以及File排序
    private FileFilter filter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            // Only existing, readable, non-hidden directories pass, so plain files never appear in
            // any listing.
            if (file.exists() && file.canRead() && !file.isHidden()) {
                return file.isDirectory();
            }
            return false;
        }
    };

    /**
     * Orders by String.compareTo on names, which is case-sensitive: "Zeta" sorts before "alpha"
     * because capitals come first.
     */
    private Comparator<File> comparator = new Comparator() {
        public int compareNames(File file1, File file2) {
            return file1.getName().compareTo(file2.getName());
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareNames((File) obj1, (File) obj2);
        }
    };

    /**
     * Resets the back stack and rebuilds defaultList. If the storage root is missing or
     * unreadable, or listFiles returns null, defaultList stays empty.
     */
    private void initData() {
        oldPaths.clear();
        defaultList.clear();

        File externalRoot = Environment.getExternalStorageDirectory();
        if (externalRoot.exists() && externalRoot.canRead() && externalRoot.isDirectory()) {
            File[] tempFiles = externalRoot.listFiles(filter);
            if (tempFiles != null) {
                Collections.addAll(defaultList, tempFiles);
                Collections.sort(defaultList, comparator);
            }
        }
    }

    /**
     * Updates the breadcrumb for dir before anything else, then replaces the listing. If dir is
     * missing or unreadable, the breadcrumb still changes while the old rows stay and isDirLoaded
     * keeps its value.
     */
    private void onDirChanged(String dir) {
        setDirLayoutText(dir);
        File dirFile = new File(dir);
        if (dirFile.exists() && dirFile.canRead() && dirFile.isDirectory()) {
            File[] tempFiles = dirFile.listFiles(filter);
            mList.clear();
            if (tempFiles != null) {
                mList.addAll(Arrays.asList(tempFiles));
            }
            Collections.sort(mList, comparator);
            isDirLoaded = true;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the starting listing and drops old scroll states because the stack starts fresh. The
     * breadcrumb is filled only when StoragePaths.externalStoragePath is non-empty.
     */
    private void setFirstDir() {
        mList.clear();
        mList.addAll(defaultList);
        adapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(StoragePaths.externalStoragePath)) {
            setDirLayoutText(StoragePaths.externalStoragePath);
        }
        mListStates.clear();
    }

    @Override
    public boolean isBlackNavigationIcon() {
        return true;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        tb = findViewById(res.Ids.select_folder_toolbar);
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectFolderActivity.this.onBackPressed();
            }
        });

        mDirLayout = (LinearLayout) findViewById(res.Ids.select_folder_dir_layout);
        mListView = (ListView) findViewById(res.Ids.select_folder_list);

        adapter = new FileAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        // initData must run before setFirstDir, because setFirstDir copies the defaultList that
        // initData builds.
        initData();
        setFirstDir();
    }

    @Override
    public void onBackPressed() {
        if (oldPaths.isEmpty()) {  //为空说明是首页
            super.onBackPressed();
        } else {
            // curIndex is taken before the pop, so it equals the key stored when this level was
            // pushed; after one forward step it is 0.
            int curIndex = oldPaths.size() - 1;
            String lastDir = oldPaths.remove(oldPaths.size() - 1);
            // The marker path is not listed from disk; instead, the list is set to the single
            // external storage directory.
            if ("/storage".equals(lastDir)) {
                mList.clear();
                mList.add(Environment.getExternalStorageDirectory());
                setDirLayoutText(lastDir);
                adapter.notifyDataSetChanged();
            } else {
                onDirChanged(lastDir);
            }

            // The scroll position is restored after the list is refilled, so it applies to the new
            // rows. With no saved state, the list stays at its default position.
            ScrollState state = mListStates.get(curIndex, null);
            mListStates.delete(curIndex);
            if (state != null) {
                mListView.setSelectionFromTop(state.firstVisiblePosition, state.topOffset);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return res.Layouts.activity_select_folder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = adapter.getItem(position);
        // The filter guarantees every row is a folder; isDirLoaded blocks a second tap while the
        // first is still being handled.
        if (file.isDirectory() && isDirLoaded) {
            isDirLoaded = false;
            ScrollState state = new ScrollState();
            state.firstVisiblePosition = mListView.getFirstVisiblePosition();
            View v = mListView.getChildAt(0);
            // With no child views yet, the offset falls back to 0.
            state.topOffset = v == null ? 0 : v.getTop();
            mListStates.put(oldPaths.size(), state);
            // When the external storage path is known, the tapped folder's parent is pushed, so
            // back returns to the folder that held it; otherwise the "/storage" marker is pushed.
            if (!TextUtils.isEmpty(StoragePaths.externalStoragePath)) {
                oldPaths.add(file.getParentFile().getAbsolutePath());
            } else {
                oldPaths.add("/storage");
            }
            onDirChanged(file.getAbsolutePath());
        }
    }

    /**
     * Rebuilds the breadcrumb as one tappable view per path segment, each tagged with the full
     * path up to that segment. The path is expected to start with "/".
     */
    public void setDirLayoutText(String selectPath) {
        mDirLayout.removeAllViews();

        // Drops the leading slash before splitting; for "/storage/emulated/0" this gives
        // "storage", "emulated" and "0".
        String[] allItems = selectPath.substring(1).split("/");
        String[] allPaths = new String[allItems.length];
        // Fills allPaths from the end by repeated getParentFile. For the example above, the loop
        // yields "/storage/emulated" and then "/storage", one full path per segment.
        allPaths[allPaths.length - 1] = selectPath;
        for (int i = 0; i < allItems.length - 1; i++) {
            File file = new File(allPaths[allItems.length - 1 - i]);
            allPaths[allItems.length - 2 - i] = file.getParentFile().getAbsolutePath();
        }
        for (int i = 0; i < allItems.length; i++) {
            TextView tv = new TextView(this);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            tv.setText("/".concat(allItems[i]).concat(" "));
            tv.setTextColor(getColorTheme().getExtraTextColor());
            tv.setTag(allPaths[i]);
            // Long names are capped at 120dp and kept to one line so the crumbs stay in a single
            // row.
            tv.setMaxWidth(DensityUtils.dp2px(this, 120f));
            tv.setSingleLine();
            int padding = DensityUtils.dp2px(this, 8f);
            tv.setPadding(0, padding, 0, padding);
            tv.setBackgroundResource(res.Drawables.selector_dir_item);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String selectedFilePath = (String) v.getTag();
                    ScrollState state = new ScrollState();
                    state.firstVisiblePosition = mListView.getFirstVisiblePosition();
                    View listItem = mListView.getChildAt(0);
                    state.topOffset = listItem == null ? 0 : listItem.getTop();
                    // A crumb tap is recorded like a forward step: the current path and scroll
                    // position are pushed, so back returns to where the tap happened rather than
                    // going up a level.
                    mListStates.put(oldPaths.size(), state);

                    oldPaths.add(selectPath);
                    if ("/storage".equals(selectedFilePath)) {
                        mList.clear();
                        mList.add(Environment.getExternalStorageDirectory());
                        setDirLayoutText(selectedFilePath);
                        adapter.notifyDataSetChanged();
                    } else {
                        onDirChanged(selectedFilePath);
                    }
                }
            });
            mDirLayout.addView(tv);
        }
    }

    public class FileAdapter extends BaseAdapter {
        @Override
        public File getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertViews, ViewGroup parent) {
            ViewHolder holder;
            if (convertViews == null) {
                // Theming runs only on newly inflated rows; recycled rows keep the theme already
                // applied to them.
                convertViews = getLayoutInflater().inflate(res.Layouts.item_select_folder, null);
                ThemeManager.getInstance().applyToTree(convertViews, getColorTheme(), SelectFolderActivity.this);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertViews.findViewById(res.Ids.item_folder_name);
                holder.checkBox = (AppCompatCheckBox) convertViews.findViewById(res.Ids.item_folder_check);
                convertViews.setTag(holder);
            } else {
                holder = (ViewHolder) convertViews.getTag();
            }
            File file = getItem(position);

            holder.nameText.setText(file.getName());
            // The listener is replaced on every bind, so a recycled row's check box always acts on
            // the position it currently shows.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(SelectFolderActivity.this);

                    String path = getItem(position).getAbsolutePath();
                    dialog.setMessage(path);
                    dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming saves the path, returns result 1 to the caller and closes
                            // the screen; cancelling only unticks the box.
                            AppSettings.getInstance().setStoragePath(path);
                            setResult(1);
                            finish();
                        }
                    });
                    dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((AppCompatCheckBox) v).setChecked(false);
                        }
                    });
                    // Back or an outside tap cannot dismiss the dialog, so one of its two buttons
                    // must be chosen.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
            return convertViews;
        }

        public class ViewHolder {
            public TextView nameText;
            public AppCompatCheckBox checkBox;
        }
    }
}
