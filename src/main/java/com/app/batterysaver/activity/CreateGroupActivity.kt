/*
 * Lists the stored app groups and lets the user open, delete or create one. Each resume
 * re-subscribes to all groups from the repository, and every emitted list replaces the adapter.
 * Tapping a group, or confirming a non-empty name in the bottom sheet, opens AppsGroupActivity
 * with that name under "GroupName". Deleting goes through the repository and then calls onResume
 * again to re-subscribe.
 */
package com.app.batterysaver.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.batterysaver.R
import com.app.batterysaver.adapter.CreateGroupAdapter
import com.app.batterysaver.battery_module.BaseActivity
import com.app.batterysaver.room.entity.AppsGroup
import com.app.batterysaver.room.repository.NotificationRepo
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import engine.app.adshandler.AHandler
import engine.app.server.v2.Slave

@Suppress("DEPRECATION")
class CreateGroupActivity : BaseActivity(), CreateGroupAdapter.RecyclerViewClickListener {

    private var notificationRepo: NotificationRepo? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: CreateGroupAdapter? = null
    private var selectedPosition = 0
    /**
     * Held so the next onResume can remove the previous observer before it adds a new one.
     */
    private var groups: LiveData<List<AppsGroup>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group)
        // Runs on every creation, so each visit to this screen requests a full ad.
        if (Slave.fullAdsFlag.equals("1", ignoreCase = true)) {
            AHandler.getInstance().showFullAds(
                this,
                "Manage_group_page",
                true
            )
        } else {
            AHandler.getInstance().showFullAds(
                this,
                "Manage_group_page",
                false
            )
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        this.setSupportActionBar(toolbar)
        toolbar.title = resources.getString(R.string.manage_group)
        toolbar.setTitleTextColor(resources.getColor(R.color.counter_text_bg))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        recyclerView = findViewById(R.id.recycleView)
        recyclerView!!.layoutManager = LinearLayoutManager(this)

        val fab = findViewById<FloatingActionButton>(R.id.fab)
        fab.setOnClickListener { view: View -> onFabClicked(view) }

        notificationRepo = NotificationRepo(this)

        val adsLayout = findViewById<LinearLayout>(R.id.adsbanner)
        adsLayout.addView(getBannerView("CreateGroupActivity"))
    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Every emitted list rebuilds the adapter through onGroupsChanged. The observation of the
        // last resume is dropped first, so one stays.
        groups?.removeObservers(this)
        groups = notificationRepo!!.observeAppsGroups()
        groups!!.observe(this, Observer { list: List<AppsGroup>? ->
            onGroupsChanged(
                list
            )
        })
    }

    private fun onFabClicked(view: View) {
        showCreateGroupDialog()
    }

    private fun showCreateGroupDialog() {
        val dialog = BottomSheetDialog(this, R.style.BottomSheetDialogThemeNoFloating)
        val dialogView = layoutInflater.inflate(R.layout.custom_group_prompt, null)
        dialog.setContentView(dialogView)

        // The sheet container is looked up only once the dialog is showing, and !! throws if there
        // is no view with that id.
        dialog.setOnShowListener { dialogInterface: DialogInterface ->

            //Get the BottomSheetDialog
            val d = dialogInterface as BottomSheetDialog

            //Locate the design_bottom_sheet
            val mBottomSheet = d.findViewById<FrameLayout>(R.id.design_bottom_sheet)

            // set the custom sheet background
            mBottomSheet!!.setBackgroundResource(R.drawable.bottom_sheet_bkg)
        }

        val editText: EditText = dialogView.findViewById(R.id.et)
        val btnCancel: Button = dialogView.findViewById(R.id.cancel)
        val btnCreate: Button = dialogView.findViewById(R.id.okay)
        btnCreate.setOnClickListener { v: View? -> onCreateGroupConfirmed(editText, dialog, v) }
        btnCancel.setOnClickListener { v: View? -> dismissDialog(dialog, v) }
        dialog.show()
    }

    private fun dismissDialog(dialog: BottomSheetDialog, v: View?) {
        dialog.dismiss()
    }

    private fun onCreateGroupConfirmed(editText: EditText, dialog: BottomSheetDialog, v: View?) {
        // Whitespace counts as text, so a name of "  " passes. A name equal to a stored group's
        // opens that group for update rather than creating a new one.
        if (editText.text.isNotEmpty()) {
            startActivity(Intent(this, AppsGroupActivity::class.java).putExtra("GroupName", editText.text.toString()))
            if (Slave.fullAdsFlag.equals("1", ignoreCase = true)) {
                AHandler.getInstance().showFullAds(
                    this,
                    "Create_new_group",
                    true
                )
            } else {
                AHandler.getInstance().showFullAds(
                    this,
                    "Create_new_group",
                    false
                )
            }
        } else {
            editText.requestFocus()
        }
        // Runs on both branches, so the sheet closes even when the name was empty.
        dialog.dismiss()
    }

    override fun onItemClick(view: View?, position: Int) {
        // The position indexes the list the current adapter was built from.
        startActivity(
            Intent(this, AppsGroupActivity::class.java).putExtra("GroupName", adapter?.getGroup(position)?.groupName)
        )
        showAd("CreateGroupActivity")
    }

    override fun onDeleteClick(view: View?, position: Int) {
        selectedPosition = position
        notificationRepo?.deleteAppsGroup(adapter?.getGroup(position))
        // Calling onResume directly re-subscribes to the groups, and its removeObservers call
        // keeps a single observer.
        onResume()
    }

    private fun onGroupsChanged(list: List<AppsGroup>?) {
        if (list != null) {
            println("CreateGroupActivity.onChanged " + list.size)
            // A fresh adapter replaces the old one on each emission, then the list scrolls to the
            // last group, e.g. index 2 when there are 3 groups.
            adapter = CreateGroupAdapter(this, list, this)
            recyclerView?.adapter = adapter
            if (list.isNotEmpty()) recyclerView?.smoothScrollToPosition(list.size - 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only delegates, since this screen starts no activity for a result.
        super.onActivityResult(requestCode, resultCode, data)
    }

}
