/*
 * Base class for editor fragments. When the view is bound it calls t0_2.i with false for the host
 * activity. When the view is destroyed it calls t0_2.i again, this time with the host
 * BaseActivity's hideNavigationBar() value, so the two calls bracket the view's lifetime.
 */
package com.prisario.photoeditor.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.g_2;

import com.lb.library.t0_2;

public abstract class BaseEditorFragment extends BaseFragment {
    @Override
    public r0.a_2 getDefaultViewModelCreationExtras() {
        return g_2.a(this);
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(rootView, inflater, savedInstanceState);
        t0_2.i(mActivity, false);
    }

    @Override
    public void onDestroyView() {
        t0_2.i(mActivity, ((BaseActivity) mActivity).hideNavigationBar());
        super.onDestroyView();
    }
}
