/*
 * Exposes the attachment and completion view ids of the generated R class as constants of this
 * package.
 */
package feedbackres;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class FeedbackIds {
    private FeedbackIds() {
    }

    public static final int attachmentAdd = R.id.attachment_add;
    public static final int attachmentDelete = R.id.attachment_delete;
    public static final int attachmentImage = R.id.attachment_image;
    public static final int completedConfirm = R.id.completed_confirm;
}
