/*
 * Keeps translations keyed first by language code and then by source text, and looks up the
 * current language's string, falling back to the text it was given. setLocalStrings merges a JSON
 * object into the shared map. translate builds a language code from the system locale, or uses
 * "en" when AppSettings forces English. getLocalizedCategoryName maps a fixed set of category
 * names to string resources.
 */
package editor.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lb.library.DebugConfig;

import app.resources2.ResourceIdTableTwo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class LocalStrings {
    /**
     * The outer key is a code such as "fr", "zh_CN" or "zh_TW"; the inner map goes from source
     * text to translated text.
     */
    public static final Map<String, Map<String, String>> translations= new HashMap<>();

    /**
     * Merges rather than replaces: an existing language map keeps its entries, and matching keys
     * are overwritten. For example, {"fr":{"Save":"Enregistrer"}} adds or updates one French
     * entry. A null argument changes nothing.
     */
    public static void setLocalStrings(JsonObject json){
        if(json == null){
            return;
        }
        for (Map.Entry<String ,JsonElement> entry: json.asMap().entrySet()){
            if(!translations.containsKey(entry.getKey())){
                translations.put(entry.getKey(), new HashMap<>());
            }
            Map<String, String> langMap = translations.get(entry.getKey());
            // If a language's value is not an object, or one of its values is not a string, the
            // exception is logged and that language's remaining entries are skipped. The
            // language's map still exists, and entries added before the failure stay in it.
            try {
                JsonObject jsonLangData = entry.getValue().getAsJsonObject();
                for (Map.Entry<String ,JsonElement> item : jsonLangData.asMap().entrySet()) {
                    langMap.put(item.getKey(), item.getValue().getAsString());
                }
            } catch (Exception e) {
                DebugConfig.log("myLog", e.toString());
            }
        }
    }

    /**
     * The code is the system language, plus "_CN" for mainland China or "_TW" for Hong Kong and
     * Taiwan; other countries add no suffix. For example, zh-HK gives "zh_TW" and fr-FR gives
     * "fr". The method returns the input unchanged when that language has no map or no entry for
     * it.
     */
    public static String translate(String originalText){
        // Reads the system-wide configuration, not the app's own resources, so it follows the
        // device language.
        Locale systemLocale =Resources.getSystem().getConfiguration().locale;
        StringBuilder sb = new StringBuilder().append(systemLocale.getLanguage());
        if(!TextUtils.isEmpty(systemLocale.getCountry())){
            if(systemLocale.getCountry().equals("CN")){
                sb.append("_CN");
            }else if (systemLocale.getCountry().equals("HK") || systemLocale.getCountry().equals("TW")){
                sb.append("_TW");
            }
        }
        String languageName = sb.toString();
        if (AppSettings.getInstance().isUseEnglishLanguage()) {
            languageName = "en";
        }
        try {
            Map<String, String> langMap = translations.get(languageName);
            if(langMap != null && langMap.containsKey(originalText)) {
                return langMap.get(originalText);
            }
        } catch (Exception e) {
            DebugConfig.log("myLog", e.toString());
        }
        return originalText;
    }

    /**
     * A null or empty category gives ""; a name not listed below is returned unchanged. Matching
     * is exact and case-sensitive, so "flower" is not translated.
     */
    public static String getLocalizedCategoryName(Context context, String category) {
        if (TextUtils.isEmpty(category)) {
            return "";
        }
        int resId;
        switch (category) {
            case "Recent": resId = ResourceIdTableTwo.categoryRecent; break;
            case "Animation": resId = ResourceIdTableTwo.categoryAnimation; break;
            case "Animal": resId = ResourceIdTableTwo.categoryAnimal; break;
            case "Building": resId = ResourceIdTableTwo.categoryBuilding; break;
            case "Celebration": resId = ResourceIdTableTwo.categoryCelebration; break;
            case "Car": resId = ResourceIdTableTwo.categoryCar; break;
            case "Christmas": resId = ResourceIdTableTwo.categoryChristmas; break;
            case "Flower": resId = ResourceIdTableTwo.categoryFlower; break;
            case "New Year": resId = ResourceIdTableTwo.categoryNewYear; break;
            case "Fruit": resId = ResourceIdTableTwo.categoryFruit; break;
            case "Romantic": resId = ResourceIdTableTwo.categoryRomantic; break;
            case "Life": resId = ResourceIdTableTwo.categoryLife; break;
            case "Season": resId = ResourceIdTableTwo.categorySeason; break;
            case "Food": resId = ResourceIdTableTwo.categoryFood; break;
            case "Magazine": resId = ResourceIdTableTwo.categoryMagazine; break;
            case "Wall": resId = ResourceIdTableTwo.categoryWall; break;
            case "Landscape": resId = ResourceIdTableTwo.categoryLandscape; break;
            case "Sky": resId = ResourceIdTableTwo.categorySky; break;
            case "Bokeh": resId = ResourceIdTableTwo.categoryBokeh; break;
            case "Pattern": resId = ResourceIdTableTwo.categoryPattern; break;
            case "Gradient": resId = ResourceIdTableTwo.categoryGradient; break;
            case "Flash": resId = ResourceIdTableTwo.categoryFlash; break;
            case "Other": resId = ResourceIdTableTwo.categoryOther; break;
            default: return category;
        }
        return context.getString(resId);
    }
}
