/*
 * Builds a pager page that lists text fonts and applies the tapped one to the sticker view's
 * current text sticker. Fonts come from FontManager in loadDataInBackgroundThread and are stored
 * in fontEntities by onDataLoaded. FontAdapter's holders read that same shared list by position. A
 * tap wraps the font change in setOperation, which records an undoable TextStickerOperation only
 * when addOperationStack is true. Dragging a row swaps entries in the shared list, and ending the
 * drag saves the new order as sort values. While attached, the page reloads fonts on each
 * FontUpdateEvent.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.FontEntity;
import com.lb.library.DensityUtils;
import com.evlalor.StickerView;
import com.evlalor.TextSticker;

import recyclerdecor.SpaceItemDecoration;

import event.FontUpdateEvent;

import font.FontManager;

import frame.FrameManager;

import editor.util.ImageLoader;

import java.util.Collections;
import java.util.List;

import operation.OperationManager;
import operation.TextStickerOperation;

import resources.R;

import org.greenrobot.eventbus.Subscribe;

import touch.ItemDragCallback;
import touch.ItemMoveListener;
import touch.ItemTouchCallback;

import util.FileUtils;

public class TextFontPagerItem extends BasePagerItem implements View.OnClickListener {
    private RecyclerView rvFont;
    /**
     * The list is null until onDataLoaded runs, and the adapter then reports zero rows. Drag moves
     * reorder this same list in place.
     */
    private List<FontEntity> fontEntities;
    private FontAdapter fontAdapter;
    /**
     * When false, setOperation only runs the change and redraws, and it adds nothing to
     * OperationManager.
     */
    private boolean addOperationStack;
    private StickerView mStickerView;

    public TextFontPagerItem(BaseActivity context, StickerView stickerView, boolean addOperationStack) {
        super(context);
        this.mStickerView = stickerView;
        this.addOperationStack = addOperationStack;
        // initView must come first because initData uses the fontAdapter that initView creates.
        initView();
        initData();
    }

    private void initData() {
        fontAdapter.refresh();
    }

    private void initView() {
        // The layout is inflated with a null parent, so layout params on its XML root are not
        // applied here.
        mContentView = mActivity.getLayoutInflater()
                .inflate(R.layout.layout_text_font, null);
        mContentView.findViewById(R.id.top_bar_back).setOnClickListener(this);
        rvFont = mContentView.findViewById(R.id.rv_fonts);
        rvFont.setHasFixedSize(true);
        rvFont.setLayoutManager(new LinearLayoutManager(mActivity));
        // Converts 4 dp to pixels for the device density and passes it as both spacing values of
        // the decoration.
        int halfItem = DensityUtils.dp2px(mActivity, 4f);
        rvFont.addItemDecoration(new SpaceItemDecoration(0, false, true, halfItem, halfItem));
        fontAdapter = new FontAdapter(mActivity);
        rvFont.setAdapter(fontAdapter);
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(new ItemMoveListener() {
            @Override
            public boolean onItemMove(int fromPos, int toPos) {
                // Moving a row forward swaps it one step at a time. For example, moving from 1 to
                // 3 swaps (1,2) and then (2,3), so the item ends at index 3 and the two items
                // between shift up by one. Moving backward walks down the same way. Nothing is
                // saved here; the order is stored in onItemDragEnd.
                if (fromPos < toPos) {
                    for (int i = fromPos; i < toPos; i++) {
                        Collections.swap(fontEntities, i, i + 1);
                    }
                } else {
                    for (int i = fromPos; i > toPos; i--) {
                        Collections.swap(fontEntities, i, i - 1);
                    }
                }
                return true;
            }

            @Override
            public boolean canMove(int position) {
                return true;
            }
        });
        new ItemTouchHelper(itemTouchCallback).attachToRecyclerView(rvFont);
        // The load is started here, so fontEntities may still be null when the constructor calls
        // initData right after.
        loadData();
    }


    private void setFontEntity(FontEntity fontEntity) {
        // When no text sticker is selected, nothing changes and the list is not refreshed.
        TextSticker selectedTextSticker = mStickerView.getCurrentTextSticker();
        if (selectedTextSticker != null) {
            selectedTextSticker.setFontEntity(fontEntity).updateLayouts();
            mStickerView.invalidate();
            // Refreshing the adapter moves the selection tint to the row of the newly applied
            // font.
            fontAdapter.refresh();
        }
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
        // Registration lasts until detachFromParent, so FontUpdateEvent reaches this page only
        // while it is attached. EventBus throws if it is registered twice without an unregister in
        // between.
        EventBus.getDefault().register(this);
        FrameManager.subscribe(true, null);
    }

    @Override
    public void detachFromParent() {
        EventBus.getDefault().unregister(this);
        super.detachFromParent();
    }

    @Override
    public Object loadDataInBackgroundThread(Object param) {
        return FontManager.getInstance().loadFonts();
    }

    @Override
    public void onDataLoaded(Object param, Object result) {
        // The unchecked cast replaces the whole list, and notifyDataSetChanged rebinds every row
        // from the new one.
        this.fontEntities = (List<FontEntity>) result;
        fontAdapter.notifyDataSetChanged();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        fontAdapter.notifyThemeChanged();
    }

    @Override
    public void refreshData() {
        initData();
    }

    /**
     * With the default thread mode, this handler runs on whichever thread posted the event.
     */
    @Subscribe
    public void onFontUpdate(FontUpdateEvent event) {
        loadData();
    }

    @Override
    public void onClick(View v) {
        // The first argument to ShopActivity depends on the host activity type, and the other
        // arguments are the same. Any other host activity makes the button do nothing.
        if (mActivity instanceof PhotoEditorActivity) {
            ShopActivity.openActivity(mActivity, 0, 3, false, 35);
        } else if (mActivity instanceof CollageActivity) {
            ShopActivity.openActivity(mActivity, 1, 3, false, 35);
        } else if (mActivity instanceof FreestyleActivity) {
            ShopActivity.openActivity(mActivity, 2, 3, false, 35);
        } else if (mActivity instanceof TemplateActivity) {
            ShopActivity.openActivity(mActivity, 5, 3, false, 35);
        }
    }

    /**
     * With recording off, the change is applied and the view redrawn directly. Otherwise the
     * redraw happens before recordAfter, so the after state is taken once the view has updated.
     */
    public void setOperation(TextSticker textSticker, Runnable runnable) {
        if (!addOperationStack) {
            runnable.run();
            mStickerView.invalidate();
            return;
        }
        // recordBefore, run, recordAfter must stay in this order so the operation records the before
        // and after states of the change.
        TextStickerOperation operation = new TextStickerOperation(textSticker);
        operation.recordBefore();
        runnable.run();
        mStickerView.invalidate();
        operation.recordAfter();
        OperationManager.getInstance().addOperation(operation);
    }

    public void useFontEntity(FontEntity fontEntity) {
        TextSticker textSticker = mStickerView.getCurrentTextSticker();
        // A null sticker or font is ignored, so no operation is recorded.
        if (textSticker != null && fontEntity != null) {
            setOperation(textSticker, () -> {
                setFontEntity(fontEntity);
                // indexOf gives -1 when the font is not in the loaded list.
                rvFont.scrollToPosition(fontEntities.indexOf(fontEntity));
            });
        }
    }

    public class FontAdapter extends BaseRecyclerAdapter {

        public Drawable defaultIcon;

        public FontAdapter(BaseActivity mActivity) {
            super(mActivity);
            defaultIcon = androidx.core.content.ContextCompat.getDrawable(mActivity, R.drawable.ic_font_store);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_text_font;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(View view, int viewType) {
            return new FontHolder(view, TextFontPagerItem.this.mActivity);
        }

        public void bindItem(BaseViewHolder holder, int position) {
            // Null is passed because FontHolder reads its entity from fontEntities by position
            // itself.
            holder.bind(position, null);
        }

        @Override
        public int getItemCount() {
            return fontEntities == null ? 0 : fontEntities.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseViewHolder) holder, position);
        }
    }

    public class FontHolder extends BaseViewHolder implements View.OnClickListener, ItemDragCallback {
        private FontEntity fontEntity;
        private ImageView fontIcon;
        private TextView fontText;

        public FontHolder(View view, BaseActivity context) {
            super(view, context);
            fontIcon = view.findViewById(R.id.item_text_font_icon);
            fontText = view.findViewById(R.id.item_text_font_text);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            // There are three kinds of font. A storage font hides the icon and shows its file name
            // as text. A local font shows its thumbnail. Any other font shows the "preview" file
            // inside its unzip directory.
            fontEntity = fontEntities.get(position);
            if (fontEntity.isStorageFont()) {
                fontIcon.setVisibility(View.GONE);
                fontText.setVisibility(View.VISIBLE);
                // A recycled row may still hold an image from an earlier bind, so the hidden icon
                // is cleared.
                ImageLoader.clear(mActivity, fontIcon);
                fontText.setText(FileUtils.getFileName(fontEntity.getFontPath(), false));
            } else {
                if (fontEntity.isLocalFont()) {
                    fontIcon.setVisibility(View.VISIBLE);
                    fontText.setVisibility(View.GONE);
                    ImageLoader.load(mActivity, fontEntity.getThumbPath(), fontIcon);
                } else {
                    fontIcon.setVisibility(View.VISIBLE);
                    fontText.setVisibility(View.GONE);
                    ImageLoader.load(mActivity, fontEntity.getUnzipPath().concat("/preview"), fontIcon);
                }
            }
            // Both calls apply the same selection tint, and refreshTheme also runs the base theme
            // handling.
            refresh(position);
            refreshTheme(position);

        }

        @Override
        public void refresh(int position) {
            TextSticker textSticker = mStickerView.getCurrentTextSticker();
            // A row counts as selected when its entity equals the current sticker's font entity.
            // SRC_IN paints the chosen color over the icon while keeping its alpha shape.
            boolean selected = textSticker != null && fontEntity.equals(textSticker.getFontEntity());
            fontIcon.setColorFilter(selected ? androidx.core.content.ContextCompat.getColor(mActivity,
                    R.color.colorSelected) : mActivity.getColorTheme().getNormalColor(),
                    PorterDuff.Mode.SRC_IN);
            fontText.setTextColor(selected ? androidx.core.content.ContextCompat.getColor(mActivity, R.color.colorSelected) :
                    mActivity.getColorTheme().getNormalColor());
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            TextSticker textSticker = mStickerView.getCurrentTextSticker();
            boolean selected = textSticker != null && fontEntity.equals(textSticker.getFontEntity());
            fontIcon.setColorFilter(selected ? androidx.core.content.ContextCompat.getColor(mActivity,
                    R.color.colorSelected) : mActivity.getColorTheme().getNormalColor(),
                    PorterDuff.Mode.SRC_IN);
            fontText.setTextColor(selected ? androidx.core.content.ContextCompat.getColor(mActivity, R.color.colorSelected) :
                    mActivity.getColorTheme().getNormalColor());
        }

        @Override
        public void onClick(View v) {
            TextSticker textSticker = mStickerView.getCurrentTextSticker();
            // Tapping with no sticker selected, or tapping the font it already uses, returns
            // early. This keeps unchanged taps from adding operations to the undo stack.
            if (textSticker == null) {
                return;
            }
            if (fontEntity.equals(textSticker.getFontEntity())) {
                return;
            }
            setOperation(textSticker, () -> {
                // getOuter reaches the page's setFontEntity, which also refreshes the whole
                // adapter.
                getOuter().setFontEntity(fontEntity);
            });
        }

        @Override
        public void onItemDragStart() {
            AnimationSet animationSet = new AnimationSet(true);
            // Scales to 110% around the row's center and fades to 80% opacity over 200 ms.
            // fillAfter keeps that lifted look until onItemDragEnd clears it.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.8f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(200);
            animationSet.setFillAfter(true);
            itemView.startAnimation(animationSet);
        }

        @Override
        public void onItemDragEnd() {
            itemView.clearAnimation();
            // After the swaps, each index is written as that font's sort value and the whole list
            // is saved. For example, moving the first of three fonts to last gives the former
            // second font sort 0.
            for (int i = 0; i < fontEntities.size(); i++) {
                fontEntities.get(i).setSort(i);
            }
            FontManager.getInstance().saveFontSort(fontEntities);
        }

        final TextFontPagerItem getOuter() {
            return TextFontPagerItem.this;
        }
    }
}
