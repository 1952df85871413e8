/*
 * open puts the params in a static field and starts the activity, which reads that field back;
 * when it is empty, the activity finishes before any layout is set. bindView styles the toolbar
 * and background from the params, then fills the web view. The asset's text is read whole and
 * loaded with a colour rule in front of it. When no asset is named or reading it fails, the
 * address for the language is loaded instead, and with neither the web view stays empty.
 */
package com.prisario.privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.lb.library.AndroidUtil;
import com.lb.library.IoUtils;
import com.prisario.photoeditor.base.BaseActivity;

import java.io.IOException;
import java.util.Locale;

/**
 * Shows a policy page: the bundled page (assets) when the params name one, else the address, in
 * Chinese when the app shows Chinese, else in English.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    private static final String ASSET_BASE_URL = "file:///android_asset/";

    /**
     * Params carry drawables, so they are handed over here rather than in the Intent.
     */
    private static PrivacyPolicyParams sParams;

    /**
     * A later call replaces the params that an activity not yet bound will read.
     */
    public static void open(Context context, PrivacyPolicyParams params) {
        sParams = params;
        AndroidUtil.start(context, new Intent(context, PrivacyPolicyActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Recreated after the process was gone: the params are lost with it.
        if (sParams == null) {
            finish();
            return true;
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        PrivacyPolicyParams params = sParams;
        Toolbar toolbar = view.findViewById(R.id.privacy_toolbar);
        toolbar.setTitle(params.getTitle());
        toolbar.setTitleTextColor(params.getTitleColor());
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        if (params.getToolbarBackground() != null) {
            toolbar.setBackground(params.getToolbarBackground());
        }
        if (params.getBackground() != null) {
            view.setBackground(params.getBackground());
        }

        WebView webView = view.findViewById(R.id.privacy_web_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Only the first locale decides, and any "zh" language counts as Chinese whatever its
        // region.
        Locale locale = getResources().getConfiguration().getLocales().get(0);
        boolean chinese = "zh".equals(locale.getLanguage());
        String assetName = params.getAssetName(chinese);
        String html = assetName == null ? null : readAsset(assetName);
        if (html != null) {
            // The alpha byte is masked off so the CSS gets six hex digits: 0xFF336699 & 0xFFFFFF
            // gives 336699.
            String style = String.format(Locale.ROOT, "<style>body{color:#%06X;}</style>", params.getTextColor() & 0xFFFFFF);
            // The asset base URL lets relative links and images in the page resolve to other
            // bundled assets.
            webView.loadDataWithBaseURL(ASSET_BASE_URL, style + html, "text/html", "UTF-8", null);
        } else if (params.getUrl(chinese) != null) {
            webView.loadUrl(params.getUrl(chinese));
        }
    }

    private String readAsset(String assetName) {
        try {
            return IoUtils.readString(getAssets().open(assetName));
        } catch (IOException e) {
            return null;
        }
    }
}
