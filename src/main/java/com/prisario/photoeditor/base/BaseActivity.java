/*
 * Base screen that ties together the lifecycle, theming, the event bus, the system bars and
 * background loading. onCreate builds the content and registers a theme listener, plus the
 * EventBus when asked. onDestroy undoes both, so the two stay paired. The resumed flag is set in
 * onResume and cleared in onPause; it decides whether runAfterResumed runs a task at once or
 * queues it in resumeTasks, which onResume drains. setSystemUiFlags is applied again on create, on
 * regaining window focus and on every theme change, and reads the overridable bar hooks each time.
 */
package com.prisario.photoeditor.base;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lb.library.SystemBarUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import editor.util.ActionHelper;
import editor.util.CameraUtil;
import gallery.PhotoFinder;
import com.lb.library.ActivityTasks;
import theme.TagInterpreter;
import theme.ThemeChangeListener;
import theme.ThemeColors;
import theme.ThemeManager;

import com.prisario.photoeditor.entity.Photo;

/**
 * Base of every screen. onCreate runs the hooks in this order: setFeatureBeforeSuperOnCreate,
 * super.onCreate, setSystemUiFlags, interceptBeforeSetContentView (true stops here), then the
 * layout getLayoutId() is inflated, set as content and handed to bindView. The activity then
 * follows theme changes and, when isRegisterAppBus(), receives app bus events.
 */
public abstract class BaseActivity extends AppCompatActivity implements TagInterpreter, ThemeChangeListener, BackgroundLoader.Client {

    /**
     * From API 33 on, the array holds READ_MEDIA_IMAGES alone; below that it holds the older
     * external storage read and write pair.
     */
    public static final String[] STORAGE_PERMISSIONS = Build.VERSION.SDK_INT >= 33
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Built with this activity at field initialization, before onCreate; getColorTheme returns
     * this same instance, and the bar hooks read isLightTheme and the bottom bar colour from it.
     */
    private final ThemeColors colorTheme = new ThemeColors(this);
    /**
     * Set only through the setContentView(View) override, so it stays null when
     * interceptBeforeSetContentView returned true.
     */
    private View contentView;
    private FrameLayout processingView;
    /**
     * True between onResume and onPause; runAfterResumed reads it to choose between running now
     * and queuing.
     */
    private boolean resumed;
    /**
     * Records whether onCreate registered with EventBus, so onDestroy unregisters only in that
     * case and does not ask isRegisterAppBus again.
     */
    private boolean appBusRegistered;
    /**
     * Tasks waiting for the next onResume, in arrival order.
     */
    private final List<Runnable> resumeTasks = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so a subclass can adjust the window before the base
        // activity's own creation steps.
        setFeatureBeforeSuperOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setSystemUiFlags(savedInstanceState);
        // When this returns true, no content is set and neither the bus nor the theme listener is
        // registered; appBusRegistered stays false, so onDestroy skips the unregister.
        if (interceptBeforeSetContentView(savedInstanceState)) {
            return;
        }
        // Inflated with a null parent, so layout params declared on the root element are not
        // applied here.
        View view = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(view);
        // bindView runs after setContentView, so lookups through the activity already find the
        // views.
        bindView(view, savedInstanceState);
        if (isRegisterAppBus()) {
            EventBus.getDefault().register(this);
            appBusRegistered = true;
        }
        // The listener is added after binding, and onThemeChanged is called once right away so the
        // freshly bound views and the bars take the current theme.
        ThemeManager.getInstance().addListener(this);
        onThemeChanged();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentView = view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // The queue is copied and cleared before running, so tasks can call runAfterResumed (which
        // now runs directly) without changing the list being iterated.
        List<Runnable> tasks = new ArrayList<>(resumeTasks);
        resumeTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so a task offered from within the pause is queued rather
        // than run.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations of onCreate and drops queued tasks that never got a resume.
        ThemeManager.getInstance().removeListener(this);
        if (appBusRegistered) {
            EventBus.getDefault().unregister(this);
            appBusRegistered = false;
        }
        resumeTasks.clear();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time the window regains focus the bar flags and colours are applied again, with
            // null as the state since this is not a creation.
            setSystemUiFlags(null);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(View view, Bundle savedInstanceState);

    /**
     * Return true to stop onCreate before the content view is set (the activity is finishing).
     */
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        return false;
    }

    public void setFeatureBeforeSuperOnCreate(Bundle savedInstanceState) {
    }

    public void setSystemUiFlags(Bundle savedInstanceState) {
        // Full screen hides both bars whatever hideStatusBar and hideNavigationBar return.
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        SystemBarUtils.setStatusBarHidden(getWindow(), isFullScreen() || hideStatusBar());
        SystemBarUtils.setTranslucentStatusBar(getWindow(), true);
        SystemBarUtils.setNavigationBarHidden(getWindow(), isFullScreen() || hideNavigationBar());
        // By default the status bar is transparent, the navigation bar has the theme's bottom bar
        // colour, and icons are dark on a light theme.
        SystemBarUtils.setSystemBarStyle(getWindow(), isBlackStatusIcon(), statusBarColor(), true, isBlackNavigationIcon(), navigationBarColor());
    }

    public boolean isRegisterAppBus() {
        return false;
    }

    protected boolean isFirstActivity() {
        return false;
    }

    protected boolean isFullScreen() {
        return false;
    }

    public boolean hideStatusBar() {
        return false;
    }

    public boolean hideNavigationBar() {
        return false;
    }

    public int statusBarColor() {
        return Color.TRANSPARENT;
    }

    public int navigationBarColor() {
        return getColorTheme().getBottomBarColor();
    }

    /** Dark status bar icons on the light theme. */
    protected boolean isBlackStatusIcon() {
        return getColorTheme().isLightTheme();
    }

    public boolean isBlackNavigationIcon() {
        return getColorTheme().isLightTheme();
    }

    public ThemeColors getColorTheme() {
        return colorTheme;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onThemeChanged() {
        setSystemUiFlags(null);
        // contentView is null when onCreate was intercepted; only the bars are restyled then.
        if (contentView != null) {
            // This activity is passed as the TagInterpreter, so a subclass can override
            // interpretTag to handle tagged views; the base version returns false.
            ThemeManager.getInstance().applyToTree(contentView, getColorTheme(), this);
        }
    }

    @Override
    public boolean interpretTag(ThemeColors themeColors, Object tag, View view) {
        return false;
    }

    /**
     * Shows (true) or hides (false) a busy overlay over the whole window; while it shows, touches
     * do not reach the screen below.
     */
    public void processing(boolean show) {
        if (show) {
            // Built on first show and kept; later calls only toggle its visibility.
            if (processingView == null) {
                processingView = new FrameLayout(this);
                processingView.setClickable(true);
                // Black at alpha 0x33 (51 of 255, about 20%), dimming the screen under the
                // spinner.
                processingView.setBackgroundColor(0x33000000);
                ProgressBar progressBar = new ProgressBar(this);
                processingView.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                ((ViewGroup) getWindow().getDecorView()).addView(processingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            processingView.setVisibility(View.VISIBLE);
            // Keeps the overlay above decor children added after it was built.
            processingView.bringToFront();
        } else if (processingView != null) {
            // Hiding keeps the view for reuse; hiding before any show does nothing.
            processingView.setVisibility(View.GONE);
        }
    }

    public boolean isProcessing() {
        return processingView != null && processingView.getVisibility() == View.VISIBLE;
    }

    public void loadData() {
        loadData(null);
    }

    public void loadData(Object param) {
        BackgroundLoader.load(this, param);
    }

    @Override
    public Object loadDataInBackgroundThread(Object param) {
        return null;
    }

    @Override
    public void onDataLoaded(Object param, Object result) {
    }

    @Override
    public boolean isLoadCancelled() {
        // A finishing or destroyed activity drops pending load results instead of receiving
        // onDataLoaded.
        return isFinishing() || isDestroyed();
    }

    /**
     * Runs the task now when the activity is resumed; otherwise, when wait is true, on the next
     * resume (a task not run by then is dropped on destroy), and when wait is false not at all.
     */
    public void runAfterResumed(Runnable task, boolean wait) {
        if (resumed) {
            task.run();
        } else if (wait) {
            // A named task replaces every queued task with an equal name; for example, a queue of
            // A named x, B and C named x, given D named x, becomes B then D. Unnamed tasks are
            // simply appended.
            if (task instanceof ActivityTasks.NamedTask) {
                // Walks backwards so that removing index i leaves the indices still to visit
                // unchanged.
                for (int i = resumeTasks.size() - 1; i >= 0; i--) {
                    Runnable queued = resumeTasks.get(i);
                    if (queued instanceof ActivityTasks.NamedTask
                            && ((ActivityTasks.NamedTask) queued).name.equals(((ActivityTasks.NamedTask) task).name)) {
                        resumeTasks.remove(i);
                    }
                }
            }
            resumeTasks.add(task);
        }
    }

    /**
     * Shows the fragment over the whole content, on the back stack, so that back closes it.
     */
    public void startFragment(Fragment fragment) {
        // The simple class name serves as both tag and back stack name; commitAllowingStateLoss
        // commits even after state was saved, and the transaction can then be lost if the activity
        // is recreated.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /** Takes a picture with the camera app. */
    /**
     * A picture taken through openCamera comes back as a Photo to onCameraResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful camera requests with an output recorded by CameraUtil are handled; the
        // output is resolved to a file path, and a null path delivers nothing.
        if (requestCode == ActionHelper.REQUEST_CAMERA && resultCode == RESULT_OK && CameraUtil.getLastOutput() != null) {
            String path = PhotoFinder.getPath(this, CameraUtil.getLastOutput());
            if (path != null) {
                onCameraResult(new Photo(path));
            }
        }
    }

    /**
     * Screens that add a photo taken with the camera override this.
     */
    public void onCameraResult(Photo photo) {
    }

    public void openCamera() {
        ActionHelper.openCamera(this);
    }
}
