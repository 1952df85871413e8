/*
 * Feedback screen where the user writes a message, toggles topic tags and attaches images, then
 * hands everything to a FeedbackManager for submission. bindView builds the manager and wires
 * every view. The manager's tag and attachment lists are the shared state: the click handlers edit
 * them, and after each change the tag label and the attachment adapter are refreshed from them.
 * Image picking and submission both come back through onActivityResult, which routes each result
 * to the manager and, after a successful submit, shows a completion dialog.
 */
package com.prisario.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.feedback.adapter.FeedbackAttachmentAdapter;
import com.prisario.feedback.dialog.DialogFeedbackCompleted;
import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.ColorUtil;
import com.lb.library.DebugConfig;
import com.lb.library.DensityUtils;
import com.lb.library.DrawableHelper;
import com.lb.library.EditTextUtil;
import com.lb.library.MediaPicker;
import com.lb.library.SystemBarUtils;
import com.lb.library.ViewUtil;

import listener.AttachmentClickListener;

import com.lb.library.ActivityTasks;

import k4.R;

import feedback.FeedbackInfo;

import theme.ThemeColors;

import feedback.FeedbackManager;

public class ActivityFeedback extends BaseActivity {

    private TextView mSubmitView;
    private TextView mTagDisplayView;
    private ViewGroup mTagsContainerView;
    private FeedbackManager mFeedbackManager;
    private EditText mEditText;
    private RecyclerView mAttachmentRecyclerView;
    private FeedbackAttachmentAdapter mAttachmentAdapter;

    /**
     * Receives each picked image from handleImageResult, appends it to the manager's list,
     * refreshes the adapter from that list and scrolls to the last item so the new one is in view.
     */
    private final MediaPicker.Callback mImageCallback = new MediaPicker.Callback() {
        @Override
        public void onResult(Object data) {
            addAttachment((Uri) data);
        }

        public void addAttachment(Uri uri) {
            mFeedbackManager.getAttachments().add(uri);
            mAttachmentAdapter.setItems(mFeedbackManager.getAttachments());
            mAttachmentRecyclerView.scrollToPosition(mAttachmentAdapter.getItemCount() - 1);
        }
    };

    private final TextWatcher mTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence sequence, int i, int j, int k) {
        }

        public void onTextChanged(CharSequence sequence, int i, int j, int k) {
            // Submit stays disabled until the text has at least 5 non-whitespace characters: "ab c
            // d" counts 4 and keeps it disabled, while "abc de" counts 5 and enables it.
            int length = countNonWhitespace(sequence);
            mSubmitView.setEnabled(length >= 5);
        }

        public void afterTextChanged(Editable editable) {
        }

        public int countNonWhitespace(CharSequence sequence) {
            if (sequence == null) {
                return 0;
            } else {
                int result = 0;
                for (int i = 0; i < sequence.length(); i++) {
                    if (!Character.isWhitespace(sequence.charAt(i)))
                        result++;
                }

                return result;
            }
        }
    };

    private final AttachmentClickListener mAttachmentItemClickListener = new AttachmentClickListener() {
        @Override
        public void onItemClick(Object value, View view, int position) {
            handleAttachmentClick((Uri) value, view, position);
        }

        public void handleAttachmentClick(Uri uri, View view, int position) {
            // The placeholder URI marks the add cell, which starts a new pick; tapping any other
            // item removes that attachment and refreshes the list.
            if (FeedbackAttachmentAdapter.emptyUri.equals(uri)) {
                mFeedbackManager.pickAttachment();
            } else {
                mFeedbackManager.getAttachments().remove(uri);
                mAttachmentAdapter.setItems(mFeedbackManager.getAttachments());
            }
        }
    };

    @Override
    public boolean interpretTag(ThemeColors themeColors, Object tag, View view) {
        // Each recognized tag string applies theme colors to its view and returns true, while any
        // other tag returns false and is left unhandled here. The casts assume each tagged view is
        // a TextView or an EditText.
        if ("editBackground".equals(tag)) {
            view.setBackground(DrawableHelper.createRoundRect(DensityUtils.dp2px(view.getContext(), 12), getColorTheme().getItemBackground()));
        } else if ("itemTextColor".equals(tag)) {
            // Tag chips get state-dependent text and background colors, so the selected flag that
            // their click handler toggles changes how they look.
            int mainColor = getColorTheme().getTextColor();
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(mainColor, -1));
            int radius = DensityUtils.dp2px(view.getContext(), 10);
            Drawable drawable = ColorUtil.createStateDrawable(DrawableHelper.createRoundRectSelector(getColorTheme().isDarkTheme() ? 218103808 : 452984831,
                            getColorTheme().isDarkTheme() ? 637534208 : 872415231, radius),
                    DrawableHelper.createRoundRectSelector(getColorTheme().getAccentColor(), 872415231, radius), null);
            view.setBackground(drawable);
        } else if ("inputEdit".equals(tag)) {
            EditText tvView = (EditText) view;
            tvView.setTextColor(getColorTheme().getTextColor());
            tvView.setHintTextColor(getColorTheme().getDisabledTextColor());
            tvView.setHighlightColor(getColorTheme().isDarkTheme() ? 0x40000000 : 0x40FFFFFF);
        } else if ("tagDisplay".equals(tag)) {
            ((TextView) view).setTextColor(getColorTheme().getAccentColor());
        } else if ("buttonConfirm".equals(tag)) {
            // Separate enabled and disabled looks make the submit button's state, which the text
            // watcher drives, visible.
            view.setBackground(ColorUtil.createEnabledDrawable(DrawableHelper.createRoundRectSelector(getColorTheme().getAccentColor(), 872415231, 1000),
                    DrawableHelper.createRoundRect(1000, androidx.core.graphics.ColorUtils.setAlphaComponent(getColorTheme().getAccentColor(), 0x80))));
            ((TextView) view).setTextColor(ColorUtil.createEnabledColorList(-1, 0x80ffffff));
        } else {
            return false;
        }
        return true;
    }

    public static void open(Activity activity) {
        AndroidUtil.start(activity, new Intent(activity, ActivityFeedback.class));
    }

    @Override
    public void bindView(View contentView, Bundle bundle) {
        View statusBar = contentView.findViewById(R.id.status_bar);


        SystemBarUtils.setStatusBarPadding(statusBar);
        Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_navigation_back);
        toolbar.setNavigationOnClickListener(navView -> onBackPressed());

        // The manager must exist before any result arrives, because onActivityResult and the
        // callbacks use it without a null check.
        mFeedbackManager = new FeedbackManager(this)
                .setAppName(getString(R.string.app_name))
                .setVersionName("2.2.1")
                .setRecipient(getString(R.string.feedback_recipient))
                .setExtraInfo(FeedbackInfo.create());

        mTagDisplayView = contentView.findViewById(R.id.tag_display);

        mTagsContainerView = contentView.findViewById(R.id.tags_container);
        // Clicking a chip flips its selected flag and then rebuilds the tag list from all chips.
        for (int i = 0; i < mTagsContainerView.getChildCount(); i++) {
            mTagsContainerView.getChildAt(i).setOnClickListener(tagView -> {
                tagView.setSelected(!tagView.isSelected());
                handleTagsChanged();
            });
        }
        mSubmitView = contentView.findViewById(R.id.submit);
        // Starts disabled because the text is empty, and only the text watcher enables it.
        mSubmitView.setEnabled(false);
        mSubmitView.setOnClickListener(submitView -> doSubmitOperation());
        mEditText = (EditText) contentView.findViewById(R.id.edit_text);
        mEditText.addTextChangedListener(mTextWatcher);
        mAttachmentRecyclerView = (RecyclerView) contentView.findViewById(R.id.attachment_recycler);
        mAttachmentRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAttachmentAdapter = new FeedbackAttachmentAdapter(getLayoutInflater());
        mAttachmentAdapter.setItems(null);
        mAttachmentAdapter.setOnItemClickListener(mAttachmentItemClickListener);
        mAttachmentRecyclerView.setAdapter(mAttachmentAdapter);

        // 编辑框处理
        ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);
        EditText finalEditText = mEditText;
        // A floor of four text lines keeps the input usable when the screen is short.
        finalEditText.setMinimumHeight((int) (finalEditText.getTextSize() * 4));
        ViewUtil.doOnLayout(scrollView, () -> {
            // offset is the content height minus the viewport height; when it is positive the
            // content overflows and the view scrolls to the bottom.
            int offset = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
            if (offset > 0) {
                scrollView.scrollTo(0, offset);
            } else {
                int minHeight = finalEditText.getMinimumHeight();
                // Otherwise the spare space, less 32 dp, goes to the edit box. With a 1000 px
                // viewport, 800 px of content, a 300 px box and 32 dp = 64 px, the box gets 300 +
                // 200 − 64 = 436 px, applied only if that exceeds the current minimum.
                int residue = -offset;
                int editHeight = finalEditText.getHeight() + residue - DensityUtils.dp2px(scrollView.getContext(), 32);
                if (editHeight > minHeight) {
                    finalEditText.setMinimumHeight(editHeight);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DebugConfig.DEBUG)
            Log.e("FeedbackManager", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // Image results are checked first and consumed here; anything neither manager call handles
        // goes to the superclass.
        if (mFeedbackManager.handleImageResult(requestCode, resultCode, data, mImageCallback))
            return;

        if (mFeedbackManager.handleSubmitResult(requestCode, resultCode, data)) {
            // The dialog is deferred until the activity is resumed, so its fragment is not
            // committed while the activity's state is saved.
            runAfterResumed(new ActivityTasks.NamedTask("showFeedbackDialog") {
                @Override
                public void run() {
                    DialogFeedbackCompleted.create().show(getSupportFragmentManager(), null);
                }
            }, true);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doSubmitOperation() {
        String text = EditTextUtil.getText(mEditText, true);
        mFeedbackManager.setContent(text);
        mFeedbackManager.submit();
    }


    private void handleTagsChanged() {
        // Clearing and then refilling from every chip keeps the list free of duplicates and
        // ordered by layout position, not click order. Each chip must be a TextView. Selecting
        // "Bug" and "UI" shows "#Bug #UI " with a trailing space.
        mFeedbackManager.getTags().clear();
        StringBuilder sb = new StringBuilder();
        String label;
        for (int i = 0; i < mTagsContainerView.getChildCount(); i++) {
            TextView v = (TextView) mTagsContainerView.getChildAt(i);
            if (v.isSelected()) {
                label = v.getText().toString();
                mFeedbackManager.getTags().add(label);
                sb.append("#").append(label).append(" ");
            }
        }
        mTagDisplayView.setText(sb.toString());
    }
}
