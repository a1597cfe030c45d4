/*
 * Helpers for the app's UI language: reading it from the resource configuration, forcing a new
 * locale, checking a language against a per-package list of supported codes, and resolving string
 * resources by name. getSupportedAppLanguage combines getAppLanguage and isSupported, falling back
 * to English when the current language is not accepted.
 */
package fr.solrivo.smartguide.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtils {
    /**
     * Distinct from the local variable of the same name in getSupportedAppLanguage, which does not
     * update this field.
     */
    public static String currentLanguage = "";

    public static final String languageCodeEn = "en";//english
    public static final String languageCodeFr = "fr";//french
    public static final String languageCodeEs = "es";//spanish
    public static final String languageCodeDe = "de";//german
    public static final String languageCodeIt = "it";//italian
    public static final String languageCodeJa = "ja";//japanese
    public static final String languageCodeKo = "ko";//korean

    public static void changeAppLanguage(Context context, String language) {
        Resources res = context.getResources();

        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // The code is lowercased before the Locale is built, so "FR" and "fr" give the same
        // locale; updateConfiguration then applies it to this Resources object.
        conf.locale = new Locale(language.toLowerCase());
        res.updateConfiguration(conf, dm);
    }

    public static String getAppLanguage(Context context) {
        // Locale.toString gives a value such as "fr_FR", and splitting on "_" keeps "fr". A
        // language-only locale such as "en" has no underscore and is returned whole.
        return context.getResources().getConfiguration().locale.toString().split("_")[0];
    }

    /**
     * Return the language code for the app, falling back to English when the current one is not supported.
     */
    public static String getSupportedAppLanguage(Context context) {
        String currentLanguage = getAppLanguage(context);
        // For example, "de" under the default package rule is not accepted, so "en" is returned.
        if(!isSupported(currentLanguage, context)) {
            currentLanguage = languageCodeEn;
        }

        return currentLanguage;
    }

    /**
     * Returns the string resource from the resource identifier, or the identifier itself when no such resource exists
     * @param resourceIdx : String resource identifier
     */
    public static String getResourceString(Context context, String resourceIdx) {
        if(resourceIdx == null) {
            return null;
        }

        String packageName = context.getPackageName();
        // getIdentifier returns 0 when this package has no string of that name; getString(0) then
        // throws NotFoundException, which is caught so the name itself is returned, e.g.
        // "welcome_text" comes back unchanged.
        int resId = context.getResources().getIdentifier(resourceIdx, "string", packageName);
        try{
            return context.getString(resId);
        }
        catch (Resources.NotFoundException nfe){
            return resourceIdx;
        }
    }

    /**
     * Checks the supported languages
     */
    public static boolean isSupported(String languageCode, Context context) {
        boolean result = false;
        String packageName = context.getPackageName();

        // Louvre French, English, italian
        if (packageName.equals("fr.solrivo.louvre.delacroix")) {
            switch (languageCode) {
                case languageCodeFr:
                case languageCodeEn:
                case languageCodeIt:
                    result = true;
                    break;
                default:
                    result = false;
                    break;
            }
        }

        // Louvre
        else if (packageName.equals("fr.solrivo.louvre.vermeer")) {
            switch (languageCode) {
                case languageCodeFr:
                case languageCodeEn:
                    result = true;
                    break;
                default:
                    result = false;
                    break;
            }
        }

        // Others: French, English, italian
        else {
            // Any other package also accepts French, English and Italian. The comparison is exact
            // and case-sensitive, so "FR" is rejected.
            if (languageCode.equals(languageCodeFr) || languageCode.equals(languageCodeEn) ||
                    languageCode.equals(languageCodeIt)) {
                result = true;
            }
        }

        return result;
    }
}
