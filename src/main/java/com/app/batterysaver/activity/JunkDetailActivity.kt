/*
 * Shows notification groups received as a list of lists through the intent, filters them by typed
 * text, and clears them after a confirmation screen. The intent extra is stored in
 * notificationGroups and handed to JunkDetailAdapter, and every edit in the search box goes to
 * onQueryTextChange, which either restores the full list or runs the adapter's filter. Clearing is
 * a chain of activity results: an OK from the prompt starts startClearing, a delayed task cancels
 * status-bar notification 9090 and opens the completion screen, and an OK from that screen leads
 * to openDash, which broadcasts and finishes. Tapping a group opens the conversation screen, and
 * an OK returned from it closes this screen as well.
 */
package com.app.batterysaver.activity

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.batterysaver.R
import com.app.batterysaver.adapter.JunkDetailAdapter
import com.app.batterysaver.battery_module.BaseActivity
import com.app.batterysaver.room.entity.AppsNotifications
import com.app.batterysaver.util.OnItemConversationClickListner
import com.dorvitra.whatsdelete.activities.AttachmentDeletePrompt
import engine.app.adshandler.AHandler
import engine.app.analytics.logEvent
import engine.app.server.v2.Slave

/**
 * Serves as the search listener and as the adapter's click callback, since it passes itself to
 * JunkDetailAdapter.
 */
class JunkDetailActivity : BaseActivity(), SearchView.OnQueryTextListener, OnItemConversationClickListner {

    private var recyclerView: RecyclerView? = null

    private var adapter: JunkDetailAdapter? = null
    private var noAppsView: TextView? = null
    private var notificationsMap: HashMap<String, ArrayList<AppsNotifications>>? = null
    /**
     * The full, unfiltered group list from the intent, kept so an empty query can give it back to
     * the adapter after filtering has narrowed what is shown.
     */
    private var notificationGroups: ArrayList<ArrayList<AppsNotifications>>? = null
    private var cleanButton: LinearLayout? = null
    private var searchButton: ImageView? = null
    private var searchFilterLayout: RelativeLayout? = null
    private var closeButton: ImageView? = null
    private var searchEditText: EditText? = null

    private var searchView: SearchView? = null

    // guards against starting the clearing more than once per confirmation
    private var canClear = true

    // runs the clearing's follow-up; onDestroy drops it if the screen is left before then
    private val clearHandler = Handler(Looper.getMainLooper())

    /**
     * Only RESULT_OK with canClear still true starts clearing. canClear is then set false, so a
     * repeated OK is ignored until the clean button is pressed again.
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
     * An OK from the completion screen ends in openDash, and any other result leaves this screen
     * open.
     */
    private val clearCompleteLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                openDash()
            }
        }

    /**
     * The conversation screen sets RESULT_OK after it finishes clearing, so its own clearing also
     * closes this list.
     */
    private val conversationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_junk_details)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Both branches make the same call. Only the last argument differs: it is true when the
        // server flag equals "1", ignoring case.
        if (Slave.FULL_ADS_FLAG.equals("1", ignoreCase = true)) {
            AHandler.getInstance().showFullAds(this, "Notification_detail_page", true)
        } else {
            AHandler.getInstance().showFullAds(this, "Notification_detail_page", false)
        }

        // data from intent
        notificationGroups = intent.getSerializableExtra("JunkDetailList") as ArrayList<ArrayList<AppsNotifications>>

        // May be null if the extra is missing, and it goes unchanged to both the toolbar and the
        // adapter.
        val title = intent.getStringExtra("JunkDetailTitle")

        toolbar.title = title
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        cleanButton = findViewById(R.id.btn_clean)
        noAppsView = findViewById(R.id.no_apps)

        recyclerView = findViewById(R.id.recycleView)

        searchButton = findViewById(R.id.nav_search)
        searchFilterLayout = findViewById(R.id.rlEditTextFilter)
        closeButton = findViewById(R.id.mgCLose)
        searchEditText = findViewById(R.id.edittextSearch)

        // Shows the filter bar and focuses the text box, so typing starts filtering at once
        // through the TextWatcher below.
        searchButton?.setOnClickListener {
            searchFilterLayout?.visibility = View.VISIBLE
            searchEditText?.isEnabled = true
            searchEditText?.isFocusable = true
            searchEditText?.requestFocus()
            searchEditText?.setShowSoftInputOnFocus(true)
        }

        // setText("") fires the TextWatcher, which already passes an empty query, and the explicit
        // call then restores the full list a second time.
        closeButton?.setOnClickListener {
            searchFilterLayout?.visibility = View.GONE
            hideKeyboard(this)
            searchEditText?.setText("")
            onQueryTextChange(searchEditText?.text.toString())
            val imr = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imr.hideSoftInputFromWindow(searchEditText?.windowToken, 0)
        }

        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Every edit, clearing included, reaches onQueryTextChange, so the list filters as the
            // user types rather than on submit.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                onQueryTextChange(s.toString())
            }
            override fun afterTextChanged(s: Editable) {}
        })

        recyclerView!!.layoutManager = LinearLayoutManager(this)

        // Passing this as the listener routes taps on a group to onConversationClick.
        adapter = JunkDetailAdapter(this, notificationGroups, title, this)
        recyclerView?.adapter = adapter

        // Resetting canClear on each press lets every new confirmation start exactly one clearing
        // run.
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
     * The item count is read first so the delay matches the items shown when
     * clearing starts. With 4 items the delay is 1200 ms. With 11 items it is capped at 3000 ms
     * instead of 3300 ms. With 0 items the follow-up runs on the next pass of the main loop.
     */
    private fun startClearing() {
        // clearing animation takes 300 ms per item, at most 3 s
        val delay = if (adapter?.itemCount!! > 10) 3000 else adapter?.itemCount!! * 300
        // Runs after the count has been read, so any removal started here does not shorten the
        // delay.
        adapter?.dismissNextNotification()
        // The posted task cancels the notification first and then opens the completion screen,
        // whose result arrives in clearCompleteLauncher.
        clearHandler.postDelayed({
            cancelNotification()
            clearCompleteLauncher.launch(Intent(this, NotiClearComplete::class.java))
        }, delay.toLong())
    }

    /**
     * Cancels only the notification with id 9090 and no tag, and leaves other notifications in
     * place.
     */
    fun cancelNotification() {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(9090)
    }

    /**
     * Sends an implicit broadcast with the action and a remove_notification event so a receiver
     * registered for that action can react, then closes this screen.
     */
    fun openDash() {
        val intent = Intent("com.quantum.android.NOTIFICATION_ACTION_ACTIVITY")
        intent.putExtra("notification_event", "remove_notification")
        sendBroadcast(intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * An empty query hides the keyboard, shows the list again and restores every group. Any other
     * text goes to the adapter's Filter, which publishes its results asynchronously.
     */
    override fun onQueryTextChange(s: String?): Boolean {
        println("djknfdkj..${notificationsMap?.size}  ${adapter?.getAllGroups()}")
        if (s!!.isEmpty()) {
            hideKeyboard(this)
            noAppsView?.visibility = View.GONE
            recyclerView!!.visibility = View.VISIBLE
            adapter?.updateGroups(notificationGroups)
        } else {
            adapter?.filter?.filter(s)
        }
        return true
    }

    /**
     * Runs the same filter as typing does, so submitting only repeats the last filtering.
     */
    override fun onQueryTextSubmit(s: String?): Boolean {
        adapter?.filter?.filter(s)

        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * A null token removes every pending callback and message on this handler, including the
     * clearing follow-up.
     */
    override fun onDestroy() {
        super.onDestroy()
        clearHandler.removeCallbacksAndMessages(null)
    }

    /**
     * When a SearchView is expanded, back collapses it instead of leaving the screen.
     */
    override fun onBackPressed() {
        if (searchView != null && !searchView!!.isIconified) {
            searchView!!.isIconified = true
            return
        }
        super.onBackPressed()
    }

    /**
     * Opens the conversation screen with the tapped group's notifications and title, then shows a
     * full-screen ad chosen the same way as in onCreate but with its own placement name.
     */
    override fun onConversationClick(
        list: ArrayList<AppsNotifications>?,
        notiTitle: String?
    ) {
        println("FilterAsyncTask.doInBackground bvhf dhfbjdhvjfd  ${list?.size}")
        conversationLauncher.launch(Intent(this, JunkDetailConversationActivity::class.java)
            .putExtra("JunkDetailList", list).putExtra("JunkDetailTitle",notiTitle))
        if (Slave.FULL_ADS_FLAG.equals("1", ignoreCase = true)) {
            AHandler.getInstance().showFullAds(this, "Notification_detail_conversation", true)
        } else {
            AHandler.getInstance().showFullAds(this, "Notification_detail_conversation", false)
        }
    }
}
