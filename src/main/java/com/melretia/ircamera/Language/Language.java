/*
 * Holds one shared localization table read from the JSON asset ir_localization.json, whose top
 * level maps language names to objects of key/text pairs. init, or the first getInstance after a
 * context is stored, creates the single instance. reload parses the asset and selects the current
 * language's section, with English as the fallback, and get looks keys up in that section.
 * Failures are printed and swallowed, so lookups return the caller's default instead of throwing.
 */
package com.melretia.ircamera.Language;

import android.content.Context;
import android.text.TextUtils;

import com.melretia.ircamera.utils.Utils;

import org.json.JSONObject;

public class Language {

    private static final String TAG = "Language";
    private static Language language;
    private JSONObject rootJsonObject = new JSONObject();
    private JSONObject jsonObject = new JSONObject();
    private String LanguageName = ENGLISH;
    public static final String ENGLISH = "English";
    private String AssetsLocalizationFileName = null;
    public static Context context;

    @SuppressWarnings("unused")
    public static void init(Context context) {
        try {
            Language.context = context;
            // Later init calls only replace the stored context, and the loaded instance is kept.
            if (language == null) {
                language = new Language(context, getLocalizationFileName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getLocalizationFileName(){
        return "ir_localization.json";
    }

    public Language(Context context, String assetsLocalizationFileName) {
        reload(context, assetsLocalizationFileName);
    }

    @SuppressWarnings("unused")
    public void setLanguageName(String languageName) {
        this.LanguageName = languageName;
        // Reloads with the static context from init, not with one held by this instance.
        reload(context, AssetsLocalizationFileName);
    }

    @SuppressWarnings("WeakerAccess")
    public synchronized void reload(Context context, String assetsLocalizationFileName) {
        try {
            this.AssetsLocalizationFileName = assetsLocalizationFileName;
            // If reading or parsing throws, the previous rootJsonObject and jsonObject stay in
            // use, although the file name above has already changed.
            rootJsonObject = new JSONObject(Utils.getTextFromAssets(context, AssetsLocalizationFileName));

            if (TextUtils.isEmpty(LanguageName)) {
                LanguageName = ENGLISH;
            }

            // Fall back to English when the requested language is missing
            if (rootJsonObject != null) {
                if (rootJsonObject.has(LanguageName)) {
                    jsonObject = rootJsonObject.optJSONObject(LanguageName);
                } else {
                    LanguageName = ENGLISH;
                    // If the file has no English section either, jsonObject becomes null and get
                    // returns the caller's default.
                    jsonObject = rootJsonObject.optJSONObject(LanguageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    public static synchronized Language getInstance() {
        try {
            // If init was never called, context is null and this returns null.
            if (language == null && context != null) {
                language = new Language(context, getLocalizationFileName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return language;
    }

    @SuppressWarnings("unused")
    public synchronized String get(String key, String defaultValue) {
        try {
            if (jsonObject != null && jsonObject.has(key)) {
                return jsonObject.optString(key, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty default comes back as "".
        return (TextUtils.isEmpty(defaultValue)) ? "" : defaultValue;
    }
}
