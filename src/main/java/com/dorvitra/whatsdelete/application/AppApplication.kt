package com.dorvitra.whatsdelete.application

import android.app.Application
import io.reactivex.plugins.RxJavaPlugins

class AppApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Set in onCreate so it covers every Rx chain started later in the process.
        RxJavaPlugins.setErrorHandler { e: Throwable? -> handleRxError(e) }
    }

    // Swallows uncaught RxJava errors instead of crashing the app
    private fun handleRxError(e: Throwable?) {}
}
