/*
 * Exercises the settings screen under Robolectric. Each row opens a dialog or another activity,
 * the choice is written to the AppSettings singleton, and the row's text shows it back. Appearance
 * changes recolor the settings screen and every other screen still open. setUp writes known values
 * into the shared settings and theme before each test, because those singletons keep values from
 * one test to the next. Dialog rows are reached through openDialog, which waits out the click
 * guard and runs the main looper so the dialog fragment has its view before it is read.
 */
package com.prisario.collagemakeart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lb.library.AppContextHolder;
import com.lb.library.ClickGuardTest;
import com.prisario.collagemakeart.R;
import com.prisario.feedback.activity.ActivityFeedback;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.purchase.activity.ActivityBillingPurchase;
import com.prisario.purchase.activity.ActivitySubscriptionManager;
import com.prisario.view.button.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import editor.util.AppSettings;
import locale.LocaleManager;
import theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {

    /**
     * The same singleton the activity writes to, so reading it checks what the screen stored.
     */
    private final AppSettings settings = AppSettings.getInstance();

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // Known start values: export size 1, format 0, appearance 1, grid lines on, English off
        // and theme mode 1. The assertions below count from these values; for example, the export
        // row starts at "Regular (1080 px)" with option 1 marked.
        settings.setExportSize(1);
        settings.setOutputFormat(0);
        settings.setAppearance(1);
        settings.setShowGridGuideLines(true);
        settings.setUseEnglishLanguage(false);
        ThemeManager.getInstance().setThemeMode(1);
    }

    @Test
    public void eachSettingIsStoredAndShownOnItsRow() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View root = activity.getContentView();
        // Appearance 1 gives this screen the 0xfff8f8f8 background; after choosing Dark it becomes
        // 0xff000000.
        assertEquals(0xfff8f8f8, ((ColorDrawable) root.getBackground()).getColor());
        assertEquals("Regular (1080 px)", label(activity, res.Ids.setting_export_size_text));

        View dialog = openDialog(activity, res.Ids.setting_export_size);
        // Each option's mark is its last child, and option 1 carries the selected drawable because
        // setUp stored export size 1.
        ImageView chosenMark = mark(dialog.findViewById(R.id.btn_select_1));
        assertEquals(R.drawable.ic_selected, shadowOf(chosenMark.getDrawable().getCurrent()).getCreatedFromResId());
        dialog.findViewById(R.id.btn_select_0).performClick();
        // Runs the posted work from the click before the stored value and the row label are read.
        idle();
        assertEquals(0, settings.getExportSize());
        assertEquals("Small (960 px)", label(activity, res.Ids.setting_export_size_text));

        // Format option 1 stores 1, and the row then reads "PNG".
        openDialog(activity, res.Ids.setting_pic_format).findViewById(R.id.btn_format_1).performClick();
        idle();
        assertEquals(1, settings.getOutputFormat());
        assertEquals("PNG", label(activity, res.Ids.setting_pic_format_text));

        // Appearance option 2 is Dark; the same root view is checked afterwards, so the recolor
        // reaches the screen already open.
        openDialog(activity, res.Ids.setting_appearance).findViewById(R.id.btn_appearance_2).performClick();
        idle();
        assertEquals(2, settings.getAppearance());
        assertEquals("Dark", label(activity, res.Ids.setting_appearance_text));
        // The open screen follows the new mode.
        assertEquals(0xff000000, ((ColorDrawable) root.getBackground()).getColor());

        SwitchButton grid = activity.findViewById(res.Ids.setting_grid_guide_switch);
        // Checked because setUp stored true; a single click stores false, read straight away
        // without idling.
        assertTrue(grid.isChecked());
        grid.performClick();
        assertFalse(settings.isShowGridGuideLines());

        File storage = Environment.getExternalStorageDirectory();
        File camera = new File(storage, "DCIM/Camera");
        // mkdirs returns false for a folder that already exists, so this chain needs a fresh
        // external storage for each test. The dot-named folder is created so the listing below can
        // show it is left out.
        assertTrue(camera.mkdirs() && new File(storage, "Pictures").mkdirs() && new File(storage, ".thumbnails").mkdirs());
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(res.Ids.setting_save_path).performClick();
        // The save-path row starts the folder picker for a result; that intent then builds the
        // picker activity.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        SelectFolderActivity folders = Robolectric.buildActivity(SelectFolderActivity.class, pick).setup().get();
        ListView list = folders.findViewById(res.Ids.select_folder_list);
        assertEquals(List.of("DCIM", "Pictures"), names(list));
        // The DCIM entry is found by name, not by position, because the adapter order is not
        // relied on; clicking it descends into DCIM.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((File) list.getAdapter().getItem(i)).getName().equals("DCIM")) {
                list.performItemClick(null, i, i);
            }
        }
        assertEquals(List.of("Camera"), names(list));
        // Camera is the only entry inside DCIM, so row 0 is it. Its check opens a confirm dialog
        // whose positive button stores the path and finishes the picker.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(res.Ids.item_folder_check).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(camera.getAbsolutePath(), settings.getStoragePath());
        assertTrue(folders.isFinishing());
        // Robolectric does not deliver results between activities on its own, so the picker's
        // result code is handed back by hand; the settings screen then updates its path label.
        shadow.receiveResult(pick, shadowOf(folders).getResultCode(), null);
        assertEquals(camera.getAbsolutePath(), label(activity, res.Ids.setting_save_path_text));

        Locale.setDefault(Locale.FRENCH);
        // The device and the provider both report French, and English is used only when
        // AppSettings says so. After the switch flips the setting, the resources carry English.
        LocaleManager.setLocaleProvider(new LocaleManager.LocaleProvider() {
            @Override
            public Locale getLocale() {
                return Locale.FRENCH;
            }

            @Override
            public boolean isUseEnglish() {
                return AppSettings.getInstance().isUseEnglishLanguage();
            }
        });
        ((SwitchButton) activity.findViewById(res.Ids.setting_english_switch)).performClick();
        assertTrue(settings.isUseEnglishLanguage());
        assertEquals(Locale.ENGLISH, activity.getResources().getConfiguration().getLocales().get(0));
        // The provider is cleared so later tests use the default locale handling.
        LocaleManager.setLocaleProvider(null);
        // The settings outlive the test: the next start would apply English.
        settings.setUseEnglishLanguage(false);
    }

    @Test
    public void theEntriesOpenTheirScreensAndApps() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        int[] rows = {res.Ids.setting_purchase, res.Ids.setting_subscription, res.Ids.setting_privacy, res.Ids.setting_feedback};
        Class<?>[] screens = {ActivityBillingPurchase.class, ActivitySubscriptionManager.class, PrivacyPolicyActivity.class, ActivityFeedback.class};
        // Each of the four rows starts exactly one screen, matched pairwise with the array below.
        // getNextStartedActivity removes each intent it returns, so the next loop pass sees the
        // next start.
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(res.Ids.setting_share).performClick();
        // The share row starts a chooser, and the SEND intent it wraps sits in EXTRA_INTENT; its
        // text must carry the package name.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
        activity.findViewById(res.Ids.setting_more).performClick();
        Intent more = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // "More" opens a market: address through ACTION_VIEW.
        assertEquals("market", more.getData().getScheme());
        idle();
    }

    @Test
    public void darkAppearanceReachesHomeThePickerAndAnEditorAndLightBringsThemBack() throws Exception {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // Dark is chosen before the other screens exist, so they must start dark.
        openDialog(settings.get(), res.Ids.setting_appearance).findViewById(R.id.btn_appearance_2).performClick();
        idle();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The home screen's collage button is behind the click guard, so the interval is passed
        // first.
        ClickGuardTest.passInterval();
        home.get().findViewById(R.id.iv_main_collage).performClick();
        ActivityController<PhotoSelectActivity> picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A 40x30 PNG in the cache folder gives the editor a real photo to open through its
        // EditorParams.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        ActivityController<PhotoEditorActivity> editor = Robolectric.buildActivity(PhotoEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class).putExtra(
                        FilterManager.EXTRA_EDITOR_PARAMS, new EditorParams().setPhotoPath(photo.getAbsolutePath()))).setup();
        BaseActivity[] screens = {home.get(), picker.get(), editor.get()};
        TextView count = picker.get().findViewById(R.id.tv_select_count);
        for (BaseActivity screen : screens) {
            // In Dark, home, picker and editor all use 0xff1a1a1d, and the picker's count text is
            // white.
            assertEquals(0xff1a1a1d, ((ColorDrawable) screen.getContentView().getBackground()).getColor());
        }
        assertEquals(0xffffffff, count.getCurrentTextColor());

        // Light is chosen while the three screens are still alive; the same instances must turn
        // 0xfff2f2f2, with count text 0xff43455c.
        openDialog(settings.get(), res.Ids.setting_appearance).findViewById(R.id.btn_appearance_1).performClick();
        idle();
        for (BaseActivity screen : screens) {
            assertEquals(0xfff2f2f2, ((ColorDrawable) screen.getContentView().getBackground()).getColor());
        }
        assertEquals(0xff43455c, count.getCurrentTextColor());
        // Torn down in the reverse order of creation.
        for (ActivityController<?> screen : List.of(editor, picker, home, settings)) {
            screen.pause().stop().destroy();
        }
    }

    private static View openDialog(SettingActivity activity, int rowId) {
        ClickGuardTest.passInterval();
        activity.findViewById(rowId).performClick();
        idle();
        // Every dialog row, not only the export size, is reached under the "DialogExportFormat"
        // tag; requireView throws if the fragment has no view yet.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogExportFormat")).requireView();
    }

    private static ImageView mark(ViewGroup option) {
        // The selection mark is taken as the last child of an option row.
        return (ImageView) option.getChildAt(option.getChildCount() - 1);
    }

    private static String label(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((File) list.getAdapter().getItem(i)).getName());
        }
        // Sorted so the comparison does not depend on the order in which the adapter lists
        // folders.
        Collections.sort(names);
        return names;
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
