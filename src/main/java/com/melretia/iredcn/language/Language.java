package com.melretia.iredcn.language;

import android.content.Context;
import android.text.TextUtils;

import com.melretia.iredcn.common.manager.PreferenceManager;
import com.melretia.iredcn.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one language's strings from a bundled JSON asset whose top-level keys are language names,
 * each mapping string keys to text.
 */
public class Language {

    public static final String CHINESE = "Chinese";
    public static final String ENGLISH = "English";
    public static final String CHINESE_LANGUAGE_CODE = "zh";
    public static final String CHINESE_COUNTRY_CODE = "CN";
    public static Context context;
    private static Language language;
    private static final String TAG = Language.class.getSimpleName();

    private JSONObject rootJsonObject = new JSONObject();
    private JSONObject jsonObject = new JSONObject();
    private String LanguageName = null;
    private String AssetsLocalizationFileName = null;

    public static void init(Context mContext) {
        context = mContext;
        try {
            if (language == null) {
                language = new Language(mContext, getLocalizationFileName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Language(Context context, String AssetsLocalizationFileName) {
        reload(context, AssetsLocalizationFileName);
    }

    public synchronized void reload(Context context, String AssetsLocalizationFileName) {
        try {
            this.LanguageName = PreferenceManager.getInstance(context).getLanguageName();
            this.AssetsLocalizationFileName = AssetsLocalizationFileName;
            // If reading or parsing throws, the earlier root and strings stay in place.
            this.rootJsonObject = new JSONObject(Utils.getTextFromAssets(context, this.AssetsLocalizationFileName));

            if (TextUtils.isEmpty(this.LanguageName)) {
                this.LanguageName = ENGLISH;
            }

            if (rootJsonObject != null) {
                if (rootJsonObject.has(this.LanguageName)) {
                    this.jsonObject = this.rootJsonObject.optJSONObject(this.LanguageName);
                } else {
                    // An unknown stored name falls back to English, so this name can differ from
                    // the saved preference. If English is also absent, the strings become null and
                    // get returns defaults.
                    this.LanguageName = ENGLISH;
                    this.jsonObject = this.rootJsonObject.optJSONObject(this.LanguageName);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static Language getInstance() {
        try {
            // Returns null until init has supplied a context.
            if (language == null && context != null) {
                language = new Language(context, getLocalizationFileName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return language;
    }


    public synchronized String get(String key, String defValue) {
        try {
            if (this.jsonObject != null) {
                if (this.jsonObject.has(key)) {
                    return this.jsonObject.optString(key, defValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty default comes back as an empty string, so this never returns null.
        if (TextUtils.isEmpty(defValue))
            return "";
        return defValue;
    }

    public synchronized String getCurrentLanguageName() {
        return this.LanguageName;
    }

    public synchronized void setCurrentLanguageName(Context context, String LanguageName) {
        // The preference is saved before reloading because reload reads the name back from it.
        PreferenceManager.getInstance(context).setLanguageName(LanguageName);
        reload(context, this.AssetsLocalizationFileName);
    }

    public synchronized String[] getLanguageNameList() {
        try {
            if (this.rootJsonObject != null) {
                JSONArray jsonArray = this.rootJsonObject.names();
                if (jsonArray != null) {
                    String[] names = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        names[i] = jsonArray.optString(i);
                    }
                    return names;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null also when the file has no top-level keys.
        return null;
    }

    private static String getLocalizationFileName() {
        return "ired_cn_localization.json";
    }
}
