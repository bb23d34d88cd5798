/*
 * Robolectric tests of MediaDetectorService, which copies new messenger media into
 * Constants.BACKUP_PATH and, when the original is deleted, restores it into
 * Constants.RECOVERED_PATH and may post a notice. The tests do not wait on inotify. Each one
 * starts the service, stops its static FileObserver fields (read by reflection), and calls their
 * onEvent directly with CREATE, CLOSE_WRITE or DELETE and a path relative to the watched folder.
 * Results are checked on disk and in the shadow NotificationManager. Documents are read through a
 * granted tree URI that the nested provider resolves to real files.
 */
package com.dorvitra.whatsdelete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.FileObserver;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import androidx.viewpager2.widget.ViewPager2;

import com.dorvitra.whatsdelete.activities.HomeActivity;
import com.dorvitra.whatsdelete.service.MediaDetectorService;
import com.dorvitra.whatsdelete.utils.Constants;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Job 1: backups of new media, recovery of deleted media, and the notices (MediaDetectorService). */
@RunWith(RobolectricTestRunner.class)
public class MediaBackupServiceTest extends MediaTestBase {

    /**
     * Authority of the external-storage documents provider; the nested provider is registered
     * under it so that tree URIs built with it resolve in tests.
     */
    private static final String DOCS_AUTHORITY = "com.android.externalstorage.documents";

    /** Creates the service as the system does for the start intent, with its observers silenced. */
    private void startService(Intent intent) throws Exception {
        // startCommand(0, 1) passes flags 0 and start id 1, running onStartCommand after onCreate.
        Robolectric.buildService(MediaDetectorService.class, intent).create().startCommand(0, 1);
        // Stopping every observer keeps real file events from firing alongside the direct onEvent
        // calls, so each test decides exactly which events the service sees.
        for (String name : new String[]{"imageObserver", "videoObserver", "docsObserver", "gifObserver", "audioObserver", "recursiveObserver"}) {
            observer(name).stopWatching();
        }
    }

    /** One of the service's observers; its onEvent is what inotify would call. */
    private static FileObserver observer(String name) throws Exception {
        Field field = MediaDetectorService.class.getDeclaredField(name);
        field.setAccessible(true);
        // get(null) reads a static field; an unknown name throws NoSuchFieldException and fails
        // the test.
        return (FileObserver) field.get(null);
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void newImageIsBackedUpAndWhenDeletedRecoveredWithANoticeThatOpensTheMediaTab() throws Exception {
        openHome(false);
        // The home is expected to have started the service, so its start intent is taken from the
        // shadow app and the service runs with it.
        startService(shadowOf(app).getNextStartedService());
        // an earlier notice (an audio file's) must not lend the image's notice its extras
        File song = write(Constants.getAudioPath(), "AUD-9.m4a");
        observer("audioObserver").onEvent(FileObserver.CREATE, song.getName());
        song.delete();
        observer("audioObserver").onEvent(FileObserver.DELETE, song.getName());

        File image = write(Constants.getImagesPath(), "IMG-1.jpg");
        observer("imageObserver").onEvent(FileObserver.CLOSE_WRITE, image.getName());
        // CLOSE_WRITE in the images folder must leave a byte-identical copy in the backup folder.
        assertTrue(FileUtils.contentEquals(image, new File(Constants.BACKUP_PATH, "IMG-1.jpg")));

        assertTrue(image.delete());
        observer("imageObserver").onEvent(FileObserver.DELETE, image.getName());
        // A DELETE after the backup exists must restore the copy into the recovered folder.
        assertTrue(new File(Constants.RECOVERED_PATH, "IMG-1.jpg").exists());

        // The notice is looked for only after the main looper has run 2.6 s of posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        Notification notice = notifications().get(0);
        assertEquals(R.layout.notification_delete_media, notice.bigContentView.getLayoutId());
        // The home is built from the intent saved in the notice's PendingIntent, as a tap on the
        // notice would deliver it.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        idle();
        // The tap opens the media tab (page 1) and records that an image triggered the notice.
        assertEquals(1, ((ViewPager2) home.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("IMAGE_Notification", new MediaPreferences(app).getMediaType());
    }

    @Test
    public void voiceNoteComesBackAsMp3AndAudioUnderItsOwnName() throws Exception {
        startService(new Intent(app, MediaDetectorService.class));
        FileObserver voiceNotes = observer("recursiveObserver");
        // Voice notes sit in a dated subfolder, so the recursive observer reports a path relative
        // to the voice-notes root, such as "202405/PTT-1.opus".
        File voice = write(Constants.getVoiceNotesPath() + "202405", "PTT-1.opus");
        voiceNotes.onEvent(FileObserver.CLOSE_WRITE, "202405/PTT-1.opus");
        voice.delete();
        voiceNotes.onEvent(FileObserver.DELETE, "202405/PTT-1.opus");
        // The recovered voice note keeps its base name but takes .mp3 in place of .opus.
        assertTrue(new File(Constants.RECOVERED_PATH, "PTT-1.mp3").exists());
        assertFalse(new File(Constants.RECOVERED_PATH, "PTT-1.opus").exists());

        FileObserver audio = observer("audioObserver");
        File song = write(Constants.getAudioPath(), "AUD-1.m4a");
        audio.onEvent(FileObserver.CREATE, song.getName());
        song.delete();
        audio.onEvent(FileObserver.DELETE, song.getName());
        assertTrue(new File(Constants.RECOVERED_PATH, "AUD-1.m4a").exists());
        // a file deleted before any backup was taken has nothing to come back from
        audio.onEvent(FileObserver.DELETE, "AUD-2.m4a");
        assertFalse(new File(Constants.RECOVERED_PATH, "AUD-2.m4a").exists());

        // The audio notice uses the plain notification layout, not the media layout the image
        // notice used.
        assertEquals(R.layout.notification, notifications().get(0).contentView.getLayoutId());
    }

    @Test
    public void detectionAndAlertsFollowTheirSwitches() throws Exception {
        MediaPreferences preferences = new MediaPreferences(app);
        // With backup switched off, CLOSE_WRITE must make no copy.
        preferences.setAllowBackup(false);
        startService(new Intent(app, MediaDetectorService.class));
        File video = write(Constants.getVideoPath(), "VID-1.mp4");
        observer("videoObserver").onEvent(FileObserver.CLOSE_WRITE, video.getName());
        assertFalse(new File(Constants.BACKUP_PATH, "VID-1.mp4").exists());

        preferences.setAllowBackup(true);
        // Backup on but delete notices off: the video is still recovered, yet no notification is
        // posted.
        preferences.setDeleteNotificationMedia(false);
        observer("videoObserver").onEvent(FileObserver.CLOSE_WRITE, video.getName());
        video.delete();
        observer("videoObserver").onEvent(FileObserver.DELETE, video.getName());
        assertTrue(new File(Constants.RECOVERED_PATH, "VID-1.mp4").exists());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void documentsAreBackedUpThroughTheFolderTheUserGrantedInThePicker() throws Exception {
        HomeActivity home = openHome(true);
        // The home asks for the documents folder by starting the tree picker for result with
        // request code 9090.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(9090, picker.requestCode);
        // A tree on the documents folder, in the "primary:relative/path" id form that the nested
        // provider maps to a file.
        Uri tree = DocumentsContract.buildTreeDocumentUri(DOCS_AUTHORITY, "primary:Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Documents");
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        drainStarted();
        openHome(true);
        // Once the picked tree is stored and the started queue drained, opening the home again
        // starts nothing.
        assertNull("the granted folder is kept, not asked again", shadowOf(app).getNextStartedActivity());

        // Registered before the service starts, so the service's reads through the tree URI reach
        // this provider.
        Robolectric.setupContentProvider(ExternalStorageDocuments.class, DOCS_AUTHORITY);
        startService(new Intent(app, MediaDetectorService.class));
        File doc = write(Constants.getDocumentsPath(), "report 1.docx");
        observer("docsObserver").onEvent(FileObserver.CLOSE_WRITE, doc.getName());
        // A name containing a space is backed up unchanged.
        assertTrue(FileUtils.contentEquals(doc, new File(Constants.BACKUP_PATH, "report 1.docx")));
        doc.delete();
        observer("docsObserver").onEvent(FileObserver.DELETE, doc.getName());
        assertTrue(new File(Constants.RECOVERED_PATH, "report 1.docx").exists());
    }

    @Test
    public void documentsAreBackedUpThroughAStorageRootPickedInThePicker() throws Exception {
        HomeActivity home = openHome(true);
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri(DOCS_AUTHORITY, "primary:")));
        Robolectric.setupContentProvider(ExternalStorageDocuments.class, DOCS_AUTHORITY);
        startService(new Intent(app, MediaDetectorService.class));
        File doc = write(Constants.getDocumentsPath(), "notes.pdf");
        observer("docsObserver").onEvent(FileObserver.CLOSE_WRITE, doc.getName());
        assertTrue(FileUtils.contentEquals(doc, new File(Constants.BACKUP_PATH, "notes.pdf")));
    }

    @Test
    public void aStoppedServiceNoLongerWatchesTheFolders() throws Exception {
        // destroy() right after create() must stop the observers. The image written afterwards
        // gets no backup, even after a 1 s real wait for any inotify event.
        Robolectric.buildService(MediaDetectorService.class).create().destroy();
        write(Constants.getImagesPath(), "IMG-2.jpg");
        Thread.sleep(1000);
        assertFalse(new File(Constants.BACKUP_PATH, "IMG-2.jpg").exists());
    }

    /**
     * Stands in for the system's external-storage documents provider, which Robolectric lacks:
     * serves the files under external storage by document id ("primary:relative/path").
     */
    public static class ExternalStorageDocuments extends ContentProvider {
        /**
         * Drops everything up to the first colon and resolves the rest against the parent of
         * Constants.ROOT_PATH. For example, "primary:Download/a.pdf" gives
         * <parent>/Download/a.pdf, and "primary:" gives the parent itself. An id with no colon is
         * used whole.
         */
        private static File file(String documentId) {
            return new File(new File(Constants.ROOT_PATH).getParentFile(), documentId.substring(documentId.indexOf(':') + 1));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String id = DocumentsContract.getDocumentId(uri);
            String[] columns = projection != null ? projection : new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME};
            MatrixCursor cursor = new MatrixCursor(columns);
            // A children URI lists the directory's entries. Any other URI yields a single empty
            // marker standing for the document itself when its file exists, and no rows otherwise.
            String[] ids = uri.getPath().endsWith("/children") ? file(id).list() : file(id).exists() ? new String[]{""} : new String[0];
            for (String child : ids) {
                // The marker reuses the queried id, and a child id appends the entry name:
                // "primary:" and "Android" give "primary:/Android", which still resolves under the
                // parent.
                String childId = child.isEmpty() ? id : id + "/" + child;
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Only the document-id column gets the id; every other requested column,
                    // including COLUMN_DISPLAY_NAME, gets the file's name.
                    row[i] = columns[i].equals(DocumentsContract.Document.COLUMN_DOCUMENT_ID) ? childId : file(childId).getName();
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Always opened read-only, whatever mode is requested.
            return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Only queries and reads are served; creation always succeeds, and insert, delete and
         * update change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
