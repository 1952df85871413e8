/*
 * Static helpers for the sticker feature. They keep a recently used list in AppSettings as JSON,
 * load sticker groups from a JSON asset, check whether a downloadable group is complete, build
 * blurred stroke and eraser paints, and place resize handles on a quad. The recent-list methods
 * all read the same setting, treat the value "0" as "nothing saved", change the list in memory and
 * write the whole list back as JSON.
 */
package com.evlalor;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.prisario.photoeditor.entity.LocalSticker;
import com.prisario.photoeditor.entity.LocalStickerGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.FilterManager;
import com.lb.library.DensityUtils;
import com.lb.library.FileUtil;
import com.lb.library.IoUtils;

import download.DownloadManager;
import download.ResourcePaths;
import editor.util.AppSettings;
import editor.util.StoragePaths;
import event.SelectedStickerEvent;
import utils.JsonUtils;
import sticker.StickerHandle;
import executor.BackgroundExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class StickerUtils {
    public static void removeLocalSticker(final LocalSticker localSticker) {
        // Rebuilds the current recent list so the matching entry can be dropped.
        List stickers = new ArrayList();
        String recentlyStickerJson = AppSettings.getInstance().getRecentlyStickerJson();
        if (!recentlyStickerJson.equals("0")) {
            stickers.addAll(JsonUtils.parseList(recentlyStickerJson, LocalSticker.class));
        }
        // Only the last entry equal to localSticker is removed, so a duplicate earlier in the list
        // would remain.
        int index = stickers.lastIndexOf(localSticker);
        if (index >= 0) {
            stickers.remove(index);
        }
        // Only files under the app's sticker directory are deleted. The deletion runs on the
        // background executor, so the file may still exist when this method returns.
        if (localSticker.getPath().contains(StoragePaths.stickerDir)) {
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                public void run() {
                    FileUtil.delete(new File(localSticker.getPath()));
                }
            });
        }
        // The list is written back even when no entry matched. This rewrites the setting, possibly
        // from "0" to an empty JSON list.
        AppSettings.getInstance().setRecentlyStickerJson(JsonUtils.toJson(stickers));
    }

    public static Paint createBlurStrokePaint(Context context) {
        // The 4 dp radius is converted to pixels, so the blur scales with screen density.
        int blurRadius = DensityUtils.dp2px(context, 4.0f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        // A NORMAL blur softens both sides of the white stroke.
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        return paint;
    }

    public static List loadLocalStickers() {
        List stickers = new ArrayList();
        String recentlyStickerJson = AppSettings.getInstance().getRecentlyStickerJson();
        // When the setting is "0", the returned list is empty.
        if (!recentlyStickerJson.equals("0")) {
            stickers.addAll(JsonUtils.parseList(recentlyStickerJson, LocalSticker.class));
        }
        return stickers;
    }

    public static List loadStickerGroups(Context context) {
        List groups = new ArrayList();
        // The asset path comes from FilterManager's sticker config. On an IOException the stack
        // trace is printed and an empty list is returned.
        try {
            groups.addAll(JsonUtils.parseList(IoUtils.readString(context.getResources().getAssets().open(FilterManager.getInstance().getConfig().getStickerConfig().getAssetPath())), LocalStickerGroup.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return groups;
    }

    public static Paint createEraserPaint(Context context) {
        int blurRadius = DensityUtils.dp2px(context, 4.0f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(0);
        // CLEAR makes every pixel under the stroke transparent, so this paint erases instead of
        // drawing. The colour 0 has no visible effect.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        return paint;
    }

    public static boolean isGroupDownloaded(ResourceBean.GroupBean groupBean) {
        // Each download URL is the shared base URL plus the item's relative URL. For example, an
        // item url "a.png" becomes baseUrl + "a.png".
        List urls = new ArrayList();
        for (ResourceBean.GroupBean.DataListBean item : groupBean.getDataList()) {
            urls.add(ResourcePaths.baseUrl + item.getUrl());
        }
        // The group name is the download key and, appended to stickerPath, the target folder. Only
        // STATE_DONE counts as downloaded.
        if (DownloadManager.getState(groupBean.getGroup_name(), ResourcePaths.stickerPath + groupBean.getGroup_name(), urls) == DownloadManager.STATE_DONE) {
            return true;
        }
        return false;
    }

    public static void addRecentSticker(SelectedStickerEvent selectedStickerEvent) {
        List stickers = new ArrayList();
        String recentlyStickerJson = AppSettings.getInstance().getRecentlyStickerJson();
        if (!recentlyStickerJson.equals("0")) {
            stickers.addAll(JsonUtils.parseList(recentlyStickerJson, LocalSticker.class));
        }
        // The new entry has only its path set, so finding it in the list depends on LocalSticker
        // equality by path.
        LocalSticker selected = new LocalSticker();

        selected.setPath(selectedStickerEvent.getPath());
        // Removing an existing equal entry first moves a reused sticker to the front instead of
        // duplicating it.
        int index = stickers.lastIndexOf(selected);
        if (index >= 0) {
            stickers.remove(index);
        }
        // Index 0 holds the most recent sticker.
        stickers.add(0, selected);
        // The list is capped at 24. For example, 24 stored entries plus a new one gives 25, so the
        // entry now at index 24 (the oldest) is dropped. Its file is deleted in the background if
        // it lives in the sticker directory.
        if (stickers.size() > 24) {
            final LocalSticker oldest = (LocalSticker) stickers.get(24);
            stickers.remove(oldest);
            if (oldest.getPath().contains(StoragePaths.stickerDir)) {
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    public void run() {
                        FileUtil.delete(new File(oldest.getPath()));
                    }
                });
            }
        }
        AppSettings.getInstance().setRecentlyStickerJson(JsonUtils.toJson(stickers));
    }

    /**
     * points holds four points as x,y pairs at indices 0-1, 2-3, 4-5 and 6-7, so it needs at least 8
     * values. Positions 0-3 sit on edge midpoints and 4-7 on the points themselves. With points
     * (0,0),(100,0),(100,50),(0,50), position 0 lands at (0,25) and position 1 at (50,0). Unknown
     * positions leave the handle where it is.
     */
    public static void moveHandle(StickerHandle stickerHandle, float[] points) {
        float leftTopX = points[0];
        float leftTopY = points[1];
        float rightTopX = points[2];
        float rightTopY = points[3];
        float rightBottomX = points[4];
        float rightBottomY = points[5];
        float leftBottomX = points[6];
        float leftBottomY = points[7];
        // Positions 0 to 3 are the midpoints of the left, top, right and bottom edges. Position 4
        // is the point at indices 0-1, 5 is indices 2-3, 6 is indices 6-7, and 7 is indices 4-5.
        // With the documented sample points, position 2 lands at (100,25) and position 3 at
        // (50,50).
        switch (stickerHandle.getIndex()) {
            case 0:
                stickerHandle.setLocation((leftTopX + leftBottomX) / 2.0f, (leftTopY + leftBottomY) / 2.0f);
                return;
            case 4:
                stickerHandle.setLocation(leftTopX, leftTopY);
                return;
            case 1:
                stickerHandle.setLocation((leftTopX + rightTopX) / 2.0f, (leftTopY + rightTopY) / 2.0f);
                return;
            case 2:
                stickerHandle.setLocation((rightTopX + rightBottomX) / 2.0f, (rightTopY + rightBottomY) / 2.0f);
                return;
            case 3:
                stickerHandle.setLocation((rightBottomX + leftBottomX) / 2.0f, (rightBottomY + leftBottomY) / 2.0f);
                return;
            case 5:
                stickerHandle.setLocation(rightTopX, rightTopY);
                return;
            case 6:
                stickerHandle.setLocation(leftBottomX, leftBottomY);
                return;
            case 7:
                stickerHandle.setLocation(rightBottomX, rightBottomY);
                return;
            default:
                return;
        }
    }
}
