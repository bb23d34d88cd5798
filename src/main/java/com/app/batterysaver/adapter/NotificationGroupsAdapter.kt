/*
 * Draws a row of group name chips, one highlighted as selected, which also shows the badge count
 * after its name when that count is positive. Tapping a chip records its position as selected and
 * passes the group name and position to RecyclerViewClickListener. setBadgeCount stores a new
 * count and rebinds every row, which is also when a changed selection shows up.
 */
package com.app.batterysaver.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.batterysaver.R
import com.app.batterysaver.room.entity.AppsGroup

class NotificationGroupsAdapter(
    activity: Activity,
    groups: MutableList<AppsGroup>,
    selectedPosition: Int,
    clickListener: RecyclerViewClickListener,
    badgeCount: Int
) : RecyclerView.Adapter<NotificationGroupsAdapter.CustomViewHolder>() {

    private var activity: Activity? = null
    private var clickListener: RecyclerViewClickListener
    private var groups: ArrayList<AppsGroup>? = null
    private var selectedPosition: Int
    private val viewType = 1
    private var badgeCount: Int

    init {
        this.activity = activity
        // The cast keeps the caller's list object and requires it to be an ArrayList.
        this.groups = groups as ArrayList<AppsGroup>
        this.clickListener = clickListener
        this.selectedPosition = selectedPosition
        this.badgeCount = badgeCount
    }

    override fun onBindViewHolder(holder: CustomViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val group = groups?.get(position)
        println("checking issues..."+selectedPosition+"  "+position+"  "+group?.groupName)
        if (selectedPosition == position) {
            holder.tvName.setTextColor(Color.parseColor("#0057FF"))
            holder.tvName.setBackgroundResource(R.drawable.rounded_noti_chat_selected_bg)
        } else {
            holder.tvName.setTextColor(Color.parseColor("#202020"))
            holder.tvName.setBackgroundResource(R.drawable.rounded_noti_chat_bg)
        }
        // Only the selected row gets the badge: the name "Social" with badgeCount 3 reads
        // "Social(3)", and a count of 0 shows the bare name.
        if (position == selectedPosition && badgeCount > 0) {
            holder.tvName.setText(group?.groupName + "(" + badgeCount + ")")
        } else holder.tvName.setText(group?.groupName)
        holder.tvName.setOnClickListener {
            // This only records the selection. The highlight moves on the next bind, for example
            // after setBadgeCount, unless the listener triggers a rebind itself.
            selectedPosition = position
            clickListener.onGroupClick(group?.groupName, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // No parent is passed, so the row is inflated without the RecyclerView's layout params.
        val view = inflater.inflate(R.layout.adapter_notification_group, null)
        return CustomViewHolder(view)
    }

    fun setBadgeCount(badgeCount: Int) {
        this.badgeCount = badgeCount
        System.out.println("FetchNotificationGroup.onPostExecutecbvjb...." + this.badgeCount + "  " + badgeCount)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return groups!!.size
    }

    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    interface RecyclerViewClickListener {
        fun onGroupClick(name: String?, position: Int)
    }

    class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView

        init {
            tvName = itemView.findViewById<TextView>(R.id.txtMedia)
        }
    }
}
