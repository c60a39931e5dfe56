/*
 * Keeps the app language as a LanguageDTO in FeedPrefs under prefAppLanguage, falling back to the
 * current default Locale when none is saved. The language is applied by setting the JVM default
 * Locale and updating the given context's resource configuration. setLanguage both saves and
 * applies, while applySavedLanguage re-applies whatever was saved.
 */
package com.lantazo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lantazo.model.LanguageDTO;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Reads Locale.getDefault(), which applyLocale replaces, so once a language is applied this
     * reports that language, not the device's.
     */
    public static LanguageDTO getSystemLanguage(){
        Locale systemLocale = Locale.getDefault();
        String systemLangISOname = systemLocale.getLanguage();
        String systemLangName = systemLocale.getDisplayLanguage();

         return new LanguageDTO(systemLangName,systemLangISOname,"Hello");
    }


    /**
     * Only resource lookups made after this call see the new configuration.
     */
    public static void applySavedLanguage(final Context context) {
        LanguageDTO savedLanguage = readLanguage(context,getSystemLanguage());
        Logger.debug("LocaleHelper",savedLanguage.toString());
        setLanguage(context, savedLanguage);
    }
    public static LanguageDTO getSavedLanguage(final Context context) {
        return readLanguage(context,getSystemLanguage());
    }

    // call this method for saving and changing the locale
    public static void setLanguage(final Context context,LanguageDTO language) {
        // The language is saved before it is applied, so it persists even if applying fails.
        persistLanguage(context,language);
        applyLocale(context,language);
    }

    private static LanguageDTO readLanguage(final Context context,final LanguageDTO language) {
        return FeedPrefs.loadObject("prefAppLanguage", language);

    }

    private static void persistLanguage(final Context context,LanguageDTO language) {
        FeedPrefs.saveObject("prefAppLanguage",language);
    }

    /**
     * The Locale carries only the language code, with no country, and the configuration change
     * applies to this context's Resources.
     */
    private static void applyLocale(final Context context,LanguageDTO language){
        Logger.debug("LocaleHelper",language.getShowableName());
        Locale locale = new Locale(language.getIsoName());
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration,
                resources.getDisplayMetrics());
    }
}
