package com.prisario.photoeditor.view.collage.template;

import android.content.Context;

import com.lb.library.AppContextHolder;
import com.lb.library.IoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import utils.JsonUtils;

/**
 * Lazy singleton over the built-in grid layouts, parsed once from the asset list (a few layouts for
 * each photo count from 1 to 25, in file order, the first of each count being its default).
 */
public class TemplateHelper {
    public static final String ASSET_PATH = "collage/layouts.json";
    /** The most photos a collage holds; the shop lists one group per photo count. */
    public static final int MAX_PHOTOS = 25;

    private static TemplateHelper instance;
    private List<Template> templates = new ArrayList<>();

    private TemplateHelper(Context context) {
        try {
            String json = IoUtils.readString(context.getAssets().open(ASSET_PATH));
            templates = JsonUtils.parseList(json, Template.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static TemplateHelper get() {
        if (instance == null) {
            instance = new TemplateHelper(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    /**
     * The first layout, in file order, for this photo count; counts above the largest listed one
     * take that one's default, so every count gets a layout.
     */
    public Template getDefaultTemplate(int amount) {
        List<Template> list = getTemplates(Math.min(Math.max(amount, 1), MAX_PHOTOS));
        return list.isEmpty() ? null : list.get(0);
    }

    /** A new list of the layouts for this photo count, in file order. */
    public List<Template> getTemplates(int amount) {
        List<Template> list = new ArrayList<>();
        for (Template template : templates) {
            if (template.getAmount() == amount) {
                list.add(template);
            }
        }
        return list;
    }

    /**
     * The layouts of group index (the shop's and the home screen's groups), group 0 being the
     * one-photo layouts.
     */
    public List<Template> getTemplatesByPhotoSize(int index) {
        return getTemplates(index + 1);
    }

    /** Every layout, grouped by photo count from 1 up. */
    public List<Template> getShopTemplates() {
        List<Template> list = new ArrayList<>();
        for (int i = 0; i < getShopTemplateGroups(); i++) {
            list.addAll(getTemplatesByPhotoSize(i));
        }
        return list;
    }

    public int getShopTemplateGroups() {
        return MAX_PHOTOS;
    }
}
