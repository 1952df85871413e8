/*
 * Builds the settings screen. On bind, each stored preference is read from AppSettings,
 * UpdateManager or FilterManager into its switch or label, and every row is wired to onClick.
 * Switch changes are written back at once. The export size, format and appearance rows open
 * dialogs whose dismiss listeners re-read AppSettings to refresh their labels, and the save path
 * row starts SelectFolderActivity, whose return refreshes the path text in onActivityResult.
 * Purchase rows follow FilterManager.purchaseEntryVisible, both on bind and whenever a
 * BillingStateEvent reaches onBillingStateChanged.
 */
package com.prisario.collagemakeart.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.collagemakeart.dialog.DialogAppearance;
import com.prisario.collagemakeart.dialog.DialogExportFormat;
import com.prisario.collagemakeart.dialog.DialogExportSize;
import com.prisario.feedback.activity.ActivityFeedback;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.privacy.PrivacyPolicyParams;
import com.prisario.purchase.activity.ActivityBillingPurchase;
import com.prisario.purchase.activity.ActivitySubscriptionManager;
import com.prisario.update.UpdateInfo;
import com.prisario.update.UpdateListener;
import com.prisario.update.UpdateManager;
import com.prisario.view.button.SwitchButton;
import com.lb.library.AndroidUtil;
import com.lb.library.ClickGuard;
import com.lb.library.DensityUtils;
import com.lb.library.ShareUtil;
import com.lb.library.FileUtil;

import billing.BillingStateEvent;

import org.greenrobot.eventbus.Subscribe;

import language.LanguageManager;

import launch.LaunchHelper;

import theme.ThemeColors;
import theme.ThemeManager;

import device.DeviceProfile;
import util.DrawableUtil;

import editor.util.AppSettings;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for SelectFolderActivity; onActivityResult matches on it.
     */
    public static final int REQUEST_CODE_FOR_SELECT_FOLDER = 1;
    private TextView mExportSizeText;
    /**
     * Label string ids indexed by the stored export size, so the stored value must be 0, 1 or 2.
     */
    private int[] exportSizeIds;
    /**
     * Labels indexed by the stored appearance value, loaded from resources in bindView.
     */
    private String[] appearanceStrings;
    private String[] picFormatStrings;
    private TextView mAppearanceText;
    private TextView mPicFormatText;

    @Override
    public int getLayoutId() {
        return res.Layouts.activity_setting;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public boolean interpretTag(ThemeColors colors, Object tag, View view) {
        if ("SettingActivityBackground".equals(tag)) {
            // Light themes get a near-white page, dark themes a black one.
            view.setBackgroundColor(getColorTheme().isLightTheme() ? 0xfff8f8f8 : 0xff000000);
            return true;
        } else if ("SettingItemGroupBg".equals(tag)) {
            // Group backgrounds are boxes with 20dp rounded corners in the theme's menu background
            // colour.
            view.setBackground(DrawableUtil.createRoundDrawable(getColorTheme().getMenuBackground(), DensityUtils.dp2px(this, 20f)));
            return true;
        }
        return super.interpretTag(colors, tag, view);
    }

    @Subscribe
    public void onBillingStateChanged(BillingStateEvent event) {
        findViewById(res.Ids.setting_purchase_header).setVisibility(FilterManager.purchaseEntryVisible ? View.VISIBLE : View.GONE);
        findViewById(res.Ids.setting_purchase_content).setVisibility(FilterManager.purchaseEntryVisible ? View.VISIBLE : View.GONE);
        ((TextView)findViewById(res.Ids.setting_purchase_title)).setText(FilterManager.purchaseEntryVisible ? res.Strings.purchase_prompt : res.Strings.purchase_done);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        ((Toolbar) findViewById(res.Ids.setting_toolbar)).setNavigationOnClickListener(this);

        // The purchase row opens the billing screen; its visibility is controlled by
        // onBillingStateChanged.
        findViewById(res.Ids.setting_purchase).setOnClickListener(this);

        SwitchButton sb = (SwitchButton) findViewById(res.Ids.setting_english_switch);
        // Each switch is set from its stored value before its listener is attached, so this
        // initial state is not written back.
        sb.setChecked(AppSettings.getInstance().isUseEnglishLanguage(), false);
        sb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                AppSettings.getInstance().setUseEnglishLanguage(isChecked);
                // The language is reapplied to this activity right after the setting changes.
                LanguageManager.applyLanguage(SettingActivity.this);
            }
        });
        // 输出尺寸、输出格式
        findViewById(res.Ids.setting_export_size).setOnClickListener(this);
        findViewById(res.Ids.setting_pic_format).setOnClickListener(this);

        findViewById(res.Ids.setting_appearance).setOnClickListener(this);
        findViewById(res.Ids.setting_save_path).setOnClickListener(this);
        findViewById(res.Ids.setting_privacy).setOnClickListener(this);
        findViewById(res.Ids.setting_more).setOnClickListener(this);
        findViewById(res.Ids.setting_feedback).setOnClickListener(this);

        // 自动更新
        sb = (SwitchButton) findViewById(res.Ids.setting_auto_update_switch);
        sb.setChecked(UpdateManager.getInstance().isAutoUpdateEnabled(), false);
        sb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                UpdateManager.getInstance().setAutoUpdateEnabled(isChecked);
            }
        });
        // The grid guide switch only stores the flag; nothing on this screen reads it back.
        sb = (SwitchButton) findViewById(res.Ids.setting_grid_guide_switch);
        sb.setChecked(AppSettings.getInstance().isShowGridGuideLines(), false);
        sb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, final boolean isChecked) {
                AppSettings.getInstance().setShowGridGuideLines(isChecked);
            }
        });

        // Declared final so the update listener below can reach it.
        final ImageView updateBadge = findViewById(res.Ids.setting_update_badge);
        UpdateListener listener = new UpdateListener() {
            @Override
            public void onResult(UpdateInfo info) {
                // The badge shows only when the update result reports a newer version.
                boolean hasNew = info.hasNewVersion();
                updateBadge.setVisibility(hasNew ? View.VISIBLE : View.GONE);
            }
        };
        UpdateManager.getInstance().requestUpdateInfo(this, listener);
        findViewById(res.Ids.setting_subscription).setOnClickListener(this);
        findViewById(res.Ids.setting_check_update).setOnClickListener(this);
        findViewById(res.Ids.setting_share).setOnClickListener(this);
        mExportSizeText = findViewById(res.Ids.setting_export_size_text);
        int exportSize = AppSettings.getInstance().getExportSize();
        // Lower-end devices get the lite label set; both sets have three entries at the same
        // indexes.
        if (!DeviceProfile.getInstance().isHighEnd()) {
            exportSizeIds = new int[3];
            exportSizeIds[0] = res.Strings.export_size_lite_small;
            exportSizeIds[1] = res.Strings.export_size_lite_medium;
            exportSizeIds[2] = res.Strings.export_size_lite_large;
        } else {
            exportSizeIds = new int[3];
            exportSizeIds[0] = res.Strings.export_size_small;
            exportSizeIds[1] = res.Strings.export_size_medium;
            exportSizeIds[2] = res.Strings.export_size_large;
        }
        // An export size outside 0 to 2 would throw here.
        mExportSizeText.setText(exportSizeIds[exportSize]);

        mPicFormatText = (TextView) findViewById(res.Ids.setting_pic_format_text);
        int picFormat = AppSettings.getInstance().getOutputFormat();
        // The format and appearance labels come from string arrays indexed the same way as their
        // stored settings.
        picFormatStrings = getResources().getStringArray(res.StringArrays.pic_formats);
        mPicFormatText.setText(picFormatStrings[picFormat]);

        mAppearanceText = (TextView) findViewById(res.Ids.setting_appearance_text);
        int appearance = AppSettings.getInstance().getAppearance();
        appearanceStrings = getResources().getStringArray(res.StringArrays.appearances);
        mAppearanceText.setText(appearanceStrings[appearance]);

        // The save path row is shown, with the current path, only without scoped storage;
        // otherwise it keeps the visibility set in the layout.
        if (!FileUtil.isScopedStorage()) {
            findViewById(res.Ids.setting_save_path).setVisibility(View.VISIBLE);
            ((TextView) findViewById(res.Ids.setting_save_path_text)).setText(AppSettings.getInstance().getStoragePath());
        }

        // Sets the purchase rows for the current state without waiting for an event.
        onBillingStateChanged(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == res.Ids.setting_purchase) {
            ActivityBillingPurchase.open(this);
        } else if (id == res.Ids.setting_export_size) {
            if (!ClickGuard.canClick()) return;
            DialogExportSize dialogExportSize = new DialogExportSize();
            // The dialog does not hand back a choice. The label is refreshed by re-reading
            // AppSettings when the dialog closes, whether or not the value changed.
            dialogExportSize.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    int exportSize = AppSettings.getInstance().getExportSize();
                    mExportSizeText.setText(exportSizeIds[exportSize]);
                }
            });
            dialogExportSize.show(getSupportFragmentManager(), DialogExportFormat.class.getSimpleName());
        } else if (id == res.Ids.setting_pic_format) {
            if (!ClickGuard.canClick()) return;
            DialogExportFormat dialogExportFormat = new DialogExportFormat();
            dialogExportFormat.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    int outputFormat = AppSettings.getInstance().getOutputFormat();
                    mPicFormatText.setText(picFormatStrings[outputFormat]);
                }
            });
            dialogExportFormat.show(getSupportFragmentManager(), DialogExportFormat.class.getSimpleName());
        } else if (id == res.Ids.setting_appearance) {
            if (!ClickGuard.canClick()) return;
            DialogAppearance dialogExportFormat = new DialogAppearance();
            dialogExportFormat.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    int appearance = AppSettings.getInstance().getAppearance();
                    mAppearanceText.setText(appearanceStrings[appearance]);
                    // Besides updating the label, the new appearance is passed to ThemeManager so
                    // the theme mode changes at once.
                    ThemeManager.getInstance().setThemeMode(appearance);
                }
            });
            dialogExportFormat.show(getSupportFragmentManager(), DialogExportFormat.class.getSimpleName());
        } else if (id == res.Ids.setting_save_path) {
            // The result comes back in onActivityResult under REQUEST_CODE_FOR_SELECT_FOLDER.
            startActivityForResult(new Intent(this, SelectFolderActivity.class), REQUEST_CODE_FOR_SELECT_FOLDER);
        } else if (id == res.Ids.setting_privacy) {
            // Opens the privacy page with local asset names and online addresses for the default
            // and Chinese variants, coloured from the current theme.
            PrivacyPolicyActivity.open(this, new PrivacyPolicyParams()
                    .setAssetName("AppPrivacy.html").setAssetNameCn("AppPrivacy_cn.html")
                    .setUrl("https://privacy.example/app/AppPrivacy.html")
                    .setUrlCn("https://privacy.example/app/AppPrivacy_cn.html")
                    .setToolbarBackground(new ColorDrawable(getColorTheme().getBottomBarColor()))
                    .setTitleColor(getColorTheme().getTextColor())
                    .setBackground(new ColorDrawable(getColorTheme().getActivityBackground()))
                    .setTextColor(getColorTheme().getExtraTextColor()).setTitle(getString(res.Strings.privacy_policy)));
        } else if (id == res.Ids.setting_subscription) {
            // Opens the subscription manager screen, separate from the one-time purchase row.
            AndroidUtil.start(this, ActivitySubscriptionManager.class);
        } else if (id == res.Ids.setting_check_update) {
            // A manual update check, separate from the automatic-update switch.
            UpdateManager.getInstance().checkUpdate(this);
        } else if (id == res.Ids.setting_share) {
            ShareUtil.shareApp(this);
        } else if (id == res.Ids.setting_more) {
            LaunchHelper.openMore(this);
        } else if (id == res.Ids.setting_feedback) {
            ActivityFeedback.open(this);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_FOR_SELECT_FOLDER == requestCode) {
            ((TextView) findViewById(res.Ids.setting_save_path_text)).setText(AppSettings.getInstance().getStoragePath());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
