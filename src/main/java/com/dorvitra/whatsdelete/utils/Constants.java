/*
 * Resolves the messenger's media folders and the app's own folders on external storage, lists a
 * folder's files as MediaData, and holds the chat helpers for parsing stored conversations,
 * formatting times and posting alerts. getImagesPath and its siblings all go through
 * getMessengerFolder, which picks the scoped or legacy tree on each call. The media getters all go
 * through listMedia, which keeps the files whose typeOf code matches the requested one. initialize
 * creates the app's folders, and the listing methods return an empty list rather than failing when
 * a folder is absent. showNotification gets its channel from notificationChannel, so on Android 8
 * and later the channel exists before the first notify.
 */
package com.dorvitra.whatsdelete.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;

import com.dorvitra.whatsdelete.model.MediaData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.activities.HomeActivity;
import com.dorvitra.whatsdelete.model.Conversation;
import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared paths and helpers of the recovery part: the messenger's media folders, the backup and
 * recovered folders, media listing, and the chat helpers.
 */
public class Constants {

    /** Type codes kept in MediaData's size field, as MediaAdapter reads them. */
    private static final int TYPE_IMAGE = 0, TYPE_VIDEO = 1, TYPE_DOC = 2, TYPE_AUDIO = 3;

    /** The app's own folders on external storage; every path ends with "/". */
    public static String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NotificationCleaner/";
    /** Copies of the messenger's media, taken as files arrive (hidden from the gallery). */
    public static String BACKUP_PATH = ROOT_PATH + ".Backup/";
    /** Backups copied here when the original is deleted. */
    public static String RECOVERED_PATH = ROOT_PATH + "Recovered/";
    /** What the media grid lists: the recovered media. */
    public static String MEDIA_PATH = RECOVERED_PATH;
    /** Where saved media go (ROOT_PATH + "Media/", as AttachmentDownload saves). */
    public static String STORAGE_PATH = ROOT_PATH + "Media/";

    /**
     * Both trees are relative to the external storage root; the scoped one is tried first and the
     * legacy one is the fallback.
     */
    private static final String SCOPED_MEDIA = "Android/media/com.whatsapp/WhatsApp/Media/";
    private static final String LEGACY_MEDIA = "WhatsApp/Media/";

    /**
     * typeOf lowercases the extension before these lookups, so "PNG" and "png" both count as
     * images.
     */
    private static final List<String> IMAGE_EXT = Arrays.asList("jpg", "jpeg", "png", "raw");
    /**
     * gif is in the video list, so animated GIFs get TYPE_VIDEO, not TYPE_IMAGE.
     */
    private static final List<String> VIDEO_EXT = Arrays.asList("mp4", "gif", "mkv");
    private static final List<String> AUDIO_EXT = Arrays.asList("mp3", "opus", "m4a", "aac", "amr", "ogg", "wav");

    /**
     * The messenger's media sub-folder: the scoped location if it exists, else the legacy one (as
     * AppUtils.getStatusesDirectory does). Ends with "/".
     */
    private static String getMessengerFolder(String folder) {
        // Checked on every call, so if the scoped folder appears later, the next call returns it
        // without a restart.
        File scoped = new File(Environment.getExternalStorageDirectory(), SCOPED_MEDIA + folder);
        if (scoped.exists()) {
            return scoped.getAbsolutePath() + "/";
        }
        // The legacy path is returned whether or not it exists; a missing folder later shows up as
        // an empty list from listMedia.
        return new File(Environment.getExternalStorageDirectory(), LEGACY_MEDIA + folder).getAbsolutePath() + "/";
    }

    public static String getImagesPath() {
        return getMessengerFolder("WhatsApp Images");
    }

    public static String getVideoPath() {
        return getMessengerFolder("WhatsApp Video");
    }

    public static String getDocumentsPath() {
        return getMessengerFolder("WhatsApp Documents");
    }

    public static String getGifPath() {
        return getMessengerFolder("WhatsApp Animated Gifs");
    }

    public static String getAudioPath() {
        return getMessengerFolder("WhatsApp Audio");
    }

    public static String getVoiceNotesPath() {
        return getMessengerFolder("WhatsApp Voice Notes");
    }

    /** Type code of a file name by its extension; anything unknown is a document. */
    private static int typeOf(String name) {
        // Takes the text after the last dot, lowercased. "IMG_01.JPG" gives "jpg" and TYPE_IMAGE.
        // "notes" has no dot, so lastIndexOf is -1, the whole name is taken, and it falls to
        // TYPE_DOC.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (IMAGE_EXT.contains(ext)) return TYPE_IMAGE;
        if (VIDEO_EXT.contains(ext)) return TYPE_VIDEO;
        if (AUDIO_EXT.contains(ext)) return TYPE_AUDIO;
        return TYPE_DOC;
    }

    /**
     * The files of one folder (hidden ones skipped), newest first, of the given type (-1 = all).
     * File name and selection key (file path) are both the absolute path; size holds the type code.
     */
    private static List<MediaData> listMedia(String path, int type) {
        List<MediaData> list = new ArrayList<>();
        // listFiles returns null when the path is missing, is not a folder or cannot be read; the
        // empty list covers all three cases.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return list;
        }
        // Larger last-modified time first, so the newest file leads; files with equal times keep
        // listFiles' order, which has no set order.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            // Sub-folders and dot-files such as .nomedia are skipped before typing, so they never
            // appear in any listing.
            if (!file.isFile() || file.getName().startsWith(".")) continue;
            int code = typeOf(file.getName());
            // -1 lets every type through; any other value keeps only matching codes. For example,
            // getImages passes 0 and drops an .mp4 (code 1).
            if (type != -1 && type != code) continue;
            MediaData data = new MediaData();
            data.setFileName(file.getAbsolutePath());
            data.setFilePath(file.getAbsolutePath());
            data.setThumbnail(file.getAbsolutePath());
            data.setSize(code);
            list.add(data);
        }
        return list;
    }

    /**
     * Every type mixed together, in the same newest-first order.
     */
    public static List<MediaData> getAllMedia(Context context, String path) {
        return listMedia(path, -1);
    }

    public static List<MediaData> getImages(String path) {
        return listMedia(path, TYPE_IMAGE);
    }

    public static List<MediaData> getVideos(String path) {
        return listMedia(path, TYPE_VIDEO);
    }

    public static List<MediaData> getVoiceNotes(String path) {
        return listMedia(path, TYPE_AUDIO);
    }

    public static List<MediaData> getDocuments(String path) {
        return listMedia(path, TYPE_DOC);
    }

    /**
     * Returns File.delete's result, which is false when the file is absent or cannot be removed;
     * no exception is thrown.
     */
    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /** A square thumbnail small enough for a notification's RemoteViews; null for a null bitmap. */
    public static Bitmap toNotificationBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        // 128 dp turned into pixels: at density 2.0 this is 256, and at 2.625 it is 336.
        int size = Math.round(128 * context.getResources().getDisplayMetrics().density);
        // extractThumbnail scales and centre-crops to the square, so a 1920x1080 frame loses its
        // sides rather than being squashed.
        return ThumbnailUtils.extractThumbnail(bitmap, size, size);
    }

    /** Where conversation screenshots are written; ends with "/". */
    public static String SCREENSHOT_DIRECTORY = ROOT_PATH + "Screenshots/";

    /** Creates the app's folders, so the media service and the screenshots can write into them. */
    public static void initialize(Context context) {
        // mkdirs also makes missing parents and returns false when the folder already exists; that
        // result is ignored, so calling this again does no harm.
        for (String path : new String[]{ROOT_PATH, BACKUP_PATH, RECOVERED_PATH, STORAGE_PATH, SCREENSHOT_DIRECTORY}) {
            new File(path).mkdirs();
        }
    }

    /** The stored conversations JSON as a list that may be changed (empty for no JSON). */
    public static List<Conversation> parseConversations(String json, Gson gson) {
        // Gson gives null for a null or empty string. The array is copied into an ArrayList
        // because Arrays.asList alone is fixed-size and would reject add or remove.
        Conversation[] conversations = gson.fromJson(json, Conversation[].class);
        return conversations != null ? new ArrayList<>(Arrays.asList(conversations)) : new ArrayList<>();
    }

    /** Time of a chat or message, for example "05/03/24 09:41 PM". */
    public static String formatTime(long time) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. hh is the
        // 12-hour clock, so 21:41 prints as 09:41 with the default locale's AM/PM marker, in the
        // default time zone.
        return new SimpleDateFormat("dd/MM/yy hh:mm a", Locale.getDefault()).format(new Date(time));
    }

    /** The app's notification channel (created on Android 8+), as MediaDetectorService makes it. */
    public static String notificationChannel(Context context, NotificationManager notificationManager) {
        // The id is read from the fcm_defaultSenderId string resource, so every call returns the
        // same channel id.
        String channelId = context.getString(R.string.fcm_defaultSenderId);
        // Before Android 8 there are no channels and the id only goes to the builder. Creating a
        // channel whose id already exists does not add a second one, so calling this before every
        // alert does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(context.getString(R.string.app_name) + " Notification");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return channelId;
    }

    /**
     * Posts a chat alert. Its tap opens HomeActivity with "_user_name_" = chatName, from where
     * Interceptor opens that conversation; one notification per chat.
     */
    public static void showNotification(Context context, String title, String text, String chatName) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = notificationChannel(context, notificationManager);
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("_user_name_", chatName);
        // The request code is chatName.hashCode(), so each chat keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes that intent's extra, and FLAG_IMMUTABLE supplies the
        // mutability flag that newer Android versions require.
        PendingIntent contentIntent = PendingIntent.getActivity(context, chatName.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.ticker)
                .setContentIntent(contentIntent).build();
        // Uses the same hash as the request code, so a second alert for a chat replaces the first
        // instead of stacking.
        notificationManager.notify(chatName.hashCode(), notification);
    }
}
