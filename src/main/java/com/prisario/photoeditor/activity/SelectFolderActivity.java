/*
 * Lets the user browse readable, non-hidden folders under external storage and pick one as the
 * save location. mList holds the folder currently shown and feeds FileAdapter. oldPaths is a back
 * stack of earlier paths, and mListStates keeps the scroll position to restore for each stack
 * index. Tapping a row descends into it, tapping a breadcrumb in mDirLayout jumps to that
 * ancestor, and back pops one level until the stack is empty. Confirming a row's checkbox dialog
 * passes the absolute path to r_2.v().U, sets result 1 and finishes.
 */
package com.prisario.photoeditor.activity;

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
import com.prisario.photoeditor.utils.r_2;
import com.prisario.photoeditor.utils.t_2;
import com.lb.library.m_2;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import tool.photo.collage.maker.photoeditor.R;

public class SelectFolderActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Toolbar tb;
    private LinearLayout mDirLayout;
    private ListView mListView;

    private FileAdapter adapter;
    private final ArrayList<File> mList = new ArrayList<File>();
    /**
     * Sorted top-level folders of external storage, filled by initData and copied into mList by
     * setFirstDir.
     */
    private ArrayList<File> defaultList = new ArrayList<File>();

    /**
     * Keyed by the oldPaths index at the time of the push, so the state for oldPaths.get(i) is
     * found at key i when that path is popped.
     */
    private SparseArray<ListState> mListStates = new SparseArray<ListState>();
    private ArrayList<String> oldPaths = new ArrayList<String>();

    /**
     * Cleared on each tap into a directory and set again once onDirChanged has finished listing,
     * so a second tap made in between is ignored.
     */
    private boolean isDirLoaded = true;
    /**
     * Uses case-sensitive String.compareTo, so uppercase names sort before lowercase ones; for
     * example "Zeta" comes before "alpha".
     */
    private Comparator<File> comparator = new Comparator<File>() {
        @Override
        public int compare(File lhs, File rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    };

    /**
     * Keeps only existing, readable, non-hidden directories, so plain files never appear in the
     * list.
     */
    private FileFilter filter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            if (!file.exists() || !file.canRead() || file.isHidden()) {
                return false;
            }
            return file.isDirectory() ? true : false;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_folder_select;
    }

    /**
     * Resets the back stack and fills defaultList with the top-level folders of external storage.
     */
    private void initData() {
        oldPaths.clear();
        defaultList.clear();
        File directory = Environment.getExternalStorageDirectory();
        if (directory.exists() && directory.canRead() && directory.isDirectory()) {
            // listFiles returns null on an I/O error; in that case defaultList stays empty and the
            // first screen shows no rows.
            File[] invokers = directory.listFiles(filter);
            if (invokers != null) {
                Collections.addAll(defaultList, invokers);
                Collections.sort(defaultList, comparator);
            }
        }
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        tb = (Toolbar) findViewById(R.id.folder_tb);
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mDirLayout = ((LinearLayout) findViewById(R.id.folder_select_dir_layout));
        mListView = ((ListView) findViewById(R.id.folder_select_list));
        adapter = new FileAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        // initData must run before setFirstDir, because setFirstDir copies defaultList into mList.
        initData();
        setFirstDir();
    }

    private void setFirstDir() {
        mList.clear();
        mList.addAll(defaultList);
        adapter.notifyDataSetChanged();
        // The breadcrumb starts from t_2.c; when that is empty, setDirLayoutText leaves the bar
        // blank.
        setDirLayoutText(t_2.c);
        mListStates.clear();
    }

    private void onDirChanged(String path) {
        // The breadcrumb is set before the checks below. If the path then fails them, mList keeps
        // its previous contents.
        setDirLayoutText(path);
        File dir = new File(path);
        if (!dir.exists() || !dir.canRead() || !dir.isDirectory()) {
            return;
        }
        File[] invokers = dir.listFiles(filter);
        mList.clear();
        if (invokers != null) {
            mList.addAll(Arrays.asList(invokers));
        }
        // Sorted after listing because listFiles returns entries in no guaranteed order.
        Collections.sort(mList, comparator);
        isDirLoaded = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (oldPaths.isEmpty()) {
            super.onBackPressed();
        } else {
            // Index of the entry about to be popped, which is the key its scroll state was stored
            // under.
            int position = oldPaths.size() - 1;
            String path = oldPaths.remove(oldPaths.size() - 1);
            // The "/storage" marker shows a single row, the external storage directory itself,
            // instead of a directory listing.
            if ("/storage".equals(path)) {
                mList.clear();
                mList.add(Environment.getExternalStorageDirectory());
                setDirLayoutText(path);
                adapter.notifyDataSetChanged();
            } else {
                onDirChanged(path);
            }
            // Restored after the list is refilled. A missing entry leaves the scroll wherever
            // notifyDataSetChanged put it.
            ListState state = mListStates.get(position, null);
            mListStates.delete(position);
            if (state != null) {
                mListView.setSelectionFromTop(state.position, state.offset);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = adapter.getItem(position);
        // Because of the filter, rows are directories; isDirLoaded guards against a second tap
        // before the new listing is in place.
        if (file.isDirectory() && isDirLoaded) {
            isDirLoaded = false;
            ListState state = new ListState();
            state.position = mListView.getFirstVisiblePosition();
            View topView = mListView.getChildAt(0);
            state.offset = topView != null ? topView.getTop() : 0;
            // Saved under the index the pushed path is about to take: with two entries in
            // oldPaths, the state goes to key 2 and the new path lands at index 2.
            mListStates.put(oldPaths.size(), state);
            // With t_2.c non-empty, the parent of the tapped folder is pushed; otherwise the
            // "/storage" marker is pushed, so back from the first level shows the single-row
            // storage view.
            oldPaths.add(!TextUtils.isEmpty(t_2.c) ? file.getParentFile().getAbsolutePath() : "/storage");
            onDirChanged(file.getAbsolutePath());
        }
    }

    public void setDirLayoutText(String dirLayoutText) {
        mDirLayout.removeAllViews();
        if (TextUtils.isEmpty(dirLayoutText)) {
            return;
        }
        // The leading slash is dropped before splitting, so "/storage/emulated/0" yields dirs
        // {"storage", "emulated", "0"}.
        String[] dirs = dirLayoutText.substring(1).split("/");
        String[] paths = new String[dirs.length];
        int len = paths.length;
        // paths[i] becomes the full path up to dirs[i]. The last entry is the input itself, and
        // the loop fills the rest backwards, each as the parent of the next one. For the example
        // above this gives {"/storage", "/storage/emulated", "/storage/emulated/0"}.
        paths[len - 1] = dirLayoutText;
        for (int i = 0; i < dirs.length - 1; i++) {
            File f = new File(paths[dirs.length - 1 - i]);// remove the last path
            paths[dirs.length - 2 - i] = f.getParentFile().getAbsolutePath();// get the parent's path
        }

        for (int i = 0; i < dirs.length; i++) {
            TextView textView = new TextView(this);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            // Each crumb shows "/name " and carries its full path in the tag that the click
            // handler reads.
            textView.setText("/".concat(dirs[i]).concat(" "));
            textView.setTag(paths[i]);
            int tvW = m_2.a(this, 120);
            textView.setMaxWidth(tvW);
            textView.setSingleLine();
            int padding = m_2.a(this, 8);
            textView.setPadding(0, padding, 0, padding);
            textView.setBackgroundResource(R.drawable.btn_selector1);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newPath = (String) v.getTag();
                    ListState state = new ListState();
                    state.position = mListView.getFirstVisiblePosition();
                    View topView = mListView.getChildAt(0);
                    state.offset = topView != null ? topView.getTop() : 0;
                    // A breadcrumb jump pushes the path currently shown, not its parent, so back
                    // returns exactly to where the user was.
                    mListStates.put(oldPaths.size(), state);
                    oldPaths.add(dirLayoutText);
                    if ("/storage".equals(newPath)) {
                        mList.clear();
                        mList.add(Environment.getExternalStorageDirectory());
                        setDirLayoutText(newPath);
                        adapter.notifyDataSetChanged();
                    } else {
                        onDirChanged(newPath);
                    }
                }
            });
            mDirLayout.addView(textView);
        }
    }

    class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public File getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder tag. The checkbox listener is replaced on
            // every bind, so it always uses the row's current position.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.folder_select_list_item, null);
                holder = new ViewHolder();
                holder.title = ((TextView) convertView.findViewById(R.id.folder_select_item_title));
                holder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.folder_select_item_box);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            File select = getItem(position);
            holder.title.setText(select.getName());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(SelectFolderActivity.this);
                    // The path is read when the box is clicked, from whatever mList holds at that
                    // position then.
                    final String c = getItem(position).getAbsolutePath();
                    builder.setMessage(c);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // SettingActivity reloads its save-path label for this request code
                            // whatever the result code, so result 1 is not what triggers that
                            // reload.
                            r_2.v().U(c);
                            setResult(1);
                            finish();
                        }
                    });
                    // Cancel only unchecks the box; the folder list and back stack stay as they
                    // were.
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((AppCompatCheckBox) v).setChecked(false);
                        }
                    });
                    // Not cancelable, so the dialog closes only through OK or Cancel, and the box
                    // is always either cleared or the screen finished.
                    builder.setCancelable(false);
                    builder.show();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView title;
            AppCompatCheckBox checkBox;
        }
    }

    /**
     * Scroll snapshot holding the first visible adapter position and the top pixel offset of its
     * view. It is replayed with setSelectionFromTop.
     */
    private static final class ListState {
        int position;
        int offset;
    }
}
