/*
 * Tests the full-screen player under Robolectric on a 1080x1920 pixel xxhdpi screen, where
 * ShadowMediaPlayer plays the known sources as 1920x1080 videos. Each test builds
 * VideoPlayerActivity from one of three intents: a list bundle, a row tapped in MainActivity, or a
 * view intent for a single uri. It then creates the surface and idles so the player prepares.
 * Clicks go to views inside the controller's controls view, and the main looper is idled after
 * each one so posted work and timed updates run.
 */
package com.fenlavan.videoplayer.hd.video.player.Activities;

import static app.folders.Library.tap;
import static app.stubs.StartApp.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.folders.Library;
import app.model.VideoItem;
import app.util.Utils;

import com.videoplayer.hd.video.player.songs.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoPlayerActivityTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @Before
    public void videosDecodeAs1920x1080() {
        // the host's part: a decoder that knows these sources and their size
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Every new shadow player reports 1920x1080, and the scale and zoom sizes asserted
            // below follow from it.
            ReflectionHelpers.setField(shadow, "videoWidth", 1920);
            ReflectionHelpers.setField(shadow, "videoHeight", 1080);
        });
        for (String name : new String[]{"a", "b", "c"}) {
            // MediaInfo(10000, 0) gives a 10000 ms duration and no preparation delay, so each
            // source is ready at the next idle.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/" + name + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
    }

    /**
     * Creates the activity and its surface, as the host does, and lets the player prepare.
     */
    private VideoPlayerActivity play(Intent intent) {
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // Robolectric does not create the surface, so surfaceCreated is called by hand. The idle
        // then lets the player prepare and start.
        activity.surfaceCreated(activity.surfaceView.getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private VideoPlayerActivity playList(int index) {
        ArrayList<VideoItem> list = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            VideoItem video = new VideoItem();
            video.title = name.toUpperCase();
            video.path = "/sdcard/" + name + ".mp4";
            list.add(video);
        }
        Bundle info = new Bundle();
        // The list and the starting index go into a bundle under video_info, and the activity
        // reads that bundle.
        info.putSerializable("video_list", list);
        info.putInt("video_index", index);
        return play(new Intent().putExtra("video_info", info));
    }

    private void click(VideoPlayerActivity activity, int id) {
        activity.controller.controlsView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(VideoPlayerActivity activity, int id) {
        return ((TextView) activity.controller.controlsView.findViewById(id)).getText().toString();
    }

    @Test
    public void tapOnAVideoRowPlaysItAndRecordsIt() throws Exception {
        Library.fill(temporaryFolder.getRoot());
        String path = new File(temporaryFolder.getRoot(), "Movies/city.mp4").getPath();
        // The tapped clip's path under the temporary folder gets its own 5000 ms media info so the
        // player can open it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MainActivity main = startMain(true);
        RecyclerView folders = main.findViewById(R.id.rv_folders);
        // Row 1 of the folders leads to the folder list, and its row 1 is the City clip. Tapping
        // it starts the player intent.
        tap(folders, folders.getChildAt(1));
        RecyclerView videos = main.findViewById(R.id.rv_videos);
        tap(videos, videos.getChildAt(1));

        VideoPlayerActivity activity = play(shadowOf(main).getNextStartedActivity());
        assertEquals("City", Utils.getHistory(activity).get(0).title);
        // Playback starts at once, the loading view is hidden and the player asks for landscape.
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("City", text(activity, R.id.tv_video_title));
    }

    @Test
    public void controlsPlayPauseSeekAndCompletion() {
        VideoPlayerActivity activity = playList(0);
        assertFalse(activity.controller.isShowing());
        // The controls start hidden, and a click on the video container shows them.
        activity.videoContainer.performClick();
        assertTrue(activity.controller.isShowing());

        // The play button toggles between pause and play.
        click(activity, R.id.btn_play);
        assertFalse(activity.isPlaying());
        click(activity, R.id.btn_play);
        assertTrue(activity.isPlaying());

        // After 2 s of playback the seek bar has moved at least 1000 ms. The position label shows
        // that same value through formatDuration, and the 10000 ms total reads 0:10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(activity.controller.seekBar.getProgress() >= 1000);
        assertEquals(Utils.formatDuration("" + activity.controller.seekBar.getProgress()), text(activity, R.id.tv_position));
        assertEquals("0:10", text(activity, R.id.tv_total_time));
        // Setting progress with false does not go through the user path, so onProgressChanged is
        // called by hand with fromUser true. After it, the player is at 8000 ms.
        activity.controller.seekBar.setProgress(8000, false);
        activity.controller.onProgressChanged(activity.controller.seekBar, 8000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentPosition() >= 8000 && activity.getCurrentPosition() < 9000);

        // Another 2.5 s goes past the 10 s end from 8 s, so playback completes and the button
        // reads Replay. Pressing it restarts from near zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(activity.isCompleted());
        assertEquals("Replay", text(activity, R.id.btn_play));
        click(activity, R.id.btn_play);
        assertTrue(activity.isPlaying());
        assertFalse(activity.isCompleted());
        assertTrue(activity.getCurrentPosition() < 1000);
    }

    @Test
    public void nextAndPreviousStopAtTheEnds() {
        VideoPlayerActivity activity = playList(0);
        // Previous at index 0 and next at the last index both leave the index unchanged.
        click(activity, R.id.btn_previous);
        assertEquals(0, activity.videoIndex);
        click(activity, R.id.btn_next);
        click(activity, R.id.btn_next);
        assertEquals("C", text(activity, R.id.tv_video_title));
        // Moving to C loads its path and keeps playing.
        assertEquals("/sdcard/c.mp4", activity.videoUri.toString());
        assertTrue(activity.mediaPlayer.isPlaying());
        click(activity, R.id.btn_next);
        assertEquals(2, activity.videoIndex);
        click(activity, R.id.btn_previous);
        assertEquals("B", text(activity, R.id.tv_video_title));
    }

    @Test
    public void scaleZoomRotateAndClose() {
        VideoPlayerActivity activity = playList(1);
        // Scale steps through Stretch, 100% and Fit Screen. For a 1920x1080 video on the 1080 px
        // wide surface, Stretch gives height 1920 and 100% gives width 720. Fit Screen gives 1080
        // wide and 1080 * 1080 / 1920 = 607.5, kept as 607.
        click(activity, R.id.btn_scale);
        assertEquals("Stretch", text(activity, R.id.btn_scale));
        assertEquals(1920, activity.surfaceView.getLayoutParams().height);
        click(activity, R.id.btn_scale);
        assertEquals("100%", text(activity, R.id.btn_scale));
        assertEquals(720, activity.surfaceView.getLayoutParams().width);
        click(activity, R.id.btn_scale);
        assertEquals("Fit Screen", text(activity, R.id.btn_scale));
        assertEquals(1080, activity.surfaceView.getLayoutParams().width);
        assertEquals(607, activity.surfaceView.getLayoutParams().height);

        // One zoom-in step widens 1080 to 1140 and the label reads 158%. Zooming out restores 1080
        // and the label reads 149%.
        click(activity, R.id.btn_zoom_in);
        assertEquals(1140, activity.surfaceView.getLayoutParams().width);
        assertEquals("158%", text(activity, R.id.tv_zoom));
        click(activity, R.id.btn_zoom_out);
        assertEquals(1080, activity.surfaceView.getLayoutParams().width);
        assertEquals("149%", text(activity, R.id.tv_zoom));

        int orientation = activity.getRequestedOrientation();
        // Rotate asks for portrait, and a second press restores the orientation asked for before.
        click(activity, R.id.btn_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        click(activity, R.id.btn_rotate);
        assertEquals(orientation, activity.getRequestedOrientation());

        // Close releases the player, which leaves the field null, and finishes the activity.
        click(activity, R.id.btn_close);
        assertNull(activity.mediaPlayer);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesOnlyWhileControlsAreHidden() {
        VideoPlayerActivity activity = playList(0);
        // A container click toggles the controls. Back while they show does not finish, and back
        // after a second click hides them does.
        activity.videoContainer.performClick();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.videoContainer.performClick();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoThatCannotBeReadIsReported() {
        // Setting this source throws IOException, so the loading view is hidden and a toast
        // reports the failure.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/bad.mp4"), new IOException("unsupported"));
        VideoPlayerActivity activity = play(new Intent(Intent.ACTION_VIEW, Uri.parse("/sdcard/bad.mp4")));
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals("Unable to play this video.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewIntentFromAnotherAppPlaysItsUri() {
        Uri uri = Uri.parse("content://media/external/video/media/7");
        // A content uri is registered with the application context, the form Robolectric uses for
        // uri data sources.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4");
        // The manifest routes a video/mp4 view intent to VideoPlayerActivity.
        assertEquals(VideoPlayerActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        VideoPlayerActivity activity = play(view);
        assertEquals(uri, activity.videoUri);
        assertTrue(activity.mediaPlayer.isPlaying());
        // With no list bundle, the video list is empty and only the given uri plays.
        assertTrue(activity.videoList.isEmpty());
    }
}
