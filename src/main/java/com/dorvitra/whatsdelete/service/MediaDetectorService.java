/*
 * Backs up files from several watched media folders and restores them when the originals are
 * deleted, running as a started, unbound service. onCreate sets up the shared preferences and then
 * starts one FileObserver each for images, video, documents, GIFs and audio, plus a recursive
 * observer over the voice-notes tree. Each observer checks the backup preference on every event.
 * On create, close-write, modify or moved-to it copies the file into the backup folder. On delete
 * it copies the backed-up copy, if one exists, into the recovered folder and may post a
 * notification. onDestroy stops and clears every observer.
 */
package com.dorvitra.whatsdelete.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.FileObserver;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.activities.HomeActivity;
import com.dorvitra.whatsdelete.helper.DocumentUriHelper;
import com.dorvitra.whatsdelete.observers.RecursiveFileObserver;
import com.dorvitra.whatsdelete.utils.Constants;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

public class MediaDetectorService extends Service {
    /**
     * The observers live in static fields so each one stays referenced while it watches, because a
     * FileObserver that is garbage collected stops delivering events.
     */
    private static FileObserver docsObserver;

    private static FileObserver gifObserver;
    private static FileObserver imageObserver;
    private static FileObserver audioObserver;
    private static FileObserver recursiveObserver;
    private static FileObserver videoObserver;
    /**
     * Set in onCreate before any observer starts, and read on every event, so turning backup or
     * notifications off takes effect without restarting the observers.
     */
    private MediaPreferences preferences;


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    /**
     * Keeps the parent directory and swaps everything after the last dot for ".mp3", so
     * "/x/PTT-1.opus" becomes "/x/PTT-1.mp3". The name must contain a dot, because otherwise
     * lastIndexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    private File toMp3File(File file) {
        int dotIndex = file.getName().lastIndexOf('.');
        String baseName = file.getName().substring(0, dotIndex);
        return new File(file.getParent() + "/" + baseName + ".mp3");
    }

    /**
     * Copies a document URI into the backup folder under its display name. The document observer
     * uses it on Android 11 and later. A null input stream copies nothing, and an IOException is
     * printed and swallowed, which can leave a partly written backup file.
     */
    private void copyDocumentToInternalStorage(Uri documentUri) {
        ContentResolver contentResolver = getContentResolver();
        String fileName = getDisplayName(documentUri);
        // Both streams are closed however the copy ends.
        try (InputStream inputStream = contentResolver.openInputStream(documentUri)) {

            if (inputStream != null) {
                File internalFile = new File(Constants.BACKUP_PATH, fileName);
                System.out.println("New_MainAcitivity.copyDocumentToInternalStorage asmdfhaksf" + internalFile.getPath() + " >>>>>  " + fileName);
                try (FileOutputStream fileOutputStream = new FileOutputStream(internalFile)) {

                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    // The loop stops when read returns 0 or -1, and only the bytes actually read
                    // are written, so the last short chunk is not padded.
                    while ((bytesRead = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, bytesRead);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For "content" URIs it takes DISPLAY_NAME from the first row of the provider query.
     * Otherwise, or when that column is absent, it falls back to the last segment of the URI path,
     * so a path ending in "/docs/a.pdf" gives "a.pdf". A URI with no scheme makes getScheme()
     * return null, and the equals call then throws.
     */
    private String getDisplayName(Uri uri) {
        String displayName = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    displayName = cursor.getString(nameIndex);
                }
                cursor.close();
            }
        }
        if (displayName == null) {
            displayName = uri.getPath();
            int slashIndex = displayName.lastIndexOf('/');
            if (slashIndex != -1) {
                displayName = displayName.substring(slashIndex + 1);
            }
        }
        return displayName;
    }


    // Backs up changed files and restores deleted ones (under their .mp3 name) into the recovered folder
    private void syncFileEvent(final int event, final File file) {
        // The preference is checked before any file work, so with backup off neither backups nor
        // restores happen for voice notes.
        if (!preferences.isAllowBackup()) {
            return;
        }

        // The backup is found by file name alone, so files with the same name in different
        // subfolders of the voice-notes tree share one backup slot. The restored copy takes the
        // .mp3 name from toMp3File.
        if (event == FileObserver.DELETE) {
            File localFile = new File(Constants.BACKUP_PATH+file.getName());
            if (localFile.exists()) {
                File newMp3File = new File(Constants.RECOVERED_PATH, toMp3File(file).getName());
                try {
                    FileUtils.copyFile(localFile, newMp3File);
                    if (preferences.isDeleteNotificationMedia()) {
                        showMediaNotification(getString(R.string.app_name),
                                getString(R.string.deleted_media_found),"VOICE_Notification");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        // Several of these events can arrive for one write, so the file may be copied more than
        // once. copyFile overwrites the earlier copy, so the copy made on close-write holds the
        // finished content. The event is compared with ==, so an event whose mask has extra flag
        // bits set matches none of these.
        if (event == FileObserver.CREATE ||
                event == FileObserver.CLOSE_WRITE ||
                event == FileObserver.MODIFY ||
                event == FileObserver.MOVED_TO) {

            File oldFile = new File( Constants.BACKUP_PATH+file.getName());
            try {
                FileUtils.copyFile(file, oldFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a plain text notification that opens HomeActivity with the media type as an extra.
     * Request code 0 with FLAG_UPDATE_CURRENT makes each call replace the extras of the previous
     * pending intent. From Android 12 a mutability flag is required, so FLAG_MUTABLE is added
     * there.
     */
    private void showMediaNotification(String title, String text, String mediatype) {
        Intent notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
        notificationIntent.putExtra("_user_name_", "default_user");
        notificationIntent.putExtra("Mediatype", mediatype);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Two separate views are inflated from the same layout, one for the collapsed notification
        // and one for the expanded one, and both get the same texts.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
        RemoteViews bigremoteViews = new RemoteViews(getPackageName(), R.layout.notification);
        // Concatenating with "" turns a null text into the string "null" instead of failing.
        remoteViews.setTextViewText(R.id.contentTitle, "" + text);
        bigremoteViews.setTextViewText(R.id.contentTitle, "" + text);
        remoteViews.setTextViewText(R.id.title, "" + title);
        bigremoteViews.setTextViewText(R.id.title, "" + title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id comes from a string resource shared with the builder below. Creating
            // a channel that already exists does not create a second one, so calling this on every
            // notification is harmless.
            NotificationChannel notificationChannel = new NotificationChannel(getResources().getString(R.string.fcm_defaultSenderId), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(getString(R.string.app_name) + " Notification");
            notificationManager.createNotificationChannel(notificationChannel);

        }

        Notification notification = new NotificationCompat.Builder(this, getResources().getString(R.string.fcm_defaultSenderId))
                .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setCustomContentView(remoteViews).setCustomBigContentView(bigremoteViews).setSmallIcon(R.drawable.ticker).build();
        notification.contentIntent = contentIntent;


        // Stores "filter_images" as the filter name each time this notification is shown, whatever
        // the media type.
        preferences.setFilterName("filter_images");

        // Both notification methods post with id 0, so a new deleted-media notice replaces the one
        // already showing.
        notificationManager.notify(0, notification);
    }


    /**
     * Picks a thumbnail by media type, ignoring case. Video and GIF thumbnails are taken from the
     * video frame, images are decoded from the file, and any other type uses the bundled document
     * icon. The image and icon bitmaps go through Constants.toNotificationBitmap. When no
     * thumbnail can be made, for example for a file that cannot be read as a video, nothing is
     * posted.
     */
    private void showThumbnailNotification(String path, String mediatype) {
        Bitmap thumbnail = null;
        if (mediatype.equalsIgnoreCase("Video_Notification") || mediatype.equalsIgnoreCase("gif_notificaiton")) {

            thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);

        } else if (mediatype.equalsIgnoreCase("IMAGE_Notification")) {
            Bitmap bitmap = BitmapFactory.decodeFile(path, null);
            thumbnail = Constants.toNotificationBitmap(bitmap, getApplicationContext());
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_doc);
            thumbnail = Constants.toNotificationBitmap(bitmap, getApplicationContext());
        }
        if (thumbnail == null) {
            return;
        }
        // The extras from_media_remove and isNotification ("true" as a string) are the ones this
        // intent adds beyond those of showMediaNotification.
        Intent notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
        notificationIntent.putExtra("_user_name_", "default_user");
        notificationIntent.putExtra("Mediatype", mediatype);
        notificationIntent.putExtra("from_media_remove", true);
        notificationIntent.putExtra("isNotification", "true");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Only an expanded custom view is set here, so the collapsed notification shows the
        // standard title.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_delete_media);
        remoteViews.setTextViewText(R.id.contentTitle, getString(R.string.deleted_media_found));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        options.inJustDecodeBounds = false;
        remoteViews.setImageViewBitmap(R.id.image, thumbnail);

        if (mediatype.equalsIgnoreCase("Video_Notification")) {

        } else if (mediatype.equalsIgnoreCase("IMAGE_Notification")) {

        } else if (mediatype.equalsIgnoreCase("gif_notificaiton")) {

        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(getResources().getString(R.string.fcm_defaultSenderId), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(getString(R.string.app_name) + " Notification");
            notificationManager.createNotificationChannel(notificationChannel);


        }
        // The builder uses the same channel id that was just created, which Android 8 and later
        // require for the notification to be shown.
        Notification notification = new NotificationCompat.Builder(this, getResources().getString(R.string.fcm_defaultSenderId))

                .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.app_name)).setCustomBigContentView(remoteViews).setSmallIcon(R.drawable.ticker).build();
        notification.contentIntent = contentIntent;
        notificationManager.notify(0, notification);
    }

    /**
     * Watches the audio folder itself, not its subfolders. The event path is the bare file name,
     * and it is appended to the backup and watched folder paths. Unlike voice notes, a restored
     * audio file keeps its original name.
     */
    private void watchAudioFolder() {
        audioObserver = new FileObserver(Constants.getAudioPath(), FileObserver.ALL_EVENTS) {
            @SuppressLint("CheckResult")
            @Override
            public void onEvent(final int event, final String path) {
                if (!preferences.isAllowBackup()) {
                    return;
                }

                System.out.println("MediaDetectorService.onEvent " + path);

                // Restoring reads the backup made by an earlier write event. A file deleted before
                // any backup was made is skipped without notice.
                if (event == FileObserver.DELETE) {
                    File localFile = new File(Constants.BACKUP_PATH+path);
                    if (localFile.exists()) {
                        File recoveredFile = new File(Constants.RECOVERED_PATH, path);
                        try {
                            FileUtils.copyFile(localFile, recoveredFile);
                            if (preferences.isDeleteNotificationMedia()) {
                                showMediaNotification(getString(R.string.app_name),
                                        getString(R.string.deleted_media_found), "VOICE_Notification");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }


                if (event == FileObserver.CREATE ||
                        event == FileObserver.CLOSE_WRITE ||
                        event == FileObserver.MODIFY ||
                        event == FileObserver.MOVED_TO) {


                    File file = new File(Constants.getAudioPath()+path);
                    File oldFile = new File( Constants.BACKUP_PATH+path);
                    try {
                        FileUtils.copyFile(file, oldFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }



            }
        };
        audioObserver.startWatching();
    }



    /**
     * Watches the documents folder. The restore side matches the other observers, but the backup
     * copy depends on the Android version.
     */
    private void watchDocsFolder() {
        docsObserver = new FileObserver(Constants.getDocumentsPath(), FileObserver.ALL_EVENTS) {
            @SuppressLint("CheckResult")
            @Override
            public void onEvent(int event, final String path) {
                System.out.println("MediaDetectorService.onEvent " + path);

                if (!preferences.isAllowBackup()) {
                    return;
                }

                if (event == FileObserver.DELETE) {
                    File localFile = new File(Constants.BACKUP_PATH+path);
                    if (localFile.exists()) {
                        File recoveredFile = new File(Constants.RECOVERED_PATH, path);
                        try {
                            FileUtils.copyFile(localFile, recoveredFile);
                            if (preferences.isDeleteNotificationMedia()) {
                                showMediaNotification(getString(R.string.app_name),
                                        getString(R.string.deleted_media_found),"DOCS_Notification");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (event == FileObserver.CREATE ||
                        event == FileObserver.CLOSE_WRITE ||
                        event == FileObserver.MODIFY ||
                        event == FileObserver.MOVED_TO) {


                    File file = new File(Constants.getDocumentsPath()+path);
                    System.out.println("MediaDetectorService.onEvent --> "+file.length());
                    File oldFile = new File( Constants.BACKUP_PATH+path);
                    try {
                            // From Android 11 the folder is read through the granted document tree
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                // Reads the saved document-tree URI from a new MediaPreferences
                                // instance, finds the matching document under that tree, and
                                // copies it by its display name. A null tree URI or document URI
                                // ends in an exception that the outer catch prints, so that event
                                // is dropped.
                                String treeUri = new MediaPreferences(getApplicationContext()).getTreeUri();
                                Uri documentUri = DocumentUriHelper.findDocumentFile(getApplicationContext(), Uri.parse(treeUri), file.getPath());
                                copyDocumentToInternalStorage(documentUri);
                            } else {
                                try {
                                    FileUtils.copyFile(file, oldFile);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        docsObserver.startWatching();
    }

    private void watchGifFolder() {
        // Watches the GIF folder. Its deletion notice shows a frame taken from the backup copy.
        gifObserver = new FileObserver(Constants.getGifPath(), FileObserver.ALL_EVENTS) {
            @SuppressLint("CheckResult")
            @Override
            public void onEvent(int event, final String path) {
                if (!preferences.isAllowBackup()) {
                    return;
                }
                if (event == FileObserver.DELETE) {
                    // Names that are a single space or shorter than three characters are ignored
                    // on delete, so "ab" is neither restored nor notified.
                    if (path.equalsIgnoreCase(" ") || path.length() < 3) {
                        return;
                    }
                    File localFile = new File(Constants.BACKUP_PATH+path);
                    if (localFile.exists()) {
                        File recoveredFile = new File(Constants.RECOVERED_PATH, path);
                        try {
                            FileUtils.copyFile(localFile, recoveredFile);
                            if (preferences.isDeleteNotificationMedia()) {
                                // The thumbnail is built from the backup copy, because the
                                // original file has just been deleted.
                                showThumbnailNotification(localFile.getPath(), "gif_notificaiton");
                            }


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (event == FileObserver.CREATE ||
                        event == FileObserver.CLOSE_WRITE ||
                        event == FileObserver.MODIFY ||
                        event == FileObserver.MOVED_TO) {


                    File file = new File(Constants.getGifPath()+path);
                    File oldFile = new File( Constants.BACKUP_PATH+path);
                    try {
                        FileUtils.copyFile(file, oldFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        gifObserver.startWatching();
    }


    private void watchImageFolder() {
        // Watches the images folder. Deleted images are restored at once, but their notification
        // is posted with a delay.
        imageObserver = new FileObserver(Constants.getImagesPath(), FileObserver.ALL_EVENTS) {
            @SuppressLint("CheckResult")
            @Override
            public void onEvent(int event, final String path) {

                if (!preferences.isAllowBackup()) {
                    return;
                }
                if (event == FileObserver.DELETE) {
                    if (path.equalsIgnoreCase(" ") || path.length() < 3) {
                        return;
                    }
                    File localFile = new File(Constants.BACKUP_PATH+path);
                    if (localFile.exists()) {
                        File recoveredFile = new File(Constants.RECOVERED_PATH, path);
                        try {
                            FileUtils.copyFile(localFile, recoveredFile);
                            if (preferences.isDeleteNotificationMedia()) {
                                // The notification is posted 2.5 seconds after the restore copy,
                                // on the main thread, so the thumbnail is decoded there. The
                                // returned Disposable is not kept, which is what the CheckResult
                                // suppression covers.
                                Completable.timer(2500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(() -> notifyImageDelayed(localFile));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();

                        }
                    }
                }

                if (event == FileObserver.CREATE ||
                        event == FileObserver.CLOSE_WRITE ||
                        event == FileObserver.MODIFY ||
                        event == FileObserver.MOVED_TO) {


                    File file = new File(Constants.getImagesPath()+path);
                    File oldFile = new File( Constants.BACKUP_PATH+path);
                    try {
                        FileUtils.copyFile(file, oldFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Declared to throw Exception so it fits the RxJava Action used by the timer
            // subscription.
            private void notifyImageDelayed(File localFile) throws Exception {
                showThumbnailNotification(localFile.getPath(), "IMAGE_Notification");
            }
        };
        imageObserver.startWatching();
    }



    private void watchVideoFolder() {
        // Watches the video folder. Restore and backup work as in the GIF observer, and the
        // notification frame is taken from the backup copy.
        videoObserver = new FileObserver(Constants.getVideoPath(), FileObserver.ALL_EVENTS) {
            @SuppressLint("CheckResult")
            @Override
            public void onEvent(int event, final String path) {

                if (!preferences.isAllowBackup()) {
                    return;
                }

                if (event == FileObserver.DELETE) {
                    if (path.equalsIgnoreCase(" ") || path.length() < 3) {
                        return;
                    }

                    File localFile = new File(Constants.BACKUP_PATH+path);
                    if (localFile.exists()) {
                        File recoveredFile = new File(Constants.RECOVERED_PATH, path);
                        try {
                            FileUtils.copyFile(localFile, recoveredFile);
                            if (preferences.isDeleteNotificationMedia()) {
                                showThumbnailNotification(localFile.getPath(), "Video_Notification");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }


                if (event == FileObserver.CREATE ||
                        event == FileObserver.CLOSE_WRITE ||
                        event == FileObserver.MODIFY ||
                        event == FileObserver.MOVED_TO) {


                    File file = new File(Constants.getVideoPath()+path);
                    File oldFile = new File( Constants.BACKUP_PATH+path);
                    try {
                        FileUtils.copyFile(file, oldFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            }
        };
        videoObserver.startWatching();
    }


    private void watchRecursiveFolder() {
        // The recursive observer covers the voice-notes folder and its subfolders, passing each
        // event and its File to syncFileEvent.
        recursiveObserver = new RecursiveFileObserver(Constants.getVoiceNotesPath(), FileObserver.ALL_EVENTS, this::syncFileEvent);
        recursiveObserver.startWatching();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before the observers start, since every callback reads it.
        preferences = new MediaPreferences(this);

        System.out.println("MediaDetectorService.onCreate");

        watchImageFolder();

        watchVideoFolder();

        watchDocsFolder();

        watchRecursiveFolder();

        watchGifFolder();

        watchAudioFolder();

    }

    @Override
    public void onDestroy() {
        // Each observer is stopped and its field cleared. The null checks let onDestroy run safely
        // even when an observer was never created.
        if (imageObserver != null) {
            imageObserver.stopWatching();
            imageObserver = null;
        }

        if (videoObserver != null) {
            videoObserver.stopWatching();
            videoObserver = null;
        }

        if (docsObserver != null) {
            docsObserver.stopWatching();
            docsObserver = null;
        }

        if (recursiveObserver != null) {
            recursiveObserver.stopWatching();
            recursiveObserver = null;
        }

        if (gifObserver != null) {
            gifObserver.stopWatching();
            gifObserver = null;
        }

        if (audioObserver != null) {
            audioObserver.stopWatching();
            audioObserver = null;
        }

        super.onDestroy();
    }
}
