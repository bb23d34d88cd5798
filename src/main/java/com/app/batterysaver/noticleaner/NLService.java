/*
 * Watches every notification the system posts, dismisses those from packages outside a kept list
 * (or from every package while a weekly quiet schedule is on), and stores them per package as junk
 * and history records. Work leaves the listener thread at once: accepted notifications go to a
 * fixed thread pool, and each stage inside waits on AsyncTasks for database reads and writes. The
 * service fields `notifications`, `lastMessageText` and `savedCount` are written by those tasks
 * and read straight afterwards, and `chatTitle`, `messageText` and `avatar` hold the newest
 * com.whatsapp notification. For com.whatsapp, each message is also appended to a stored chat so
 * that a later "This message was deleted" placeholder can flag the stored copy. After every change
 * an ongoing summary notification is redrawn with icons of the affected apps and the total saved
 * count. onCreate must finish setting up the stores, preferences and executor before any
 * notification can be handled.
 */
package com.app.batterysaver.noticleaner;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.app.batterysaver.R;
import com.app.batterysaver.activity.SplashActivityV3;
import com.app.batterysaver.preference.BatteryPreference;
import com.app.batterysaver.room.entity.AppsNotifications;
import com.app.batterysaver.room.entity.HistoryNotification;
import com.app.batterysaver.room.repository.NotificationRepo;
import com.app.batterysaver.util.ScanPermissionReceiver;
import com.app.batterysaver.util.ThreadRunnable;
import com.app.batterysaver.util.Utility;
import com.google.gson.Gson;
import com.dorvitra.whatsdelete.model.Chat;
import com.dorvitra.whatsdelete.model.Conversation;
import com.dorvitra.whatsdelete.repository.Repository;
import com.dorvitra.whatsdelete.utils.Constants;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
@RequiresApi
public class NLService extends NotificationListenerService {
    /**
     * Formats the clock time shown in the summary notification. With the default locale's markers,
     * 14:05 becomes "02:05 PM".
     */
    private final SimpleDateFormat timeFormat;
    /**
     * Overwritten by every com.whatsapp notification that gets this far. The asynchronous
     * observers therefore copy it into a local before subscribing.
     */
    private String chatTitle;
    /**
     * Sets the number of threads that will always be invoked.
     */
    private static int coreCount = Runtime.getRuntime().availableProcessors();
    /**
     * Pairs with the 5 in initExecutor to give a five-second keep-alive. Because the core and
     * maximum sizes are equal, this never shrinks the pool.
     */
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;


    /**
     * Work queue of the notification executor.
     */
    private BlockingQueue<Runnable> workQueue;
    /**
     * Built last in onCreate over an unbounded LinkedBlockingQueue, so execute queues work rather
     * than rejecting it. Tasks on different threads still serialise in processNotification and
     * handleWhatsAppNotification, because both are synchronized on the service.
     */
    private ThreadPoolExecutor executor;
    /**
     * Stays null until initMediaPreferences runs in onCreate. While it is null,
     * handleWhatsAppNotification skips its feature check and carries on saving.
     */
    private MediaPreferences mediaPreferences;
    private String messageText;
    private Bitmap avatar;


    /**
     * Passed as the channel's visible name, not its id. The id of both the channel and the builder
     * is the fcm_defaultSenderId string resource.
     */
    private String channelId = "NotiSave";
    /**
     * Set as the channel description each time showSummaryNotification recreates the channel.
     */
    private String channelDescription = "NotiSave Notification";

    /**
     * Resolves to the runtime class's simple name and is used as the tag for Log.e.
     */
    private String logTag = getClass().getSimpleName();

    /**
     * Holds the saved entries of the package being handled. FetchAllNotification replaces it
     * before each build, and buildAppNotification appends one entry and stores the whole list as
     * that package's record.
     */
    private ArrayList<AppsNotifications> notifications;
    /**
     * Registered in onCreate for the NOTIFICATION_ACTION broadcast and unregistered in onDestroy.
     */
    private NLServiceReceiver receiver;

    /**
     * getPackages returns the packages whose notifications are left alone. Everything else is
     * dismissed and saved.
     */
    private NotificationDB db;
    private NotificationPreference preference;
    /**
     * Writes junk and history records. FetchNotificationGroup and FetchAllNotification build their
     * own NotificationRepo instead of using this one.
     */
    private NotificationRepo repo;
    /**
     * Source of the weekly schedule that isScheduled reads.
     */
    private BatteryPreference batteryPreference;
    /**
     * Kept in a field so onDestroy can unregister the same instance.
     */
    private ScanPermissionReceiver packageReceiver;
    /**
     * Last stored text for the current package, set by FetchAllNotification. It is only
     * overwritten when a record exists for the package, so otherwise it keeps the previous
     * package's value. buildAppNotification drops any notification whose text equals it.
     */
    private String lastMessageText;
    private boolean isProcessing = false;

    private int unreadCount = 0;
    /**
     * Bound to the main looper and used only as the token target in cancelPendingCallbacks.
     */
    private Handler handler;
    /**
     * Sum of entries across all junk records, written by FetchNotificationGroup on its worker
     * thread. showSummaryNotification reads it only after that task's get() returns.
     */
    private int savedCount = 0;

    /**
     * Maps a notification key to the contentIntent it was posted with, so the original target is
     * still reachable after the notification is dismissed. It is static and public, so it outlives
     * any one service instance.
     */
    public static HashMap<String, PendingIntent> pendingIntents = new HashMap<>();

    /**
     * Only fields that need no Context are set here. Everything that needs the service's Context
     * waits for onCreate.
     */
    public NLService() {
        this.timeFormat = new SimpleDateFormat("hh:mm a");
        this.notifications = new ArrayList<>();
        this.handler = new MainLooperHandler(Looper.getMainLooper());
    }

    /**
     * Adds no handling of its own. It exists so cancelPendingCallbacks has a main-thread handler
     * to clear.
     */
    class MainLooperHandler extends Handler {
        MainLooperHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * nextInt(90) gives 0 to 89, and adding 10 shifts this to 10 to 99. So 0 becomes 10 and 89
     * becomes 99. With FLAG_UPDATE_CURRENT, a repeated code reuses and updates the earlier
     * PendingIntent, while a new code makes a separate one.
     */
    private static int randomRequestCode() {
        return new Random().nextInt(90) + 10;
    }

    /**
     * Records com.whatsapp chat messages so deleted ones can be recovered. It filters out
     * summaries and status notifications, lets handleDeletedMessage react to the deletion
     * placeholder, and otherwise appends the text to the stored chat. When the chat lookup errors,
     * it creates a new chat holding just this message. It is synchronized with
     * processNotification, so pool threads enter one at a time.
     */
    @RequiresApi
    private synchronized void handleWhatsAppNotification(StatusBarNotification sbn) {
        try {
            // Any exception from the base implementation is swallowed so the chat handling below
            // still runs.
            super.onNotificationPosted(sbn);
        } catch (Exception e) {
        }


        try {
            // Returns early when the chat-delete feature is off. When the preferences are missing,
            // the check is skipped and saving proceeds.
            if (mediaPreferences != null) {
                if (!mediaPreferences.isChatDelete()) {
                    return;
                }
            }


            // Bundle summaries are skipped, so only the individual child notifications of a
            // conversation are saved.
            int flags = sbn.getNotification().flags;
            if ((flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
                return;
            }


            if (sbn.getPackageName().equals("com.whatsapp")) {
                System.out.println("ChatService.onNotificationPosted  111 ");
                System.out.println("ChatService.onNotificationPosted  112 ");
                Bundle extras = sbn.getNotification().extras;

                // The title may be null and is checked below. The text becomes "" when EXTRA_TEXT
                // is absent, so messageText is never null from here on.
                chatTitle = extras.getString(Notification.EXTRA_TITLE);
                messageText = extras.getCharSequence(Notification.EXTRA_TEXT) != null ? extras.getCharSequence(Notification.EXTRA_TEXT).toString() : "";

                try {
                    // The large icon can arrive as a Bitmap or, on newer platforms, as an Icon.
                    // The cast then throws, so the Icon path is tried next. If that also fails
                    // (for example, the drawable is not bitmap-backed), the bundled user_icon is
                    // used.
                    avatar = (Bitmap) extras.get(Notification.EXTRA_LARGE_ICON);
                } catch (Exception e) {
                    try {
                        avatar = ((BitmapDrawable) ((Icon) extras.get(Notification.EXTRA_LARGE_ICON)).loadDrawable(this)).getBitmap();
                    } catch (Exception e1) {
                        avatar = BitmapFactory.decodeResource(getResources(), R.drawable.user_icon);
                    }
                }


                if (chatTitle != null && messageText != null) {
                    System.out.println("ChatService.onNotificationPosted  323232 " + isProcessing);

                    System.out.println("ChatService.onNotificationPosted  113 " + unreadCount);

                    // Exact, case-sensitive matches on the title or text mark service and status
                    // notifications rather than chat messages. None of them are stored.
                    if (chatTitle.equals("WhatsApp") || chatTitle.equals("WhatsApp Web") ||
                            chatTitle.equals("Finished backup") ||
                            chatTitle.equals("Backup in progress") ||
                            chatTitle.equals("Backup paused") ||
                            messageText.equals("Checking for new messages") ||
                            messageText.equals("WhatsApp Web is currently active") ||
                            messageText.equals("Tap for more info") ||
                            messageText.equals("Waiting for Wi-Fi") ||
                            messageText.equals("You")) {
                        return;
                    }

                    handleDeletedMessage();
                    // The placeholder only marks the stored message; saving it too would race the marking.
                    if (messageText.equals("This message was deleted")) return;
                    // This notification's values: the next notification changes the fields before the observers run.
                    final String chatTitle = this.chatTitle, messageText = this.messageText; final Bitmap avatar = this.avatar;

                    // onNext handles an existing chat by appending to it. Any error from the
                    // lookup, not only a missing chat, sends control to onError, which saves a new
                    // chat containing only this message.
                    Repository.getInstance(getApplicationContext())
                            .getChatObservable(chatTitle)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(new Observer<Chat>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                // Builds a chat with one conversation, saves it, counts it and
                                // then completes the emitter. Observable.create in onError runs it
                                // on the io scheduler, and anything it throws ends in that inner
                                // observer's empty onError.
                                private void saveChatOnEmitter(ObservableEmitter emitter) throws Exception {

                                    ArrayList<Conversation> conversations = new ArrayList<>();
                                    Conversation conversation = new Conversation();
                                    conversation.setMessage(messageText);
                                    // The conversation and the chat get separate currentTimeMillis
                                    // calls, so they can differ by a millisecond or so.
                                    conversation.setTimestamp(System.currentTimeMillis());
                                    conversation.setSelected(false);
                                    conversations.add(conversation);


                                    Chat storedChat = new Chat();
                                    storedChat.setName(chatTitle);
                                    storedChat.setConversations(conversations);
                                    storedChat.setLastMessage(messageText);
                                    storedChat.setTime(System.currentTimeMillis());

                                    if (avatar != null) {
                                        // PNG ignores the quality argument, so the avatar is
                                        // stored lossless.
                                        storedChat.setProfilePicture(bitmapToPng(avatar));
                                    }

                                    Repository.getInstance(getApplicationContext()).saveChatAsync(storedChat);
                                    // Each saved message adds one to the stored chat-delete
                                    // counter.
                                    int count = mediaPreferences.getChatDeleteCount();
                                    mediaPreferences.setChatDeleteCount(count + 1);
                                    emitter.onComplete();
                                }

                                @Override
                                public void onNext(Chat chat) {
                                    // A notification whose text equals the chat's stored last
                                    // message is not appended again. If "hi" is stored and a
                                    // notification with "hi" arrives, it is dropped, whether it is
                                    // a re-post or a new identical message.
                                    if (chat.getLastMessage().equals(messageText)) {
                                        return;
                                    }

                                    // The stored conversations are copied into a new list, this
                                    // message is appended, and a fresh Chat with the same name
                                    // replaces the stored one through saveChatAsync.
                                    ArrayList<Conversation> conversations = new ArrayList<>();
                                    for (Conversation conversation : chat.getConversations()) {
                                        conversations.add(conversation);
                                    }
                                    Conversation conversation = new Conversation();
                                    conversation.setMessage(messageText);
                                    conversation.setSelected(false);
                                    conversation.setTimestamp(System.currentTimeMillis());
                                    conversations.add(conversation);

                                    Chat storedChat = new Chat();
                                    storedChat.setName(chatTitle);
                                    storedChat.setConversations(conversations);
                                    storedChat.setLastMessage(messageText);
                                    storedChat.setTime(System.currentTimeMillis());

                                    if (avatar != null) {
                                        storedChat.setProfilePicture(bitmapToPng(avatar));
                                    }

                                    Repository.getInstance(getApplicationContext()).saveChatAsync(storedChat);
                                    int count = mediaPreferences.getChatDeleteCount();
                                    mediaPreferences.setChatDeleteCount(count + 1);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The error path becomes the create path. Saving runs inside
                                    // Observable.create on the io scheduler rather than on the
                                    // thread that delivered the error.
                                    Observable.<Void>create(emitter ->
                                            saveChatOnEmitter(emitter)).subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.io())
                                            .subscribe(new Observer<Void>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {

                                                }

                                                @Override
                                                public void onNext(Void aVoid) {

                                                }

                                                @Override
                                                public void onError(Throwable e) {

                                                }

                                                @Override
                                                public void onComplete() {

                                                }
                                            });
                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Acts only when the current text is the deletion placeholder. It loads the chat's stored
     * conversation JSON, sets `selected` on the last conversation, and stores the list back. For a
     * stored list [a, b, c], c is flagged. New conversations are always saved with `selected`
     * false, so this is the only place it becomes true.
     */
    private void handleDeletedMessage() {
        final String chatTitle = this.chatTitle; // this notification's, as the observer below runs later
        if (messageText.equals("This message was deleted")) {
            System.out.println("ChatService.onNotificationPosted  11 -- " + unreadCount);
            Repository.getInstance(getApplicationContext())
                    .fetchKeyObservable(chatTitle)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String json) {
                            System.out.println("ChatService.onNotificationPosted  555 ");
                            Gson gson = new Gson();
                            // The last element is assumed to be the deleted message, because each
                            // new message is appended at the end.
                            List<Conversation> conversations = Constants.parseConversations(json, gson);
                            Conversation conversation = conversations.get(conversations.size() - 1);
                            conversation.setSelected(true);
                            String data = gson.toJson(conversations);
                            // Stores the re-serialised list under the same chat title, replacing
                            // the previous JSON.
                            Repository.getInstance(getApplicationContext()).storeValue(data, chatTitle);

                            // The alert is optional and resets unreadCount before it is posted.
                            if (mediaPreferences.isDeleteNotificationChat()) {
                                System.out.println("ChatService.onNotificationPosted  22 ");

                                unreadCount = 0;
                                // The alert is built on the io scheduler and completion is
                                // observed on the main thread. The empty lambda only consumes
                                // completion.
                                Completable.fromAction(this::showDeletedNotification)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() -> {
                                        });
                            }
                        }

                        // The title is the chat name followed by the has_deleted_msg string, the
                        // text is tap_to_view_msg, and the chat title is passed as the final
                        // argument.
                        private void showDeletedNotification() throws Exception {
                            Constants.showNotification(getApplicationContext(),
                                    chatTitle + " " + getResources().getString(R.string.has_deleted_msg),
                                    getResources().getString(R.string.tap_to_view_msg), chatTitle);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }


    /**
     * On Android O and later, one fixed notification key from the "android" package is snoozed for
     * Integer.MAX_VALUE milliseconds, about 24.8 days. It returns true only when that snooze was
     * requested.
     */
    private boolean snoozeSystemNotification(StatusBarNotification sbn) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if ("android".equals(sbn.getPackageName()) &&
                    "0|android|40|null|1000".equals(sbn.getKey())) {
                snoozeNotification(sbn.getKey(), Integer.MAX_VALUE);
                return true;
            }
        }
        return false;
    }

    /**
     * Listens for packages being added, installed, replaced or removed. These broadcasts carry a
     * package: URI, so the filter only matches them because of addDataScheme("package").
     */
    private void registerPackageReceiver() {
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        packageReceiver = new ScanPermissionReceiver();
        registerReceiver(packageReceiver, packageFilter);
    }


    /**
     * Callers block on get(), so savedCount is written before they read it. For example, three
     * records holding 2, 5 and 1 entries give a savedCount of 8.
     */
    private static class FetchNotificationGroup extends AsyncTask<List<com.app.batterysaver.room.entity.JunkNotification>, List<com.app.batterysaver.room.entity.JunkNotification>, List<com.app.batterysaver.room.entity.JunkNotification>> {
        private final WeakReference<NLService> serviceRef;

        FetchNotificationGroup(NLService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        /**
         * Loads all saved junk notifications and counts their entries.
         */
        @Override
        @SafeVarargs
        protected final List<com.app.batterysaver.room.entity.JunkNotification> doInBackground(List<com.app.batterysaver.room.entity.JunkNotification>... junkNotifications) {
            List<com.app.batterysaver.room.entity.JunkNotification> results = new NotificationRepo(serviceRef.get()).getAllJunk();
            int len = 0;
            for (int i = 0; i < results.size(); i++) {
                len = len + results.get(i).getAllNotifications().size();
            }
            serviceRef.get().savedCount = len;
            return results;
        }
    }

    /**
     * Fills `results` with a copy of the package's saved entries and refreshes lastMessageText as
     * a side effect.
     */
    private static class FetchAllNotification extends AsyncTask<ArrayList<AppsNotifications>, ArrayList<AppsNotifications>, ArrayList<AppsNotifications>> {
        private final WeakReference<NLService> serviceRef;
        private String packageName;
        private ArrayList<AppsNotifications> results;

        FetchAllNotification(NLService service, String packageName) {
            this.serviceRef = new WeakReference<>(service);
            results = new ArrayList<>();
            this.packageName = packageName;
        }

        /**
         * Loads the saved notifications of the package.
         */
        @Override
        @SafeVarargs
        protected final ArrayList<AppsNotifications> doInBackground(ArrayList<AppsNotifications>... appsNotifications) {
            // When no record exists for the package, the result is an empty list and
            // lastMessageText keeps its earlier value.
            com.app.batterysaver.room.entity.JunkNotification junkNotification = new NotificationRepo(serviceRef.get()).findJunkByPkg(packageName);
            if (junkNotification != null) {
                serviceRef.get().lastMessageText = junkNotification.getLastMessage();
                System.out.println("NLService.addNotification rowan last" + " " + "NLService.addNotification last 2 ");
            }
            if (junkNotification != null && junkNotification.getAllNotifications() != null) {
                for (int i = 0; i < junkNotification.getAllNotifications().size(); i++) {
                    results.add(junkNotification.getAllNotifications().get(i));
                }
            }
            return results;
        }
    }

    /**
     * Bundle summaries are never saved; they are only dismissed when their package is not on the
     * kept list. Non-clearable notifications and those with no flags at all are ignored. Anything
     * else is loaded, built and stored, then announced by broadcast, and the summary is redrawn.
     * The two tasks run one after the other with get(), because buildAppNotification appends to
     * the list that FetchAllNotification has just loaded.
     */
    private synchronized void processNotification(StatusBarNotification sbn) {
        System.out.println("NLService.statusBarNotification ,,, .. " + sbn.getNotification().flags + " 512  " + (sbn.getNotification().flags & Notification.FLAG_GROUP_SUMMARY));
        if ((sbn.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
            // Reads the kept-package list fresh on every summary, so list changes take effect
            // immediately.
            if (!db.getPackages().contains(sbn.getPackageName())) {
                System.out.println("NLService.onNotificationPosted rowan " + sbn.getPackageName());
                try {
                    // Dismissing can throw SecurityException when the listener is not connected,
                    // so the failure is only logged.
                    cancelNotification(sbn.getKey());
                } catch (SecurityException e) {
                    Log.e(logTag, "Failed to dismiss notification.");
                    e.printStackTrace();
                }
            }
            return;
        } else if (!sbn.isClearable() || sbn.getNotification().flags == 0) {
            return;
        }
        try {
            // This must finish before BgTask starts, so that `notifications` and `lastMessageText`
            // belong to this package.
            notifications = new FetchAllNotification(this, sbn.getPackageName()).execute().get();
            AppsNotifications appsNotifications = new BgTask(this).execute(sbn).get();
            // A null result means the package was kept or the text was ignored or repeated. A
            // non-null result is broadcast even when it had no content and was therefore not
            // stored.
            if (appsNotifications != null) {
                Intent broadcastIntentB = new Intent("com.quantum.android.NOTIFICATION_ACTION_ACTIVITY");
                broadcastIntentB.putExtra("notification_event", "add_notification");
                broadcastIntentB.putExtra("notification", appsNotifications);
                sendBroadcast(broadcastIntentB);
                System.out.println("NLService.onNotificationPosted " + appsNotifications.toString());
                System.out.println("NLService.onNotificationRemoved ghghghghg 11111>>>> " + sbn.getNotification());
                // Redraws the summary so its count and icons include the entry just stored.
                showSummaryNotification(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replays every currently shown notification through the same build path. It skips the
     * ongoing, own-package, call and progress filters applied to newly posted ones. Each BgTask is
     * started without waiting. The next FetchAllNotification queues behind it on AsyncTask's
     * serial executor, so each package's build still finishes before the next load.
     */
    private synchronized void loadActiveNotifications() {
        if (getActiveNotifications() != null) {
            for (StatusBarNotification sbn : getActiveNotifications()) {
                try {
                    notifications = new FetchAllNotification(this, sbn.getPackageName()).execute().get();
                    new BgTask(this).execute(sbn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs buildAppNotification off the calling thread. Its result reaches processNotification
     * through get(); loadActiveNotifications ignores it.
     */
    private static class BgTask extends AsyncTask<StatusBarNotification, Void, AppsNotifications> {
        private WeakReference<NLService> serviceRef;

        BgTask(NLService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        protected AppsNotifications doInBackground(StatusBarNotification... sbns) {
            return buildAppNotification(serviceRef.get(), sbns[0]);
        }
    }

    /**
     * Returns null without touching the notification when its package is on the kept list and no
     * schedule is active. Otherwise it dismisses the notification first and then builds a junk
     * record and a UI record from its extras. It returns null for ignored or repeated text, which
     * leaves that notification dismissed but unsaved. Every non-null extra sets hasContent, and
     * only content-bearing entries are appended to the package list and written as both junk and
     * history.
     */
    private static AppsNotifications buildAppNotification(NLService nlService, StatusBarNotification sbn) {
        List<String> allapps = nlService.db.getPackages();
        System.out.println("NLService.addNotification checking blocklist..." + allapps + "  " + sbn.getPackageName());
        // While the schedule is on, even kept packages are dismissed and saved.
        if (!allapps.contains(sbn.getPackageName()) || nlService.isScheduled()) {
            try {
                nlService.cancelNotification(sbn.getKey());
            } catch (SecurityException e) {
                System.out.println("NLService.addNotification olaoaloa>>> exe 001 " + e.getMessage());
                e.printStackTrace();
            }

            // Building Database Object
            com.app.batterysaver.room.entity.JunkNotification notification = new com.app.batterysaver.room.entity.JunkNotification();
            notification.setPkgName(sbn.getPackageName());
            // A post time of 0 is replaced with the current time, so every record is dated.
            if (sbn.getPostTime() != 0) {
                notification.setTime(sbn.getPostTime());
            } else {
                notification.setTime(System.currentTimeMillis());
            }

            //Building UI Object
            AppsNotifications noti = new AppsNotifications();
            noti.key = sbn.getKey();
            // The app name becomes "" when the package is no longer installed.
            noti.appName = getAppLabel(nlService.getApplicationContext(), sbn.getPackageName());
            noti.packageName = sbn.getPackageName();
            noti.postTime = sbn.getPostTime();

            if (sbn.getNotification().tickerText != null) {
                noti.tickerText = sbn.getNotification().tickerText.toString();
            }
            // Blank ticker text is still copied, but it does not count as content. For example, "
            // " is kept without setting hasContent.
            if (sbn.getNotification().tickerText != null && !sbn.getNotification().tickerText.toString().trim().equals("")) {
                noti.hasContent = true;
            }

            // Stored even when contentIntent is null, under the notification key.
            pendingIntents.put(sbn.getKey(), sbn.getNotification().contentIntent);

            // The launch Intent is stored as marshalled bytes, so it can be rebuilt after the
            // PendingIntent is gone. This is skipped when reflection yields no Intent.
            if (sbn.getNotification().contentIntent != null && nlService.getIntentFromPending(sbn.getNotification().contentIntent) != null) {
                try {
                    noti.contentIntentData = (ParcelableUtil.marshall(nlService.getIntentFromPending(sbn.getNotification().contentIntent)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Bundle extras = sbn.getNotification().extras;
            CharSequence title = extras.getCharSequence(NotificationCompat.EXTRA_TITLE);
            if (title != null) {
                noti.title = title.toString();
                noti.hasContent = true;
            }

            CharSequence bigTitle = extras.getCharSequence(NotificationCompat.EXTRA_TITLE_BIG);
            if (bigTitle != null) {
                noti.bigTitle = bigTitle.toString();
                noti.hasContent = true;
            }

            CharSequence text = extras.getCharSequence(NotificationCompat.EXTRA_TEXT);
            if (text != null) {
                System.out.println("NLService.addNotification rowan last ");
                // Both early returns happen after the dismissal above. For example, with
                // lastMessageText "See you", a new "See you" is dismissed and returns null.
                if (Utility.isIgnoredText(text.toString())) {
                    return null;
                }
                if (text.toString().equals(nlService.lastMessageText)) {
                    return null;
                }
                // Only a notification that has text updates the record's last message, which the
                // next FetchAllNotification reads back into lastMessageText.
                notification.setLastMessage(text.toString());
                noti.text = (text.toString());
                noti.hasContent = true;
            }


            CharSequence subText = extras.getCharSequence(NotificationCompat.EXTRA_SUB_TEXT);
            if (subText != null) {
                noti.subText = subText.toString();
                noti.hasContent = true;
            }

            CharSequence infoText = extras.getCharSequence(NotificationCompat.EXTRA_INFO_TEXT);
            if (infoText != null) {
                noti.infoText = infoText.toString();
                noti.hasContent = true;
            }

            CharSequence summaryText = extras.getCharSequence(NotificationCompat.EXTRA_SUMMARY_TEXT);
            if (summaryText != null) {
                noti.summaryText = summaryText.toString();
                noti.hasContent = true;
            }

            CharSequence bigBit = extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT);
            if (bigBit != null) {
                noti.bigText = bigBit.toString();
                noti.hasContent = true;
            }


            try {
                Bitmap notiPicture = (Bitmap) extras.get(Notification.EXTRA_PICTURE);
                if (notiPicture != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    notiPicture.compress(Bitmap.CompressFormat.PNG, 100, stream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the first line of an inbox-style list is kept. For ["a", "b"], textLine becomes
            // "a".
            CharSequence[] textLines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            if (textLines != null) {
                for (CharSequence textLine : textLines) {
                }
                if (textLines.length > 0 && textLines[0] != null) {

                    noti.textLine = textLines[0].toString();
                    noti.hasContent = true;
                }
            }

            int androidVersion = Build.VERSION.SDK_INT;

            // The template class name is copied even when null, and any non-null value counts as
            // content.
            String template = extras.getString(Notification.EXTRA_TEMPLATE);
            noti.template = template;
            if (template != null) {
                noti.hasContent = true;
            }


            // Conversation extras are only read on Android N and later.
            if (androidVersion >= Build.VERSION_CODES.N) {

                CharSequence selfDisplayName = extras.getCharSequence(Notification.EXTRA_SELF_DISPLAY_NAME);
                if (selfDisplayName != null) {
                    noti.selfDisplayName = (selfDisplayName.toString());
                    noti.hasContent = true;
                }

                CharSequence conversationTitle = extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE);
                if (conversationTitle != null) {
                    noti.conversationTitle = conversationTitle.toString();
                    noti.hasContent = true;
                }
                // bundlesToMessages never returns null, so a present message array sets hasContent
                // even when none of its entries parse.
                if (extras.getParcelableArray(Notification.EXTRA_MESSAGES) != null) {
                    Parcelable[] msgArr = extras.getParcelableArray(Notification.EXTRA_MESSAGES);
                    List<NotificationCompat.MessagingStyle.Message> messages = nlService.bundlesToMessages(msgArr);
                    if (messages != null) {

                        for (NotificationCompat.MessagingStyle.Message message : messages) {
                        }
                        noti.hasContent = true;
                    }
                }
            }

            // EXTRA_SMALL_ICON holds a resource id in the posting app's package. It is resolved
            // through that package's own Context, and any lookup failure is caught.
            try {
                Drawable d = ContextCompat.getDrawable(nlService.createPackageContext(noti.packageName, 0),
                        extras.getInt(Notification.EXTRA_SMALL_ICON));
                if (d != null) {
                    Bitmap icon = nlService.drawableToBitmap(d);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    icon.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }


            // The large icon is kept as PNG bytes. When the extra holds an Icon instead of a
            // Bitmap, the cast throws and is caught, and largeIcon stays unset.
            try {
                Bitmap notiIcon = (Bitmap) extras.get(Notification.EXTRA_LARGE_ICON);
                if (notiIcon != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    notiIcon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    noti.largeIcon = (stream.toByteArray());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                if ((extras.containsKey(Notification.EXTRA_LARGE_ICON_BIG))) {
                    Bitmap bigIconNotification = extras.getParcelable(Notification.EXTRA_LARGE_ICON_BIG);
                    if (bigIconNotification != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bigIconNotification.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            // The record carries the package's whole list with this entry appended, not just the
            // new entry. History receives the same list.
            if (noti.hasContent) {
                nlService.notifications.add(noti);
                notification.setAllNotifications(nlService.notifications);
                System.out.println("NLService.addNotification " + nlService.notifications.size() + "  ");
                nlService.repo.insertJunk(notification);
                HistoryNotification historyNotification = new HistoryNotification();
                historyNotification.setPkgName(notification.getPkgName());
                historyNotification.setTime(notification.getTime());
                historyNotification.setAllNotifications(notification.getAllNotifications());
                nlService.repo.insertHistory(historyNotification);
            }


            // Returned whether or not it had content, which lets processNotification broadcast it
            // either way.
            return noti;
        } else {
            return null;
        }
    }

    /**
     * Calls PendingIntent's non-public getIntent through reflection. Any failure, including the
     * method being unavailable or blocked, yields null.
     */
    public Intent getIntentFromPending(PendingIntent pendingIntent) {
        try {
            return (Intent) PendingIntent.class.getDeclaredMethod("getIntent").invoke(pendingIntent);
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Returns "" when the package is not installed and the lookup throws NameNotFoundException.
     */
    public static String getAppLabel(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return (String) packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is. Any other drawable is drawn at its
     * intrinsic size into a new ARGB_8888 bitmap. A drawable reporting no size, such as a
     * ColorDrawable reporting -1, is drawn into a 1×1 bitmap.
     */
    @NonNull
    private Bitmap drawableToBitmap(@NonNull Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Reads the keys used by platform messaging-style bundles. "text" and "time" are required,
     * "sender" is optional, and "type" with "uri" adds attached data. A mistyped value throws
     * ClassCastException, and the bundle then yields null.
     */
    NotificationCompat.MessagingStyle.Message bundleToMessage(Bundle bundle) {
        try {
            if (bundle.containsKey("text") && bundle.containsKey("time")) {
                NotificationCompat.MessagingStyle.Message message = new NotificationCompat.MessagingStyle.Message(
                        bundle.getCharSequence("text"),
                        bundle.getLong("time"),
                        bundle.getCharSequence("sender"));
                if (bundle.containsKey("type") && bundle.containsKey("uri")) {
                    message.setData(bundle.getString("type"), bundle.getParcelable("uri"));
                }
                return message;
            }
        } catch (ClassCastException e) {
        }
        return null;
    }

    /**
     * Non-Bundle entries and bundles that do not parse are skipped. The result is never null but
     * may be empty.
     */
    List<androidx.core.app.NotificationCompat.MessagingStyle.Message> bundlesToMessages(Parcelable[] bundles) {
        List<NotificationCompat.MessagingStyle.Message> messages = new ArrayList<>(bundles.length);
        for (Parcelable bundle : bundles) {
            if (bundle instanceof Bundle) {
                NotificationCompat.MessagingStyle.Message message = bundleToMessage((Bundle) bundle);
                if (message != null) {
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    /**
     * PNG quality is ignored, so the output is lossless at any quality value.
     */
    private byte[] bitmapToPng(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        return byteArray;
    }

    private void initMediaPreferences() {
        mediaPreferences = new MediaPreferences(getApplicationContext());
    }

    /**
     * Handles two commands: "add_existing" replays the notifications on screen, and
     * "update_notification" redraws the summary. Unknown or missing commands are ignored.
     */
    class NLServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("NLServiceReceiver.onReceive " + intent);
            if (intent != null) {
                String command = intent.getStringExtra("command");
                if (command != null) {
                    switch (command) {
                        case "add_existing":
                            loadActiveNotifications();
                            break;
                        case "update_notification":
                            System.out.println("NLService.onNotificationRemoved ghghghghg 2222>>>> ");
                            showSummaryNotification(NLService.this);
                            break;

                    }
                }
            }
        }
    }

    /**
     * Both preferences must be on and the notification must pass isSaveable. Only then is a task
     * submitted to the pool.
     */
    private void queueNotification(StatusBarNotification sbn) {
        if (preference.isNotificationEnabled()) {
            if (preference.isNotificationOnceEnabled()) {
                if (isSaveable(sbn)) {
                    executor.execute(new ThreadRunnable(NLService.this, sbn));
                }
            }
        }
    }

    /**
     * Rejects this app's own package, the system "android" package, the contacts provider and one
     * other fixed package name.
     */
    public boolean isAllowedPackage(String packageName) {
        return !getPackageName().equals(packageName) && !"com.hawk.notifybox".equals(packageName) &&
                !"android".equals(packageName) && !"com.android.providers.contacts".equals(packageName);
    }


    /**
     * The schedule that DNDActivity keeps: while it is on, within its hours ("HH:mm"; an end
     * before the start runs past midnight) on a chosen weekday, every app is held as a blocked one.
     */
    private boolean isScheduled() {
        Calendar now = Calendar.getInstance();
        boolean[] days = {batteryPreference.getScheduleSunday(), batteryPreference.getScheduleMonday(),
                batteryPreference.getScheduleTuesday(), batteryPreference.getScheduleWednesday(),
                batteryPreference.getScheduleThursday(), batteryPreference.getScheduleFriday(),
                batteryPreference.getScheduleSaturday()};
        // Zero-padded "HH:mm" in Locale.US makes string order match time order, so "09:05" sorts
        // before "10:00".
        String time = String.format(java.util.Locale.US, "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        String start = batteryPreference.getStartTime();
        String end = batteryPreference.getEndTime();
        // When start is not after end, the window is [start, end). When start is after end, it
        // wraps midnight. With 22:00–06:00, 23:30 and 05:59 are in and 06:00 and 12:00 are out.
        // Equal start and end give an empty window.
        boolean inHours = start.compareTo(end) <= 0
                ? time.compareTo(start) >= 0 && time.compareTo(end) < 0
                : time.compareTo(start) >= 0 || time.compareTo(end) < 0;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array,
        // which starts on Sunday.
        return batteryPreference.getDnd() && days[now.get(Calendar.DAY_OF_WEEK) - 1] && inHours;
    }

    /**
     * The secure setting lists the enabled listener components as one string. A substring match on
     * this app's package name decides the result, and a null context or a missing setting gives
     * false.
     */
    public static boolean isListenerEnabled(Context context) {
        boolean state = false;
        if (context != null) {
            String listeners = Settings.Secure.getString(context.getContentResolver(),
                    "enabled_notification_listeners");
            String packageName = context.getPackageName();
            if (listeners != null && listeners.contains(packageName)) {
                state = true;
            }
        }
        return state;
    }

    /**
     * Visits only the runnables still waiting in the pool queue, using each one as a handler
     * token.
     */
    private void cancelPendingCallbacks() {
        for (Runnable thisRunnable : workQueue) {
            if (handler != null) {
                // Removes callbacks and messages posted with this runnable as token.
                handler.removeCallbacksAndMessages(thisRunnable);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The base class returns the binder the system uses to deliver notifications, so this
        // override must defer to it.
        return super.onBind(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to restart the service after it is killed.
        return START_STICKY;
    }


    /**
     * A fixed pool of coreCount threads over an unbounded queue. Bursts therefore wait in the
     * queue instead of being rejected.
     */
    private void initExecutor() {
        workQueue = new LinkedBlockingQueue<Runnable>();
        executor = new ThreadPoolExecutor(
                coreCount,
                coreCount,
                5,
                keepAliveUnit,
                workQueue
        );
    }

    /**
     * Runs the junk pipeline first and the chat pipeline second for each queued notification.
     * Incoming calls are skipped. A thread interrupted before starting skips the work. Ordinary
     * exceptions are printed, while errors are rethrown after the interrupt flag is cleared.
     */
    public void processPostedNotification(StatusBarNotification sbn) {
        try {
            // Thread.interrupted() both tests and clears the flag, so a cancelled task returns
            // with its thread already reset.
            if (Thread.interrupted()) {
                Thread.interrupted();
                return;
            }
            if (sbn.getNotification().category != null && sbn.getNotification().category.equalsIgnoreCase(Notification.CATEGORY_CALL))
                return;

            processNotification(sbn);
            handleWhatsAppNotification(sbn);
            // Clears any interrupt raised during the work, so the pooled thread does not carry it
            // into its next task.
            Thread.interrupted();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            Thread.interrupted();
            throw e;
        }
    }

    /**
     * Progress notifications are excluded. getInt returns 0 for a missing key, so only a nonzero
     * progress or maximum rejects a notification; a download at 40 of 100 is skipped. Disallowed
     * packages and null parts are rejected as well.
     */
    public boolean isSaveable(StatusBarNotification sbn) {
        return sbn != null && sbn.getNotification() != null && sbn.getNotification().extras != null &&
                sbn.getNotification().extras.getInt(Notification.EXTRA_PROGRESS) == 0 &&
                sbn.getNotification().extras.getInt(Notification.EXTRA_PROGRESS_MAX) == 0 &&
                isAllowedPackage(sbn.getPackageName());
    }


    /**
     * Registers the receivers, then creates the stores and preferences, and only then the
     * executor. On first use it seeds the default kept packages, replays the notifications on
     * screen and broadcasts a permission request. On Android 13 and later, the command receiver is
     * registered as not exported.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new NLServiceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quantum.android.NOTIFICATION_ACTION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        registerPackageReceiver();
        db = new NotificationDB(getApplicationContext());
        repo = new NotificationRepo(getApplicationContext());
        preference = new NotificationPreference(getApplicationContext());
        batteryPreference = new BatteryPreference(getApplicationContext());
        // The first-use branch runs only while the once-enabled preference is still off.
        if (!preference.isNotificationOnceEnabled()) {
            db.addDefaultPackages();
            loadActiveNotifications();
            Intent enableService = new Intent("com.quantum.settings.notification.action");
            enableService.putExtra("com.q4u.settings.notification.action_ask_permission", true);
            sendBroadcast(enableService);
        }
        initMediaPreferences();
        initExecutor();
    }

    @Override
    public void onDestroy() {
        // All cleanup is in a single try, so an exception in an earlier step skips the later ones.
        super.onDestroy();
        try {
            cancelPendingCallbacks();
            unregisterReceiver(receiver);
            unregisterReceiver(packageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        System.out.println("NLService.onListenerConnected");
    }

    /**
     * Ongoing notifications, system notifications and this app's own notifications never reach the
     * queue. Everything else is passed on, so the listener thread does no database work.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (!sbn.isOngoing()
                && !"android".equals(sbn.getPackageName())
                && !getPackageName().equals(sbn.getPackageName())
                && !snoozeSystemNotification(sbn)) {
            queueNotification(sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Also fires for removals this service causes through cancelNotification, so the summary
        // is redrawn after each dismissal.
        if (preference.isNotificationEnabled()) {
            if (preference.isNotificationOnceEnabled()) {
                showSummaryNotification(NLService.this);
            }
        }
        System.out.println("NLService.onNotificationRemoved ghghghghg" + ">>>> " + sbn.getNotification());
    }

    /**
     * Waits for the record count, posts nothing when there are no records, and shows one icon per
     * stored package in up to ten slots. When more than ten remain, the "tv" view is shown
     * instead; with twelve packages, ten icons appear plus that view. Packages whose info lookup
     * fails are skipped, so the remaining icons move up a slot. The fixed id 9090 makes every call
     * replace the same notification.
     */
    public void showSummaryNotification(Context context) {
        try {
            NotificationManager mNotifyManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // The list is only for the icons; the count in the title comes from savedCount, which
            // the same task sets.
            List<com.app.batterysaver.room.entity.JunkNotification> junkNotiList = null;
            junkNotiList = (new FetchNotificationGroup(this).execute().get());
            System.out.println("NLService.onNotificationRemoved  sdfsdf  " + junkNotiList.size());

            if (junkNotiList.size() == 0) {
                return;
            }

            ArrayList<Drawable> apps = new ArrayList<>();
            for (int i = 0; i < junkNotiList.size(); i++) {
                com.app.batterysaver.room.entity.JunkNotification junkNotification = junkNotiList.get(i);
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(
                            junkNotification.getPkgName(), PackageManager.GET_PERMISSIONS);
                    apps.add(context.getPackageManager().getApplicationIcon(info.packageName));
                } catch (Exception e) {

                }

            }


            RemoteViews contentView = new RemoteViews(context.getPackageName(),
                    R.layout.block_notification_view);
            RemoteViews contentViewExpand = new RemoteViews(context.getPackageName(),
                    R.layout.block_notification_view_big);


            if (apps.size() > 0) {
                Bitmap icon = drawableToBitmap(apps.get(0));
                contentView.setImageViewBitmap(R.id.image1, icon);
                contentViewExpand.setImageViewBitmap(R.id.image1, icon);
                if (apps.size() > 1) {
                    Bitmap icon2 = drawableToBitmap(apps.get(1));
                    contentView.setImageViewBitmap(R.id.image2, icon2);
                    contentViewExpand.setImageViewBitmap(R.id.image2, icon2);

                }

                if (apps.size() > 2) {
                    Bitmap icon2 = drawableToBitmap(apps.get(2));
                    contentView.setImageViewBitmap(R.id.image3, icon2);
                    contentViewExpand.setImageViewBitmap(R.id.image3, icon2);

                }

                if (apps.size() > 3) {
                    Bitmap icon2 = drawableToBitmap(apps.get(3));
                    contentView.setImageViewBitmap(R.id.image4, icon2);
                    contentViewExpand.setImageViewBitmap(R.id.image4, icon2);
                }

                if (apps.size() > 4) {
                    Bitmap icon2 = drawableToBitmap(apps.get(4));
                    contentView.setImageViewBitmap(R.id.image5, icon2);
                    contentViewExpand.setImageViewBitmap(R.id.image5, icon2);
                }

                if (apps.size() > 5) {
                    Bitmap icon2 = drawableToBitmap(apps.get(5));
                    contentView.setImageViewBitmap(R.id.image6, icon2);
                    contentViewExpand.setImageViewBitmap(R.id.image6, icon2);
                }
                if (apps.size() > 6) {
                    Bitmap icon2 = drawableToBitmap(apps.get(6));
                    contentView.setImageViewBitmap(R.id.image7, icon2);
                    contentViewExpand.setImageViewBitmap(R.id.image7, icon2);
                }
                if (apps.size() > 7) {
                    Bitmap icon2 = drawableToBitmap(apps.get(7));
                    contentView.setImageViewBitmap(R.id.image8, icon2);
                    contentViewExpand.setImageViewBitmap(R.id.image8, icon2);
                }

                if (apps.size() > 8) {
                    Bitmap icon2 = drawableToBitmap(apps.get(8));
                    contentView.setImageViewBitmap(R.id.image9, icon2);
                    contentViewExpand.setImageViewBitmap(R.id.image9, icon2);
                }
                if (apps.size() > 9) {
                    Bitmap icon2 = drawableToBitmap(apps.get(9));
                    contentView.setImageViewBitmap(R.id.image10, icon2);
                    contentViewExpand.setImageViewBitmap(R.id.image10, icon2);
                }
                if (apps.size() > 10) {
                    contentView.setViewVisibility(R.id.tv, View.VISIBLE);
                    contentViewExpand.setViewVisibility(R.id.tv, View.VISIBLE);

                }

            }


            // For example, a savedCount of 8 gives "8 Notifications Saved.".
            String title = savedCount + " " + "Notifications Saved.";
            Calendar calendar = Calendar.getInstance();

            contentView.setTextViewText(R.id.contentTitle, title);
            // Only the collapsed view shows the time.
            contentView.setTextViewText(R.id.notiTime, timeFormat.format(calendar.getTime()));
            contentViewExpand.setTextViewText(R.id.contentTitle, title);

            // A tap opens the splash screen with deeplink extras for the cleaner. NEW_TASK is
            // needed because the intent starts from a service context, and CLEAR_TASK drops any
            // existing task.
            Intent resultIntent = new Intent(this, SplashActivityV3.class);
            resultIntent.addCategory(context.getPackageName());
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            resultIntent.putExtra("click_type", "deeplink");
            resultIntent.putExtra("click_value", "notificationcleaner");

            // Android 12 and later require a mutability flag, and FLAG_MUTABLE supplies it. The
            // random request code means most calls create a new PendingIntent.
            PendingIntent clickPendingIntent = PendingIntent.getActivity(context,
                    randomRequestCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);


            // Creating a channel with an existing id only updates its name and description, so
            // doing this on every call is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.fcm_defaultSenderId),
                        channelId,
                        android.app.NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(channelDescription);

                mNotifyManager.createNotificationChannel(channel);
            }


            NotificationCompat.Builder builder = null;
            // setOnlyAlertOnce stops each redraw of notification 9090 from sounding again after
            // its first alert.
            builder = new NotificationCompat.Builder(context, getResources().getString(R.string.fcm_defaultSenderId))
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setColor(Color.parseColor("#f7da64"))
                    .setColorized(true)
                    .setCustomContentView(contentView)
                    .setCustomBigContentView(contentViewExpand)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setOnlyAlertOnce(true)
                    .setContentIntent(clickPendingIntent)
                    .setSmallIcon(R.drawable.status_app_icon);


            Notification notification = builder.build();
            notification.contentIntent = clickPendingIntent;
            // The ongoing flag is set again on the built object, so the summary cannot be swiped
            // away.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;

            mNotifyManager.notify(9090, notification);
        } catch (Exception e) {
            System.out.println("NLService.addNotification olaoaloa>>> exe 003 " + e.getMessage());
            e.printStackTrace();
        }
    }
}
