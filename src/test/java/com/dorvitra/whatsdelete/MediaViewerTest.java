/*
 * Tests the viewer screens end to end in Robolectric. Each screen is started from a bare host
 * activity through its own static start method, and the intent it records is used to build the
 * real screen. After a click, the test reads the next started intent from the application shadow.
 * Prompts started for a result are built from their captured intent and clicked. Their result code
 * is then handed back to the caller with receiveResult, because Robolectric does not deliver
 * results between activities by itself.
 */
package com.dorvitra.whatsdelete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.batterysaver.battery_module.New_MainAcitivity;
import com.dorvitra.whatsdelete.activities.AttachmentDownload;
import com.dorvitra.whatsdelete.activities.ChatMessageDeleteActivity;
import com.dorvitra.whatsdelete.activities.ImagePreview;
import com.dorvitra.whatsdelete.activities.PostWA_Status;
import com.dorvitra.whatsdelete.activities.VideoActivity;
import com.dorvitra.whatsdelete.activities.VideoActivityHowToplay;
import com.dorvitra.whatsdelete.fragments.MediaFragment;
import com.dorvitra.whatsdelete.utils.Constants;
import com.dorvitra.whatsdelete.utils.FullscreenVideoLayout;
import com.dorvitra.whatsdelete.utils.ShowAdsVideoReplayDialog;
import com.google.android.material.navigation.NavigationView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

/** Jobs 4 to 7: image preview, video player, posting as status, and the how-to screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewerTest extends MediaTestBase {

    /** The screen the grid's tap starts (through the screen's own start method), set up. */
    private <T extends Activity> T open(Class<T> type, java.util.function.Consumer<Activity> starter) {
        // A plain set-up Activity gives the start method a real context; the intent it starts is
        // recorded on the application shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        // getNextStartedActivity removes the intent it returns, so each call consumes exactly one
        // start.
        return Robolectric.buildActivity(type, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Starts a screen from the intent the click started and sets it up. */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails at once if the click started some other screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Confirms a prompt started for a result and hands its answer back to the caller. */
    private void answer(Activity caller, Class<? extends Activity> prompt, int button) {
        // Taken from the caller's shadow because the prompt was started for a result.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity dialog = Robolectric.buildActivity(prompt, intent).setup().get();
        dialog.findViewById(button).performClick();
        // Sends the prompt's result code to the caller's onActivityResult without data.
        shadowOf(caller).receiveResult(intent, shadowOf(dialog).getResultCode(), null);
    }

    private VideoActivity openVideo(File video) {
        // The file's lastModified time is passed as a string, as the start method takes it.
        return open(VideoActivity.class, host -> VideoActivity.start(host, video.getPath(), Long.toString(video.lastModified()), true));
    }

    private static void doubleTap(ImageView view) {
        // Four events share the down time t and are spaced 60 ms apart (t, t+60, t+120, t+180),
        // all at (50, 50), so they arrive as two quick taps on one spot.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60L * i, actions[i], 50, 50, 0));
        }
    }

    @Test
    public void imagePreviewZoomsSharesSavesAndDeletes() throws Exception {
        File image = write(Constants.RECOVERED_PATH, "IMG-1.jpg");
        ImagePreview preview = open(ImagePreview.class, host -> ImagePreview.startPreview(host, image.getPath(), false));
        ImageView picture = preview.findViewById(R.id.previewImage);
        doubleTap(picture);
        // A zoom is seen through the scale type, which switches to MATRIX.
        assertEquals(ImageView.ScaleType.MATRIX, picture.getScaleType());

        preview.findViewById(R.id.shareButton).performClick();
        // Sharing goes through a chooser, so the real share intent is the EXTRA_INTENT inside the
        // started one.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        // The file is handed over as a content URI, not a file path.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        preview.findViewById(R.id.downloadButton).performClick();
        next(AttachmentDownload.class).findViewById(R.id.attachment_download_save).performClick();
        // Saving copies the file under the same name into STORAGE_PATH, and the bytes must match.
        assertTrue(FileUtils.contentEquals(image, new File(Constants.STORAGE_PATH, "IMG-1.jpg")));

        preview.findViewById(R.id.deleteButton).performClick();
        // Deleting needs a yes from the confirmation prompt; only after that is the file gone, the
        // refresh flag set and the preview closing.
        answer(preview, ChatMessageDeleteActivity.class, R.id.chat_message_yes_delete);
        assertFalse(image.exists());
        assertTrue(MediaFragment.needsRefresh);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void videoPlayerPlaysSeeksSavesSharesAndAtTheEndReplaysOrCloses() throws Exception {
        File video = write(Constants.RECOVERED_PATH, "VID-1.mp4");
        VideoActivity player = openVideo(video);
        // The custom layout holds the VideoView as its first child.
        VideoView view = (VideoView) ((FullscreenVideoLayout) player.findViewById(R.id.videoview)).getChildAt(0);
        ShadowVideoView videoShadow = shadowOf(view);
        videoShadow.setDuration(65_000);
        // The shadow never prepares on its own, so onPrepared is called by hand after setting
        // 65,000 ms; 65 s shows as "01:05".
        videoShadow.getOnPreparedListener().onPrepared(null);
        assertEquals("01:05", ((TextView) player.findViewById(R.id.vcv_txt_total)).getText().toString());
        player.findViewById(R.id.vcv_img_play).performClick();
        assertTrue(view.isPlaying());
        SeekBar seekBar = player.findViewById(R.id.vcv_seekbar);
        // fromUser is true so the listener seeks: 30,000 ms becomes the position and shows as
        // "00:30".
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30_000, true);
        assertEquals(30_000, view.getCurrentPosition());
        assertEquals("00:30", ((TextView) player.findViewById(R.id.vcv_txt_elapsed)).getText().toString());
        // The same button toggles, so this second click pauses.
        player.findViewById(R.id.vcv_img_play).performClick();
        assertFalse(view.isPlaying());

        player.findViewById(R.id.saved_video).performClick();
        answer(player, AttachmentDownload.class, R.id.attachment_download_save);
        // Advances the looper 600 ms before the copied file is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(FileUtils.contentEquals(video, new File(Constants.STORAGE_PATH, "VID-1.mp4")));

        player.findViewById(R.id.share_video).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // Each completion opens the replay dialog: watch again restarts playback, back to list
        // closes the player.
        videoShadow.getOnCompletionListener().onCompletion(null);
        answer(player, ShowAdsVideoReplayDialog.class, R.id.rl_watch_again);
        assertTrue(view.isPlaying());
        videoShadow.getOnCompletionListener().onCompletion(null);
        answer(player, ShowAdsVideoReplayDialog.class, R.id.rl_back_to_list);
        assertTrue(player.isFinishing());

        // A fresh player, because the first one is already finishing.
        VideoActivity again = openVideo(video);
        again.findViewById(R.id.delete_video).performClick();
        answer(again, ChatMessageDeleteActivity.class, R.id.chat_message_yes_delete);
        assertFalse(video.exists());
        assertTrue(again.isFinishing());
    }

    private static long loaderThreads() {
        // Counts the live threads named "Picasso-Dispatcher".
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    @Test
    public void closedVideoPlayersLeaveNoThumbnailLoaderThreads() throws Exception {
        File video = write(Constants.RECOVERED_PATH, "VID-1.mp4");
        // A baseline is taken because earlier work in the same JVM may already have such threads.
        long before = loaderThreads();
        for (int i = 0; i < 3; i++) {
            VideoActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), video.getPath(), "0", true);
            // setup() then destroy() runs the player's whole lifecycle; "0" is passed as the time
            // string.
            Robolectric.buildActivity(VideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().destroy();
        }
        // Gives the threads up to 100 × 20 ms = 2 s to end before comparing.
        for (int i = 0; i < 100 && loaderThreads() > before; i++) Thread.sleep(20);
        assertEquals(before, loaderThreads());
    }

    @Test
    public void postAsStatusHandsImagesAndVideosToTheMessengerWithTheirType() throws Exception {
        File image = write(Constants.RECOVERED_PATH, "IMG-1.jpg");
        // The status button leads to PostWA_Status, whose post button starts the intent checked
        // below.
        open(ImagePreview.class, host -> ImagePreview.startPreview(host, image.getPath(), false))
                .findViewById(R.id.setAsStatusButton).performClick();
        next(PostWA_Status.class).findViewById(R.id.rl_post_status).performClick();
        Intent post = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", post.getPackage());
        assertEquals("image/*", post.getType());

        openVideo(write(Constants.RECOVERED_PATH, "VID-1.mp4")).findViewById(R.id.set_status_video).performClick();
        next(PostWA_Status.class).findViewById(R.id.rl_post_status).performClick();
        post = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, post.getAction());
        assertEquals("com.whatsapp", post.getPackage());
        assertEquals("video/*", post.getType());
        assertEquals("content", ((Uri) post.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // The read grant flag lets the receiving app open the content URI.
        assertTrue((post.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void howToUseOpensFromTheDrawerOnlyWithANetwork() {
        New_MainAcitivity dashboard = Robolectric.buildActivity(New_MainAcitivity.class).setup().get();
        // Clears what the dashboard started while being created, so the null check below only sees
        // what the drawer did.
        drainStarted();
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        // No active network, so the tutorial entry must start nothing.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        drawer.getMenu().performIdentifierAction(R.id.nav_tutorial, 0);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A connected Wi-Fi network; now the same entry has to open VideoActivityHowToplay.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        drawer.getMenu().performIdentifierAction(R.id.nav_tutorial, 0);
        next(VideoActivityHowToplay.class);
    }
}
