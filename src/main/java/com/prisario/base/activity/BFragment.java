/*
 * Base fragment that casts the host to A on attach, inflates getViewLayoutId() into mRootView and
 * calls onBindView before returning it. It acts as a BackgroundLoader.Client: loadData hands this
 * fragment and a parameter to BackgroundLoader.load, and subclasses override
 * loadDataInBackgroundThread and onDataLoaded. A destroyed flag, false from onCreate until
 * onDestroy, feeds isLoadCancelled, together with whether a host is attached.
 */
package com.prisario.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prisario.photoeditor.base.BackgroundLoader;

/**
 * Base fragment: inflates getViewLayoutId(), hands the view to onBindView and offers the
 * background-load contract (loadData runs loadDataInBackgroundThread on a worker, then
 * onDataLoaded on the main thread).
 */
public abstract class BFragment<A extends Activity> extends Fragment implements BackgroundLoader.Client {
    protected A mActivity;
    protected View mRootView;
    /**
     * Set back to false in onCreate and to true in onDestroy; isDestroyed and isLoadCancelled
     * report it.
     */
    private boolean destroyed;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (A) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
    }

    protected abstract int getViewLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getViewLayoutId(), container, false);
        // mRootView is already assigned here, so onBindView overrides may use either it or the
        // rootView argument.
        onBindView(mRootView, inflater, savedInstanceState);
        return mRootView;
    }

    public void onBindView(View rootView, LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        // Flagged before super.onDestroy(), so isLoadCancelled already reports true during the
        // rest of teardown.
        destroyed = true;
        super.onDestroy();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Closes this fragment: pops it when it was added to the back stack, removes it otherwise.
     */
    public void onBackPressed() {
        // A fragment that is not added has no parent manager, and getParentFragmentManager would
        // throw, so nothing happens.
        if (!isAdded()) {
            return;
        }
        FragmentManager manager = getParentFragmentManager();
        // Any back-stack entry means the top entry is popped; only with an empty stack is this
        // fragment removed directly.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            // commitAllowingStateLoss lets the removal run even after the host has saved its
            // state, where commit() would throw.
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void loadData() {
        // The no-argument form passes null, so loadDataInBackgroundThread must accept a null
        // param.
        loadData(null);
    }

    public void loadData(Object param) {
        BackgroundLoader.load(this, param);
    }

    @Override
    public Object loadDataInBackgroundThread(Object param) {
        // The default produces no result, and the default onDataLoaded ignores it.
        return null;
    }

    @Override
    public void onDataLoaded(Object param, Object result) {
    }

    @Override
    public boolean isLoadCancelled() {
        // Cancelled once the fragment is destroyed, or while no activity is attached (mActivity is
        // only set in onAttach).
        return destroyed || mActivity == null;
    }
}
