/*
 * Robolectric test of the drafts screen. Setup writes two draft folders and their list entries
 * into a temporary storage root through DraftManager, then opens DraftActivity. Helpers lay out
 * the recycler to read the names it shows and compare them with the names DraftManager stores.
 * Other helpers drive a row's popup menu and find the rename and delete dialogs by their simple
 * class name used as the fragment tag. The single test renames a draft, has a blank rename
 * refused, copies and deletes a draft, then selects all drafts, deletes them and checks the
 * toolbar. Each step idles the main looper so posted work runs before anything is asserted.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.dialog.DialogDraftDelete;
import com.prisario.photoeditor.dialog.DialogDraftRename;
import com.prisario.photoeditor.model.draft.DraftEntity;
import com.prisario.photoeditor.model.draft.DraftManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import editor.util.StoragePaths;
import editorres.EditorStrings;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraftActivityTest {
    /**
     * Gives each test a fresh, empty root, so drafts from one run never appear in another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DraftActivity activity;
    private RecyclerView list;

    @Before
    public void openTwoDrafts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        shadowOf(app).grantPermissions(BaseActivity.STORAGE_PERMISSIONS);
        StoragePaths.rootPath = folder.getRoot().getAbsolutePath() + "/";
        // Starts from an empty draft list, whatever an earlier run left at that path.
        new File(DraftManager.DRAFT_CONFIG_PATH).delete();
        // As the editors save a draft: a folder under Draft named by the time, then the list entry.
        long now = System.currentTimeMillis();
        // The drafts get times now and now + 1, so the second is the newer one and is expected
        // first as "Collage-02".
        for (int i = 0; i < 2; i++) {
            DraftEntity draft = new DraftEntity();
            draft.setDraftDir(StoragePaths.getPath("Draft") + File.separator + (now + i));
            // mkdirs fails if the folder already exists; the distinct times give each draft a
            // folder of its own.
            assertTrue(new File(draft.getDraftDir()).mkdirs());
            draft.setDraftName("Collage");
            draft.setModule(1);
            draft.setCreateTime(now + i);
            draft.setModifyTime(now + i);
            DraftManager.addAndUpdateDraft(draft);
        }
        // setup() runs create, start and resume, so the list exists before it is looked up.
        activity = Robolectric.buildActivity(DraftActivity.class).setup().get();
        list = activity.findViewById(R.id.draft_recycler);
    }

    private List<String> shownNames() {
        // Idling lets adapter updates run; the fixed 1080 by 4000 measure and layout then make the
        // recycler bind the few rows of this test as children, so the child index matches the row
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.draft_name)).getText().toString());
        }
        return names;
    }

    /**
     * Reads the persisted list in DraftManager's order, so the checks cover storage as well as the
     * view.
     */
    private List<String> storedNames() {
        List<String> names = new ArrayList<>();
        for (DraftEntity draft : DraftManager.queryDrafts()) {
            names.add(draft.getDraftName());
        }
        return names;
    }

    /** Laid out in the window as a user sees it: shown, with a height, within the screen. */
    private View seen(View view) {
        // Relayout and idle so positions reflect the latest changes. The assertion fails if the
        // view is hidden, has no height, or reaches below the bottom of the decor view.
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        assertTrue(view.isShown() && view.getHeight() > 0
                && at[1] + view.getHeight() <= activity.getWindow().getDecorView().getHeight());
        return view;
    }

    /**
     * row is a child index of the recycler. The action is clicked inside the latest popup window,
     * and idling applies its result before the caller checks it.
     */
    private void menu(int row, int action) {
        seen(list.getChildAt(row).findViewById(R.id.draft_menu)).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling first lets a just-committed dialog attach before it is looked up by its tag.
     */
    private View dialogView(Class<? extends DialogFragment> type) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(type.getSimpleName());
        return dialog.getView();
    }

    private void rename(int row, String name) {
        // The second menu entry opens the rename dialog; the text typed in is applied with its
        // apply button.
        menu(row, R.id.draft_menu_second);
        View view = dialogView(DialogDraftRename.class);
        ((EditText) view.findViewById(R.id.et_rename)).setText(name);
        view.findViewById(R.id.apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsRenamesCopiesAndDeletesDrafts() {
        // Newest first; each got its number of the day.
        assertEquals(List.of("Collage-02", "Collage-01"), shownNames());

        rename(0, "Trip");
        assertEquals(List.of("Trip", "Collage-01"), shownNames());
        assertEquals(List.of("Trip", "Collage-01"), storedNames());
        // A blank name is not taken; the dialog stays and cancel leaves the name.
        rename(0, "   ");
        assertTrue(dialogView(DialogDraftRename.class).isShown());
        dialogView(DialogDraftRename.class).findViewById(R.id.cancel).performClick();
        assertEquals(List.of("Trip", "Collage-01"), shownNames());
        assertEquals(List.of("Trip", "Collage-01"), storedNames());

        // The third entry copies: the copy sits right after its source, is named after it plus a
        // space and the copy suffix, and has its own directory.
        menu(0, R.id.draft_menu_third);
        String copyName = "Trip " + activity.getString(EditorStrings.draftCopySuffix);
        assertEquals(List.of("Trip", copyName, "Collage-01"), shownNames());
        assertTrue(DraftManager.queryDrafts().stream().anyMatch(d -> d.getDraftName().equals(copyName)
                && new File(d.getDraftDir()).isDirectory()));

        // The first entry deletes row 0 ("Trip") with no dialog, leaving the copy on top.
        menu(0, R.id.draft_menu_first);
        assertEquals(List.of(copyName, "Collage-01"), shownNames());
        assertFalse(storedNames().contains("Trip"));

        // Long-press selects the row, select-all every row; the delete button asks, then removes the selection.
        list.getChildAt(1).performLongClick();
        View selectAll = seen(activity.findViewById(R.id.draft_all_select));
        selectAll.performClick();
        // Select-all also marks row 0, not only the long-pressed row 1.
        assertTrue(selectAll.isSelected() && seen(list.getChildAt(0).findViewById(R.id.draft_select)).isSelected());
        activity.findViewById(R.id.draft_delete).performClick();
        // Deletion waits for the confirm button of DialogDraftDelete.
        dialogView(DialogDraftDelete.class).findViewById(R.id.delete).performClick();
        assertEquals(List.of(), shownNames());
        assertEquals(List.of(), storedNames());

        // The bar shows its title and the back arrow that closes the screen.
        Toolbar toolbar = activity.findViewById(R.id.draft_toolbar);
        assertEquals(activity.getString(R.string.home_drafts), toolbar.getTitle().toString());
        // The back arrow has no id here, so it is found as the toolbar's ImageButton child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                seen(toolbar.getChildAt(i)).performClick();
            }
        }
        // A finishing activity shows that the arrow closed the screen.
        assertTrue(activity.isFinishing());
    }
}
