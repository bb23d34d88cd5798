/*
 * Gives the media tests a Robolectric setup they all share. Before each test, external storage is
 * pointed at the parent of Constants.ROOT_PATH, the old trees are wiped, and the six empty media
 * folders are rebuilt. Constants is then initialised again, access is granted and a primary volume
 * is registered, in that order. The helpers then build HomeActivity, write fixture files and pump
 * the main looper. Tests rely on waitFor and grid to wait for the app's background loading before
 * they assert anything.
 */
package com.dorvitra.whatsdelete;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvitra.whatsdelete.activities.HomeActivity;
import com.dorvitra.whatsdelete.fragments.MediaFragment;
import com.dorvitra.whatsdelete.service.ChatService;
import com.dorvitra.whatsdelete.utils.Constants;
import com.squareup.picasso.PicassoProvider;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Common ground of the media tests: the external storage is the folder Constants' paths were made
 * from (they are fixed when the class loads), storage and listener access are granted, and the
 * primary volume the folder picker needs exists.
 */
abstract class MediaTestBase {
    /**
     * Assigned again in every setUpStorage; subclasses use it for shadows, settings and system
     * services.
     */
    Application app;

    @Before
    public void setUpStorage() {
        app = RuntimeEnvironment.getApplication();
        // Taken from ROOT_PATH because Constants' paths are fixed when the class loads, so storage
        // has to be redirected to the folder they already point into.
        File ext = new File(Constants.ROOT_PATH).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(ext.toPath());
        // Both trees are removed so every test starts empty; deleteQuietly does nothing when a
        // folder is missing.
        FileUtils.deleteQuietly(new File(Constants.ROOT_PATH));
        FileUtils.deleteQuietly(new File(ext, "Android"));
        // Each media kind gets its own empty folder under the messenger's media tree; mkdirs also
        // creates every missing parent.
        for (String dir : new String[]{"Images", "Video", "Documents", "Animated Gifs", "Audio", "Voice Notes"}) {
            new File(ext, "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp " + dir).mkdirs();
        }
        // Runs only after storage is redirected and the folders exist, so it sees the fresh tree.
        Constants.initialize(app);
        // This static flag outlives a single test in the same JVM, so it is cleared here; delete
        // tests assert that it turns true.
        MediaFragment.needsRefresh = false;
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        // Enables ChatService as a notification listener by writing the flattened component name
        // into the secure setting.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, ChatService.class).flattenToString());
        // A mounted, emulated, primary volume rooted at the same folder, so the folder picker
        // finds a primary volume to open.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary", ext,
                "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
    }

    /** The dashboard's links into the recovery part: "whats_delete_media" opens the media tab. */
    ActivityController<HomeActivity> home(boolean mediaTab) {
        // The extra holds the boolean as the string "true" or "false", not as a boolean extra;
        // setup() runs create, start and resume.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("isNotification", String.valueOf(mediaTab))).setup();
        // Lets main-thread work posted during setup run before the caller looks at the screen.
        idle();
        return controller;
    }

    HomeActivity openHome(boolean mediaTab) {
        return home(mediaTab).get();
    }

    /** A file with some content (an image file holds a real JPEG), made with its folders. */
    static File write(String dir, String name) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 16x16 bitmap compressed as JPEG at quality 90 gives a file that decodes as a real
            // image.
            if (name.endsWith(".jpg")) {
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                // Other files hold their own name as bytes, so two fixtures differ and copies can
                // be checked with contentEquals.
                out.write(name.getBytes());
            }
        }
        return file;
    }

    static void idle() {
        // Moves the fake clock 50 ms forward and runs every main-looper task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the app's background work (RxJava io) made the condition true. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each with 20 ms of real sleep for the background threads plus 50 ms
        // of looper time, so about 4 s real and 10 s fake. A condition that is already true costs
        // no round.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checked once more so a condition met in the last round still passes.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The media grid once it holds count items, laid out. */
    static RecyclerView grid(HomeActivity home, int count) throws InterruptedException {
        RecyclerView grid = home.findViewById(R.id.mRecyclerView);
        // The adapter count can be ahead of layout, so the child count confirms the rows are
        // actually laid out.
        waitFor(() -> grid.getAdapter().getItemCount() == count && grid.getChildCount() == count);
        return grid;
    }

    /** Drops what was started so far (the folder picker, the service...). */
    void drainStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }
}
