/*
 * Home screen that sends clicks from eight buttons to one onClick, which starts a photo-selection
 * flow, the poster flow, drafts or settings. Each selection flow builds a PhotoSelectParams with
 * two integer values and a listener, then passes it to d_2.h together with the activity and 0. The
 * collage, freestyle, stitch, multi-fit and parameterless edit flows share the single
 * photoSelectListener field. Back presses go through a_2.f. Launches of activities whose class
 * passes the g0_2.g check against BaseActivity are followed by a_2.e(true).
 */
package com.prisario.photoeditor.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.GoHomeDelegate;
import com.prisario.photoeditor.manager.GoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.d_2;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.utils.a_2;
import com.prisario.update.UpdateManager;
import com.lb.library.AndroidUtil;
import com.lb.library.g0_2;
import com.lb.library.g_2;

import tool.photo.collage.maker.photoeditor.R;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One listener instance shared by every selection flow except startEdit(String), which builds
     * its own with l(path).
     */
    private PhotoSelectListener photoSelectListener = new PhotoSelectListener();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Skipped when the activity is recreated from saved state, so a_2.a(this) runs only on a
        // fresh creation.
        if (savedInstanceState == null) {
            a_2.a(this);
        }
        UpdateManager.k().h(this, savedInstanceState);
        findViewById(R.id.btn_collage).setOnClickListener(this);
        findViewById(R.id.btn_freestyle).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_stitch).setOnClickListener(this);
        findViewById(R.id.btn_template).setOnClickListener(this);
        findViewById(R.id.btn_multi_fit).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        findViewById(R.id.btn_drafts).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        a_2.i(this);
    }

    @Override
    public void onClick(View v) {
        // Every click is dropped when g_2.a() returns false, before any view id is looked at.
        if (!g_2.a()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_collage:
                startCollage();
                return;
            case R.id.btn_freestyle:
                startFreestyle();
                return;
            case R.id.btn_edit:
                startEdit();
                return;
            case R.id.btn_stitch:
                startStitch();
                return;
            case R.id.btn_template:
                startTemplate();
                return;
            case R.id.btn_multi_fit:
                startMultiFit();
                return;
            case R.id.btn_drafts:
                AndroidUtil.start(this, DraftActivity.class);
                return;
            case R.id.layout_drafts:
                startActivity(new Intent(this, DraftActivity.class));
                return;
            case R.id.btn_setting:
                AndroidUtil.start(this, SettingActivity.class);
                return;
            default:
                break;
        }
    }

    private void startTemplate() {
        // The poster flow gets new save, share and home delegate objects on each call rather than
        // shared fields.
        d_2.j(this, 0, new PosterParams().k(new PhotoSaveListener()).j(new GoShareDelegate()).i(new GoHomeDelegate()));
    }

    private void startEdit() {
        // Edit passes j(0) and i(1); the other flows differ only in these values: stitch 3 and 9,
        // multi-fit 4 and 9, freestyle 2 and 9, collage 1 and 18.
        d_2.h(this, 0, new PhotoSelectParams().j(0).i(1).k(photoSelectListener));
    }

    private void startEdit(String path) {
        // Variant with a preset path: it passes j(-1) instead of 0 and a new listener carrying the
        // path through l(path), so the shared photoSelectListener is not changed.
        d_2.h(this, 0, new PhotoSelectParams().j(-1).i(1).k(new PhotoSelectListener().l(path)));
    }

    private void startStitch() {
        d_2.h(this, 0, new PhotoSelectParams().j(3).i(9).k(photoSelectListener));
    }

    private void startMultiFit() {
        // Multi-fit is the only flow that also calls l(false) on its params.
        d_2.h(this, 0, new PhotoSelectParams().j(4).i(9).l(false).k(photoSelectListener));
    }

    private void startFreestyle() {
        d_2.h(this, 0, new PhotoSelectParams().j(2).i(9).k(photoSelectListener));
    }

    private void startCollage() {
        d_2.h(this, 0, new PhotoSelectParams().j(1).i(18).k(photoSelectListener));
    }

    @Override
    protected boolean isBlackStatusIcon() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Finishing is deferred: AndroidUtil.end runs only when a_2.f invokes the Runnable, and
        // super.onBackPressed is never called here.
        a_2.f(this, new Runnable() {
            @Override
            public void run() {
                AndroidUtil.end(MainActivity.this);
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The launch happens first. Afterwards, if the intent names an explicit component whose
        // class name passes g0_2.g against BaseActivity, a_2.e(true) is called; implicit intents
        // have a null component and are skipped.
        super.startActivityForResult(intent, requestCode, options);
        ComponentName component = intent.getComponent();
        if (component != null && g0_2.g(component.getClassName(), BaseActivity.class)) {
            a_2.e(true);
        }
    }

}
