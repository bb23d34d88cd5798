/*
 * Robolectric tests of the media tab of HomeActivity, where files placed in
 * Constants.RECOVERED_PATH appear in a RecyclerView grid, newest first. Tapping, long-pressing,
 * filtering, sharing and deleting are driven through real MotionEvents at a cell's centre and
 * through view clicks, with the main looper advanced for long presses. The MediaFragment and its
 * action mode are reached through the child fragment manager and reflection. Started intents are
 * read from the shadow application after drainStarted has cleared those from setup, and the last
 * test checks directly how Constants sorts files by extension.
 */
package com.dorvitra.whatsdelete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvitra.whatsdelete.activities.AttachmentDeletePrompt;
import com.dorvitra.whatsdelete.activities.HomeActivity;
import com.dorvitra.whatsdelete.activities.ImagePreview;
import com.dorvitra.whatsdelete.activities.VideoActivity;
import com.dorvitra.whatsdelete.fragments.MediaFragment;
import com.dorvitra.whatsdelete.model.MediaData;
import com.dorvitra.whatsdelete.utils.Constants;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 2 and 3: the grid of recovered media on the media tab, its filters, selection, delete, share. */
@RunWith(RobolectricTestRunner.class)
public class MediaGridTest extends MediaTestBase {

    /** Recovered files, the first one newest. */
    private static void recovered(String... names) throws Exception {
        // Each file is backdated one more minute than the previous one, so the first name is
        // newest: names A, B, C end up 1, 2 and 3 minutes old.
        long time = System.currentTimeMillis();
        for (String name : names) {
            write(Constants.RECOVERED_PATH, name).setLastModified(time -= 60_000);
        }
    }

    private static View cell(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not bound, so only
        // cells on screen can be used.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static MediaFragment mediaFragment(HomeActivity home) {
        // The pager's pages live in the child manager of the home's first fragment. ViewPager2's
        // FragmentStateAdapter tags each page "f" plus its item id, so "f1" is the media page.
        return (MediaFragment) home.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("f1");
    }

    private static void touch(RecyclerView grid, View cell, int action, long downTime) {
        // Down and up share the same down time so they form one gesture at the cell's centre, in
        // the grid's coordinates.
        grid.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0));
    }

    /** A finger held on the cell past the long-press timeout, then lifted. */
    private static void longPress(RecyclerView grid, View cell) {
        long down = SystemClock.uptimeMillis();
        touch(grid, cell, MotionEvent.ACTION_DOWN, down);
        // Running 600 ms of looper time while the finger is down lets the long-press callback fire
        // before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(grid, cell, MotionEvent.ACTION_UP, down);
    }

    private static void tap(RecyclerView grid, View cell) {
        long down = SystemClock.uptimeMillis();
        touch(grid, cell, MotionEvent.ACTION_DOWN, down);
        touch(grid, cell, MotionEvent.ACTION_UP, down);
        // Idling runs the click handling that the up event posted.
        idle();
    }

    @Test
    public void mediaTabShowsRecoveredMediaNewestFirstAndATapOpensItsViewer() throws Exception {
        // These mappings give the docx and mp3 intents the MIME types asserted below.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        recovered("IMG-1.jpg", "VID-1.mp4", "report.docx", "PTT-1.mp3");
        HomeActivity home = openHome(true);
        RecyclerView grid = grid(home, 4);
        // Clears the starts made while opening, so each next started activity is the one the tap
        // just caused.
        drainStarted();

        cell(grid, 0).findViewById(R.id.ivMedia).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(Constants.RECOVERED_PATH + "IMG-1.jpg", preview.getStringExtra("fileuri"));

        cell(grid, 1).findViewById(R.id.ivMedia).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(Constants.RECOVERED_PATH + "VID-1.mp4", player.getStringExtra("video"));

        cell(grid, 2).findViewById(R.id.llWatermarkDoc).performClick();
        // The started intent wraps the VIEW intent in EXTRA_INTENT; the document is shared as a
        // content URI, not a file path.
        Intent document = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, document.getAction());
        assertEquals("content", document.getData().getScheme());
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", document.getType());

        // The voice note starts its player directly, with audio/mpeg and a content URI.
        cell(grid, 3).findViewById(R.id.llWatermarkVoice).performClick();
        Intent voice = shadowOf(app).getNextStartedActivity();
        assertEquals("audio/mpeg", voice.getType());
        assertEquals("content", voice.getData().getScheme());
    }

    @Test
    public void filterShowsOneKindAndIsKeptWhenTheTabComesBack() throws Exception {
        recovered("IMG-1.jpg", "VID-1.mp4", "IMG-2.png", "report.pdf");
        ActivityController<HomeActivity> controller = home(true);
        HomeActivity home = controller.get();
        grid(home, 4);
        // The images filter keeps the jpg and png of the four files and saves its name in
        // MediaPreferences.
        home.findViewById(R.id.filter_images).performClick();
        grid(home, 2);
        assertEquals("filter_images", new MediaPreferences(app).getFilterName());

        // Stopping and restarting the home reloads the tab. The saved filter must again leave two
        // items, and the images button must keep the selected colour.
        controller.pause().stop().restart().start().resume();
        // Gives the reload's background work real time before the grid is checked.
        Thread.sleep(300);
        grid(home, 2);
        assertEquals(home.getColor(R.color.color_0783EB), ((Button) home.findViewById(R.id.filter_images)).getCurrentTextColor());
    }

    @Test
    public void allowButtonAsksForStorageThenOpensTheFolderPicker() throws Exception {
        HomeActivity home = openHome(true);
        // Denying READ_MEDIA_IMAGES before filtering is what brings up the allow button.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        home.findViewById(R.id.filter_images).performClick();
        View allow = home.findViewById(R.id.btnAllow);
        waitFor(() -> allow.getVisibility() == View.VISIBLE);
        allow.performClick();
        assertEquals(1343, shadowOf(home).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        drainStarted();
        // Robolectric never answers a permission request by itself, so the result is delivered by
        // hand; with the grant in place, the home goes on to the document tree picker.
        home.onRequestPermissionsResult(1343, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
    }

    @Test
    public void longPressSelectsThenDeleteAsksRemovesTheFilesAndRefreshesAndShareSendsThem() throws Exception {
        recovered("IMG-1.jpg", "VID-1.mp4", "IMG-2.jpg");
        ActivityController<HomeActivity> controller = home(true);
        HomeActivity home = controller.get();
        RecyclerView grid = grid(home, 3);
        drainStarted();

        // The long press starts selection on cell 0. In that mode a tap toggles cell 2 instead of
        // opening a viewer, so nothing is started.
        longPress(grid, cell(grid, 0));
        tap(grid, cell(grid, 2));
        assertEquals(View.VISIBLE, cell(grid, 0).findViewById(R.id.layoutSelected).getVisibility());
        assertEquals(View.GONE, cell(grid, 1).findViewById(R.id.layoutSelected).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, 2).findViewById(R.id.layoutSelected).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());

        MediaFragment fragment = mediaFragment(home);
        // The fragment's action mode is read by reflection so that its menu items can be passed to
        // onActionItemClicked, as the toolbar would pass them.
        Field modeField = MediaFragment.class.getDeclaredField("actionMode");
        modeField.setAccessible(true);
        ActionMode mode = (ActionMode) modeField.get(fragment);
        fragment.onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_share));
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // the system hands the streams on as the ClipData it makes when the chooser starts
        assertEquals(2, share.getClipData().getItemCount());
        // Items keep grid order, IMG-1 then IMG-2, with the unselected video skipped.
        assertEquals("IMG-2.jpg", share.getClipData().getItemAt(1).getUri().getLastPathSegment());
        assertEquals("content", share.getClipData().getItemAt(0).getUri().getScheme());

        fragment.onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_delete));
        // Round-tripping the intent through a Parcel hands its extras to the prompt in parcelled
        // form, as a real start would.
        Parcel parcel = Parcel.obtain();
        shadowOf(app).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        // The home is paused while the prompt is open, so the resume below is what makes it show
        // the change.
        controller.pause();
        AttachmentDeletePrompt prompt = Robolectric.buildActivity(AttachmentDeletePrompt.class, sent).setup().get();
        prompt.findViewById(R.id.attachment_yes_delete).performClick();
        assertFalse(new File(Constants.RECOVERED_PATH, "IMG-1.jpg").exists());
        assertFalse(new File(Constants.RECOVERED_PATH, "IMG-2.jpg").exists());
        // The unselected video is left in place.
        assertTrue(new File(Constants.RECOVERED_PATH, "VID-1.mp4").exists());

        controller.resume();
        // After the resume, the grid must hold only the video.
        grid(home, 1);
    }

    @Test
    public void kindOfAFileFollowsItsExtension() throws Exception {
        recovered("a.JPG", "b.jpeg", "c.png", "d.raw", "e.mp4", "f.gif", "g.mkv", "h.opus", "i.m4a", "j.aac",
                "k.amr", "l.ogg", "m.wav", "n.mp3", "o.pdf", "p.txt", ".nomedia");
        // A directory with an image name must not be counted as media.
        new File(Constants.RECOVERED_PATH, "sub.jpg").mkdirs();
        List<Integer> kinds = new ArrayList<>();
        // getSize is read here as the kind code the expected list uses: 0 image, 1 video, 3 voice
        // or audio, 2 document. The files arrive newest first.
        for (MediaData media : Constants.getAllMedia(app, Constants.MEDIA_PATH)) kinds.add(media.getSize());
        // Sixteen entries for seventeen files: .nomedia and the sub.jpg directory are left out.
        // Upper-case JPG and .raw count as images, and .gif and .mkv count as videos.
        assertEquals(List.of(0, 0, 0, 0, 1, 1, 1, 3, 3, 3, 3, 3, 3, 3, 2, 2), kinds);
        assertEquals(4, Constants.getImages(Constants.MEDIA_PATH).size());
        assertEquals(3, Constants.getVideos(Constants.MEDIA_PATH).size());
        assertEquals(7, Constants.getVoiceNotes(Constants.MEDIA_PATH).size());
        // Documents carry their full recovered path; o.pdf comes first because it is newer than
        // p.txt.
        assertEquals(Constants.RECOVERED_PATH + "o.pdf", Constants.getDocuments(Constants.MEDIA_PATH).get(0).getFilePath());
    }
}
