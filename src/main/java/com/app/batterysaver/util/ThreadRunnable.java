/*
 * Holds one posted notification and the service that received it, and hands both to
 * processPostedNotification when an executor runs it.
 */
package com.app.batterysaver.util;

import android.service.notification.StatusBarNotification;

import com.app.batterysaver.noticleaner.NLService;

/**
 * Work item that NLService queues on its executor for each posted notification, so the
 * processing runs off the listener's thread.
 */
public class ThreadRunnable implements Runnable {
    private final NLService service;
    private final StatusBarNotification sbn;

    public ThreadRunnable(NLService service, StatusBarNotification sbn) {
        this.service = service;
        this.sbn = sbn;
    }

    @Override
    public void run() {
        // Runs on the executor's thread; anything the processing throws goes to that thread, not
        // to the listener.
        service.processPostedNotification(sbn);
    }
}
