package com.prisario.appwall.banner;

import a4.a_2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.adv.d_2;
import com.prisario.adv.f_2;
import com.prisario.adv.g_2;
import com.prisario.appwall.GiftEntity;
import com.lb.library.ViewUtil;
import com.lb.library.DensityUtils;
import com.lb.library.DrawableHelper;

import m3.j_2;

import w3.b_2;

/**
 * Shows one gift entity as a banner row inside a parent layout and notifies the listener when the
 * banner is attached or removed.
 */
public class BannerGiftAdAgent implements View.OnClickListener {
    private final Context mContext;
    private View mBannerView;
    private ImageView mIconView;
    private GiftEntity mGiftEntity;
    private TextView mTitleView;
    private TextView mDesView;
    private j_2 mOnAdListener;

    public BannerGiftAdAgent(Context context) {
        mContext = context;
    }

    private void bindGift(GiftEntity giftEntity) {
        b_2.b(mIconView, giftEntity.h());
        mTitleView.setText(giftEntity.s());
        mDesView.setText(giftEntity.e());
    }

    private View createBannerView() {
        // Inflated with a null root, so the layout params come only from the addView call in
        // attach.
        View bannerView = LayoutInflater.from(mContext).inflate(g_2.v, null);
        bannerView.setOnClickListener(this);
        mIconView = bannerView.findViewById(f_2.p);
        mTitleView = bannerView.findViewById(f_2.r);
        mDesView = bannerView.findViewById(f_2.o);
        int cornerRadius = DensityUtils.dp2px(mContext, 4);
        View layoutAd = bannerView.findViewById(f_2.q);
        ViewUtil.setBackground(layoutAd, DrawableHelper.createRoundRect(cornerRadius, mContext.getResources().getColor(d_2.c)));
        return bannerView;
    }

	/**
	 * A new gift is requested only when none is held; the view is created once and reused. Returns
	 * false, leaving the layout untouched, when no gift is available. The listener is notified on
	 * every successful call, even when the banner was already attached.
	 */
	public boolean attach(ViewGroup parentLayout) {
		if (mGiftEntity == null) {
			a_2 giftRequest = new a_2();
			GiftEntity giftEntity = s3.a_2.f().e().g(giftRequest);
			if (giftEntity == null) {
				return false;
			}
			mGiftEntity = giftEntity;
		}
		if (mBannerView == null)
			mBannerView = createBannerView();
		bindGift(mGiftEntity);
		// Adding a view that already has a parent throws, so a banner already attached elsewhere
		// stays where it is.
		if (mBannerView.getParent() == null)
			parentLayout.addView(mBannerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (mOnAdListener != null) {
            mOnAdListener.b(true);
            mOnAdListener.a();
            mOnAdListener.onAdOpened();
        }
		return true;
	}

    public void setOnAdListener(j_2 onAdListener) {
        mOnAdListener = onAdListener;
    }

    public GiftEntity getGiftEntity() {
        return mGiftEntity;
    }

	/**
	 * Acts only while shown and when the held gift's x() is true. Returns true whenever a
	 * replacement was requested, including when none exists and the banner is removed.
	 */
	public boolean handleGiftChanged() {
		if (isShown() && (mGiftEntity != null && mGiftEntity.x())) {
			GiftEntity giftEntity = s3.a_2.f().e().g(new a_2());
			mGiftEntity = giftEntity;
			if (giftEntity == null) {
				release();
			} else {
				bindGift(giftEntity);
			}
			return true;
		}
		return false;
	}

    public boolean isShown() {
        return mBannerView != null && mBannerView.getParent() != null;
    }

    @Override
    public void onClick(View v) {
        if (mGiftEntity != null)
            s3.a_2.f().d(mGiftEntity);
    }

    public void release() {
        if (mBannerView != null && mBannerView.getParent() instanceof ViewGroup) {
            // The gift is cleared only when the view really leaves a parent, so releasing a
            // detached banner keeps the gift for the next attach.
            mGiftEntity = null;
            ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
            if (mOnAdListener != null)
                mOnAdListener.onAdClosed();
        }
    }
}
