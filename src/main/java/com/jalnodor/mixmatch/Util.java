/*
 * Static helpers over two SharedPreferences files: one holds the sound switch, the other holds the
 * chosen language code and display name. setLanguage also applies the locale to the app's
 * resources and to the JVM default, so later string lookups use it.
 */
package com.jalnodor.mixmatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

public class Util {

    public final static String SHARED_PREFERENCE_MIX_MATCH = "SHARED_PREFERENCE_MIX_MATCH";
    public static final String SHARED_PREFERENCE_LANGUAGE = "SHARED_PREFERENCE_LANGUAGE";
    public static final String TAG = "B=B Util";
    /**
     * Last locale applied by setLanguage; null until it is first called.
     */
    public static Locale locale;

    public static void setSoundOption(Context context, boolean value){
        Log.d(TAG,"Value"+value);
        SharedPreferences sp = context.getSharedPreferences(Util.SHARED_PREFERENCE_MIX_MATCH, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // commit writes synchronously, so a read right after this sees the new value.
        editor.putBoolean("SOUND",value);
        editor.commit();
    }

    public static boolean getSoundOption(Context context){
        SharedPreferences sp = context.getSharedPreferences(Util.SHARED_PREFERENCE_MIX_MATCH, Context.MODE_PRIVATE);
        // Sound defaults to on when it was never set.
        return sp.getBoolean("SOUND", true);
    }

    public static void setLanguage(Context context, String languageCode, String languageName) {

		Log.d(TAG, "languageCode"+languageCode);

		// Codes from SettingDialog are en or hi; an empty code yields a locale with no language.
		locale = new Locale(languageCode);

		Resources resources = context.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration configuration = resources.getConfiguration();
		configuration.setLocale(locale);

		Locale.setDefault(locale);
		// Updates the shared Resources in place, so resource strings fetched afterward through
		// this context use the new locale.
		resources.updateConfiguration(configuration, displayMetrics);
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LANGUAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("LANGUAGE_CODE", languageCode);
		editor.putString("LANGUAGE_NAME", languageName);
		editor.commit();
	}

	public static String getLanguageCode (Context context){

		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LANGUAGE, Context.MODE_PRIVATE);
		// English is the default when no language was saved.
		return sp.getString("LANGUAGE_CODE", "en");

	}

	public static String getLanguageName (Context context){

		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_LANGUAGE, Context.MODE_PRIVATE);
		return sp.getString("LANGUAGE_NAME", "English");

	}
}
