package feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lb.library.MediaPicker;
import com.lb.library.ToastUtil;
import com.prisario.collagemakeart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a feedback (text, tags, picture attachments) for one screen, picks the pictures and
 * hands the feedback to an e-mail app addressed to the recipient. The screen passes its activity
 * results to handleImageResult and handleSubmitResult.
 */
public class FeedbackManager {

    private static final int REQUEST_PICK_IMAGE = 0x4601;
    private static final int REQUEST_SUBMIT = 0x4602;

    private final Activity activity;
    private final List<Uri> attachments = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    private String appName;
    private String versionName;
    private String recipient;
    private FeedbackInfo extraInfo;
    private String content;

    public FeedbackManager(Activity activity) {
        this.activity = activity;
    }

    public FeedbackManager setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public FeedbackManager setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public FeedbackManager setRecipient(String recipient) {
        this.recipient = recipient;
        return this;
    }

    public FeedbackManager setExtraInfo(FeedbackInfo extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The attached pictures, in order; the caller adds and removes them.
     */
    public List<Uri> getAttachments() {
        return attachments;
    }

    /**
     * The selected tag labels; the caller rebuilds them.
     */
    public List<String> getTags() {
        return tags;
    }

    /**
     * Asks a gallery app for one picture; the answer comes back through handleImageResult.
     */
    public void pickAttachment() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        start(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Hands the feedback to an e-mail app: a plain mail without attachments, a mail with every
     * picture as a stream otherwise. The return from it comes back through handleSubmitResult.
     */
    public void submit() {
        Intent intent;
        if (attachments.isEmpty()) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("message/rfc822");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(attachments));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + appName + " " + versionName);
        intent.putExtra(Intent.EXTRA_TEXT, buildText());
        start(intent, REQUEST_SUBMIT);
    }

    private String buildText() {
        StringBuilder sb = new StringBuilder();
        sb.append(content);
        if (!tags.isEmpty()) {
            sb.append("\n\nTags:");
            for (String tag : tags) {
                sb.append(" #").append(tag);
            }
        }
        sb.append("\n\nApp: ").append(appName).append(' ').append(versionName);
        if (extraInfo != null) {
            sb.append('\n').append(extraInfo);
        }
        return sb.toString();
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(activity, R.string.feedback_no_app);
        }
    }

    /**
     * True if the result answers pickAttachment; a picked picture then goes to the callback.
     */
    public boolean handleImageResult(int requestCode, int resultCode, Intent data, MediaPicker.Callback callback) {
        if (requestCode != REQUEST_PICK_IMAGE) {
            return false;
        }
        Uri uri = data == null ? null : data.getData();
        if (resultCode == Activity.RESULT_OK && uri != null) {
            callback.onResult(uri);
        }
        return true;
    }

    /**
     * True if the result is the return from the e-mail app. E-mail apps report no outcome, so
     * any return counts as handed over.
     */
    public boolean handleSubmitResult(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_SUBMIT;
    }
}
