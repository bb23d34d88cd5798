/*
 * Shows one row per language name with its flag and a check mark, and records a tapped row. Each
 * bind reads the saved position from Prefs to decide which row is checked. A tap stores the row's
 * position in Prefs and then passes it to the click listener. Row positions index both the name
 * array given here and Utils.flagResources, so the two must list languages in the same order.
 */
package com.dorvitra.whatsdelete.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.dorvitra.whatsdelete.databinding.AdapterLanguageBinding
import com.dorvitra.whatsdelete.interfaces.RecyclerViewClickListenerlanguage
import com.dorvitra.whatsdelete.utils.Prefs
import com.dorvitra.whatsdelete.utils.Utils

class LanguageAdapter() : RecyclerView.Adapter<LanguageAdapter.CustomViewHolder>() {
    private lateinit var clickListener: RecyclerViewClickListenerlanguage
    private lateinit var languageNames: Array<String>

    private lateinit var context: Context
    private var binding: AdapterLanguageBinding? = null
    /**
     * The adapter must be built through this constructor; the empty one leaves the lateinit fields
     * unset, and getItemCount would then throw.
     */
    constructor(context: Context, languageCodes: Array<String>, clickListener: RecyclerViewClickListenerlanguage) : this(){
        languageNames = languageCodes
        this.clickListener = clickListener
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        binding = AdapterLanguageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CustomViewHolder(binding!!)
    }

    /**
     * Saves before notifying, so a listener that reads Prefs.countryPosition sees the new value.
     */
    private fun onRowClick(pos: Int, view: View) {
        Prefs(context).setCountryPosition(pos)
        clickListener.onLanguageSelected(pos)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        // Read on every bind; with nothing saved it is 0, so the first row shows as checked.
        val selected: Int = Prefs(context).countryPosition
        if (holder.nameView != null) holder.nameView!!.text = languageNames[position]
        if (holder.flagView != null) holder.flagView!!.setImageResource(Utils.flagResources.get(position))
        if (holder.checkView != null) holder.checkView!!.isSelected = selected == position
        holder.rowLayout?.let {
            // The position is captured when the row is bound and passed to onRowClick on each tap.
            it.setOnClickListener { view -> onRowClick(pos = position, view) }
        }
    }



    override fun getItemCount(): Int {
        return languageNames!!.size
    }

    /**
     * Giving each position its own view type means a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class CustomViewHolder(private val binding: AdapterLanguageBinding) :
        RecyclerView.ViewHolder(binding.getRoot()) {
        val nameView: TextView?
        val flagView: AppCompatImageView?
        val checkView: ImageView?
        val rowLayout: RelativeLayout?

        init {
            nameView = binding.name
            flagView = binding.flagImage
            checkView = binding.checkBox
            rowLayout = binding.container
        }
    }
}
