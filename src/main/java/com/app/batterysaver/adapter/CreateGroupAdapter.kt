/*
 * Shows a list of app groups in a RecyclerView, each as a card with an icon, name and app count,
 * and can slot a native ad row in at position 2. The constructor takes the caller's list and, when
 * Slave.b(activity) is false and the list has at least three groups, adds a placeholder group at
 * index 2. getItemViewType then reports the ad type for that same position, so the two checks must
 * stay in step. Binding either fills a group card, or hides the card and shows the ad view taken
 * from CreateGroupActivity. Item and delete taps go back to the caller through
 * RecyclerViewClickListener with the bound position.
 */
package com.app.batterysaver.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.app.batterysaver.R
import com.app.batterysaver.activity.CreateGroupActivity
import com.app.batterysaver.room.entity.AppsGroup
import engine.app.server.v2.Slave

class CreateGroupAdapter(
    activity: Activity,
    groups: List<AppsGroup>?,
    clickListener: RecyclerViewClickListener
) : RecyclerView.Adapter<CreateGroupAdapter.CustomViewHolder>() {

    private var activity: Activity? = null
    private var clickListener: RecyclerViewClickListener
    private var groups: ArrayList<AppsGroup>? = null
    /**
     * Both view types use one layout and differ only in which of the card and the ad container is
     * visible.
     */
    private val groupViewType = 1
    private var adViewType = 0

    init {
        this.activity = activity
        // The cast keeps the caller's list object, so the placeholder added below lands in the
        // caller's list too, and that list must already be an ArrayList.
        this.groups = groups as ArrayList<AppsGroup>
        this.clickListener = clickListener
        insertDemoGroup(this.groups!!)
    }

    // Reserves position 2 for a native ad when ads are enabled
    private fun insertDemoGroup(groups: ArrayList<AppsGroup>) {
        // The range is fixed before any insert, so index 2 is reached only once. Five groups
        // become six, with the placeholder at index 2, while two groups stay two because the loop
        // never reaches 2.
        if (!Slave.b(activity)) {
            for (i in 0 until groups.size) {
                if (i == 2) {
                    val demoGroup = createDemoGroup()
                    groups.add(i, demoGroup)
                }
            }
        }
    }

    private fun createDemoGroup(): AppsGroup {
        val group = AppsGroup()
        // The placeholder is named "demo" and gets one "demo" entry when allApps is a mutable
        // list. Its row binds as an ad while Slave.b(activity) stays false.
        group.groupName = "demo"
        (group.allApps as MutableList<String>?)?.add("demo")
        return group
    }

    override fun getItemViewType(position: Int): Int {
        if (!Slave.b(activity)) {
            return if (position == 2) {
                adViewType
            } else {
                groupViewType
            }
        }
        else {
            return groupViewType
        }
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val viewType = holder.getItemViewType()
        if (viewType == groupViewType) {
            val group = getGroup(position)
            holder.cvItem.visibility = View.VISIBLE
            holder.nativeAdLinLay.visibility = View.GONE
            holder.tvName.setText(group.groupName)
            // Position 0 gets no item click handler, and loses one a recycled holder still has.
            if (position != 0) {
                holder.cvItem.setOnClickListener { // Itemview on  click
                    // The position refers to this adapter's list, which includes the placeholder
                    // when one was inserted.
                    clickListener.onItemClick(it, position)
                }
            } else {
                holder.cvItem.setOnClickListener(null)
            }
            val groupName = group.groupName
            // Built-in groups are matched by their localized display name. Any other name counts
            // as custom and gets the delete icon. A recycled holder starts from the row's own
            // look: arrow shown, no delete icon.
            holder.ivArrow.visibility = View.VISIBLE
            holder.ivDelete.visibility = View.GONE
            if (groupName == activity?.resources?.getString(R.string.all)) {
                holder.ivIcon.setImageDrawable(activity?.resources?.getDrawable(R.drawable.ic_all_noti))
            } else if (groupName == activity?.resources?.getString(R.string.social_media)) {
                holder.ivArrow.visibility = View.VISIBLE
                holder.ivIcon.setImageDrawable(activity?.resources?.getDrawable(R.drawable.ic_social))
            } else if (groupName == activity?.resources?.getString(R.string.emails)) {
                holder.ivArrow.visibility = View.VISIBLE
                holder.ivIcon.setImageDrawable(activity?.resources?.getDrawable(R.drawable.ic_mail))
            } else if (groupName == activity?.resources?.getString(R.string.shopping)) {
                holder.ivArrow.visibility = View.VISIBLE
                holder.ivIcon.setImageDrawable(activity?.resources?.getDrawable(R.drawable.ic_shopping))
            } else {
                holder.ivArrow.visibility = View.INVISIBLE
                holder.ivDelete.visibility = View.VISIBLE
                holder.ivDelete.setOnClickListener { // Delete Icon on  click
                    clickListener.onDeleteClick(it, position)
                }
                holder.ivIcon.setImageDrawable(activity?.resources?.getDrawable(R.drawable.ic_custom_group))
            }
            // Counts below ten are zero-padded: 7 apps shows "07 Apps" and 12 shows "12 Apps". A
            // null or empty list shows "0 Apps".
            if (group.allApps != null && group.allApps?.size!! > 0) {
                val count = group.allApps?.size!!
                if (count >= 10) holder.tvCount.setText("$count Apps") else holder.tvCount.setText("0$count Apps")
            } else {
                holder.tvCount.setText("0 Apps")
            }
        } else if (viewType == adViewType) {

            if (!Slave.b(activity)) {
                holder.cvItem.visibility = View.GONE
                holder.nativeAdLinLay.visibility = View.VISIBLE
                // Clearing first keeps a recycled ad holder from stacking a second ad view under
                // the old one.
                holder.nativeAdLinLay.removeAllViews()
                holder.nativeAdLinLay.addView((activity as CreateGroupActivity).getNativeAdView("CreateGroupAdapter"))
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_create_group, parent, false)
        return CustomViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Counts the placeholder too, so this is one more than the original group count when one
        // was inserted.
        return groups!!.size
    }

    fun getGroup(position: Int): AppsGroup {
        return groups!![position]
    }

    interface RecyclerViewClickListener {
        fun onItemClick(view: View?, position: Int)
        fun onDeleteClick(view: View?, position: Int)
    }

    /**
     * The card and the ad container both come from the adapter_create_group layout, so any holder
     * can serve either view type.
     */
    class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nativeAdLinLay: LinearLayout = itemView.findViewById<LinearLayout>(R.id.adsNative)
        val cvItem: CardView = itemView.findViewById<CardView>(R.id.cv)
        val ivIcon: ImageView
        val ivDelete: ImageView
        val ivArrow: ImageView
        val tvName: TextView
        val tvCount: TextView

        init {
            ivIcon = itemView.findViewById<ImageView>(R.id.iv)
            ivDelete = itemView.findViewById<ImageView>(R.id.ivDelete)
            ivArrow = itemView.findViewById<ImageView>(R.id.ivArrow)
            tvName = itemView.findViewById<TextView>(R.id.tvName)
            tvCount = itemView.findViewById<TextView>(R.id.count)
        }
    }
}
