/*
 * Shows the notifications of a single conversation, passed through the intent as a flat list, and
 * clears them after a confirmation screen. Clearing follows the same chain as the group screen: an
 * OK from the prompt starts startClearing, a delayed task cancels notification 9090 and opens the
 * completion screen, and an OK from that screen broadcasts, sets RESULT_OK and finishes. That
 * RESULT_OK makes the calling group screen close as well. The search button is hidden, and nothing
 * in this screen passes typed text to onQueryTextChange.
 */
package com.app.batterysaver.activity

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.batterysaver.R
import com.app.batterysaver.adapter.JunkDetailConversationAdapter
import com.app.batterysaver.battery_module.BaseActivity
import com.app.batterysaver.room.entity.AppsNotifications
import com.dorvitra.whatsdelete.activities.AttachmentDeletePrompt
import engine.app.analytics.logEvent

class JunkDetailConversationActivity : BaseActivity(), SearchView.OnQueryTextListener {

    private var recyclerView: RecyclerView? = null
    private var adapter: JunkDetailConversationAdapter? = null
    private var noAppsView: TextView? = null
    /**
     * Unfiltered items from the intent. An empty query hands them back to the adapter.
     */
    private var notifications: ArrayList<AppsNotifications>? = null
    private var cleanButton: LinearLayout? = null

    // guards against starting the clearing more than once per confirmation
    private var canClear = true

    // runs the clearing's follow-up; onDestroy drops it if the screen is left before then
    private val clearHandler = Handler(Looper.getMainLooper())

    /**
     * OK with canClear still true starts one clearing run, and canClear then blocks repeats until
     * the clean button resets it.
     */
    private val clearPromptLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK && canClear) {
                startClearing()
                canClear = false
                logEvent(this, "AN_FIREBASE_NOTIFICATION_DETAILS_CLEAN_CLEARALL")
            }
        }

    /**
     * RESULT_OK is set before finishing so the caller's conversation launcher finishes too. A
     * result other than OK leaves this screen open.
     */
    private val clearCompleteLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val intent = Intent("com.quantum.android.NOTIFICATION_ACTION_ACTIVITY")
                intent.putExtra("notification_event", "remove_notification")
                sendBroadcast(intent)
                setResult(RESULT_OK)
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_junk_details)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // data from intent
        notifications = intent.getSerializableExtra("JunkDetailList") as ArrayList<AppsNotifications>
        // May be null if the extra is missing, and it is passed unchanged to the toolbar and the
        // adapter.
        val title = intent.getStringExtra("JunkDetailTitle")

        toolbar.title = title
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        cleanButton = findViewById(R.id.btn_clean)
        noAppsView = findViewById(R.id.no_apps)

        recyclerView = findViewById(R.id.recycleView)

        recyclerView!!.layoutManager = LinearLayoutManager(this)
        val searchButton = findViewById<ImageView>(R.id.nav_search)
        // The layout is the one the group screen uses, so its search button is hidden here.
        searchButton.visibility =  View.GONE

        adapter = JunkDetailConversationAdapter(this, notifications, title)
        recyclerView?.adapter = adapter

        // Re-arms the guard so each new confirmation can start clearing once.
        cleanButton?.setOnClickListener {
            canClear = true
            val intent = Intent(this, AttachmentDeletePrompt::class.java)
            intent.putExtra("classname", "JunkNotificationsActivity")
            clearPromptLauncher.launch(intent)
        }

        val bannerContainer = findViewById<LinearLayout>(R.id.adsbanner)
        bannerContainer.addView(getBannerView("AppGroupActivity"))
    }

    /**
     * The item count is read first. For example, 5 items give a 1500 ms delay, and
     * anything above 10 gives 3000 ms.
     */
    private fun startClearing() {
        // clearing animation takes 300 ms per item, at most 3 s
        val delay = if (adapter?.itemCount!! > 10) 3000 else adapter?.itemCount!! * 300
        // Removes the first item right away. The delay was computed from the count before this
        // removal.
        adapter?.removeFirstNotification()
        clearHandler.postDelayed({
            cancelNotification()
            clearCompleteLauncher.launch(Intent(this, NotiClearComplete::class.java))
        }, delay.toLong())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * An empty query restores the full item list, and any other text goes to the adapter's Filter,
     * which publishes its results asynchronously.
     */
    override fun onQueryTextChange(s: String?): Boolean {
        println("djknfdkj..${notifications?.size}  ${adapter?.getAllItems()}")
        if (s!!.isEmpty()) {
            hideKeyboard(this)
            noAppsView?.visibility = View.GONE
            recyclerView!!.visibility = View.VISIBLE
            adapter?.updateItems(notifications)
        } else {
            adapter?.filter?.filter(s)
        }
        return true
    }

    override fun onQueryTextSubmit(s: String?): Boolean {
        adapter?.filter?.filter(s)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Leaves without setting a result, so the caller receives RESULT_CANCELED and stays open.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        clearHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Cancels the same notification id, 9090, that the group screen cancels.
     */
    fun cancelNotification() {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(9090)
    }
}
