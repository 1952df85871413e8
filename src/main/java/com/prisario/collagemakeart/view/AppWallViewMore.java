/*
 * Entry button for the app wall: a click opens it through the AppWallManager singleton, and a
 * count badge follows the manager's app count. The badge is found after inflation and refreshed
 * once on attach. After that it is updated through change callbacks while the view is registered,
 * which lasts from attach until detach.
 */
package com.prisario.collagemakeart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisario.appwall.AppWallManager;

import com.prisario.appwall.AppWallData;

import app.resources2.AnimIds;

import app.resources2.ResourceIdsPrimary;

public class AppWallViewMore extends RelativeLayout implements View.OnClickListener, AppWallData.DataChangeListener {
	private final Animation mAnimation;
	private int mVisiblityState = View.GONE;
	private TextView mAppNum;

	public AppWallViewMore(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAnimation = AnimationUtils.loadAnimation(context, AnimIds.app_wall_anim);
		setOnClickListener(this);
	}

	@Override
	public void onAttachedToWindow() {
		// Refreshing before registering shows the current count at once instead of waiting for the
		// next change.
		onDataChanged();
		AppWallManager.getInstance().addDataChangeListener(this);
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		AppWallManager.getInstance().openAppWall(getContext());
	}

	@Override
	public void onDataChanged() {
		// Does nothing until onFinishInflate has found the badge; a count of 3 shows "3", while
		// zero or less hides it.
		if (mAppNum != null) {
			int num = AppWallManager.getInstance().getAppCount();
			if (num > 0) {
				mAppNum.setText(String.valueOf(num));
				mAppNum.setVisibility(View.VISIBLE);
			} else {
				mAppNum.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDetachedFromWindow() {
		AppWallManager.getInstance().removeDataChangeListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mAppNum = findViewById(ResourceIdsPrimary.app_num);
	}

}
