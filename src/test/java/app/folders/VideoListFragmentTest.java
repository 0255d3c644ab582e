/*
 * Robolectric tests of the video list. Setup fills the sample library, starts MainActivity and
 * taps the Movies row, so rv_videos lists Beach then City and the fragment is found under the tag
 * open_folder. The tests cover the details dialog for one and two videos and starting the player.
 * They check that deleting needs write permission and a confirmation and leaves the history whole.
 * They also check that deleting from the history list drops its entry and still finishes after the
 * list is left.
 */
package app.folders;

import static app.folders.Library.holdBackgroundWork;
import static app.folders.Library.longPress;
import static app.folders.Library.runHeldWork;
import static app.folders.Library.tap;
import static app.stubs.StartApp.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.model.VideoItem;
import app.util.Utils;

import com.fenlavan.videoplayer.hd.video.player.Activities.MainActivity;
import com.fenlavan.videoplayer.hd.video.player.Activities.VideoPlayerActivity;
import com.videoplayer.hd.video.player.songs.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();
    public MainActivity activity;
    public RecyclerView videos;
    public VideoListFragment fragment;

    @Before
    public void openMovies() throws Exception {
        Library.fill(temporaryFolder.getRoot());
        activity = startMain(true);
        RecyclerView folders = activity.findViewById(R.id.rv_folders);
        tap(folders, folders.getChildAt(1));
        videos = activity.findViewById(R.id.rv_videos);
        fragment = (VideoListFragment) activity.getSupportFragmentManager().findFragmentByTag("open_folder");
    }

    /**
     * Text of the latest dialog's standard message view, where both details dialogs put their
     * text.
     */
    private String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void selectVideosDetailsAndPlay() {
        longPress(videos, videos.getChildAt(0));
        assertEquals("1 selected", fragment.actionMode.getTitle().toString());
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_details, 0);
        String path = new File(temporaryFolder.getRoot(), "Movies/beach.mp4").getPath();
        // Each field appears as "Label : value", separated by blank lines; 1:05 is the m:ss form
        // for 65 seconds.
        assertEquals("Title : Beach\n\nName : beach.mp4\n\nPath : " + path + "\n\nCreated Date : 14/11/2023"
                + "\n\nVideo Type : video/mp4\n\nResolution : 1920x1080\n\nDuration : 1:05\n\nSize : 15.0 MB",
                dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        tap(videos, videos.getChildAt(1));
        assertEquals("2 selected", fragment.actionMode.getTitle().toString());
        // With two videos selected Play is hidden; it returns once the selection is back to one.
        assertFalse(fragment.actionMode.getMenu().findItem(R.id.menu_play).isVisible());
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_details, 0);
        // The total is Beach's 15.0 MB plus City's 5.0 MB.
        assertEquals("Selected Videos : 2\nTotal Size : 20.0 MB", dialogMessage());

        tap(videos, videos.getChildAt(0));
        assertTrue(fragment.actionMode.getMenu().findItem(R.id.menu_play).isVisible());
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_play, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // Tapping Beach again deselects it, leaving City, whose index 1 goes to the player in the
        // video_info bundle.
        assertEquals(1, play.getBundleExtra("video_info").getInt("video_index"));
    }

    @Test
    public void deleteNeedsWritePermissionThenConfirm() {
        // history, newest first: City, Party, Clip
        for (int i = MainActivity.videos.size() - 1; i >= 1; i--) {
            // Each call puts its video on top, so adding indices 3, 2, 1 (Clip, Party, City)
            // leaves City first.
            Utils.addToHistory(activity, MainActivity.videos.get(i));
        }
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        longPress(videos, videos.getChildAt(0));
        tap(videos, videos.getChildAt(1));
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // Without the permission, delete requests it with request code 1 and leaves both videos
        // listed.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(2, videos.getAdapter().getItemCount());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling keeps both rows and the selection, so the next delete still acts on Beach and
        // City.
        assertEquals(2, videos.getAdapter().getItemCount());

        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, videos.getAdapter().getItemCount());
        assertFalse(new File(temporaryFolder.getRoot(), "Movies/beach.mp4").exists());
        // Two of the four MediaStore rows are gone, and the static MainActivity.videos shrinks to
        // match.
        assertEquals(2, activity.getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
        assertEquals(2, MainActivity.videos.size());
        // a folder's positions are not the history's: its entries stay
        assertEquals(3, Utils.getHistory(activity).size());
    }

    @Test
    public void deleteFromHistoryDropsItsEntryAndGoesOnWhenTheListIsLeft() {
        Utils.addToHistory(activity, MainActivity.videos.get(3));
        Utils.addToHistory(activity, MainActivity.videos.get(2)); // history, newest first: Party, Clip
        // Held before the list opens, so background work started from here on is only queued until
        // runHeldWork.
        List<Runnable> background = holdBackgroundWork();
        Bundle args = new Bundle();
        args.putString("history", "history");
        activity.openVideoList(args);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView history = activity.findViewById(R.id.rv_videos);
        // Row 0 is Party, the newest entry; the history list's fragment is tagged
        // VideoListFragment, not open_folder.
        longPress(history, history.getChildAt(0));
        ((VideoListFragment) activity.getSupportFragmentManager().findFragmentByTag("VideoListFragment"))
                .actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().popBackStackImmediate(); // the fragment detaches
        // Runs the queued delete after the fragment has detached, idling the looper after each
        // task.
        runHeldWork(background);
        List<VideoItem> entries = Utils.getHistory(activity);
        assertEquals(1, entries.size());
        // Party's entry is dropped and Clip remains, while MediaStore goes from 4 rows to 3.
        assertEquals("Clip", entries.get(0).title);
        assertEquals(3, activity.getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
        assertEquals(3, MainActivity.videos.size()); // the silent reload ran
    }
}
