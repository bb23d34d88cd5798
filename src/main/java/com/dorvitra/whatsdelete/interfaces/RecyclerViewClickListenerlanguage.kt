package com.dorvitra.whatsdelete.interfaces

/**
 * The position is the adapter row, which is also the index saved in Prefs.
 */
interface RecyclerViewClickListenerlanguage {
    /**
     * Notify language selection
     *
     * @param position of the selected language
     */
    fun onLanguageSelected(position: Int)
}
