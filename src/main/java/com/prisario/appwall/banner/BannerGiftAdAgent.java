/*
 * Shows one gift picked from the app wall's data as a tappable banner inside a layout the caller
 * supplies. attach picks a gift and holds it, builds the banner view once, fills it through
 * bindGift and adds it to the parent. handleGiftChanged swaps an expired gift while the banner is
 * shown, and release takes the banner out again. The held gift and the single banner view are
 * shared by these calls, and an optional AdListener is told about load, show, open and close.
 */
package com.prisario.appwall.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.adv.AdListener;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.GiftRequest;
import com.prisario.collagemakeart.R;
import com.lb.library.ViewUtil;
import com.lb.library.DensityUtils;
import com.lb.library.DrawableHelper;

import editor.util.ImageLoader;

import com.prisario.appwall.AppWallManager;

public class BannerGiftAdAgent implements View.OnClickListener {
    private final Context mContext;
    /**
     * Built on the first successful attach and reused after that; whether it has a parent decides
     * isShown.
     */
    private View mBannerView;
    private ImageView mIconView;
    private GiftEntity mGiftEntity;
    private TextView mTitleView;
    private TextView mDesView;
    private AdListener mOnAdListener;

    public BannerGiftAdAgent(Context context) {
        mContext = context;
    }

    /**
     * Writes into the icon, title and description views that createBannerView looks up, so it only
     * works after that has run.
     */
    private void bindGift(GiftEntity giftEntity) {
        ImageLoader.load(mContext, giftEntity.getIconUrl(), mIconView);
        mTitleView.setText(giftEntity.getTitle());
        mDesView.setText(giftEntity.getDescription());
    }

    private View createBannerView() {
        // Inflated with no root, so the root's own layout params are not applied; attach supplies
        // MATCH_PARENT by WRAP_CONTENT when it adds the view.
        View bannerView = LayoutInflater.from(mContext).inflate(R.layout.appwall_gift_banner, null);
        bannerView.setOnClickListener(this);
        mIconView = bannerView.findViewById(R.id.gift_icon);
        mTitleView = bannerView.findViewById(R.id.gift_title);
        mDesView = bannerView.findViewById(R.id.gift_description);
        // 4dp converted to pixels, used as the corner radius of the ad area's rounded background.
        int cornerRadius = DensityUtils.dp2px(mContext, 4);
        View layoutAd = bannerView.findViewById(R.id.gift_ad_layout);
        ViewUtil.setBackground(layoutAd, DrawableHelper.createRoundRect(cornerRadius, mContext.getResources().getColor(R.color.gift_banner_background)));
        return bannerView;
    }

	public boolean attach(ViewGroup parentLayout) {
		// A gift is picked only when none is held, so repeated attaches keep showing the same one;
		// returning false here means no view was built or added.
		if (mGiftEntity == null) {
			GiftRequest giftRequest = new GiftRequest();
			GiftEntity giftEntity = AppWallManager.getInstance().getData().pickGift(giftRequest);
			if (giftEntity == null) {
				return false;
			}
			mGiftEntity = giftEntity;
		}
		if (mBannerView == null)
			mBannerView = createBannerView();
		bindGift(mGiftEntity);
		// Adding only a parentless view stops a second attach from adding it twice; a view that is
		// already inside some parent is left where it is.
		if (mBannerView.getParent() == null)
			parentLayout.addView(mBannerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // These three callbacks fire on every successful attach, including when the banner was
        // already shown.
        if (mOnAdListener != null) {
            mOnAdListener.onAdLoaded(true);
            mOnAdListener.onAdShown();
            mOnAdListener.onAdOpened();
        }
		return true;
	}

    public void setOnAdListener(AdListener onAdListener) {
        mOnAdListener = onAdListener;
    }

    public GiftEntity getGiftEntity() {
        return mGiftEntity;
    }

	/**
	 * Acts only while shown and when the held gift has expired. Returns true whenever a
	 * replacement was requested, including when none exists and the banner is removed.
	 */
	public boolean handleGiftChanged() {
		if (isShown() && (mGiftEntity != null && mGiftEntity.isExpired())) {
			GiftEntity giftEntity = AppWallManager.getInstance().getData().pickGift(new GiftRequest());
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
            AppWallManager.getInstance().openGift(mGiftEntity);
    }

    /**
     * Does nothing unless the banner is attached, and then the held gift is kept; otherwise the
     * gift is cleared so that the next attach picks a fresh one.
     */
    public void release() {
        if (mBannerView != null && mBannerView.getParent() instanceof ViewGroup) {
            mGiftEntity = null;
            ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
            if (mOnAdListener != null)
                mOnAdListener.onAdClosed();
        }
    }
}
