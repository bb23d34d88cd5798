/*
 * Shows the launch splash and decides when and how it moves on to TransLaunchFullAdsActivity.
 * After the consent handler calls back, loadBannerAds starts a full-ad cache load and a banner.
 * Their callbacks set isAdsReady and isBannerLoaded, and whichever of the two finishes second
 * acts. mustTapStart picks the outcome: first launches and users without accepted caller-ID
 * conditions get the Start layout revealed, while everyone else is forwarded automatically. Two 10
 * s timers cover slow loads, dashboardRunnable revealing Start and timeoutRunnable forwarding, and
 * openFullAdsScreen lets only one navigation through.
 */
package com.app.batterysaver.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.app.batterysaver.R
import com.app.batterysaver.battery_module.BaseActivity
import com.app.batterysaver.engine.AppMapperConstant
import com.app.batterysaver.engine.TransLaunchFullAdsActivity
import com.calldorado.Calldorado
import engine.app.adshandler.AHandler
import engine.app.analytics.logEvent
import engine.app.fcm.GCMPreferences
import engine.app.gdpr.ConsentRequestHandler
import engine.app.listener.OnBannerAdsIdLoaded
import engine.app.listener.OnCacheFullAdLoaded
import engine.app.server.v2.Slave
import engine.app.serviceprovider.Utils
import engine.util.LinearLayoutBannerAdsContainer

class SplashActivityV3 : BaseActivity(), OnBannerAdsIdLoaded {
    /**
     * Created only when the fallback is armed, so it stays null for must-tap launches. Every
     * removal checks for null first.
     */
    private var fallbackHandler: Handler? = null
    private var isBannerLoaded = false;
    private var startLayout: RelativeLayout? = null
    private var prefs: GCMPreferences? = null
    /**
     * Forwards to the next screen after 10 s regardless of ad state. It is cancelled once a
     * load-driven navigation happens.
     */
    private val timeoutRunnable = Runnable {
        openFullAdsScreen()
    }
    /**
     * Posted only for must-tap launches. After 10 s it shows Start and hides the spinner if the
     * launch is still a first launch, if conditions are still unaccepted, or if either load has
     * not finished.
     */
    private val dashboardRunnable = Runnable {
        System.out.println("SplashActivity.openDashboardThroughBannerLoaded 0099")

        if (prefs!!.isFirstLaunch() || !isAdsReady || !isBannerLoaded || !checkCallerIdConditions()) {
            isSplashHidden = true
            startLayout!!.setVisibility(View.VISIBLE)
            if (progressBar != null) {
                progressBar!!.visibility = View.GONE
            }
        }

    }


    /**
     * Exists only after scheduleDashboardTimeout has run, which happens only for must-tap
     * launches.
     */
    private var dashboardHandler: Handler? = null
    private var isSplashHidden = false
    private var progressBar: LottieAnimationView? = null
    /**
     * Set by both the loaded and the failed cache callbacks, so it means the cache attempt
     * finished, not that an ad is available.
     */
    private var isAdsReady = false
    /**
     * The timeout, the cache callback, the banner callback and the start tap can each try to
     * navigate. This flag keeps it to one navigation, and none runs once the splash is finishing
     * (e.g. left with Back).
     */
    private var hasNavigated = false
    private var startTime: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash)
        startTime = System.currentTimeMillis()
        println("Billing request init on Create  " + System.currentTimeMillis())
        // A splash started on top of an existing task closes at once without running setupSplash.
        if (!isTaskRoot) {
            finish()
            return
        }

        setupSplash()
    }

    private fun setupSplash() {
        logEvent(this@SplashActivityV3, "AN_FIRBASE_SPLASH")
        hasNavigated = false
        val imageView = findViewById<ImageView>(R.id.imageView)
        prefs = GCMPreferences(this@SplashActivityV3)
        progressBar = findViewById(R.id.progress_bar);
        // Mirrors the stored string into the boolean flag. Only the exact value "true" counts as a
        // first launch; any other value, null included, clears it.
        if (prefs!!.getFirstLaunchValue().equals("true")) {
            prefs!!.setFirstLaunch(true)
        } else {
            prefs!!.setFirstLaunch(false)
        }
        // Ad loading, and with it the automatic fallback timer, starts only from this callback.
        ConsentRequestHandler(this@SplashActivityV3) {
            loadBannerAds()
        }
        startLayout = findViewById(R.id.layoutStart)
        val textView = findViewById<TextView>(R.id.appTV)
        textView.text = Html.fromHtml("Noti<b>Saver</b>")
        val firstLaunch: Boolean = prefs!!.isFirstLaunch()
        System.out.println("SplashActivityV3.onCreate hi test launch  " + firstLaunch + " " + prefs!!.getFirstLaunchValue() + " ")
        startLayout?.setOnClickListener { v: View? -> onStartClicked() }

        // Set the terms of service link
        val linearLayout = findViewById<LinearLayout>(R.id.layout_tnc)
        val utils = Utils()
        // The terms view is told whether this launch must wait for Start.
        utils.showTermsAndConditions(
            this@SplashActivityV3,
            linearLayout,
            mustTapStart()
        )


        if(Slave.isCalldoradoEnabled(this)) {
            Calldorado.n(this, true)
        }

        // Both paths show the spinner. Only a launch that must tap Start (first launch, or caller-ID
        // conditions unaccepted) arms the 10 s dashboard timeout. The others get timeoutRunnable
        // from loadBannerAds instead.
        if (mustTapStart()) {
            scheduleDashboardTimeout()
            progressBar?.setVisibility(View.VISIBLE)

        } else {
            progressBar?.setVisibility(View.VISIBLE)

        }

    }

    private fun scheduleDashboardTimeout() {
        dashboardHandler = Handler(Looper.getMainLooper())
        // The wait is 10000 ms, the same as the auto-navigation fallback.
        dashboardHandler!!.postDelayed(dashboardRunnable, 10000)
    }

    private fun loadBannerAds() {
        val bannerLayout = findViewById<LinearLayout>(R.id.adsbanner)
        // Failure is routed exactly like success, so a missing ad never holds the splash.
        AHandler.getInstance().loadFullAdsCache(this@SplashActivityV3, object : OnCacheFullAdLoaded {
            override fun onFullAdLoaded() {
                onAdCacheLoaded()
            }

            override fun onFullAdFailed() {
                onAdCacheLoaded()
            }
        })
        val container = LinearLayoutBannerAdsContainer(this@SplashActivityV3, this@SplashActivityV3)
        container.addView(AHandler.getInstance().getBannerViewWithListener(this, "Splash_Banner", this))
        // Clearing first keeps a repeated call from stacking banners.
        bannerLayout.removeAllViews()
        bannerLayout.addView(container)
        // First-launch users, and those who have not accepted the caller-ID conditions, must tap
        // Start, so no auto-navigation fallback is armed for them.
        if (!mustTapStart()) {
            fallbackHandler = Handler()
            fallbackHandler!!.postDelayed(timeoutRunnable, 10000)
        }
    }

    /**
     * A banner failure is treated the same as a success.
     */
    override fun onBannerAdsFailed() {
        println("SplashActivity.openDashboardThroughBannerLoaded 001 failed")
        scheduleOpenDashboard()

    }

    override fun onBannerAdsLoaded() {
        println("SplashActivity.openDashboardThroughBannerLoaded 001 success")
        scheduleOpenDashboard()

    }

    /**
     * Waits 1.5 s, sets isBannerLoaded, then applies the same two checks as onAdCacheLoaded.
     * Example: cache done at 2 s and banner at 3 s gives both flags true at 4.5 s, so a
     * non-must-tap launch navigates. If the cache finishes inside the 1.5 s window, it still sees
     * isBannerLoaded false, and this runnable does the work instead.
     */
    private fun scheduleOpenDashboard() {
        println("SplashActivity.openDashboardThroughBannerLoaded 001")


        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                isBannerLoaded = true
                // For must-tap launches, Start appears only once the cache attempt has also ended.
                // The 10 s dashboard timeout is then cancelled because its job is done.
                if (mustTapStart() && isAdsReady) {
                    // If the full ad is already loaded, reveal the start layout immediately
                    startLayout!!.visibility = View.VISIBLE
                    if (progressBar != null) {
                        (progressBar!!).setVisibility(View.GONE)
                    }
                    try {
                        if (dashboardHandler != null) {
                            dashboardHandler!!.removeCallbacks(dashboardRunnable)
                        }
                    } catch (e: java.lang.Exception) {
                        println("exception splash 1 " + e)
                    }
                }

                // If conditions are satisfied, open full ad
                if (!mustTapStart() && isAdsReady) {
                    openFullAdsScreen()
                    try {
                        if (fallbackHandler != null) {
                            fallbackHandler!!.removeCallbacks(timeoutRunnable)
                        }
                    } catch (e: java.lang.Exception) {
                        println("exception splash 1 \$e" + e)
                    }
                }

            }
        }, 1500)

    }

    /** A first launch, or one whose caller-ID conditions are not accepted, waits for Start. */
    private fun mustTapStart(): Boolean = prefs!!.isFirstLaunch() || !checkCallerIdConditions()

    /**
     * Returns true only when both EULA and privacy policy are accepted. The map and both entries
     * must be present, since a missing one throws at the !!.
     */
    private fun checkCallerIdConditions(): Boolean {
        val conditions = Calldorado.getAcceptedConditions(this@SplashActivityV3)
        val eulaAccepted = conditions!![Calldorado.Condition.EULA]!!
        val privacyAccepted = conditions[Calldorado.Condition.PRIVACY_POLICY]!!
        val accepted = eulaAccepted && privacyAccepted
        println("SplashActivity.getCallDoRadoConditions $accepted")
        return accepted
    }

    /**
     * Runs when the cache attempt ends. It acts only if the banner step already finished;
     * otherwise scheduleOpenDashboard runs the same checks later.
     */
    private fun onAdCacheLoaded() {
        isAdsReady = true

        // If conditions are already met and banner is loaded, reveal the start layout
        if (mustTapStart() && isBannerLoaded) {
            startLayout!!.visibility = View.VISIBLE
            if (progressBar != null) {
                (progressBar!!).setVisibility(View.GONE)
            }

            try {
                if (dashboardHandler != null) {
                    dashboardHandler!!.removeCallbacks(dashboardRunnable)
                }
            } catch (e: java.lang.Exception) {
                println("exception splash 1 " + e)
            }
        }
        // If conditions are satisfied, open full ad
        if (!mustTapStart() && isBannerLoaded) {
           // Any exception from navigation is printed and swallowed here.
           try {
               openDashboardAfterBanner()
           }catch (e: java.lang.Exception){
               println("exception splash 1 " + e)

           }
        }
    }

    /**
     * Navigates, then cancels the 10 s fallback. A fallback that fires anyway would be a no-op
     * because of the guard in openFullAdsScreen.
     */
    private fun openDashboardAfterBanner() {
        println("SplashActivity.openDashboardThroughBannerLoaded 002")
        println("1241 app launch logs 2222")
        openFullAdsScreen()
        try {
            if (fallbackHandler != null) {
                fallbackHandler!!.removeCallbacks(timeoutRunnable)
            }
        } catch (e: java.lang.Exception) {
            println("exception splash 1 \$e")
        }
    }

    /**
     * Accepts the caller-ID conditions and clears both forms of the first-launch flag, so a later
     * launch that still has these stored skips the Start step. The prefs writes still run after
     * openFullAdsScreen calls finish, because finish does not stop this method.
     */
    private fun onStartClicked() {
        setCallerIdConditions()
        openFullAdsScreen()
        prefs!!.setFirstLaunch(false)
        prefs!!.setFirstLaunchValue("false")
    }

    /**
     * Accepts exactly the two conditions that checkCallerIdConditions reads.
     */
    private fun setCallerIdConditions() {
        val conditions: MutableMap<Calldorado.Condition, Boolean> = HashMap()
        conditions[Calldorado.Condition.EULA] = true
        conditions[Calldorado.Condition.PRIVACY_POLICY] = true
        Calldorado.acceptConditions(this@SplashActivityV3, conditions)
    }

    /**
     * Once hasNavigated is set or the activity is finishing, every later call from a timer,
     * callback or tap does nothing.
     */
    private fun openFullAdsScreen() {
        if (!hasNavigated && !isFinishing) {
            hasNavigated = true
            // Runs before finish, so this activity's intent extras are still read for forwarding.
            launchActivity(TransLaunchFullAdsActivity::class.java)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timers go with the splash, so they do not keep it after it is gone.
        dashboardHandler?.removeCallbacks(dashboardRunnable)
        fallbackHandler?.removeCallbacks(timeoutRunnable)
    }

    /**
     * With both click_type and click_value present, forwards them together with the ads type key.
     * Otherwise it forwards from_media_remove instead. If starting throws, a plain intent with the
     * ads type and from_media_remove is tried once.
     */
    private fun launchActivity(c: Class<*>) {
        val fromMediaRemove = intent.getBooleanExtra("from_media_remove", false)
        val clickType = intent.getStringExtra("click_type")
        val clickValue = intent.getStringExtra("click_value")
        println("alex 123 SplashActivityV3.appLaunch $clickType $clickValue ")
        try {
            if (clickType != null && clickValue != null) {
                launchWithClickExtras(c, clickType, clickValue)
            } else {
                startActivity(
                    Intent(this@SplashActivityV3, c)
                        .putExtra(
                            AppMapperConstant.getInstance().adsTypeKey,
                            AppMapperConstant.getInstance().launchType
                        )
                        .putExtra("from_media_remove", fromMediaRemove)
                )
            }
        } catch (e: Exception) {
            startActivity(
                Intent(this@SplashActivityV3, c)
                    .putExtra(
                        AppMapperConstant.getInstance().adsTypeKey,
                        AppMapperConstant.getInstance().launchType
                    )
                    .putExtra("from_media_remove", fromMediaRemove)
            )
        }
    }

    /**
     * Builds the click intent. from_media_remove is not forwarded on this path.
     */
    private fun launchWithClickExtras(
        destination: Class<*>, clickType: String, clickValue: String
    ) {
        startActivity(
            Intent(this@SplashActivityV3, destination)
                .putExtra("click_type", clickType)
                .putExtra("click_value", clickValue)
                .putExtra(
                    AppMapperConstant.getInstance().adsTypeKey,
                    AppMapperConstant.getInstance().launchType
                )
        )
    }
}
