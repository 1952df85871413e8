/*
 * Loads every Template once from a JSON asset whose path comes from the asset config, then serves
 * them filtered by amount. A single lazily created instance, built with the application context,
 * holds the list.
 */
package com.prisario.photoeditor.view.freestyle.template;

import android.content.Context;

import json.JsonHelper;

import com.prisario.photoeditor.manager.AssetConfig;
import com.lb.library.AppContext;
import com.lb.library.StreamUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TemplateHelper {

    private List<Template> templates;
    private static TemplateHelper instance;

    private TemplateHelper(Context context) {
        try {
            // On IOException the stack trace is printed and templates stays unassigned.
            String readStringFromStream = StreamUtils.readString(context.getResources().getAssets().open(AssetConfig.getInstance().getConfig().getTemplateConfig().getPath()));
            templates = JsonHelper.parseList(readStringFromStream, Template.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static TemplateHelper get() {
        if (instance == null) {
            instance = new TemplateHelper(AppContext.getInstance().getContext());
        }
        return instance;
    }

    public Template getDefaultTemplate(int amount) {
        // Returns the first template in file order whose amount matches, or null if none does.
        for (Template template : templates) {
            if (template.getAmount() == amount) {
                return template;
            }
        }
        return null;
    }

    public Template getRandomTemplate(int amount) {
        List<Template> templateList = getTemplates(amount);
        // At least one matching template must exist, since Random.nextInt throws
        // IllegalArgumentException for a bound of zero.
        return templateList.get(new Random().nextInt(templateList.size()));
    }

    public List<Template> getTemplates(int amount) {
        List<Template> templateList = new ArrayList<>();
        for (Template template : templates) {
            if (template.getAmount() == amount) {
                templateList.add(template);
            }
        }
        return templateList;
    }
}
