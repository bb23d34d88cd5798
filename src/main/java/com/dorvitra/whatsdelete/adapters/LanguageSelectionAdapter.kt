/*
 * Lists languages with their flags, checks the one whose index is saved in Prefs, and saves a
 * tapped row's index. The same index picks the entry from the languages array and from
 * Utils.flagResources, so their orders must match. A tap writes Prefs, informs the listener, then
 * rebinds every row so the check mark moves to the new choice.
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
import com.dorvitra.whatsdelete.R
import com.dorvitra.whatsdelete.interfaces.RecyclerViewClickListenerlanguage
import com.dorvitra.whatsdelete.utils.Prefs
import com.dorvitra.whatsdelete.utils.Utils

class LanguageSelectionAdapter(
    private val context: Context,
    private val languages: Array<out String?>,
    private val clickListener: RecyclerViewClickListenerlanguage
) : RecyclerView.Adapter<LanguageSelectionAdapter.InstallHolder>() {
    private var selectedPosition = 0

    /**
     * Example: tapping row 3 stores 3, calls onLanguageSelected(3), and the full rebind then
     * leaves only row 3 selected.
     */
    private fun onItemClick(position: Int, view: View?) {
        Prefs(context).setCountryPosition(position)
        clickListener.onLanguageSelected(position)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: InstallHolder, position: Int) {
        // Refreshed from Prefs for each row, so every bind reflects the latest saved choice.
        selectedPosition = Prefs(context).countryPosition
        val language = languages[position]
        // A null entry skips all binding, including the click listener, so that row shows whatever
        // the layout or a recycled holder already held.
        if (language != null) {
            holder.nameView.text = language
            if (null != holder.flagView) {
                holder.flagView.setImageResource(
                    Utils.flagResources.get(position)
                )
            }
            if (null != holder.checkView) holder.checkView.setSelected(selectedPosition == position)
            if (null != holder.rowLayout) holder.rowLayout.setOnClickListener(View.OnClickListener { view ->
                onItemClick(
                    position, view
                )
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstallHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_language, parent, false)
        return InstallHolder(view)
    }

    override fun getItemCount(): Int {
        return languages.size
    }

    class InstallHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rowLayout: RelativeLayout
        val flagView: AppCompatImageView
        val nameView: TextView
        val checkView: ImageView

        /**
         * Views are found by id in adapter_language, so that layout must contain rl, ivFlag, name
         * and cb.
         */
        init {
            rowLayout = itemView.findViewById(R.id.rl)
            flagView = itemView.findViewById(R.id.ivFlag)
            nameView = itemView.findViewById(R.id.name)
            checkView = itemView.findViewById(R.id.cb)
        }
    }
}
