/*
 * Settings screen that shows the stored export size, picture format and save path, and routes row
 * taps through one onClick. The switches write straight back to r_2.v() and UpdateManager. The
 * size and format rows open dialogs and re-read the stored index from r_2.v() when the dialog is
 * dismissed, so the label follows whatever the dialog saved. The save-path row starts
 * SelectFolderActivity, and its label is reloaded in onActivityResult. Any click id the switch
 * does not match, such as the toolbar navigation, falls through to onBackPressed.
 */
package com.prisario.photoeditor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.prisario.base.activity.BDialog;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.dialog.DialogExportFormat;
import com.prisario.photoeditor.dialog.DialogExportSize;
import com.prisario.photoeditor.utils.n_2;
import com.prisario.photoeditor.utils.r_2;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.update.UpdateManager;
import com.prisario.update.a_2;
import com.prisario.update.c_2;
import com.lb.library.g_2;

import n3.b_2;

import tool.photo.collage.maker.photoeditor.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView mExportSizeText;
    private TextView mPicFormatText;

    /**
     * Indexed by the stored format index, both here in bindView and again in the dismiss listener.
     */
    private String[] picFormatStrings;
    /**
     * Chosen in bindView from n_2.a().b(). The stored size index picks one of its three string
     * ids, so it must be 0, 1 or 2.
     */
    private int[] exportSizeIds;
    public static final int REQUEST_CODE_FOR_SELECT_FOLDER = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);

        // use english
        SwitchCompat useEnSwitch = findViewById(R.id.switch_use_english);
        useEnSwitch.setChecked(r_2.v().G());
        useEnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // b_2.j(this) runs after every toggle, right after the new value is stored.
                r_2.v().W(isChecked);
                b_2.j(SettingActivity.this);
            }
        });
        findViewById(R.id.export_size_item).setOnClickListener(this);
        findViewById(R.id.picture_format_item).setOnClickListener(this);
        findViewById(R.id.save_path_item).setOnClickListener(this);
        findViewById(R.id.privacy_policy_item).setOnClickListener(this);

        // hide update reminder
        SwitchCompat hideUpdateSwitch = findViewById(R.id.switch_hide_update_reminder);
        hideUpdateSwitch.setChecked(UpdateManager.k().m());
        hideUpdateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UpdateManager.k().n(isChecked);
            }
        });
        final ImageView newVersionIcon = findViewById(R.id.iv_new_version);
        UpdateManager.k().j(this, new c_2() {
            @Override
            public void a(a_2 info) {
                boolean hasNewVersion = info.a();
                // Shown when info.a() is true and gone otherwise.
                newVersionIcon.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
            }
        });

        findViewById(R.id.check_for_update).setOnClickListener(this);
        findViewById(R.id.app_share_item).setOnClickListener(this);

        // resolution
        mExportSizeText = findViewById(R.id.export_size_text);
        int size = r_2.v().t();
        // The same stored index reads differently in the two sets: index 1 shows p_export_high
        // when n_2.a().b() is true and p_export_size_regular otherwise.
        exportSizeIds = n_2.a().b() ? new int[]{R.string.p_export_regular, R.string.p_export_high, R.string.p_export_ultrahigh} : new int[]{R.string.p_export_size_low, R.string.p_export_size_regular, R.string.p_export_size_high};
        mExportSizeText.setText(exportSizeIds[size]);

        // picture format
        mPicFormatText = (TextView) findViewById(R.id.pic_format_text);
        int formatIndex = r_2.v().y();
        picFormatStrings = getResources().getStringArray(R.array.output_pic_format_strings);
        // The stored format index must fall inside output_pic_format_strings, or this lookup
        // throws.
        mPicFormatText.setText(picFormatStrings[formatIndex]);

        // The save-path row is set visible, and its text filled, only when com.lb.library.b_2.d()
        // returns false.
        if (!com.lb.library.b_2.d()) {
            findViewById(R.id.save_path_item).setVisibility(View.VISIBLE);
            TextView savePathText = findViewById(R.id.save_path_text);
            savePathText.setText(r_2.v().B());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, not resultCode, so the label is re-read from
        // r_2.v().B() even when the folder picker was left with back.
        if (REQUEST_CODE_FOR_SELECT_FOLDER == requestCode) {
            TextView savePathText = findViewById(R.id.save_path_text);
            savePathText.setText(r_2.v().B());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Branches that handle the click themselves return early. Reaching the end with a null
        // dialog therefore means the id matched no case.
        BDialog<BaseActivity> dialog = null;
        DialogInterface.OnDismissListener dismissListener = null;
        switch (id) {
            case R.id.export_size_item:
                // Both dialog rows ignore the click when g_2.a() returns false; the other rows
                // skip this check.
                if (!g_2.a()) {
                    return;
                }
                dialog = new DialogExportSize();
                dismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        int size = r_2.v().t();
                        mExportSizeText.setText(exportSizeIds[size]);
                    }
                };
                break;
            case R.id.picture_format_item:
                if (!g_2.a()) {
                    return;
                }
                dialog = new DialogExportFormat();
                dismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        int index = r_2.v().y();
                        mPicFormatText.setText(picFormatStrings[index]);
                    }
                };
                break;
            case R.id.save_path_item:
                Intent intent = new Intent(this, SelectFolderActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_FOLDER);
                return;
            case R.id.app_share_item:
                com.lb.library.c_2.e(this);
                return;
            case R.id.check_for_update:
                UpdateManager.k().i(this);
                return;
            case R.id.privacy_policy_item:
                // The policy screen gets two bundled page names, two matching web addresses and
                // the p_setting_privacy_policy title, all set in one chain.
                PrivacyPolicyActivity.open(this, new com.prisario.privacy.g_2()
                        .i("AppPrivacy.html")
                        .h("AppPrivacy_cn.html")
                        .m("https://docs.example/collager/AppPrivacy.html")
                        .l("https://docs.example/collager/AppPrivacy_cn.html")
                        .o(null)
                        .p(-1)
                        .j(null)
                        .k(0xde000000)
                        .n(getString(R.string.p_setting_privacy_policy)));
                return;
        }
        if (dialog != null) {
            dialog.setOnDismissListener(dismissListener);
            // Both dialogs are shown under the DialogExportFormat simple name as the fragment tag.
            dialog.show(getSupportFragmentManager(), DialogExportFormat.class.getSimpleName());
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
