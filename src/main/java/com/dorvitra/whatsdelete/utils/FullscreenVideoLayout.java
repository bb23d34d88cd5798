/*
 * Wraps a VideoView and keeps the activity's play button, seek bar and time labels in step with
 * it. The controls exist only after setActivity, which looks them up by id and so must run after
 * the activity's layout is set; until then updatePlayButton and updateProgress do nothing. start
 * runs a 500 ms refresh loop on the main looper that stops itself once the video is no longer
 * playing, and detaching the view drops any pending tick. On completion the play icon is reset
 * first, then the event goes on to the listener given to setOnCompletionListener.
 */
package com.dorvitra.whatsdelete.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorvitra.whatsdelete.R;

import java.io.IOException;
import java.util.Locale;

/**
 * The video player of VideoActivity: a FrameLayout holding a VideoView. setActivity hooks up the
 * player controls of the activity's layout (vcv_img_play, vcv_seekbar, vcv_txt_elapsed,
 * vcv_txt_total, vcv_img_fullscreen); while playing, the seek bar and times follow the video.
 */
public class FullscreenVideoLayout extends FrameLayout {

    private VideoView videoView;
    private Activity activity;
    private SeekBar seekBar;
    private ImageButton playButton;
    private TextView elapsedText, totalText;
    private MediaPlayer.OnCompletionListener completionListener;
    /**
     * A main-looper handler, so the progress ticks update the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // After a pause or completion, the tick still refreshes once and then stops posting;
            // start posts it again.
            if (isPlaying()) {
                handler.postDelayed(this, 500);
            }
        }
    };

    public FullscreenVideoLayout(Context context) {
        super(context);
        init(context);
    }

    public FullscreenVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FullscreenVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Once prepared, the duration is known, so the total time and seek range fill in before
        // playback starts.
        videoView.setOnPreparedListener(mp -> updateProgress());
        videoView.setOnCompletionListener(mp -> {
            updatePlayButton();
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        });
    }

    /** Finds the player controls in the activity's layout and wires them to this player. */
    public void setActivity(Activity activity) {
        this.activity = activity;
        seekBar = activity.findViewById(R.id.vcv_seekbar);
        playButton = activity.findViewById(R.id.vcv_img_play);
        elapsedText = activity.findViewById(R.id.vcv_txt_elapsed);
        totalText = activity.findViewById(R.id.vcv_txt_total);
        ImageButton fullscreenButton = activity.findViewById(R.id.vcv_img_fullscreen);
        playButton.setOnClickListener(v -> {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek. updateProgress's own setProgress calls arrive with
                // fromUser false, so they do not seek the video back to where it already is.
                if (fromUser) {
                    videoView.seekTo(progress);
                    elapsedText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Full screen turns the screen to landscape; pressed again, back to portrait.
        fullscreenButton.setOnClickListener(v -> this.activity.setRequestedOrientation(
                this.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        // Sets the right icon at once, in case the video is already playing when the controls are
        // hooked up.
        updatePlayButton();
    }

    public void setVideoURI(Uri uri) throws IOException {
        videoView.setVideoURI(uri);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void start() {
        videoView.start();
        updatePlayButton();
        // Removing first keeps a single loop; pressing play twice would otherwise post two ticks
        // and refresh twice as often.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    public void pause() {
        videoView.pause();
        updatePlayButton();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    private void updatePlayButton() {
        if (playButton != null) {
            playButton.setImageResource(isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    private void updateProgress() {
        if (seekBar == null) {
            return;
        }
        // getDuration can be -1 before the video is prepared; clamping to 0 keeps the seek bar max
        // and the total label at zero instead.
        int duration = Math.max(videoView.getDuration(), 0);
        int position = videoView.getCurrentPosition();
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        elapsedText.setText(formatTime(position));
        totalText.setText(formatTime(duration));
    }

    private static String formatTime(int millis) {
        // Whole seconds, with minutes not wrapped into hours: 125000 ms gives "02:05" and 3725000
        // ms gives "62:05".
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending tick so no refresh runs against a detached view.
        handler.removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }
}
