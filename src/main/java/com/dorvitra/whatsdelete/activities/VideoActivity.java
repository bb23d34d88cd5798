/*
 * Plays one local video file on a screen with playback controls, and offers share, set-as-status,
 * save and delete actions for it. onCreate reads the video path, timestamp and caller from the
 * intent, wires the buttons, and prepares a temporary folder that onDestroy deletes again. Save
 * and delete each go through another screen started for a result; onActivityResult then copies the
 * file into the storage path from AppUtils or removes it from disk and the media store. The
 * isActionPending flag is set by share and set-status and cleared in onResume, and it changes how
 * copyFile reports and records copies. EventBus registration follows onStart and onStop.
 */
package com.dorvitra.whatsdelete.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.picasso.Picasso;
import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.fragments.MediaFragment;
import com.dorvitra.whatsdelete.helper.MessageEvent;
import com.dorvitra.whatsdelete.helper.VideoRequestHandler;
import com.dorvitra.whatsdelete.utils.AppUtils;
import com.dorvitra.whatsdelete.utils.FullscreenVideoLayout;
import com.dorvitra.whatsdelete.utils.MediaPreferences;
import com.dorvitra.whatsdelete.utils.ShowAdsVideoReplayDialog;
import com.dorvitra.whatsdelete.utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoActivity extends BaseActivity {

    /**
     * Turns the millisecond timestamp from the "timedate" extra into the text of dateView; the two
     * spaces between year and hour are part of the pattern.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
    FullscreenVideoLayout videoLayout;
    /**
     * Read from the "boolean_videogallery" extra, false when absent.
     */
    boolean fromVideoGallery;
    /**
     * isStatusVideo and isStatusIntent are both read from the same "isStatus" extra with a false
     * default, so they always hold the same value.
     */
    boolean isStatusVideo;
    boolean isStatusIntent;
    private Uri videoUri;
    private TextView dateView;
    private SeekBar seekBar;
    /**
     * tempDir is set by prepareSaveDirectory but not created there; videoFile is set only when a
     * delete is confirmed.
     */
    private File videoFile, tempDir;
    private ImageView thumbView, playIcon, savedIcon;
    private ImageButton fullscreenButton, playButton;
    private TextView totalTimeView, elapsedTimeView;
    private LinearLayout setStatusLayout, shareLayout, deleteLayout,savedLayout;
    private VideoRequestHandler requestHandler;
    private Picasso picasso;
    private String timeDate;
    /**
     * This starting value is replaced in onCreate by the "calling_activity" extra, which is null
     * when the screen was opened through start.
     */
    private String callingActivity = "videoActivity";
    private MediaPreferences prefs;
    private String savePath,copyPath;
    private String tempDirPath;
    /**
     * True from a share or set-status tap until the next onResume; while true, copyFile records
     * destination paths in savedPaths and skips the saved toast and the preference updates.
     */
    private boolean isActionPending;
    /**
     * Destination paths recorded by copyFile while an action is pending; cleared in onDestroy.
     */
    private ArrayList<String> savedPaths;


    private FullscreenVideoLayout fullscreenLayout;


    /**
     * Request code 202 ties this launch to the delete branch of onActivityResult, which removes
     * the file only on RESULT_OK. The video's path travels in the "username" extra.
     */
    private void openChatMessageDelete() {
        Intent myIntent = new Intent(VideoActivity.this, ChatMessageDeleteActivity.class);
        myIntent.putExtra("file_type", "videoActivity");
        myIntent.putExtra("username", videoUri.getPath());
        startActivityForResult(myIntent, 202);
    }

    /**
     * Deletes a file or a whole directory tree depth first, so children are gone before their
     * directory is deleted. The result is the AND of every delete: a missing or null file gives
     * false, and one failed child makes the whole call false while its siblings are still tried.
     */
    private boolean deleteRecursive(File file) {
        boolean val = true;
        System.out.println("");
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                val &= deleteRecursive(child);
            }
            val &= file.delete();
        } else if (file.isFile()) {
            val &= file.delete();
        }
        return val;
    }


    /**
     * Pauses playback and starts AttachmentDownload with request code 801; a RESULT_OK from it
     * leads onActivityResult to broadcast and copy the video. A one-entry list holding "NA" is
     * passed as the image list extra. Nothing happens when videoUri is null.
     */
    private void startAttachmentDownload(View v) {
        Bundle param = new Bundle();
        param.putInt("StatusDownloadsVideo", v.getId());

        if (videoUri != null) {
            videoLayout.pause();
            Intent intent = new Intent(VideoActivity.this, AttachmentDownload.class);
            intent.putExtra("className", "VideoActivity");
            intent.putExtra("fileUriImage", videoUri.getPath());
            intent.putExtra("copypath",copyPath);
            ArrayList<String>stringArrayList=new ArrayList<>();
            stringArrayList.add("NA");
            intent.putStringArrayListExtra("fileUriImageList",stringArrayList);

            startActivityForResult(intent, 801);
        }

    }

    /**
     * Builds the path of a hidden temp folder inside a "Video Downloader" folder on external
     * storage, creates that parent folder if needed, and asks the media scanner to scan the path.
     * The returned path becomes tempDirPath, which onDestroy deletes recursively. Both branches
     * set savePath the same way and differ only in how the parent folder is made.
     */
    private String prepareSaveDirectory() {
        File sdCard = new File(Environment.getExternalStorageDirectory(), "/Video Downloader/");
        if (sdCard.exists()) {
            tempDir = new File(sdCard, ".WhatsApp story temp/");
            savePath = tempDir.getAbsolutePath();
            tempDir.getParentFile().mkdirs();
            scanSavedVideo();
        } else {
            sdCard.mkdir();
            tempDir = new File(sdCard, ".WhatsApp story temp/");
            savePath = tempDir.getAbsolutePath();
            System.out.println("my file saved path " + savePath);
            scanSavedVideo();
        }
        return savePath;
    }

    /**
     * Copies the current video into the storage path with override false, so an existing copy
     * triggers the "already saved" toast and is then written over.
     */
    private void copySavedVideo() {
        copyFileOrDirectory(videoUri.getPath(), copyPath, false);

    }


    /**
     * Sends the flag as the "message" extra of a "custom-event-name" broadcast through
     * LocalBroadcastManager, so only receivers in this app process see it; any exception is
     * ignored.
     */
    private void broadcastMessage(Boolean message) {
        try {
            Intent intent = new Intent("custom-event-name");
            intent.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception ex) {

        }
        System.out.println("12345 send the message ");
    }


    /**
     * Entry point for other screens: passes the video path, timestamp and status flag as extras.
     * It sets no "calling_activity", so onCreate leaves the action buttons as the layout defines
     * them. Exceptions from starting the activity are swallowed.
     */
    public static void start(Activity activity, String uri, String time, boolean isStatus) {
        try {
            Intent intent = new Intent(activity, VideoActivity.class);
            intent.putExtra("video", uri);
            intent.putExtra("timedate", time);
            intent.putExtra("isStatus", isStatus);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Copies one file's bytes to destFile and creates missing parent folders first. Whether
     * destFile already existed decides the feedback. A new file gives the saved toast and sets
     * both download preferences unless an action is pending. An existing file gives the "already
     * saved" toast unless overrid is true. Either way the content is then written, because
     * FileOutputStream truncates the target.
     */
    public void copyFile(File sourceFile, File destFile, boolean overrid) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();
        System.out.println("MY LOG CHECK 01");
        if (isActionPending){
            savedPaths.add(destFile.getPath());
        }
        if (!destFile.exists()) {
            destFile.createNewFile();
            System.out.println("MY LOG CHECK 02 ggfahsdgfahj "+destFile.getPath());
            if (isActionPending){
                savedPaths.add(destFile.getPath());
            }
            else {
                prefs.setDownloadEnabled(true);
                prefs.setDummyDownload(true);
                Toast.makeText(this, getResources().getString(R.string.saved_video_toast), Toast.LENGTH_LONG).show();
            }
        } else {
            System.out.println("MY LOG CHECK override");
            if (!overrid)
                Toast.makeText(this, "This video is already saved ", Toast.LENGTH_LONG).show();
        }


        // Both channels start null so the finally block closes only those that were opened; an
        // IOException from opening or transferring reaches the caller after closing.
        FileChannel source = null;
        FileChannel destination = null;

        try {
            System.out.println("MY LOG CHECK 03");
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
                System.out.println("MY LOG CHECK 04");
            }
            if (destination != null) {
                System.out.println("MY LOG CHECK 05");
                destination.close();
            }
        }
    }


    /**
     * Copies src into dstDir under its own name, so for src "/x/clip.mp4" and dstDir "/y" the
     * target is "/y/clip.mp4". A directory is recursed into, and each child uses the new
     * "/y/<dir>" path as its destination folder. Exceptions are printed and swallowed, so callers
     * get no failure signal.
     */
    public void copyFileOrDirectory(String srcDir, String dstDir, boolean override) {
        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());

            if (src.isDirectory()) {

                String files[] = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src1 = (new File(src, files[i]).getPath());
                    String dst1 = dst.getPath();
                    copyFileOrDirectory(src1, dst1, override);
                    System.out.println("my video dir if " + src1 + " " + dst1);


                }
            } else {
                copyFile(src, dst, override);
                System.out.println("my video dir else " + src.getPath() + " " + dst.getPath());
            }
        } catch (Exception e) {
            System.out.println("qsdafqhakj " + e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 13: RESULT_OK resumes playback, and any other result closes the screen.
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                videoLayout.start();
            } else {
                finish();
            }
        }

        // On request 200, OK only calls onRestart, which just logs; a cancel acts like a back
        // press.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            onRestart();
        } else if (requestCode == 200 && resultCode == RESULT_CANCELED) {
            onBackPressed();
        } else if (requestCode == 202 && resultCode == RESULT_OK) {
            // Confirmed delete: the entry is removed from the media store first, then the file
            // itself. The result OK goes back to the caller, and MediaFragment.needsRefresh is
            // raised before the final finish.
            videoFile = new File(videoUri.getPath());
            boolean isDeleted = Utility.deleteFromMediaStore(getContentResolver(), new File(videoUri.getPath()));
            if (videoFile != null) {
                System.out.println("delete here on fun "+isDeleted);
                videoFile.delete();
                Toast.makeText(VideoActivity.this, getResources().getString(R.string.video_deleted), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
            MediaFragment.needsRefresh = true;
            finish();
        } else if (requestCode == 801 && resultCode == RESULT_OK) {
            broadcastMessage(true);
            new android.os.Handler().postDelayed(
                    this::copySavedVideo,500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videofragment_whatsapp);
        applyWhiteWindowStyle(VideoActivity.this);
        requestHandler = new VideoRequestHandler();
        picasso = new Picasso.Builder(getApplicationContext())
                .addRequestHandler(requestHandler).build();



        Intent intent = getIntent();
        // Uri.parse keeps a plain file path as the Uri's path, which the rest of the class reads
        // back through videoUri.getPath().
        videoUri = Uri.parse(intent.getStringExtra("video"));
        fromVideoGallery = intent.getExtras().getBoolean("boolean_videogallery");
        isStatusVideo = intent.getExtras().getBoolean("isStatus", false);
        savedPaths = new ArrayList<>();

        timeDate = intent.getStringExtra("timedate");
        callingActivity = intent.getStringExtra("calling_activity");
        isStatusIntent = intent.getBooleanExtra("isStatus", false);

        System.out.println("VideoActivity.onCreate " + videoUri + " " + timeDate);
        // A "video" extra of "0" closes the screen.
        if (String.valueOf(videoUri).equalsIgnoreCase("0")) {
            finish();
        }

        Toolbar toolbar = findViewById(R.id.toolbar_main_video);
        toolbar.setTitle("Video Stroy");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        dateView = findViewById(R.id.date);
        thumbView = findViewById(R.id.video_thumb);
        videoLayout = findViewById(R.id.videoview);
        fullscreenLayout = new FullscreenVideoLayout(VideoActivity.this);
        seekBar = findViewById(R.id.vcv_seekbar);
        playIcon = findViewById(R.id.play_rendom);
        fullscreenButton = findViewById(R.id.vcv_img_fullscreen);
        playButton = findViewById(R.id.vcv_img_play);
        totalTimeView = findViewById(R.id.vcv_txt_total);
        elapsedTimeView = findViewById(R.id.vcv_txt_elapsed);
        shareLayout = findViewById(R.id.share_video);
        setStatusLayout = findViewById(R.id.set_status_video);
        savedLayout = findViewById(R.id.saved_video);
        deleteLayout = findViewById(R.id.delete_video);
        savedIcon = findViewById(R.id.iv_savedVideo);
        prefs = new MediaPreferences(VideoActivity.this);

        addBannerAd(findViewById(R.id.adsbanner), "VideoActivity");

        videoLayout.setActivity(VideoActivity.this);


        // copyPath is the folder saved videos are copied into; prepareSaveDirectory also starts a
        // media scan of the temp path.
        copyPath = AppUtils.getStoragePath(this);
        tempDirPath = prepareSaveDirectory();


        try {
            // A failure to set the video source is only printed.
            videoLayout.setVideoURI(videoUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The "storyGalleryadapter" caller gets delete instead of save, and any other non-null
        // caller gets save instead of delete. With no caller, the layout's own visibility stays.
        if (callingActivity != null) {
            if (callingActivity.equalsIgnoreCase("storyGalleryadapter")) {
                savedIcon.setImageResource(R.drawable.fab_src);
                savedLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
                setStatusLayout.setVisibility(View.VISIBLE);


            } else {
                savedIcon.setImageResource(R.drawable.fab_src);
                savedLayout.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
                setStatusLayout.setVisibility(View.VISIBLE);

            }
        }


        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isActionPending = true;
                videoLayout.pause();
                Bundle param = new Bundle();
                param.putInt("StatusShareVideo", v.getId());
                // The file is shared through a FileProvider content Uri, whose authority must
                // match a provider declared as the package name plus ".provider".
                if (videoUri != null && tempDirPath!=null && savedPaths!=null) {
                    Uri uri = FileProvider.getUriForFile(VideoActivity.this, getApplicationContext().getPackageName() + ".provider", new File(videoUri.getPath()));
                    FileViewActivity.shareFile(VideoActivity.this, uri);
                }
            }
        });
        savedLayout.setOnClickListener(v -> startAttachmentDownload(v));
        if (timeDate != null) {
            // DateFormat.format takes the Number as milliseconds since the epoch through
            // longValue, so "1234.9" becomes 1234 ms. A non-numeric extra throws
            // NumberFormatException.
            double timeValue = Double.parseDouble(timeDate);
            dateView.setText(DATE_FORMAT.format(timeValue));
        }

        setStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLayout.pause();
                Bundle param = new Bundle();
                param.putInt("StatusVideoStorySet", v.getId());

                isActionPending = true;

                // Passes the file path to PostWA_Status under its video extra; isActionPending
                // stays true until this screen resumes.
                Intent intent = new Intent(VideoActivity.this, PostWA_Status.class);
                intent.putExtra(PostWA_Status.EXTRA_FILEPATH_VIDEO, videoUri.getPath());
                startActivity(intent);
            }
        });

        videoLayout.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                System.out.println("on completion done");
                ShowAdsVideoReplayDialog.launchForResult(VideoActivity.this);
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle param = new Bundle();
                param.putInt("StatusDeleteVideo", v.getId());
                videoLayout.pause();
                openChatMessageDelete();
                // The download preference is turned off when the delete screen opens, before it
                // answers, even if the user cancels there.
                prefs.setDownloadEnabled(false);
            }
        });

        ImageView mBackImageView = findViewById(R.id.mBackView);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the thumbnail loader's threads and drops its cache.
        picasso.shutdown();
        // Removes the temp folder tree named by prepareSaveDirectory; savedPaths is cleared
        // afterwards.
        if (tempDirPath != null) {
            deleteRecursive( new File(tempDirPath));
        }
        savedPaths.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("on pause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("on restart");
    }

    // When set, the screen closes itself the next time it is resumed.
    public static boolean finishOnResume;

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from share or set-status ends the pending action, so later copies report
        // normally.
        isActionPending = false;
        // When the player is idle, a thumbnail is loaded through Picasso with
        // VideoRequestHandler's scheme put before the Uri. Tapping the play icon hides both views
        // and starts playback.
        if (!videoLayout.isPlaying()  && playIcon!=null) {
            playIcon.setVisibility(View.VISIBLE);
            thumbView.setVisibility(View.VISIBLE);
            picasso.load(VideoRequestHandler.videoScheme + ":" + videoUri).into(thumbView);
            playIcon.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playIcon.setVisibility(View.GONE);
                            thumbView.setVisibility(View.GONE);
                            videoLayout.start();
                        }
                    });


        } else {
            thumbView.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
        }

        // The static flag is reset before finishing, so it closes the screen on one resume only.
        if (finishOnResume) {
            finishOnResume = false;
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering an object with a sticky subscriber delivers the latest sticky MessageEvent
        // to it right away.
        EventBus.getDefault().register(this);
    }

    /** The sticky MessageEvent this screen registers for; onStop removes it. */
    @Subscribe(sticky = true)
    public void onMessageEvent(MessageEvent event) {
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);

        // After unregistering, the sticky MessageEvent is removed, so a later onStart does not
        // receive it again.
        MessageEvent stickyEvent = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    private void scanSavedVideo() {
        // Scans the single savePath with the MIME type video/mp4. The completion callback resends
        // the scanned Uri as an ACTION_MEDIA_SCANNER_SCAN_FILE intent through
        // LocalBroadcastManager only, and ignores errors. The Uri is null when the scan fails.
        MediaScannerConnection.scanFile(this, new String[]{savePath},

                new String[]{"video/mp4"},
                new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        System.out.println("completed");
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(uri);
                        try {
                            LocalBroadcastManager.getInstance(VideoActivity.this).sendBroadcast(mediaScanIntent);


                        } catch (Exception ex) {

                        }
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }
}
