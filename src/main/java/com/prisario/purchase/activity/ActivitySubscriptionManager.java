/*
 * Shows the subscription management screen, whose ViewFlipper page is chosen by
 * FilterManager.hasSubscribe and kept current by BillingStateEvent through the event bus. It also
 * holds three question entries that expand and collapse, and a subscribe button and icon that open
 * ActivityBillingPurchase. An entry's description is visible only while its title view is
 * selected. bindView selects the first title so it starts open, and onClick flips a title's
 * selection before applying it to its description.
 */
package com.prisario.purchase.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.FilterManager;
import com.lb.library.ViewUtil;
import androidx.core.content.ContextCompat;
import com.lb.library.DensityUtils;
import com.lb.library.DrawableHelper;
import com.lb.library.SystemBarUtils;

import org.greenrobot.eventbus.Subscribe;
import feedback.FeedbackInfo;
import resources.R;
import billing.BillingStateEvent;

public class ActivitySubscriptionManager extends BaseActivity implements View.OnClickListener {

    private ViewFlipper mViewFlipper;
    private View mTvSubscribe;
    private View mIvSubscribe;

    private TextView mTitleView1, mTitleView2, mTitleView3;
    private TextView mDesView1, mDesView2, mDesView3;

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscription_manager;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        SystemBarUtils.setStatusBarPadding(view.findViewById(R.id.status_bar_space));
        androidx.appcompat.widget.Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The toolbar's navigation icon acts like the back key.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        mViewFlipper = view.findViewById(R.id.subscription_view_flipper);

        // Child 0 when FilterManager.hasSubscribe, otherwise child 1; recomputed on each billing
        // state event.
        mViewFlipper.setDisplayedChild(FilterManager.hasSubscribe ? 0 : 1);
        mTvSubscribe = view.findViewById(R.id.tv_subscribe);
        mTvSubscribe.setOnClickListener(this);

        mIvSubscribe = view.findViewById(R.id.iv_subscribe);
        mIvSubscribe.setOnClickListener(this);

        int defaultColor = ContextCompat.getColor(this, R.color.subscribe_button);
        // Rounded 4 dp selector background built from the subscribe color and a translucent white
        // second color.
        Drawable drawable = DrawableHelper.createRoundRectSelector(defaultColor, 0x26ffffff, DensityUtils.dp2px(this, 4f));
        ViewUtil.setBackground(mTvSubscribe, drawable);

        mTitleView1 = view.findViewById(R.id.tv_question_title1);
        mTitleView2 = view.findViewById(R.id.tv_question_title2);
        mTitleView3 = view.findViewById(R.id.tv_question_title3);
        mDesView1 = view.findViewById(R.id.tv_question_des1);
        mDesView2 = view.findViewById(R.id.tv_question_des2);
        mDesView3 = view.findViewById(R.id.tv_question_des3);
        // The second answer is HTML, and LinkMovementMethod makes its links tappable.
        mDesView2.setText(Html.fromHtml(getResources().getString(R.string.subscription_answer2)));
        mDesView2.setMovementMethod(LinkMovementMethod.getInstance());

        // The feedback contact is filled into the third answer's format string.
        mDesView3.setText(getString(R.string.subscription_answer3, FeedbackInfo.getContact()));
        // Selecting the first title before the three toggles leaves it expanded and the other two
        // collapsed.
        mTitleView1.setSelected(true);
        toggleItemExpended(mTitleView1, mDesView1);
        toggleItemExpended(mTitleView2, mDesView2);
        toggleItemExpended(mTitleView3, mDesView3);
        mTitleView1.setOnClickListener(this);
        mTitleView2.setOnClickListener(this);
        mTitleView3.setOnClickListener(this);

    }

    @Subscribe
    public void onBillingStateChanged(BillingStateEvent stateEvent) {
        // Skips the update if an event arrives before bindView has set the flipper.
        if (mViewFlipper != null) {
            mViewFlipper.setDisplayedChild(FilterManager.hasSubscribe ? 0 : 1);
        }
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    // Shows the description only while its title is selected
    private void toggleItemExpended(TextView titleView, View desView) {
        ViewUtil.setGone(desView, !titleView.isSelected());
    }

    @Override
    public void onClick(View v) {
        TextView view, des;
        // Each title tap flips that title's selection, then the shared toggle below shows or hides
        // its description to match.
        if (v == mTitleView1) {
            mTitleView1.setSelected(!mTitleView1.isSelected());
            view = mTitleView1;
            des = mDesView1;
        } else if (v == mTitleView2) {
            mTitleView2.setSelected(!mTitleView2.isSelected());
            view = mTitleView2;
            des = mDesView2;
        } else if (v == mTitleView3) {
            mTitleView3.setSelected(!mTitleView3.isSelected());
            view = mTitleView3;
            des = mDesView3;
        } else if (v == mTvSubscribe || v == mIvSubscribe) {
            ActivityBillingPurchase.open(this);
            return;
        } else {
            // Clicks from any other view are ignored.
            return;
        }
        toggleItemExpended(view, des);
    }
}
