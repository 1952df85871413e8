/*
 * Drives the feedback screen through one submission in Robolectric. Typed text decides whether
 * Submit is enabled, a tag tap writes into the tag display, and two content URIs picked through
 * the attachment list's add slot are carried into the mail intent. Submit starts an
 * ACTION_SEND_MULTIPLE intent for result, holding the text, the tag and the URIs. When that result
 * arrives while the screen is stopped, the completed dialog is held back until the screen resumes,
 * and its confirm button then finishes the activity.
 */
package com.prisario.feedback.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppContextHolder;
import com.prisario.collagemakeart.R;
import com.prisario.feedback.dialog.DialogFeedbackCompleted;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import feedbackres.FeedbackIds;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityFeedbackTest {

    @Test
    public void feedbackGoesToTheMailAppAndTheCompletedDialogClosesTheScreen() {
        // Runs before setup(), so the holder already has the application while the activity goes
        // through create, start and resume.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityController<ActivityFeedback> controller = Robolectric.buildActivity(ActivityFeedback.class).setup();
        ActivityFeedback activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        TextView submit = activity.findViewById(R.id.submit);
        EditText editText = activity.findViewById(R.id.edit_text);
        // The form and Submit are on screen.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        submit.getLocationOnScreen(at);
        // at[1] is the screen y of Submit's top, so the check holds only when Submit's bottom edge
        // is inside the decor view's height, not pushed off the window.
        assertTrue(activity.findViewById(R.id.scroll_view).getHeight() > 0 && submit.getHeight() > 0
                && at[1] + submit.getHeight() <= activity.getWindow().getDecorView().getHeight());

        // Only these two inputs are checked: "a b c d" leaves Submit disabled and "Saving is slow"
        // enables it.
        editText.setText("a b c d");
        assertFalse(submit.isEnabled());
        editText.setText("Saving is slow");
        assertTrue(submit.isEnabled());

        // The tag container's child at index 1 is the one whose click writes "#Slow " into the
        // display, with a trailing space.
        TextView slowTag = (TextView) ((ViewGroup) activity.findViewById(R.id.tags_container)).getChildAt(1);
        slowTag.performClick();
        assertEquals("#Slow ", ((TextView) activity.findViewById(R.id.tag_display)).getText().toString());

        RecyclerView recycler = activity.findViewById(R.id.attachment_recycler);
        Uri first = Uri.parse("content://media/external/images/media/1");
        Uri second = Uri.parse("content://media/external/images/media/2");
        // On each pass the add slot is looked up at the adapter's last position after idling, so
        // it is bound. Its click starts an ACTION_GET_CONTENT request, and the result's data URI
        // becomes an attachment; two picks leave an item count of 3.
        for (Uri picked : Arrays.asList(first, second)) {
            shadowOf(Looper.getMainLooper()).idle();
            View addSlot = recycler.findViewHolderForAdapterPosition(recycler.getAdapter().getItemCount() - 1)
                    .itemView.findViewById(FeedbackIds.attachmentAdd);
            addSlot.performClick();
            Intent pick = shadow.getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        }
        assertEquals(3, recycler.getAdapter().getItemCount());

        submit.performClick();
        // Started for result, so the later result is what brings up the completed dialog.
        Intent mail = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Saving is slow") && text.contains("#Slow"));
        // EXTRA_STREAM lists the URIs in the order they were picked.
        assertEquals(Arrays.asList(first, second), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // The mail app returns to a stopped screen; the dialog waits for the resume.
        controller.pause().stop();
        // Sent while the screen is stopped, so no completed dialog exists yet.
        shadow.receiveResult(mail, Activity.RESULT_CANCELED, null);
        assertNull(findCompletedDialog(activity));
        // The restart, the resume and the idle that follows let the held-back dialog be added.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFeedbackCompleted dialog = findCompletedDialog(activity);
        assertNotNull(dialog);
        dialog.getView().findViewById(FeedbackIds.completedConfirm).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Scans the support fragment manager's current fragments and returns the first
     * DialogFeedbackCompleted, or null when none is attached.
     */
    private static DialogFeedbackCompleted findCompletedDialog(ActivityFeedback activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFeedbackCompleted) {
                return (DialogFeedbackCompleted) fragment;
            }
        }
        return null;
    }
}
