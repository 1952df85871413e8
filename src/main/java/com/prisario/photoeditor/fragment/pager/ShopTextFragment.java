/*
 * Shows font groups as tabs over a ViewPager2 and lets the user import a font file from the system
 * document picker. Groups arrive through a FrameManager subscription and may be reordered by
 * device language. They are then handed to FontGroupAdapter, which the tab binder reads back by
 * position. A picked document is copied into the CustomFont storage directory on a background
 * executor and checked with Typeface. It is then registered with FontManager, announced with a
 * FontUpdateEvent and passed to ShopActivity.useFont on the UI thread. onDestroyView undoes the
 * subscription made in onBindView.
 */
package com.prisario.photoeditor.fragment.pager;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.FontGroupAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FontEntityGroup;
import com.prisario.photoeditor.manager.save.DocumentsUtils;
import com.lb.library.ColorUtil;
import com.lb.library.DebugConfig;
import com.lb.library.DensityUtils;
import com.lb.library.FileUtil;
import com.lb.library.CollectionUtils;
import com.lb.library.ToastUtil;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.TabPagerBinder;

import util.DrawableUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import editor.util.StoragePaths;

import res.Ids;
import res.Layouts;
import res.Strings;

import frame.FrameManager;
import font.FontManager;
import event.FontUpdateEvent;
import org.greenrobot.eventbus.EventBus;
import executor.BackgroundExecutor;
import app.intent.IntentFiles;

public class ShopTextFragment extends BaseFragment {
    public static final String TAG = "ShopTextFragment";
    private CustomTabLayout tabLayout;
    private ViewPager2 viewPager;
    private FontGroupAdapter mGroupAdapter;
    private ActivityResultLauncher selectFileLauncher;

    /**
     * Maps a locale key to the exact group name it must match. The key is a two-letter language
     * code, or "zh_TW" for Taiwan and Hong Kong. A new map is built on every call.
     */
    private Map<String, String> getLanguageGroupMap() {
        Map<String, String> map = new HashMap<>();
        map.put("ru", "Русский");
        map.put("hi", "हिन्दी");
        map.put("ko", "한국어");
        map.put("fa", "فارسی");
        map.put("ar", "لغة عربية");
        map.put("ja", "日本語");
        map.put("fr", "Français");
        map.put("es", "Español");
        map.put("pt", "Português");
        map.put("zh", "简体中文");
        map.put("zh_TW", "繁体中文");
        return map;
    }

    private void onFontsGroupReady(List<FontEntityGroup> fontEntityGroups) {
        // With two or fewer groups, no reordering happens and the list reaches the adapter
        // unchanged.
        if (fontEntityGroups.size() > 2) {
            String locale = java.util.Locale.getDefault().toString();
            // Example: "zh_HK" becomes "zh_TW", while "en_US" becomes "en", which has no map
            // entry, so nothing moves.
            if (locale.startsWith("zh_TW") || locale.startsWith("zh_HK")) {
                locale = "zh_TW";
            } else {
                locale = locale.substring(0, 2);
            }
            if (DebugConfig.DEBUG) {
                Log.e(TAG, "onFontsGroupReady locale:" + java.util.Locale.getDefault().toString() + " language:" + locale);
            }
            String language = getLanguageGroupMap().get(locale);
            if (language != null) {
                // move the group matching the device language right after the first one
                int index = CollectionUtils.indexOf(fontEntityGroups, fontEntityGroup -> language.equals(fontEntityGroup.getName()));
                if (index != -1) {
                    if (index != 1) {
                        // Removing and then inserting at 1 shifts the others right, e.g.
                        // [A,B,C,D,E] with a match at 4 becomes [A,E,B,C,D]; a match at 0 swaps
                        // the first two.
                        fontEntityGroups.add(1, fontEntityGroups.remove(index));
                    }
                }
            }
        }
        // The adapter receives the list whether or not it was reordered, and tab titles follow
        // this order.
        mGroupAdapter.setGroups(fontEntityGroups);
    }

    @Override
    public int getViewLayoutId() {
        return Layouts.resIdLayoutShopText;
    }

    @Override
    public void onBindView(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        // The OpenDocument contract returns the chosen document's Uri, or null when the picker is
        // cancelled, which handleUri ignores.
        selectFileLauncher  = registerForActivityResult(new ActivityResultContracts.OpenDocument(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                this.handleUri((Uri)result);
            }
            public void handleUri(Uri result) {
                if (result != null) {
                    // Name lookup, copying and font parsing run off the UI thread; only useFont is
                    // posted back to it.
                    BackgroundExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            StringBuilder name = new StringBuilder(DocumentsUtils.getFileName(mActivity, result));

                            // File.getName keeps only the last path segment, so the target path
                            // gets no extra directories from the reported name. Empty, "." and
                            // ".." are rejected because they name no file.
                            String fileName = new File(name.toString()).getName();
                            if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
                                ToastUtil.show(mActivity, Strings.resIdFontLoadFailed);
                                return;
                            }
                            // Two imports with the same file name resolve to the same destination
                            // path.
                            String path = StoragePaths.getPath("CustomFont").concat(File.separator).concat(fileName);
                            Intent intent = new Intent();
                            // The intent is never launched; it only carries the Uri and type for
                            // IntentFiles.resolveIntentFile, which is given mode 1 and the
                            // destination as its temp path.
                            intent.setDataAndType(result, "font/*");

                            IntentFiles.Options options = new IntentFiles.Options();
                            options.setMode(1);
                            options.setTempPath(path);

                            if (IntentFiles.resolveIntentFile(mActivity, intent, options).isSucceed()) {
                                try {
                                    // make sure the copied file is a usable font
                                    Typeface.createFromFile(path);
                                } catch (Exception e) {
                                    if (DebugConfig.DEBUG) {
                                        DebugConfig.log(e.getMessage());
                                    }
                                    // A copy that Typeface cannot load is deleted and never
                                    // registered, so no broken file remains under CustomFont.
                                    FileUtil.delete(new File(path));
                                    ToastUtil.show(mActivity, Strings.resIdFontLoadFailed);
                                    return;
                                }
                                FontEntity entity = new FontEntity();
                                entity.setFontPath(path);
                                entity.setLanguage("Local");
                                // A negated timestamp gives later imports smaller sort values,
                                // e.g. a later time of 2000 yields -2000, below -1000 for an
                                // earlier 1000.
                                entity.setSort(-System.currentTimeMillis());
                                FontManager.getInstance().addFont(entity);
                                // The event is posted after addFont so subscribers already find
                                // the new font.
                                EventBus.getDefault().post(new FontUpdateEvent());
                                ((BaseActivity) mActivity).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ShopActivity) mActivity).useFont(entity);
                                    }
                                });
                            } else {
                                ToastUtil.show(mActivity, Strings.resIdFontLoadFailed);
                            }

                        }
                    });
                }
            }
        });
        contentView.findViewById(Ids.resIdSelectFile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("ttf") == null) {
                    selectFileLauncher.launch(new String[]{"*/*"});
                } else {
                    selectFileLauncher.launch(new String[]{"font/*"});
                }
            }
        });
        tabLayout = contentView.findViewById(Ids.resIdTabLayout);
        // 8dp in pixels, used for all three tab spacing values and, below, as the tab corner
        // radius.
        int space = DensityUtils.dp2px(mActivity, 8.0f);
        tabLayout.setTabSpace(space, space, space);
        viewPager = contentView.findViewById(Ids.resIdViewPager);
        mGroupAdapter = new FontGroupAdapter(mActivity);
        viewPager.setAdapter(mGroupAdapter);
        new TabPagerBinder(tabLayout, viewPager, new TabPagerBinder.TabViewProvider() {
            @Override
            public int getLayoutId() {
                return Layouts.resIdTabItem;
            }

            @Override
            public void bindTab(View card, int position) {
                TextView tabTitle = card.findViewById(Ids.resIdTabTitle);
                // The title is read from the adapter group at the same position, so tabs match the
                // order given to setGroups.
                tabTitle.setText(mGroupAdapter.getGroup(position).getName());
                // Normal and pressed rounded backgrounds use the current theme colours, read each
                // time a tab is bound.
                Drawable background = ColorUtil.createStateDrawable(
                        DrawableUtil.createRoundDrawable(((BaseActivity) mActivity).getColorTheme().getNormalColor(), DensityUtils.dp2px(mActivity, 8.0f)),
                        DrawableUtil.createRoundDrawable(((BaseActivity) mActivity).getColorTheme().getPressedColor(), DensityUtils.dp2px(mActivity, 8.0f)), null);
                tabTitle.setBackground(background);
                // -1 is the ARGB int for opaque white, paired with the theme text colour in the
                // state list.
                tabTitle.setTextColor(ColorUtil.createColorStateList(((BaseActivity) mActivity).getColorTheme().getTextColor(), -1));
            }
        }).attach();
        // Only results with status 1 are used, and their data is cast unchecked to a list of
        // FontEntityGroup.
        FrameManager.subscribe(false, result -> {
            if (result.getStatus() == 1) {
                onFontsGroupReady((List<FontEntityGroup>) result.getData());
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Ends the subscription from onBindView so results no longer reach this fragment after its
        // view is gone.
        FrameManager.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Both the tabs and the pages are told to pick up the new theme.
        tabLayout.refresh();
        mGroupAdapter.notifyThemeChanged();
    }
}
