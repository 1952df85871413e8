package feedback;

import com.lb.library.AppContextHolder;
import com.prisario.collagemakeart.R;

/**
 * Where users reach the app's makers.
 */
public final class FeedbackInfo {

    private FeedbackInfo() {
    }

    /**
     * The address feedback is sent to.
     */
    public static String getContact() {
        return AppContextHolder.getInstance().getContext().getString(R.string.feedback_recipient);
    }
}
