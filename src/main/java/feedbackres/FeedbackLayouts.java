package feedbackres;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class FeedbackLayouts {
    private FeedbackLayouts() {
    }

    public static final int dialogFeedbackCompleted = R.layout.dialog_feedback_completed;
    public static final int itemFeedbackAttachment = R.layout.item_feedback_attachment;
}
