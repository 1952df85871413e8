/*
 * Fragment base that keeps its root view themed through ThemeManager between onViewCreated and
 * onDestroyView, and can subscribe to the default EventBus for the same span. Subclasses opt in to
 * the bus by overriding isRegisterAppBus, which must return the same value at both points so
 * registration and unregistration pair up.
 */
package com.prisario.photoeditor.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisario.base.activity.BFragment;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.lb.library.DebugConfig;
import org.greenrobot.eventbus.EventBus;
import theme.TagInterpreter;
import theme.ThemeChangeListener;
import theme.ThemeColors;
import theme.ThemeManager;

public abstract class BaseFragment extends BFragment<BaseActivity> implements TagInterpreter, ThemeChangeListener {
    protected boolean agreeExit;

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
    }

    public View getRootView() {
        return mRootView;
    }

    public boolean isRegisterAppBus() {
        return false;
    }

    public boolean onBack() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isRegisterAppBus()) {
            EventBus.getDefault().register(this);
        }
        ThemeManager.getInstance().addListener(this);
        onThemeChanged();
    }

    @Override
    public void onDestroyView() {
        if (isRegisterAppBus()) {
            try {
                // Any exception from unregistering is swallowed so teardown still removes the
                // theme listener; it is printed only when DebugConfig.DEBUG is on.
                EventBus.getDefault().unregister(this);
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        ThemeManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onThemeChanged() {
        // Recolors from mRootView down; the base interpretTag claims no custom tags.
        ThemeManager.getInstance().applyToTree(mRootView, mActivity.getColorTheme(), this);
    }

    @Override
    public boolean interpretTag(ThemeColors theme, Object tag, View view) {
        return false;
    }

    public void showExitDialog(ExitDialogListener listener) {
        // Unlike the editor activity's version, this exit dialog is built from the activity alone,
        // with no export flag.
        DialogExit exit = new DialogExit(mActivity);
        exit.setListener(listener);
        exit.show();
    }
}
