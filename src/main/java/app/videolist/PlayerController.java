/*
 * Shows and drives the player's control bar. The constructor inflates player_controls into the
 * anchor view, hidden, wires eight buttons and the seek bar to this object, and hides the close,
 * rotate and zoom controls that the options leave off. Clicks and user seeks go to the
 * PlayerListener, which also supplies position, duration and play state. progressUpdater refreshes
 * the seek bar and time labels once a second while the listener reports playing. onPlaybackStarted
 * starts that loop, and onPlaybackCompleted leaves the bar full and the controls visible.
 */
package app.videolist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.Utils;

import com.videoplayer.hd.video.player.songs.R;

/**
 * The player's on-screen controls, laid over anchorView; every action goes to the PlayerListener.
 */
public class PlayerController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * ResizeSurfaceView compares scale modes with ==, so these literals are passed as they are.
     */
    public static final String[] SCALE_MODES = {"Fit Screen", "Stretch", "100%"};

    public interface PlayerListener {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int position);

        boolean isPlaying();

        int getBufferPercentage();

        boolean isCompleted();

        void toggleOrientation();

        void setScaleMode(String scaleMode);

        void updateZoom(String zoomAction);

        void close();

        void playNext();

        void playPrevious();
    }

    /**
     * Context and listener are fixed at creation and the rest are set afterwards. anchorView has
     * to be set before PlayerController is built, as the constructor adds the controls to it. The
     * booleans default to false, which hides their buttons.
     */
    public static class PlayerOptions {
        public final Context context;
        public final PlayerListener listener;
        public String videoTitle;
        public boolean closeEnabled;
        public SurfaceView surfaceView;
        public boolean toggleOrientationEnabled;
        public boolean zoomEnabled;
        public FrameLayout anchorView;

        public PlayerOptions(Context context, PlayerListener listener) {
            this.context = context;
            this.listener = listener;
        }
    }

    public final PlayerListener listener;
    public final View controlsView;
    public final TextView titleView, positionView, durationView, zoomView;
    public final Button playButton, scaleButton;
    public final SeekBar seekBar;
    public int scaleIndex;
    /**
     * Reposts itself every 1000 ms only while isPlaying is true, so after a pause or the end of
     * the video the next run refreshes once and the loop stops.
     */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (listener.isPlaying()) {
                controlsView.postDelayed(this, 1000);
            }
        }
    };

    public PlayerController(PlayerOptions options) {
        listener = options.listener;
        // Inflated with attachToRoot false and then added by hand, so the layout params come from
        // anchorView while the returned view is the controls' own root.
        controlsView = LayoutInflater.from(options.context).inflate(R.layout.player_controls, options.anchorView, false);
        options.anchorView.addView(controlsView);
        // Stays hidden until toggleControls or onPlaybackCompleted shows it.
        controlsView.setVisibility(View.GONE);
        titleView = controlsView.findViewById(R.id.tv_video_title);
        positionView = controlsView.findViewById(R.id.tv_position);
        durationView = controlsView.findViewById(R.id.tv_total_time);
        zoomView = controlsView.findViewById(R.id.tv_zoom);
        playButton = controlsView.findViewById(R.id.btn_play);
        scaleButton = controlsView.findViewById(R.id.btn_scale);
        seekBar = controlsView.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        setVideoTitle(options.videoTitle);
        int[] buttons = {R.id.btn_close, R.id.btn_previous, R.id.btn_play, R.id.btn_next, R.id.btn_rotate,
                R.id.btn_scale, R.id.btn_zoom_in, R.id.btn_zoom_out};
        for (int id : buttons) {
            controlsView.findViewById(id).setOnClickListener(this);
        }
        show(R.id.btn_close, options.closeEnabled);
        show(R.id.btn_rotate, options.toggleOrientationEnabled);
        show(R.id.btn_zoom_in, options.zoomEnabled);
        show(R.id.btn_zoom_out, options.zoomEnabled);
        show(R.id.tv_zoom, options.zoomEnabled);
    }

    private void show(int id, boolean shown) {
        controlsView.findViewById(id).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void toggleControls() {
        // Progress is refreshed on every toggle because progressUpdater does not run while paused,
        // so the labels could otherwise be stale when shown.
        controlsView.setVisibility(isShowing() ? View.GONE : View.VISIBLE);
        updateProgress();
    }

    public boolean isShowing() {
        return controlsView.getVisibility() == View.VISIBLE;
    }

    public void setVideoTitle(String title) {
        titleView.setText(title);
    }

    public void setZoomText(String text) {
        zoomView.setText(text);
    }

    public void onPlaybackStarted() {
        playButton.setText("Pause");
        // Removing a pending run first keeps a second start from stacking two once-a-second loops.
        controlsView.removeCallbacks(progressUpdater);
        progressUpdater.run();
    }

    public void onPlaybackCompleted() {
        playButton.setText("Replay");
        updateProgress();
        controlsView.setVisibility(View.VISIBLE);
    }

    public void updateProgress() {
        int duration = listener.getDuration();
        // Once completed, the position is taken as the duration, so the bar ends full and both
        // labels match; for example, 65000 ms gives 1:05 on each.
        int position = listener.isCompleted() ? duration : listener.getCurrentPosition();
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        positionView.setText(Utils.formatDuration(String.valueOf(position)));
        durationView.setText(Utils.formatDuration(String.valueOf(duration)));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_close) {
            listener.close();
        } else if (id == R.id.btn_play) {
            // Pause does not cancel progressUpdater; its next run sees isPlaying false and stops
            // rescheduling.
            if (listener.isPlaying()) {
                listener.pause();
                playButton.setText("Play");
            } else {
                listener.start();
                onPlaybackStarted();
            }
        } else if (id == R.id.btn_previous) {
            listener.playPrevious();
        } else if (id == R.id.btn_next) {
            listener.playNext();
        } else if (id == R.id.btn_rotate) {
            listener.toggleOrientation();
        } else if (id == R.id.btn_scale) {
            // Cycles 0, 1, 2, 0: scaleIndex starts at 0, so the first tap picks Stretch, the next
            // 100%, then Fit Screen again.
            scaleIndex = (scaleIndex + 1) % SCALE_MODES.length;
            scaleButton.setText(SCALE_MODES[scaleIndex]);
            listener.setScaleMode(SCALE_MODES[scaleIndex]);
        } else if (id == R.id.btn_zoom_in) {
            listener.updateZoom("z_in");
        } else if (id == R.id.btn_zoom_out) {
            listener.updateZoom("z_out");
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user drags seek; the setProgress call in updateProgress also lands here with
        // fromUser false and must not seek.
        if (fromUser) {
            listener.seekTo(progress);
            positionView.setText(Utils.formatDuration(String.valueOf(progress)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
