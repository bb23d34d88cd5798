/*
 * Reads and writes two values in the app's default SharedPreferences: the selected language's
 * index and a string flag for the language page.
 */
package com.dorvitra.whatsdelete.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class Prefs(context: Context?) {
    private val preferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // One editor per instance; each setter writes through it and applies the change
        // asynchronously.
        editor = preferences.edit()
    }

    fun setCountryPosition(position: Int) {
        editor.putInt(KEY_COUNTRY_POS, position)
        editor.apply()
    }

    /**
     * 0, the first language, when nothing has been saved.
     */
    val countryPosition: Int
        get() = preferences.getInt(KEY_COUNTRY_POS, 0)

    fun setGrantLanguage(message: String?) {
        editor.putString(PREF_GRANT_LANGUAGE_PAGE_DEAFULT_VALUE, message)
        editor.apply()
    }

    /**
     * Returns the string "false" when never set, not null.
     */
    fun getGrantLanguage(): String? {
        return preferences.getString(PREF_GRANT_LANGUAGE_PAGE_DEAFULT_VALUE, "false")
    }

    companion object {
        private const val KEY_COUNTRY_POS = "KEY_COUNTRY_POS"
        private const val PREF_GRANT_LANGUAGE_PAGE_DEAFULT_VALUE =
            "PREF_GRANT_LANGUAGE_PAGE_DEAFULT_VALUE"
    }
}
