/*
 * Three index-aligned tables of twelve languages (codes, display names and flag drawables), where
 * a saved language position selects the same entry in each.
 */
package com.dorvitra.whatsdelete.utils

import com.dorvitra.whatsdelete.R

object Utils {
    /**
     * Each getter builds a new array on every access, so callers may change what they receive
     * without affecting later reads.
     */
    val languageCodes: Array<String>
        get() = arrayOf("en", "ar", "fr", "de", "hi", "it", "ja", "ko", "pt", "es", "th", "tr")
    val languageNames: Array<String>
        get() = arrayOf(
            "English(US)", "Arabic", "French", "German", "Hindi", "Italian",
            "Japanese", "Korean", "Portuguese", "Spanish", "Thai", "Turkish"
        )
    val flagResources: Array<Int>
        get() = arrayOf(
            R.drawable.ic_english,
            R.drawable.ic_arbic,
            R.drawable.ic_french,
            R.drawable.ic_german,
            R.drawable.ic_hindi,
            R.drawable.ic_italian,
            R.drawable.ic_japaneas,
            R.drawable.ic_korean,
            R.drawable.ic_portuguese,
            R.drawable.ic_spanish,
            R.drawable.ic_thai,
            R.drawable.ic_turkish
        )
}
