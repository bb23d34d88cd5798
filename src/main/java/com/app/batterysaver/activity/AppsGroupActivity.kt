/*
 * Lets the user choose installed apps for a named group and saves that choice. onCreate loads the
 * installed apps, sorts them by name and gives them to the adapter. It then observes the stored
 * group with the name from the intent, and each time that group emits, its apps are marked
 * selected and moved to the top. The search view filters the adapter, and an empty query restores
 * the full list. On done, the adapter's selection becomes a group, which updates the matched
 * stored group or is inserted as a new one.
 */
package com.app.batterysaver.activity

import android.app.SearchManager
import android.os.AsyncTask
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.batterysaver.R
import com.app.batterysaver.adapter.AppsGroupAdapter
import com.app.batterysaver.battery_module.BaseActivity
import com.app.batterysaver.room.entity.AppsGroup
import com.app.batterysaver.room.repository.NotificationRepo
import com.app.batterysaver.util.AppCacheDBHelper
import com.app.batterysaver.util.AppInfo
import engine.app.adshandler.AHandler
import engine.app.server.v2.Slave
import java.lang.ref.WeakReference
import java.util.Collections

@Suppress("DEPRECATION")
class AppsGroupActivity : BaseActivity(), SearchView.OnQueryTextListener {

    private var adapter: AppsGroupAdapter? = null
    private var groupName: String? = null
    private var groupId = 0
    /**
     * Stays false until the observed group emits, so tapping done before then always inserts.
     */
    private var groupMatched: Boolean = false
    /**
     * Both sort helpers reorder this list in place, and it is handed back to the adapter whenever
     * the search query is cleared.
     */
    private lateinit var apps: List<AppInfo>

    private var notificationRepo: NotificationRepo? = null
    var noAppsView: TextView? = null
        private set
    var recyclerView: RecyclerView? = null
        private set

    private var searchView: SearchView? = null
    private var searchMenuItem: MenuItem? = null


    /**
     * Has no onPostExecute, so the result is only reached through get() on the returned task.
     */
    private class LoadInstalled(activity: AppsGroupActivity) : AsyncTask<Void?, Void?, List<AppInfo>>() {
        private val activityRef: WeakReference<AppsGroupActivity> = WeakReference(activity)

        override fun doInBackground(vararg params: Void?): List<AppInfo> {
            return AppCacheDBHelper.getInstance(activityRef.get()).getInstalledApps()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apps_group)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.title = resources.getString(R.string.add_apps_group)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        noAppsView = findViewById(R.id.no_apps)

        recyclerView = findViewById(R.id.recycleView)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        groupName = intent.getStringExtra("GroupName")

        // get() blocks the main thread until the query finishes, so apps is filled before the
        // adapter is built from it.
        apps = LoadInstalled(this).execute().get()
        sortAppsByName(apps)
        adapter = AppsGroupAdapter(this, apps, groupName)
        recyclerView?.adapter = adapter

        notificationRepo = NotificationRepo(this)

        // groupName!! throws if the intent carried no "GroupName" extra. The observer runs for the
        // current value and again after each change to that group.
        notificationRepo!!.observeAppsGroup(groupName!!)!!.observe(this, Observer { group: AppsGroup? -> onGroupChanged(group) })

        val doneButton = findViewById<LinearLayout>(R.id.btn_done)
        doneButton.setOnClickListener { view: View -> onDoneClicked(view) }

        val adsLayout = findViewById<LinearLayout>(R.id.adsbanner)
        adsLayout.addView(getBannerView("AppGroupActivity"))
    }

    private fun onGroupChanged(group: AppsGroup?) {
        if (group != null) {
            // An existing group with this name is updated instead of inserted
            groupMatched = groupName.equals(group.groupName, ignoreCase = false)
            groupId = group.id

            adapter?.setCheckedPackages(group.allApps)

            // A null package list counts as empty, so every app ends up unselected.
            var checked: List<String> = ArrayList()
            val allApps = group.allApps
            if (allApps != null) {
                checked = allApps
            }
            for (app in apps) {
                if (app == null) continue
                app.selected = checked.contains(app.packageName)
            }
            // Collections.sort is stable, so the earlier name order holds within the selected apps
            // and within the unselected ones.
            sortSelectedFirst(apps)
            adapter?.setApps(apps)
        }
    }

    private fun onDoneClicked(view: View?) {
        val group = adapter!!.toAppsGroup()
        val allApps = group.allApps

        // allApps!! throws if the adapter yields a null list. An empty selection shows a toast and
        // keeps the screen open.
        if (allApps!!.size > 0) {
            if (groupMatched) {
                // Reusing the observed id makes the update target the stored row with that name.
                group.id = groupId
                notificationRepo!!.updateAppsGroup(group)
            } else {
                notificationRepo!!.insertAppsGroup(group)
            }

            // The flag only chooses the third argument passed to showFullAds.
            if (Slave.fullAdsFlag.equals("1", ignoreCase = true)) {
                AHandler.getInstance().showFullAds(this, "Create_new_group_with_selected_apps", true)
            } else {
                AHandler.getInstance().showFullAds(this, "Create_new_group_with_selected_apps", false)
            }

            finish()
        } else {
            showToast("Please select apps")
        }
    }

    override fun onBackPressed() {
        // Back collapses an open search first, and leaves the screen only on a second press.
        if (this.searchView != null && !this.searchView!!.isIconified) {
            searchView!!.setIconified(true)
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow follows the same path, so it also closes an open search first.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.sleepingappsmenu, menu)
        searchMenuItem = menu.findItem(R.id.action_search)
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        // The cast throws if the menu item has no action view.
        searchView = searchMenuItem?.actionView as SearchView
        searchView!!.setPadding(16, 0, 0, 0)
        searchView!!.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView!!.setOnQueryTextListener(this)
        searchView!!.setOnKeyListener { view: View, keyCode: Int, event: KeyEvent ->
            onSearchKey(view, keyCode, event)
        }
        val closeButton = searchView!!.findViewById<ImageView>(R.id.search_close_btn)
        closeButton?.setOnClickListener { view: View? -> onSearchCloseClicked(view) }
        searchMenuItem!!.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                return true
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    private fun onSearchKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only Enter on key-up is consumed, and every other key passes on to the default handling.
        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            view.cancelLongPress()
            return true
        }
        return false
    }

    private fun onSearchCloseClicked(view: View?) {
        // Clearing the text triggers onQueryTextChange with an empty string, which restores the
        // full list.
        searchView?.setQuery("", false)
        searchView?.onActionViewCollapsed()
        searchMenuItem?.collapseActionView()
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        adapter?.filter?.filter(query)
        return true
    }

    override fun onQueryTextChange(query: String?): Boolean {
        // query!! throws if the search view reports a null query.
        if (query!!.length == 0) {
            hideKeyboard(this)
            noAppsView?.visibility = View.GONE
            recyclerView!!.visibility = View.VISIBLE
            adapter?.setApps(apps)
        } else {
            adapter?.filter?.filter(query)
        }
        return true
    }

    private fun sortSelectedFirst(list: List<AppInfo>) {
        if (list.isNotEmpty()) Collections.sort(list, this::compareSelectedFirst)
    }

    private fun sortAppsByName(list: List<AppInfo>) {
        if (list.isNotEmpty()) Collections.sort(list, this::compareByName)
    }

    /**
     * For Booleans false sorts before true, so the swapped arguments put selected apps first, e.g.
     * first selected and second not gives false.compareTo(true) = -1.
     */
    private fun compareSelectedFirst(first: AppInfo, second: AppInfo): Int {

        return second.selected.compareTo(first.selected)
    }

    private fun compareByName(first: AppInfo, second: AppInfo): Int {

        // This is a case-sensitive comparison, so "Zoom" sorts before "alarm" because uppercase
        // letters have lower code points.
        return first.appName.compareTo(second.appName)
    }


}
