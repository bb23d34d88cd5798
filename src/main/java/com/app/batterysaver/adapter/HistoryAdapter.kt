/*
 * Lists apps by their share of a notification history, each row showing the app's label, a
 * progress bar and a percentage. The adapter copies the given entities and asks HistoryActivity
 * for each label by package name. It turns each entity's notification count into a whole-number
 * percent of the totalCount passed to the constructor.
 */
package com.app.batterysaver.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.batterysaver.R
import com.app.batterysaver.activity.HistoryActivity
import com.app.batterysaver.room.entity.HistoryNotification

class HistoryAdapter(
    activity: Activity,
    notiEntities: List<HistoryNotification>?,
    totalCount: Int
) : RecyclerView.Adapter<HistoryAdapter.InstallHolder>() {
    private val activity: Activity
    private val notiEntities: List<HistoryNotification>
    private val totalCount: Int

    init {
        this.activity = activity
        this.totalCount = totalCount
        // Because the list is copied, later changes to the caller's list do not reach this
        // adapter; showing them needs a new adapter.
        this.notiEntities = ArrayList<HistoryNotification>(notiEntities)
    }

    override fun onBindViewHolder(holder: InstallHolder, position: Int) {
        val notiEntity = this.getNotification(position)
        // The cast requires the adapter to be hosted by a HistoryActivity.
        holder.appName?.text = (activity as HistoryActivity).getAppLabel(
            activity,
            notiEntity.pkgName
        )

        val count = notiEntity.allNotifications.size
        val total: Int = (count * 100)
        System.out.println("HistoryAdapter.onBindViewHolder..." + count + "  " + this.totalCount + "   " + total / this.totalCount)
        // Integer division truncates and needs totalCount above zero: 3 of 40 notifications gives
        // 300 / 40 = 7, shown as "7%".
        val progress: Int = total / this.totalCount
        holder.progressBar?.progress = progress
        holder.percentageTv?.text = progress.toString() + "%"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstallHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_history, parent, false)
        return InstallHolder(view)
    }

    override fun getItemCount(): Int {
        return notiEntities.size
    }

    fun getNotification(position: Int): HistoryNotification {
        return notiEntities[position]
    }

    class InstallHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val appName: TextView
        val progressBar: ProgressBar
        val percentageTv: TextView

        init {
            progressBar = itemView.findViewById<ProgressBar>(R.id.progress)
            appName = itemView.findViewById<TextView>(R.id.appName)
            percentageTv = itemView.findViewById<TextView>(R.id.per)
        }
    }
}
