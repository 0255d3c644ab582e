/*
 * Plays a video full screen with MediaPlayer drawing onto a ResizeSurfaceView. It takes either a
 * list and index from the "video_info" bundle or a URI from the intent data. When the surface is
 * created, preparePlayer builds a fresh MediaPlayer and, on first use, the PlayerController. The
 * player is prepared synchronously; onPrepared then sets the orientation from the video's shape
 * and starts playback. The controller drives playback through the PlayerListener methods here, and
 * playNext or playPrevious move videoIndex and reload through loadCurrentVideo. The completed flag
 * and the stored video size are shared between these callbacks.
 */
package com.fenlavan.videoplayer.hd.video.player.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.videolist.PlayerController;
import app.model.VideoItem;
import app.util.Utils;

import com.fenlavan.videoplayer.hd.video.player.Videoplayer.ResizeSurfaceView;
import com.videoplayer.hd.video.player.songs.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends Activity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, PlayerController.PlayerListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener {

    public PlayerController controller;

    /**
     * Set in onPrepared. While it and videoWidth are 0, the resize callbacks skip rescaling.
     */
    public int videoHeight;
    public Uri videoUri;
    public String videoTitle;
    public String videoPath;
    public MediaPlayer mediaPlayer;
    public ResizeSurfaceView surfaceView;
    public View videoContainer;
    /**
     * Set on completion; cleared when playback starts or a new video is prepared.
     */
    public boolean completed;
    public int videoWidth;
    public View loadingView;
    /**
     * Current scale mode, passed to the surface on rotation and zoom; setScaleMode changes it.
     */
    public String scaleMode = "Fit Screen";
    public int videoIndex;

    /**
     * Stays empty when the activity is opened from intent data, so playNext and playPrevious then
     * do nothing.
     */
    public List<VideoItem> videoList = new ArrayList<VideoItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);

        Bundle videoInfo = getIntent().getBundleExtra("video_info");

        if (videoInfo != null) {
            // The list and index come from the bundle, and the chosen entry is added to history
            // before its path is checked.
            videoList = (List<VideoItem>) videoInfo.getSerializable("video_list");
            videoIndex = videoInfo.getInt("video_index");

            Utils.addToHistory(this, videoList.get(videoIndex));

            videoPath = videoList.get(videoIndex).path;
            videoTitle = videoList.get(videoIndex).title;

            // finish() does not end onCreate: the views below are still looked up, and videoUri
            // stays null.
            if (videoPath == null || videoPath.isEmpty())
                finish();
            else
                videoUri = Uri.parse(videoPath);
        } else {
            videoUri = getIntent().getData();
        }


        surfaceView = findViewById(R.id.videoSurface);
        videoContainer = findViewById(R.id.video_container);
        loadingView = findViewById(R.id.loading);
        surfaceView.getHolder().addCallback(this);

        // Taps on the container show or hide the controls once the controller exists.
        videoContainer.setOnClickListener(new ControlsToggleListener());
    }

    /**
     * Needs the controller, which preparePlayer has already created by the time playNext or
     * playPrevious can run.
     */
    public final void loadCurrentVideo() {
        Utils.addToHistory(this, videoList.get(videoIndex));

        videoPath = videoList.get(videoIndex).path;
        videoTitle = videoList.get(videoIndex).title;

        videoUri = Uri.parse(videoPath);
        controller.setVideoTitle(videoTitle);
        preparePlayer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reaching the activity itself are reported as unhandled.
        return false;
    }

    public class ControlsToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (controller == null) {
                return;
            }
            controller.toggleControls();
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Starting clears completed, so the controller no longer treats playback as finished.
            completed = false;
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    public int getBufferPercentage() {
        // Always reports 0 percent buffered.
        return 0;
    }

    @SuppressLint("WrongConstant")
    public boolean isLandscape() {
        // Compares the requested orientation, not the current one, so it mirrors what
        // toggleOrientation and onPrepared last asked for.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The first surface prepares the player. A later surface, for example after returning to
        // the activity, reattaches the existing player and resumes it.
        if (mediaPlayer == null) {
            preparePlayer();
        } else {
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Without a controller the player is released. With one it is only paused, so
        // surfaceCreated can resume it.
        if (controller == null) {
            releasePlayer();
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
    }

    public final void preparePlayer() {
        try {
            // Any previous player is released first, so switching videos never leaves two
            // MediaPlayer instances alive.
            releasePlayer();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnVideoSizeChangedListener(this);
            // The controller is built only once and kept across videos. loadCurrentVideo updates
            // its title instead.
            if (controller == null) {
                PlayerController.PlayerOptions options = new PlayerController.PlayerOptions(this, this);
                options.videoTitle = videoTitle;
                options.closeEnabled = true;
                options.surfaceView = surfaceView;
                options.toggleOrientationEnabled = true;
                options.zoomEnabled = true;
                options.anchorView = findViewById(R.id.videoSurfaceContainer);
                controller = new PlayerController(options);

            }
            loadingView.setVisibility(View.VISIBLE);
            // prepare() is synchronous; an IOException hides the loading view and tells the user,
            // and the listeners and display are still set.
            try {
                mediaPlayer.setDataSource(this, videoUri);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                loadingView.setVisibility(View.GONE);
                Toast.makeText(this, "Unable to play this video.", Toast.LENGTH_LONG).show();
            }
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDisplay(surfaceView.getHolder());
        } catch (Exception e) {
            // Any other failure while setting up is only logged.
            e.printStackTrace();
        }
    }

    public final void releasePlayer() {
        if (mediaPlayer != null) {
            // Setting the field to null makes every null-checked method act as if no player
            // exists.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void toggleOrientation() {
        setRequestedOrientation(isLandscape() ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onBackPressed() {
        // Back only acts while the controls are hidden: it stops and drops the player and
        // controller, then leaves. Otherwise the press is ignored.
        if (controller != null && !controller.isShowing()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            controller = null;

            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void setScaleMode(String scalemode) {
        scaleMode = scalemode;
        // Rescales using the screen size in pixels and the stored video size.
        surfaceView.applyScaleMode(Utils.getScreenWidth(this, "pixel"), Utils.getScreenHeight(this, "pixel"), videoWidth,
                videoHeight, scaleMode);
    }

    @Override
    public void updateZoom(String zoomAction) {
        if (mediaPlayer != null) {
            // Zooms relative to the screen and the player's own video size, then shows the new
            // zoom level on the controller.
            surfaceView.zoomSurface(Utils.getScreenWidth(this, "pixel"), Utils.getScreenHeight(this, "pixel"),
                    mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), scaleMode, zoomAction);

            controller.setZoomText(surfaceView.getZoomPercentage() + "%");
        }
    }

    @Override
    public void close() {
        releasePlayer();
        finish();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Fires from the player but rescales only after onPrepared has stored a size. It measures
        // against the container and always uses "Fit Screen".
        if (videoHeight > 0 && videoWidth > 0) {
            surfaceView.applyScaleMode(videoContainer.getWidth(), videoContainer.getHeight(),
                    mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), "Fit Screen");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation, the current scale mode is reapplied to the new screen size.
        if (videoWidth > 0 && videoHeight > 0) {
            surfaceView.applyScaleMode(Utils.getScreenWidth(this, "pixel"), Utils.getScreenHeight(this, "pixel"),
                    videoWidth, videoHeight, scaleMode);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        loadingView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        completed = false;
        videoHeight = player.getVideoHeight();
        videoWidth = player.getVideoWidth();
        // Picks the orientation from the video's shape: 1920x1080 gives landscape, while 720x1280
        // or a square video gives portrait.
        if (videoWidth > videoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mediaPlayer.start();
        controller.onPlaybackStarted();
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Marks playback finished so isCompleted reports it, then lets the controller react.
        completed = true;
        controller.onPlaybackCompleted();
    }

    public void playNext() {
        // Stops at the end: with 3 videos and index 2, 3 < 3 fails and nothing reloads.
        if ((videoIndex + 1) < videoList.size()) {
            videoIndex++;
            loadCurrentVideo();
        }
    }

    public void playPrevious() {
        // Stops at the start: at index 0, -1 >= 0 fails and nothing reloads.
        if ((videoIndex - 1) >= 0) {
            videoIndex--;
            loadCurrentVideo();
        }
    }

}
