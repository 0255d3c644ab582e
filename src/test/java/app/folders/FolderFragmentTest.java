/*
 * Robolectric tests of the folder list in MainActivity, run against a sample library of real files
 * in a temporary folder. The assertions set out its shape: row 0 is Camera with one video, row 1
 * is Movies with Beach and City (15.0 MB and 5.0 MB), and row 2 is Movies2 with one 1.0 MB video,
 * four videos in all. The tests open a folder and go back, toggle a multi-selection, read the
 * details dialogs, and delete folders only after confirming. One delete has background work that
 * finishes after the fragment is gone.
 */
package app.folders;

import static app.folders.Library.holdBackgroundWork;
import static app.folders.Library.longPress;
import static app.folders.Library.runHeldWork;
import static app.folders.Library.tap;
import static app.stubs.StartApp.rowText;
import static app.stubs.StartApp.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavan.videoplayer.hd.video.player.Activities.MainActivity;
import com.videoplayer.hd.video.player.songs.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderFragmentTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();
    public MainActivity activity;
    public RecyclerView folders;

    @Before
    public void start() throws Exception {
        // The library is filled before startMain so that the folder rows asserted straight
        // afterwards are built from it.
        Library.fill(temporaryFolder.getRoot());
        activity = startMain(true);
        folders = activity.findViewById(R.id.rv_folders);
    }

    /**
     * Looks the folder fragment up by its tag each time, since the test keeps no reference.
     */
    private FolderFragment fragment() {
        return (FolderFragment) activity.getSupportFragmentManager().findFragmentByTag("FolderFragment");
    }

    /**
     * Counts MediaStore video rows through the application's resolver; a null selection counts
     * them all, 4 for the sample library.
     */
    private int count(String selection) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void openFolderShowsItsDirectVideosAndBackReturns() {
        View gap = new View(activity); // a tap below the last row opens nothing
        // The gap view is never attached to the list; it only places tap's touch point 15 px below
        // the bottom of the third row.
        gap.layout(0, folders.getChildAt(2).getBottom() + 10, 100, folders.getChildAt(2).getBottom() + 20);
        tap(folders, gap);
        assertNull(activity.findViewById(R.id.rv_videos));
        tap(folders, folders.getChildAt(1)); // Movies, not Movies2
        assertEquals("Movies", activity.getSupportActionBar().getTitle().toString());
        RecyclerView videos = activity.findViewById(R.id.rv_videos);
        // Only the two files inside Movies are listed, not Movies2's video, despite the shared
        // name prefix.
        assertEquals(2, videos.getAdapter().getItemCount());
        assertEquals("Beach | 1:05 | 1920x1080 | 15.0 MB", rowText(videos.getChildAt(0)));
        assertEquals("City | 1:01:01 | 1280x720 | 5.0 MB", rowText(videos.getChildAt(1)));
        assertNotNull(((ImageView) videos.getChildAt(0).findViewById(R.id.iv_video_thumb)).getDrawable());

        activity.onBackPressed();
        // Idling the main looper lets the back-stack pop finish before the title and list are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HD Video Player", activity.getSupportActionBar().getTitle().toString());
        assertNull(activity.findViewById(R.id.rv_videos));
    }

    @Test
    public void selectFoldersTogglesAndEnds() {
        longPress(folders, folders.getChildAt(0));
        FolderFragment fragment = fragment();
        assertEquals("1 selected", fragment.actionMode.getTitle().toString());
        // A selected row's background is the selected_item drawable, checked here by its
        // GradientDrawable type.
        assertTrue(folders.getChildAt(0).getBackground() instanceof GradientDrawable);
        tap(folders, folders.getChildAt(2));
        assertEquals("2 selected", fragment.actionMode.getTitle().toString());
        tap(folders, folders.getChildAt(0));
        assertEquals("1 selected", fragment.actionMode.getTitle().toString());
        tap(folders, folders.getChildAt(2));
        // Unselecting the last folder ends the action mode, clears the selection and rebinds rows
        // to the transparent background, a ColorDrawable of color 0.
        assertNull(fragment.actionMode);
        assertEquals(0, fragment.folderAdapter.getSelectedCount());
        assertEquals(0, ((ColorDrawable) folders.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void folderDetailsForOneAndSeveral() {
        longPress(folders, folders.getChildAt(1));
        FolderFragment fragment = fragment();
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_details, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Movies", ((TextView) dialog.findViewById(R.id.folder_name)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.folder_path)).getText().toString().endsWith("/Movies"));
        assertEquals("2", ((TextView) dialog.findViewById(R.id.total_videos)).getText().toString());
        // Movies' total is 15.0 MB plus 5.0 MB.
        assertEquals("20.0 MB", ((TextView) dialog.findViewById(R.id.size)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());

        tap(folders, folders.getChildAt(2));
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_details, 0);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("2", ((TextView) dialog.findViewById(R.id.total_selected)).getText().toString());
        // With Movies2 added there are 2 folders and 21.0 MB, so Movies2 holds 1.0 MB; the
        // several-folder dialog uses its own view ids.
        assertEquals("21.0 MB", ((TextView) dialog.findViewById(R.id.video_size)).getText().toString());
    }

    @Test
    public void deleteFoldersAfterConfirmOnly() {
        longPress(folders, folders.getChildAt(1));
        FolderFragment fragment = fragment();
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling closes the dialog but keeps the action mode and the Movies selection, which
        // the next tap extends.
        assertFalse(dialog.isShowing());
        assertEquals(4, count(null));
        assertEquals(3, fragment.folders.size());

        tap(folders, folders.getChildAt(0)); // Camera too
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Movies (2) and Camera (1) go, leaving 4 − 3 = 1 MediaStore row. Their folders are
        // removed from disk, and the static MainActivity.folders shrinks to match.
        assertEquals(1, fragment.folders.size());
        assertEquals("Movies2", fragment.folders.get(0).name);
        assertEquals(1, count(null));
        File root = temporaryFolder.getRoot();
        assertFalse(new File(root, "Movies").exists());
        assertFalse(new File(root, "DCIM/Camera").exists());
        assertTrue(new File(root, "Movies2/party.mp4").exists());
        assertEquals(1, MainActivity.folders.size());
    }

    @Test
    public void deleteGoesOnWhenTheFolderListIsLeftMeanwhile() {
        // Held before confirming, so the delete's AsyncTask work is only queued and runs after the
        // fragment is popped.
        List<Runnable> background = holdBackgroundWork();
        longPress(folders, folders.getChildAt(1));
        fragment().actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().popBackStackImmediate(); // the fragment detaches
        runHeldWork(background);
        // Deleting Movies removes its two rows: 4 − 2 = 2.
        assertEquals(2, count(null));
        assertFalse(new File(temporaryFolder.getRoot(), "Movies").exists());
        assertEquals(2, MainActivity.folders.size()); // the silent reload ran
    }
}
