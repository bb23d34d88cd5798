package com.dorvitra.whatsdelete.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.google.gson.Gson;
import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.model.Chat;
import com.dorvitra.whatsdelete.model.Conversation;
import com.dorvitra.whatsdelete.repository.Repository;
import com.dorvitra.whatsdelete.utils.Constants;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Listens to every posted notification but only keeps WhatsApp chat messages. Each new message
 * text is appended to the stored chat named by the notification title. When the "deleted"
 * placeholder arrives, the last stored conversation for that title is flagged as selected.
 */
@SuppressLint({"OverrideAbstract", "NewApi"})
public class ChatService extends NotificationListenerService {

    // These hold the values of the most recent WhatsApp notification. The asynchronous observers
    // below read copies taken when their notification arrived.
    private String text;
    private String title;
    private Bitmap largeIcon;
    private int retryCount = 0;
    private MediaPreferences mediaPreferences;


    private boolean removed = false;

    // Matches only the exact English placeholder text. It loads the stored conversation list for
    // this title and flags its last entry as selected. For example, with [a, b, c] stored, c is
    // flagged and the list is written back under the same title.
    private void handleDeletedMessage() {
        final String title = this.title; // this notification's, as the observer below runs later
        if (text.equals("This message was deleted")) {
            System.out.println("ChatService.onNotificationPosted  11 -- " + retryCount + " " + title);
            Repository.getInstance(getApplicationContext())
                    .fetchKeyObservable(title)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            System.out.println("ChatService.onNotificationPosted  555 " + s);
                            Gson gson = new Gson();
                            List<Conversation> conversations = Constants.parseConversations(s, gson);
                            Conversation message = conversations.get(conversations.size() - 1);
                            message.setSelected(true);
                            String json = gson.toJson(conversations);
                            Repository.getInstance(getApplicationContext()).storeValue(json, title);


                            // The extra "has deleted" notification is posted only when the user
                            // enabled it in preferences.
                            if (mediaPreferences.isDeleteNotificationChat()) {

                                System.out.println("ChatService.onNotificationPosted  22 ");
                                retryCount = 0;
                                Completable.fromAction(() -> notifyDeleted())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() -> onFinished());

                            }


                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        private void notifyDeleted() throws Exception {
                            Constants.showNotification(getApplicationContext(),
                                    title + " " + getResources().getString(R.string.has_deleted_msg),
                                    getResources().getString(R.string.tap_to_view_msg),
                                    title);

                        }

                        private void onFinished() throws Exception {

                        }
                    });
        }
    }

    // Encodes the bitmap as PNG; the quality value 100 has no effect on PNG output. If encoding
    // throws, the user_icon drawable is encoded instead, which requires that drawable to be a
    // BitmapDrawable.
    private byte[] toPngBytes(Bitmap bitmap) {
        try {
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, result);
            return result.toByteArray();

        }catch (Exception e){
            Drawable d = getResources().getDrawable(R.drawable.user_icon);

            Bitmap fallbackBitmap =((BitmapDrawable)d).getBitmap();

            ByteArrayOutputStream result = new ByteArrayOutputStream();
            fallbackBitmap.compress(Bitmap.CompressFormat.PNG, 100, result);
            return result.toByteArray();
        }
    }


    /*
    * Is Notification Listener Enabled
    *
    * */
    public static boolean isListenerEnabled(Context context) {
        // This secure setting lists the enabled listener components. It is null when none is
        // enabled.
        String rawListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        String myPackageName = context.getPackageName();

        // A substring test: true whenever this package name appears anywhere in the setting.
        return rawListeners != null && rawListeners.contains(myPackageName);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        mediaPreferences = new MediaPreferences(getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.q4u.android.NOTIFICATION_ACTION");

        System.out.println("ChatService.onCreatemnbv 00");
        Intent intent = new Intent("com.q4u.settings.notification.action");
        // Announces on every service creation that the listener is running.
        sendBroadcast(intent);
    }

    @Override
    public void onListenerConnected() {
        System.out.println("ChatService.onListenerConnected");
        super.onListenerConnected();
    }

    @Override
    public void onListenerDisconnected() {
        System.out.println("ChatService.onListenerDisconnected");
        super.onListenerDisconnected();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            super.onNotificationPosted(sbn);
        } catch (Exception e) {
            try {
                String message = "Hello onNotificationPosted opssss 002 " + e.getMessage();
            } catch (Exception err) {
                String message = "Hello onNotificationPosted opssss 003 " + err.getMessage();
                return;
            }

        }

        try {
            /*
             * is chat delete enabled
             * */
            if (mediaPreferences != null &&
                    !mediaPreferences.isChatDelete()) return;
            // We don't want group summary notifications
            // Bitwise test on the notification flags; a set FLAG_GROUP_SUMMARY bit is enough to
            // skip it.
            if ((sbn.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) != 0) return;
            if (!sbn.getPackageName().equals("com.whatsapp"))
                return;

            System.out.println("ChatService.onNotificationPosted  111 ");

            System.out.println("ChatService.onNotificationPosted  112 ");

            Notification notification = sbn.getNotification();
            Bundle extras = notification.extras;

            CharSequence[] linesCharSequence = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            String linesString = Arrays.toString(linesCharSequence);


            // Bundle.getString returns null when the title was stored as a non-String
            // CharSequence, and the check further down then skips the notification.
            title = extras.getString(Notification.EXTRA_TITLE);

            // An absent EXTRA_TEXT becomes "", so text is never null past this point and only
            // title can fail the null check below.
            text = extras.getCharSequence(Notification.EXTRA_TEXT) != null ? extras.getCharSequence(Notification.EXTRA_TEXT).toString() : "";


            try {
                // The large icon extra is a Bitmap on some platform versions and an Icon on
                // others. A failed cast falls through to the Icon path, then to the user_icon
                // resource. An absent extra casts to null without throwing, so largeIcon can still
                // be null.
                largeIcon = (Bitmap) extras.get(Notification.EXTRA_LARGE_ICON);
            } catch (Exception e) {
                try {
                    Icon icon = (Icon)extras.get(Notification.EXTRA_LARGE_ICON);
                    Drawable d = icon.loadDrawable(ChatService.this);
                    largeIcon = ((BitmapDrawable) d).getBitmap();

                } catch (Exception err) {
                    largeIcon = BitmapFactory.decodeResource(getResources(),
                            R.drawable.user_icon);
                }
            }



            if (title != null && text != null) {

                System.out.println("ChatService.onNotificationPosted  323232 " + removed);
                System.out.println("ChatService.onNotificationPosted  113 " + title + " " + text + " " + retryCount);

                System.out.println("printing me first message " + "["+title + "] & [" + text + "]");

                // WhatsApp's own status notifications (backup, Web session, fetching messages)
                // carry these exact English titles or texts and are not chat messages.
                if (!title.equals("WhatsApp") && !title.equals("WhatsApp Web") && !title.equals("Finished backup")
                        && !title.equals("Backup in progress") && !title.equals("Backup paused")) {
                    if (!(text.equals("Checking for new messages") || text.equals("WhatsApp Web is currently active")
                            || text.equals("Tap for more info") || text.equals("Waiting for Wi-Fi"))) {
                        // Notifications whose text is exactly "You" are not stored.
                        if (!text.equals("You")) {

                            handleDeletedMessage();
                            // This notification's values: the next notification changes the fields before the observers run.
                            final String title = this.title, text = this.text; final Bitmap largeIcon = this.largeIcon;
                            // The placeholder only marks the stored message; saving it too would race the marking.
                            if (text.equals("This message was deleted")) return;



                            Repository.getInstance(getApplicationContext())
                                    .getChatObservable(title)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .subscribe(new Observer<Chat>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(Chat chat) {

                                            // Reposts of a notification with unchanged text are
                                            // not appended again. The test is against the last
                                            // message only, so the same text sent twice in a row
                                            // is stored once.
                                            if (!chat.getLastMessage().equals(text)) {
                                                // Builds a new list of the previous conversations
                                                // plus this one. The saved Chat then replaces the
                                                // stored one for this title.
                                                ArrayList<Conversation> conversations = new ArrayList<>();
                                                /*
                                                 * add prev conversations
                                                 * */
                                                for (Conversation conversation : chat.getConversations()) {
                                                    conversations.add(conversation);
                                                }

                                                /*
                                                 * add new conversation
                                                 * */
                                                Conversation conversation = new Conversation();
                                                conversation.setMessage(text);
                                                conversation.setSelected(false);
                                                conversation.setTimestamp(System.currentTimeMillis());
                                                conversations.add(conversation);

                                                Chat updatedChat = new Chat();
                                                updatedChat.setName(title);
                                                updatedChat.setConversations(conversations);
                                                updatedChat.setLastMessage(text);
                                                updatedChat.setTime(System.currentTimeMillis());
                                                if(largeIcon != null) {
                                                    // The profile picture is re-encoded and saved with
                                                    // every new message, so the stored picture follows
                                                    // the latest notification icon.
                                                    updatedChat.setProfilePicture(toPngBytes(largeIcon));
                                                }

                                                Repository.getInstance(getApplicationContext()).saveChatAsync(updatedChat);
                                            }
                                        }

                                        // Any error from the lookup takes this path, which starts
                                        // a chat containing just the current message.
                                        @Override
                                        public void onError(Throwable e) {
                                            // no stored chat yet: save a new one with this message
                                            Observable.<Void>create(emitter -> {

                                                ArrayList<Conversation> conversations = new ArrayList<>();
                                                Conversation conversation = new Conversation();
                                                conversation.setMessage(text);
                                                conversation.setTimestamp(System.currentTimeMillis());
                                                conversation.setSelected(false);
                                                conversations.add(conversation);

                                                Chat chat = new Chat();
                                                chat.setName(title);
                                                chat.setConversations(conversations);
                                                chat.setLastMessage(text);
                                                chat.setTime(System.currentTimeMillis());
                                                if(largeIcon != null) {
                                                    chat.setProfilePicture(toPngBytes(largeIcon));
                                                }
                                                Repository.getInstance(getApplicationContext()).saveChatAsync(chat);

                                                emitter.onComplete();

                                            })
                                                    .subscribeOn(Schedulers.io())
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
                }


            }
        } catch (Exception e) {
        }


    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        System.out.println("ChatService.onNotificationRemoved" + sbn + " " + removed);
        removed = true;
    }

    // The system calls this two-argument overload. The base implementation forwards to the
    // one-argument onNotificationPosted, so the super call is what drives all message handling.
    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        super.onNotificationPosted(sbn, rankingMap);
        System.out.println("ChatService.onNotificationPosted 444444 --> " + rankingMap.getOrderedKeys().length + " " + rankingMap.getOrderedKeys()[0]);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
