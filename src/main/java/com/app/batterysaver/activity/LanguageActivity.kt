/*
 * Lists the app's languages and applies a change by setting the process locale and restarting from
 * the splash screen. setupViews reads the stored language position into languageIndex once. The
 * changeLang button later rereads the stored position: it relaunches only if the position now
 * differs, and otherwise it leaves the same way Back does. Row taps reach onLanguageSelected
 * through the adapter and only log an analytics event.
 */
package com.app.batterysaver.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.batterysaver.R
import com.dorvitra.whatsdelete.activities.BaseActivity
import com.dorvitra.whatsdelete.adapters.LanguageSelectionAdapter
import com.dorvitra.whatsdelete.databinding.ActivityLanguageBinding
import com.dorvitra.whatsdelete.interfaces.RecyclerViewClickListenerlanguage
import com.dorvitra.whatsdelete.utils.Prefs
import com.dorvitra.whatsdelete.utils.Utils
import engine.app.adshandler.AHandler
import engine.app.analytics.logEvent
import engine.app.fcm.GCMPreferences
import engine.app.inapp.BillingListActivityNew
import java.util.Locale

class LanguageActivity : BaseActivity(), RecyclerViewClickListenerlanguage {
    private var binding: ActivityLanguageBinding? = null
    private var adapter: LanguageSelectionAdapter? = null
    /**
     * Holds the stored position captured in setupViews. The changeLang click compares the stored
     * position against it to decide whether the language changed.
     */
    private var languageIndex = 0
    private var gcmRegistrationId: String? = null
    private var prefs: Prefs? = null
    /**
     * Only the exact string "false" shows the back arrow. setupViews overwrites this default with
     * the intent extra, which can be null, and a null extra leaves no arrow set.
     */
    private var launchSource: String? = "false"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLanguageBinding.inflate(layoutInflater)
        setContentView(binding!!.getRoot())

        setupViews()
        // Marks the language grant as done the first time this screen opens. A fresh Prefs is
        // built for the read and another for the write.
        if ((Prefs(this@LanguageActivity)!!.getGrantLanguage().equals("false"))) {
            Prefs(this@LanguageActivity)!!.setGrantLanguage("true")
        }
    }

    fun setupViews() {
        this.gcmRegistrationId = GCMPreferences(this).getRegistrationId()
        setSupportActionBar(binding?.toolbar)

        // Get launch source from intent
        launchSource = intent.getStringExtra(BillingListActivityNew.LAUNCH_SOURCE)

        // Update toolbar based on launch source
        if (launchSource == "false") {
            binding?.toolbar?.setNavigationIcon(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_back_arrow_indicator
                )
            )
        }

        // Navigation taps always finish the screen, whether or not a back icon was set.
        binding?.toolbar?.setNavigationOnClickListener { v: View? ->
            finish()
        }

        binding?.adsBanner?.addView(AHandler.getInstance().getBannerView(this, "LanguagePage"))
        val prefs: Prefs = Prefs(this)
        this.prefs = prefs
        // The stored position, 0 when none was stored yet.
        languageIndex = prefs.countryPosition
        binding?.mRecyclerView?.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        binding?.changeLang?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {
                val prefs: Prefs? = this@LanguageActivity.prefs
                var position: Int? = null
                if (prefs != null) {
                    position = prefs.countryPosition
                }
                // Example: a stored position of 3 against a languageIndex of 0 counts as a change,
                // so the code at index 3 is applied and the app relaunches. Equal positions fall
                // through to onBackPressed.
                if (position == null || languageIndex != position.toInt()) {
                    if (position != null) {

                        this@LanguageActivity.languageIndex = position.toInt()
                    }
                    this@LanguageActivity.relaunchWithLanguage(
                        Utils.languageCodes[position!!]
                    )
                    return
                }
                this@LanguageActivity.onBackPressed()
            }
        })
        // This activity is passed as the click listener, which routes row taps to
        // onLanguageSelected.
        adapter = LanguageSelectionAdapter(
            this,
            Utils.languageNames, this
        )
        binding?.mRecyclerView?.setAdapter(adapter)
    }

    /**
     * Only logs an event named after the language at this position. It neither updates
     * languageIndex nor restarts anything.
     */
    override fun onLanguageSelected(position: Int) {
        logEvent(
            this@LanguageActivity,
            "AR_Language_${Utils.languageNames[position]}"
        )
    }

    /**
     * NEW_TASK together with CLEAR_TASK drops the current task, so every screen is rebuilt under
     * the new locale. The splash also starts as the task root, which its isTaskRoot check needs
     * before it will continue.
     */
    private fun relaunchWithLanguage(languageCode: String) {
        setAppLocale(this, languageCode)
        val intent = Intent(this, SplashActivityV3::class.java)

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * Edits the configuration object held by these resources in place and pushes it back, so
     * resources loaded afterwards through this context use the new language.
     */
    fun setAppLocale(context: Context, languageCode: String) {
        val resources: Resources = context.getResources()
        val displayMetrics: DisplayMetrics = resources.getDisplayMetrics()
        val configuration: Configuration = resources.getConfiguration()
        // languageCode is passed straight to Locale. It also becomes the process default
        // locale.
        val locale: Locale = Locale(languageCode)
        Locale.setDefault(locale)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displayMetrics)
    }

    /**
     * Also reached from the changeLang click when the language did not change. Records
     * RESULT_CANCELED and finishes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
