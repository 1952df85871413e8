/*
 * Glide module that replaces the default network loader for GlideUrl with an OkHttp-backed loader
 * built on the shared client from HttpClientManager. As a result, remote image loads go through
 * that client. Manifest parsing is off, so Glide does not look for modules declared in the
 * manifest.
 */
package com.prisario.collagemakeart.app;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import http.HttpClientManager;

@GlideModule
public class ProjectModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace removes the existing loaders for the GlideUrl to InputStream pair, so this
        // loader is the only one used for them.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClientManager.getInstance().getClient()));
    }
}
