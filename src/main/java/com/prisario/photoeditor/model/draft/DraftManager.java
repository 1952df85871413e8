/*
 * Keeps the JSON draft list and the draft directories in step. Drafts can be added or replaced,
 * copied, listed by modify time, removed one or many, or overwritten wholesale. Entries are
 * matched through DraftEntity.equals, that is by draftDir. The DraftUpdateEvent flag is true from
 * add and bulk removal, false from copy and update, and the caller's choice from single removal.
 */
package com.prisario.photoeditor.model.draft;

import android.text.TextUtils;

import com.lb.library.FileUtil;
import com.lb.library.IoUtils;

import event.DraftUpdateEvent;

import util.DateUtil;
import util.FileUtils;
import utils.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import editor.util.StoragePaths;

import executor.BackgroundExecutor;

/**
 * All drafts live as one JSON list in draft.json. Each change reads the whole file, edits the
 * list, rewrites it and posts DraftUpdateEvent.
 */
public class DraftManager {

    /**
     * Built once when the class loads.
     */
    public static final String DRAFT_CONFIG_PATH =
            StoragePaths.getPath("Draft").concat(File.separator).concat("draft.json");

    /**
     * A draft whose draftDir is already stored is replaced at the same position. A new draft gets
     * a two-digit-or-more sequence suffix and is appended.
     */
    public static void addAndUpdateDraft(DraftEntity draftEntity) {
        String filePath = DRAFT_CONFIG_PATH;
        // The file is created before reading. A file with empty content gives an empty list, and a
        // missing file is logged and treated the same way.
        FileUtil.createFile(filePath, false);
        List<DraftEntity> draftEntities = new ArrayList<>();
        try {
            FileInputStream fis = new FileInputStream(filePath);
            String draft = IoUtils.readString(fis);
            if (!TextUtils.isEmpty(draft)) {
                draftEntities.addAll(JsonUtils.parseList(draft, DraftEntity.class));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // remove drops the first element with the same draftDir, which is at index. Adding at
        // index keeps the list order while storing the new object's fields.
        if (draftEntities.contains(draftEntity)) {
            int index = draftEntities.indexOf(draftEntity);
            draftEntities.remove(draftEntity);
            draftEntities.add(index, draftEntity);
        } else {
            // num is 1 plus the count of distinct createTimes among stored drafts that fall on the
            // same day as the new one. set.add runs first, so a repeated createTime is never
            // counted twice. With times t1, t1 and t2 all on that day, num is 3 and the name gets
            // "-03"; with 10 distinct times it gets "-11".
            int num = 1;
            Set<Long> set = new HashSet<>();
            for (DraftEntity de : draftEntities) {
                if (set.add(de.getCreateTime())
                        && DateUtil.isSameDay(draftEntity.getCreateTime(), de.getCreateTime())) {
                    ++num;
                }
            }
            // Renames the passed object itself, so the caller sees the new name.
            draftEntity.setDraftName(
                    draftEntity.getDraftName() + (num < 10 ? "-0" : "-") + num);
            draftEntities.add(draftEntity);
        }
        IoUtils.writeString(JsonUtils.toJson(draftEntities), new File(DRAFT_CONFIG_PATH));
        EventBus.getDefault().post(new DraftUpdateEvent(true));
    }

    /**
     * Inserts the copy right after the original. If the original is not stored, indexOf gives -1
     * and the copy goes to the front. copyEntity needs its own draftDir, since equality uses it.
     */
    public static void copyDraft(DraftEntity draftEntity, DraftEntity copyEntity) {
        List<DraftEntity> draftEntities = new ArrayList<>();
        try {
            FileInputStream fis = new FileInputStream(DRAFT_CONFIG_PATH);
            String draft = IoUtils.readString(fis);
            if (!TextUtils.isEmpty(draft)) {
                draftEntities.addAll(JsonUtils.parseList(draft, DraftEntity.class));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        int index = draftEntities.indexOf(draftEntity) + 1;
        draftEntities.add(index, copyEntity);
        // Copies the draft directory before the list is written.
        FileUtils.copyDir(draftEntity.getDraftDir(), copyEntity.getDraftDir());
        IoUtils.writeString(JsonUtils.toJson(draftEntities), new File(DRAFT_CONFIG_PATH));
        EventBus.getDefault().post(new DraftUpdateEvent(false));
    }

    /**
     * Returns an empty list for a missing or empty file. Nothing is written and no event is
     * posted.
     */
    public static List<DraftEntity> queryDrafts() {
        List<DraftEntity> draftEntities = new ArrayList<>();
        try {
            FileInputStream fis = new FileInputStream(DRAFT_CONFIG_PATH);
            String draft = IoUtils.readString(fis);
            if (!TextUtils.isEmpty(draft)) {
                draftEntities.addAll(JsonUtils.parseList(draft, DraftEntity.class));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Collections.sort(
                draftEntities,
                new Comparator<DraftEntity>() {
                    @Override
                    public int compare(DraftEntity o1, DraftEntity o2) {
                        // 按照降序排列
                        return Long.compare(o2.getModifyTime(), o1.getModifyTime());
                    }
                });
        return draftEntities;
    }

    /**
     * Missing or empty file: nothing is written, no event is posted and the directory is kept.
     * Otherwise the entry is removed and the file rewritten, and the event is posted before the
     * directory is deleted on a background thread.
     */
    public static void removeDraft(DraftEntity draftEntity, boolean recovery) {
        try {
            String filePath = DRAFT_CONFIG_PATH;
            FileInputStream fis = new FileInputStream(filePath);
            String draft = IoUtils.readString(fis);
            if (!TextUtils.isEmpty(draft)) {
                List<DraftEntity> draftEntities = JsonUtils.parseList(draft, DraftEntity.class);
                // Removes only the first entry with this draftDir.
                draftEntities.remove(draftEntity);
                IoUtils.writeString(JsonUtils.toJson(draftEntities), new File(filePath));
                EventBus.getDefault().post(new DraftUpdateEvent(recovery));
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        FileUtil.delete(new File(draftEntity.getDraftDir()));
                    }
                });
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void removeDrafts(List<DraftEntity> drafts) {
        // A snapshot, so the background deletion is not affected by later changes to the caller's
        // list.
        final List<DraftEntity> removeDrafts = new ArrayList<>();
        removeDrafts.addAll(drafts);
        try {
            String filePath = DRAFT_CONFIG_PATH;
            FileInputStream fis = new FileInputStream(filePath);
            String draft = IoUtils.readString(fis);
            if (!TextUtils.isEmpty(draft)) {
                List<DraftEntity> draftEntities = JsonUtils.parseList(draft, DraftEntity.class);
                // Drops every stored entry whose draftDir matches any requested draft.
                draftEntities.removeAll(removeDrafts);
                IoUtils.writeString(JsonUtils.toJson(draftEntities), new File(filePath));
                EventBus.getDefault().post(new DraftUpdateEvent(true));
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Deletes the directory of every requested draft, even one that was not in
                        // the file.
                        for (DraftEntity de : removeDrafts) {
                            FileUtil.delete(new File(de.getDraftDir()));
                        }
                    }
                });
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the given list as it is, with no read, no renaming and no directory changes. Its
     * order becomes the stored order.
     */
    public static void updateDrafts(List<DraftEntity> drafts) {
        IoUtils.writeString(JsonUtils.toJson(drafts), new File(DRAFT_CONFIG_PATH));
        EventBus.getDefault().post(new DraftUpdateEvent(false));
    }

}
