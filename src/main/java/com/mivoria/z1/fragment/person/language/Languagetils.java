/*
 * Stores the app's chosen language and applies it. The choice is saved as a LanguageType int
 * through CommSharedUtil. setLocale maps that int to a Locale and pushes it into both the given
 * context's resources and the application's. toRestartMainActvity then relaunches the app so that
 * screens already built pick up the new text.
 */
package com.mivoria.z1.fragment.person.language;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.mivoria.z1.utils.language.CommSharedUtil;
import com.mivoria.z1.utils.language.LanguageType;

import java.util.Locale;

/**
 * The app language: the chosen LanguageType is kept in CommSharedUtil and applied to the resources.
 */
public class Languagetils {

    /**
     * Preference key under which the LanguageType int is saved.
     */
    private static final String KEY_LANGUAGE_TYPE = "language_type";

    /**
     * The stored LanguageType, LANGUAGE_FOLLOW_SYSTEM when none was chosen.
     */
    public static int getLanguageType(Context context) {
        return CommSharedUtil.getInstance(context.getApplicationContext())
                .getInt(KEY_LANGUAGE_TYPE, LanguageType.LANGUAGE_FOLLOW_SYSTEM);
    }

    public static void putLanguageType(Context context, int languageType) {
        CommSharedUtil.getInstance(context.getApplicationContext()).putInt(KEY_LANGUAGE_TYPE, languageType);
    }

    /**
     * Applies the language to the context's resources and to the application's.
     */
    public static void setLocale(Context context, int languageType) {
        Locale locale;
        // LANGUAGE_FOLLOW_SYSTEM and any value not listed fall through to the device's locale.
        switch (languageType) {
            case LanguageType.LANGUAGE_EN:
                locale = Locale.ENGLISH;
                break;
            case LanguageType.LANGUAGE_CHINESE_SIMPLIFIED:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case LanguageType.LANGUAGE_CHINESE_TRADITIONAL:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            default:
                // Resources.getSystem() gives the device setting, not the app's own resources,
                // which may already be set to another language.
                locale = Resources.getSystem().getConfiguration().locale;
                break;
        }
        updateLocale(context.getResources(), locale);
        // A screen's resources and the application's resources are separate objects. Updating only
        // one would leave text loaded through the other in the old language.
        updateLocale(context.getApplicationContext().getResources(), locale);
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // The configuration object is changed in place, then pushed back so the resources reload
        // for the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Starts the app again from its launcher screen in a new task, so every open screen is rebuilt
     * in the new language; the launcher screen goes on to the main screen when signed in.
     */
    public static void toRestartMainActvity(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With NEW_TASK, CLEAR_TASK finishes every activity in the task before the launcher screen
        // starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
