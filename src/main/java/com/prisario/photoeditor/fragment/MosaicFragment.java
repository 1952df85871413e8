/*
 * Lets the user paint a mosaic effect over the editor's current image and hands the result back to
 * the host activity. onBindView takes the bitmap from the activity and sets up a DrawView that
 * draws with a ShaderPen or an EraserPen under one shared StrokeConfig. It also wires the undo and
 * redo buttons to the DrawHistory singleton and fills a tabbed pager with mosaic groups. Picking a
 * mosaic calls setMosaicEntity, which builds the shader bitmap: pixelated or blurred copies of the
 * image, or a texture loaded from the assets. Saving renders the drawing on a background executor
 * and passes it to the activity on the UI thread. setMosaicEntity relies on the adapter, draw
 * view, seek bar and bitmap, so onBindView must assign them before its first call.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.MosaicAdapter;
import com.prisario.photoeditor.adapter.MosaicGroupAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.entity.MosaicGroup;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.prisario.view.select.CustomSelector;
import com.prisario.view.select.OnItemSelectListener;
import com.prisario.view.select.SelectGroupHelper;
import com.lb.library.DebugConfig;
import com.lb.library.ViewUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.DensityUtils;
import com.lb.library.ColorUtil;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welmerix.draw.DrawView;
import com.welmerix.draw.DrawHistory;
import com.welmerix.draw.StrokeConfig;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pen.EraserPen;
import pen.ShaderPen;
import imaging.BitmapBlurUtil;
import executor.BackgroundExecutor;

import editor.util.MosaicDataManager;

import res.R;

public class MosaicFragment extends BaseFragment {

    /**
     * Assigned in onAttach by a plain cast, so the host must be a PhotoEditorActivity or attaching
     * throws ClassCastException.
     */
    private PhotoEditorActivity mActivity;
    private View btnUndo;
    private View btnRedo;
    private DrawView drawView;
    /**
     * Source image for the pixelate and blur shaders; taken once from the activity in onBindView.
     */
    private Bitmap currentBitmap;
    private DoodlePenPreviewView penPreviewView;
    private SelectGroupHelper selectGroupHelper;
    private CustomSeekBar seekBar;
    private List<MosaicGroup> mosaicGroups;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private MosaicGroupAdapter mosaicGroupAdapter;
    private MosaicGroup.MosaicEntity currentMosaicEntity;
    private EraserPen eraserPen;
    private ShaderPen shaderPen;
    /**
     * Holds two separate size percentages: the pen-size percent for the shader brush and the size
     * percent for the eraser, as the seek-bar listener shows.
     */
    private StrokeConfig drawConfigure;

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_mosaic;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public boolean onBack() {
        // Both buttons disabled means the history has nothing to undo or redo, so back is not
        // consumed and no dialog is shown.
        if (!btnUndo.isEnabled() && !btnRedo.isEnabled()) return false;

        // onExit sets agreeExit before calling onBackPressed, so the repeated onBack call skips
        // the dialog and returns false instead of consuming back again.
        if (!agreeExit) {
            showExitDialog(new ExitDialogListener() {
                @Override
                public void onExit() {
                    agreeExit = true;
                    onBackPressed();
                }
            });
        }
        return !agreeExit;
    }

    @Override
    public void onBindView(View contentView, @NonNull LayoutInflater layoutInflater, @Nullable Bundle savedInstanceState) {
        super.onBindView(contentView, layoutInflater, savedInstanceState);
        this.currentBitmap = mActivity.getCurrentBitmap();
        // Consume touches so they don't reach the views underneath
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        eraserPen = new EraserPen(mActivity);
        shaderPen = new ShaderPen(mActivity);

        contentView.findViewById(R.id.btn_mosaic_close).setOnClickListener(mOnClickListener);
        contentView.findViewById(R.id.btn_mosaic_save).setOnClickListener(mOnClickListener);

        btnUndo = contentView.findViewById(R.id.btn_mosaic_undo);
        btnUndo.setOnClickListener(mOnClickListener);
        // Both buttons start dimmed and disabled; mOnStackChangedListener turns them on once
        // DrawHistory reports entries.
        btnUndo.setAlpha(0.4f);
        btnUndo.setEnabled(false);

        btnRedo = contentView.findViewById(R.id.btn_mosaic_redo);
        btnRedo.setOnClickListener(mOnClickListener);
        btnRedo.setAlpha(0.4f);
        btnRedo.setEnabled(false);

        drawView = contentView.findViewById(R.id.mosaic_drawView);
        drawView.setDrawEnable(true);

        // The brush starts at 50 percent and the eraser at 100 percent, within the 4dp to 60dp
        // size bounds handed to the configuration.
        drawConfigure = new StrokeConfig()
                .setScale(4)
                .setSpacing(0.3f)
                .setAlpha(100)
                .setMinSize(DensityUtils.dp2px(mActivity, 4))
                .setMaxSize(DensityUtils.dp2px(mActivity, 60))
                .setPenSizePercent(50)
                .setSizePercent(100)
                .setFilled(true)
                .setSmooth(true);

        drawView.setDrawConfigure(drawConfigure);
        drawView.setPen(shaderPen);

        drawView.setImageBitmap(currentBitmap);

        // DrawHistory is process-wide, so this fragment registers itself on every bind, and
        // onDestroyView clears the stacks.
        DrawHistory.getInstance().setListener(mOnStackChangedListener);

        penPreviewView = contentView.findViewById(R.id.mosaic_penView);
        TextView brushView = contentView.findViewById(R.id.mosaic_brushView);
        TextView eraserView = contentView.findViewById(R.id.mosaic_eraserView);
        selectGroupHelper = new SelectGroupHelper(mCustomSelector);
        selectGroupHelper.addViews(brushView, eraserView);
        selectGroupHelper.setOnItemSelectListener(mOnItemSelectListener);
        // Index 0 is the shader brush and index 1 the eraser; mOnItemSelectListener and
        // isSelectionAllowed both depend on that order.
        selectGroupHelper.setSelectedIndex(0);

        seekBar = contentView.findViewById(R.id.mosaic_size_seekbar);
        // The brush is active at start, so the seek bar shows the pen-size percent rather than the
        // eraser size.
        seekBar.setProgress(drawConfigure.getPenSizePercent());
        seekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        viewPager = contentView.findViewById(R.id.mosaic_viewPager);
        tabLayout = contentView.findViewById(R.id.mosaic_tabLayout);
        viewPager.setOffscreenPageLimit(3);

        mosaicGroups = MosaicDataManager.getInstance().getMosaicGroups();
        // The first entity of the first group becomes the default mosaic, so the data manager must
        // return at least one group with at least one entity.
        currentMosaicEntity = mosaicGroups.get(0).getMosaicList().get(0);
        mosaicGroupAdapter = new MosaicGroupAdapter(mActivity, mosaicGroups, new MosaicAdapter.MosaicSelectListener() {
            @Override
            public boolean isSelectionAllowed() {
                // Returns true only while the eraser item, index 1, is selected in the
                // brush/eraser group.
                return selectGroupHelper.getSelectedIndex() == 1;
            }

            @Override
            public void onMosaicSelected(MosaicGroup.MosaicEntity entity) {
                setMosaicEntity(entity);
            }

            @Override
            public MosaicGroup.MosaicEntity getSelectedMosaic() {
                return currentMosaicEntity;
            }
        });
        viewPager.setAdapter(mosaicGroupAdapter);

        // Maps known group ids to localized titles; onConfigureTab shows any id missing from this
        // map as raw text.
        final Map<String, Integer> groupTitles = new HashMap<>();
        groupTitles.put("classic", R.string.mosaic_classic_title);
        groupTitles.put("colours", R.string.mosaic_colours_title);
        groupTitles.put("patterns", R.string.mosaic_patterns_title);
        groupTitles.put("text", R.string.mosaic_text_title);
        groupTitles.put("happy", R.string.mosaic_happy_title);
        groupTitles.put("honey", R.string.mosaic_honey_title);

        TabLayoutMediator tabHelper = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View customView = LayoutInflater.from(mActivity).inflate(R.layout.tab_mosaic_title, tab.view, false);
                TextView title = customView.findViewById(R.id.mosaic_group_title);
                // Tab titles use the secondary text color normally and the theme color when
                // selected.
                title.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getSecondaryTextColor(), mActivity.getColorTheme().getThemeColor()));
                String group = mosaicGroups.get(position).getGroup();
                if (groupTitles.containsKey(group)) {
                    title.setText(groupTitles.get(group));
                } else {
                    title.setText(group);
                }
                tab.setCustomView(customView);
            }
        });
        tabHelper.attach();
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DensityUtils.dp2px(mActivity, 24), DensityUtils.dp2px(mActivity, 3)));

        // Applied after the adapter exists, because setMosaicEntity calls refreshCheckState on it
        // and also builds the initial shader.
        setMosaicEntity(currentMosaicEntity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the shared undo and redo stacks so strokes from this session are not offered to
        // the next one.
        DrawHistory.getInstance().clearAll();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Recolors the brush and eraser labels with the theme color and the dark primary text
        // color, through a color state list.
        for (View view : selectGroupHelper.getItemViews()) {
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getThemeColor(), ContextCompat.getColor(mActivity, R.color.primary_text_dark)));
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                TextView title = tab.getCustomView().findViewById(R.id.mosaic_group_title);
                // With a single tab the title gets a plain theme color and the method returns
                // right away, since no other tabs need recoloring.
                if (tabLayout.getTabCount() == 1) {
                    title.setTextColor(mActivity.getColorTheme().getThemeColor());
                    return;
                } else {
                    title.setTextColor(ColorUtil.createColorStateList(mActivity.getColorTheme().getSecondaryTextColor(), mActivity.getColorTheme().getThemeColor()));
                }
            }
        }
    }

    /**
     * Applying a mosaic always switches back to the shader brush and restores its size on the seek
     * bar, so painting can start at once even if the eraser was active.
     */
    public void setMosaicEntity(MosaicGroup.MosaicEntity mosaicEntity) {
        currentMosaicEntity = mosaicEntity;
        mosaicGroupAdapter.refreshCheckState();

        selectGroupHelper.setSelectedIndex(0);
        drawView.setPen(shaderPen);
        seekBar.setProgress(drawConfigure.getPenSizePercent());

        Bitmap bitmap;
        float ratio;
        // Two shader paths are built from the photo itself; any other path is read as a texture
        // asset.
        if (currentMosaicEntity.getShaderPath().equals("mosaic/0_shader.webp")) {
            // Pixelate: shrink the image so each source pixel covers a 12dp cell
            int width = currentBitmap.getWidth();
            int height = currentBitmap.getHeight();
            int size = DensityUtils.dp2px(mActivity, 12);
            // Cell count across is based on the screen width when the image is wider than the
            // screen. Example: 1080px wide, 1080px screen, 3x density gives size 36px and max
            // 1080/36 = 30, so ratio is 36.
            int max = width > ScreenUtil.getScreenWidth(mActivity) ? (ScreenUtil.getScreenWidth(mActivity) / size) : (width / size);
            ratio = (float) width / (float) max;
            Matrix matrix = new Matrix();
            matrix.setScale(1.0f / ratio, 1.0f / ratio);
            // Filtering is off, so the shrunken image keeps hard-edged cells rather than smooth
            // averages.
            bitmap = Bitmap.createBitmap(currentBitmap, 0, 0, width, height, matrix, false);
            // A result under 200px wide is scaled up again without filtering; in the example, 30px
            // becomes 200px with ratio about 6.67, keeping the blocks sharp.
            if (bitmap.getWidth() < 200) {
                ratio = 200f / (float) bitmap.getWidth();
                matrix.setScale(ratio, ratio);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
            shaderPen.setShaderMode(0);
        } else if (currentMosaicEntity.getShaderPath().equals("mosaic/1_shader.webp")) {
            // Blur: shrink the image to 8dp cells, blur it, then scale it back up
            int width = currentBitmap.getWidth();
            int height = currentBitmap.getHeight();
            // Cells are 8dp here; at 3x density that is 24px, so a 1080px image shrinks to 45px
            // wide before the blur.
            int size = DensityUtils.dp2px(mActivity, 8);
            int max = width > ScreenUtil.getScreenWidth(mActivity) ? (ScreenUtil.getScreenWidth(mActivity) / size) : (width / size);
            ratio = (float) width / (float) max;
            Matrix matrix = new Matrix();
            matrix.setScale(1.0f / ratio, 1.0f / ratio);
            bitmap = Bitmap.createBitmap(currentBitmap, 0, 0, width, height, matrix, false);
            // Blurring the small copy with radius 5 spreads each value over several cells, which
            // is stronger and cheaper than blurring the full image.
            bitmap = BitmapBlurUtil.blur(bitmap, 5);
            // A blurred copy under 720px wide is scaled up to 720px; in the 45px example the ratio
            // is 16.
            if (bitmap.getWidth() < 720) {
                ratio = 720f / (float) bitmap.getWidth();
                matrix.setScale(ratio, ratio);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
            shaderPen.setShaderMode(1);
        } else {
            // Texture mosaic loaded from the assets
            try (InputStream shaderStream = mActivity.getAssets().open(currentMosaicEntity.getShaderPath())) {
                Bitmap shaderBitmap = BitmapFactory.decodeStream(shaderStream);
                shaderPen.setShaderMode(2);
                shaderPen.setShaderBitmap(shaderBitmap);
            } catch (Exception e) {
                if (DebugConfig.DEBUG) e.printStackTrace();
            }
            // Returns early because this branch already set its own shader bitmap; the two
            // branches above fall through to the shared setShaderBitmap below.
            return;
        }
        shaderPen.setShaderBitmap(bitmap);
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_mosaic_close) {
                onBackPressed();
            } else if (id == R.id.btn_mosaic_undo) {
                // undo and redo return the cache file of the state to show, and the draw view
                // reloads from that path.
                drawView.setCacheFilePath(DrawHistory.getInstance().undo());
            } else if (id == R.id.btn_mosaic_redo) {
                drawView.setCacheFilePath(DrawHistory.getInstance().redo());
            } else if (id == R.id.btn_mosaic_save) {
                // A disabled undo button means nothing was drawn, so save just leaves without
                // rendering or changing the activity bitmap.
                if (!btnUndo.isEnabled()) {
                    onBackPressed();
                    return;
                }
                // Set before rendering so the back press that follows a save skips the exit
                // dialog.
                agreeExit = true;
                mActivity.processing(true);
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Rendered off the UI thread while the activity shows its processing
                        // state; the UI steps are posted back with runOnUiThread.
                        final Bitmap saveBitmap = drawView.createSaveBitmap();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.processing(false);
                                mActivity.onBitmapChanged(saveBitmap);
                                onBackPressed();
                            }
                        });
                    }
                });
            }
        }
    };

    /**
     * Button updates are posted to the UI thread, so the history may report changes from any
     * thread.
     */
    private final DrawHistory.OnStackChangedListener mOnStackChangedListener = new DrawHistory.OnStackChangedListener() {
        @Override
        public void onStackChanged(int undoSize, int redoSize) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each button is full opacity and enabled only while its stack is non-empty,
                    // and dimmed to 0.4 otherwise.
                    btnUndo.setAlpha(undoSize > 0 ? 1f : 0.4f);
                    btnUndo.setEnabled(undoSize > 0);
                    btnRedo.setAlpha(redoSize > 0 ? 1f : 0.4f);
                    btnRedo.setEnabled(redoSize > 0);
                }
            });
        }
    };

    private final CustomSelector mCustomSelector = ViewUtil::setSelected;

    private final OnItemSelectListener mOnItemSelectListener = new OnItemSelectListener() {

        @Override
        public boolean onItemSelected(View view, int position) {
            // Position 0 selects the shader brush and anything else the eraser; the seek bar
            // switches to that tool's percentage so one bar edits both sizes.
            if (position == 0) {
                drawView.setPen(shaderPen);
                seekBar.setProgress(drawConfigure.getPenSizePercent());
            } else {
                drawView.setPen(eraserPen);
                seekBar.setProgress(drawConfigure.getSizePercent());
            }
            // Refreshed because the adapter's check state depends on which tool is selected,
            // through isSelectionAllowed.
            mosaicGroupAdapter.refreshCheckState();
            return true;
        }
    };

    private final OnSeekBarChangeListener mOnSeekBarChangeListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The pen type decides which percentage the bar writes, and the preview stroke width
            // follows the size the configuration derives from it.
            if (drawView.getPen() instanceof EraserPen) {
                drawConfigure.setSizePercent(progress);
                penPreviewView.setPaintStrokeWidth(drawConfigure.getSize());
            } else {
                drawConfigure.setPenSizePercent(progress);
                penPreviewView.setPaintStrokeWidth(drawConfigure.getPenSize());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Sets the preview width before showing it, so the preview starts at the current size
            // rather than the last value drawn.
            if (drawView.getPen() instanceof EraserPen) {
                penPreviewView.setPaintStrokeWidth(drawConfigure.getSize());
            } else {
                penPreviewView.setPaintStrokeWidth(drawConfigure.getPenSize());
            }
            penPreviewView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The preview is visible only while the bar is being dragged.
            penPreviewView.setVisibility(View.GONE);
        }
    };
}
