/*
 * Rebuilds sticker objects from a saved collage draft on a background thread, then hands them to
 * the UI thread. Photo stickers come from the per-sticker entity list. When that list is null,
 * they come instead from layout entries that index into a photo list. Drawable and text stickers
 * are keyed by their saved position in a shared map supplied by the caller. When every list has
 * been processed, the map values are appended to the shared output list and a DraftRestoreUiTask
 * is posted through runOnUiThread, so the sticker view is touched only on the main thread.
 */
package com.prisario.photoeditor.activity;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.model.draft.DraftFreestyleEntity;
import com.prisario.photoeditor.model.draft.DrawableStickerEntity;
import com.prisario.photoeditor.model.draft.FreestyleStickerEntity;
import com.prisario.photoeditor.model.draft.TextStickerEntity;
import com.evlalor.DrawableSticker;
import com.evlalor.FreestyleSticker;
import com.evlalor.StickerSource;
import com.evlalor.TextSticker;
import com.welmerix.sticker.template.Template;

import util.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class DraftRestoreTask implements Runnable {
    public final FreestyleActivity activity;
    /**
     * Saved photo-sticker entities. When this is non-null it takes priority, and the photo and
     * layout lists are ignored.
     */
    public final List freestyleStickerEntities;
    /**
     * Shared with the caller and filled only on the background thread. Keys are saved stacking
     * positions, so the map's iteration order decides the order in which stickers reach the output
     * list.
     */
    public final Map stickerMap;
    /**
     * Photo entries, looked up by index from each layout entry.
     */
    public final List freestylePhotoEntities;
    public final List freestyleLayoutEntities;
    /**
     * Output list read by DraftRestoreUiTask. Layout-derived stickers are added first, then every
     * map value.
     */
    public final List stickers;
    public final List drawableStickerEntities;
    public final List textStickerEntities;
    /**
     * The template and border fields are passed through unchanged to restoreFromDraft.
     */
    public final Template template;
    public final int borderColor;
    public final boolean pickerBorderColor;
    public final int borderRatio;

    public DraftRestoreTask(FreestyleActivity activity, List freestyleStickerEntities, Map stickerMap, List freestylePhotoEntities, List freestyleLayoutEntities, List stickers, List drawableStickerEntities, List textStickerEntities, Template template, int borderColor, boolean pickerBorderColor, int borderRatio) {
        this.activity = activity;
        this.freestyleStickerEntities = freestyleStickerEntities;
        this.stickerMap = stickerMap;
        this.freestylePhotoEntities = freestylePhotoEntities;
        this.freestyleLayoutEntities = freestyleLayoutEntities;
        this.stickers = stickers;
        this.drawableStickerEntities = drawableStickerEntities;
        this.textStickerEntities = textStickerEntities;
        this.template = template;
        this.borderColor = borderColor;
        this.pickerBorderColor = pickerBorderColor;
        this.borderRatio = borderRatio;
    }

    @Override
    public void run() {
        // Each entity here carries its own position, so photo stickers merge with drawable and
        // text stickers into one position-ordered map.
        if (freestyleStickerEntities != null) {
            for (FreestyleStickerEntity stickerEntity : (List<FreestyleStickerEntity>) freestyleStickerEntities) {
                Photo photo = new Photo();
                // The saved path is reduced to its file name and joined with the draft directory,
                // so images are looked up inside this draft's folder.
                photo.setData(activity.draftEntity.getDraftDir().concat(File.separator).concat(FileUtils.getFileName(stickerEntity.getImagePath(), true)));
                StickerSource stickerSource = new StickerSource(activity, photo);
                FreestyleSticker freestyleSticker = new FreestyleSticker(activity, stickerSource);
                freestyleSticker.applyEntity(stickerEntity);
                stickerMap.put(stickerEntity.getPosition(), freestyleSticker);
            }
        } else if (freestylePhotoEntities != null && freestyleLayoutEntities != null) {
            for (DraftFreestyleEntity.FreestyleLayoutEntity entity : (List<DraftFreestyleEntity.FreestyleLayoutEntity>) freestyleLayoutEntities) {
                DraftFreestyleEntity.FreestylePhotoEntity photoEntity = (DraftFreestyleEntity.FreestylePhotoEntity) freestylePhotoEntities.get(entity.getPhotoIndex());
                Photo photo = new Photo();
                photo.setData(activity.draftEntity.getDraftDir().concat(File.separator).concat(FileUtils.getFileName(photoEntity.getImagePath(), true)));
                StickerSource stickerSource = new StickerSource(activity, photo);
                FreestyleSticker freestyleSticker = new FreestyleSticker(activity, stickerSource);
                FreestyleStickerEntity freestyleStickerEntity = new FreestyleStickerEntity();
                freestyleStickerEntity.setType(entity.getType());
                freestyleStickerEntity.setCenterX(entity.getCenterX());
                freestyleStickerEntity.setCenterY(entity.getCenterY());
                freestyleStickerEntity.setSize(entity.getSize());
                freestyleStickerEntity.setRadius(entity.getRadius());
                freestyleStickerEntity.setRotate(entity.getRotate());
                freestyleStickerEntity.setFlipHorizontal(entity.isFlipHorizontal());
                freestyleStickerEntity.setFlipVertical(entity.isFlipVertical());
                freestyleStickerEntity.setBorderRatio(entity.getBorderRatio());
                freestyleStickerEntity.setBorderColor(entity.getBorderColor());
                freestyleStickerEntity.setPickerBorderColor(entity.isPickerBorderColor());
                freestyleStickerEntity.setTransformMatrixValues(entity.getTransformMatrixValues());
                freestyleStickerEntity.setLastPositionMatrixValues(entity.getLastPositionMatrixValues());
                freestyleSticker.applyEntity(freestyleStickerEntity);
                // These stickers go straight into the output list, ahead of everything appended
                // from the map at the end, because no position is assigned to them here.
                stickers.add(freestyleSticker);
            }
        }
        // The drawable and text lists are iterated without a null check, so both must be non-null.
        for (DrawableStickerEntity drawableStickerEntity : (List<DrawableStickerEntity>) drawableStickerEntities) {
            try {
                // Blocking Glide load on this worker thread: submit().get() waits for the
                // drawable, and both memory and disk caches are bypassed. A failed or interrupted
                // load is printed and only that sticker is skipped.
                Drawable drawable = Glide.with(activity).asDrawable().load(drawableStickerEntity.getDrawablePath()).dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).submit().get();
                DrawableSticker drawableSticker = new DrawableSticker(drawable, drawableStickerEntity.getDrawablePath());
                drawableSticker.applyEntity(drawableStickerEntity);
                stickerMap.put(drawableStickerEntity.getPosition(), drawableSticker);
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }
        //恢复文字
        for (TextStickerEntity textStickerEntity : (List<TextStickerEntity>) textStickerEntities) {
            // The text sticker starts with a null second argument and takes all of its state from
            // the entity.
            TextSticker textSticker = new TextSticker(activity, null);
            textSticker.applyEntity(textStickerEntity);
            stickerMap.put(textStickerEntity.getPosition(), textSticker);
        }
        // With the caller's TreeMap, this appends in ascending saved position, after any
        // layout-derived stickers.
        stickers.addAll(stickerMap.values());
        // The UI task receives this whole task and reads its fields on the main thread.
        activity.runOnUiThread(new DraftRestoreUiTask(this));
    }
}
