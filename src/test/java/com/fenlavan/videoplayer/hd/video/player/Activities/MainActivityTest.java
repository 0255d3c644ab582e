/*
 * Drives the main screen under Robolectric against a video library that is read from a stubs file
 * before each test. The tests cover folder grouping and listing, the storage permission request, a
 * load that crosses activity recreation, the popup and options menus, and the exit confirmation.
 * Helpers imported from StartApp and Library start the activity, read row text, tap rows and hold
 * background work. clickPopupItem and findList open the popup and find its list in the newest
 * window. Some assertions read the static videos and folders lists on MainActivity after start.
 */
package com.fenlavan.videoplayer.hd.video.player.Activities;

import static app.folders.Library.holdBackgroundWork;
import static app.folders.Library.runHeldWork;
import static app.folders.Library.tap;
import static app.stubs.StartApp.host;
import static app.stubs.StartApp.rowText;
import static app.stubs.StartApp.startMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import app.folders.FolderFragment;
import app.model.FolderItem;
import app.videolist.VideoListAdapter;

import com.videoplayer.hd.video.player.songs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void fillLibrary() throws Exception {
        // Each test starts from this stubs file, and the titles, paths, sizes and counts asserted
        // below come from it.
        host("stubs/videos.tsv");
    }

    @Test
    public void libraryLoadsFoldersSortedByName() {
        MainActivity activity = startMain(true);
        assertEquals("HD Video Player", activity.getSupportActionBar().getTitle().toString());
        // newest first
        assertEquals("Beach", MainActivity.videos.get(0).title);
        // Clip sits at index 3, the last of the four videos that the all-videos list also counts.
        assertEquals("Clip", MainActivity.videos.get(3).title);
        // The four videos fall into three folders, held in name order: Camera, Movies, Movies2.
        assertEquals(3, MainActivity.folders.size());
        FolderItem movies = MainActivity.folders.get(1);
        assertEquals("Movies", movies.name);
        assertEquals("/storage/emulated/0/Movies", movies.path);
        assertEquals(2, movies.videoCount);
        // A folder's size is the sum of its videos' byte sizes, here 15 MiB + 5 MiB = 20971520.
        assertEquals(15728640L + 5242880L, movies.size);
        RecyclerView list = activity.findViewById(R.id.rv_folders);
        // Rows show the folder name and its count, with the singular for one video and the plural
        // for two.
        assertEquals("Camera | 1 video", rowText(list.getChildAt(0)));
        assertEquals("Movies | 2 videos", rowText(list.getChildAt(1)));
        assertEquals("Movies2 | 1 video", rowText(list.getChildAt(2)));
    }

    @Test
    public void permissionAskedThenGrantedOrRefused() {
        // Started with false, the activity asks for permission instead of loading.
        MainActivity activity = startMain(false);
        // Both storage permissions are requested together with code 123, and no folder fragment is
        // added until an answer comes.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FolderFragment"));

        // A refusal shows a toast and still adds no fragment. The same request is answered again
        // below with a grant.
        activity.onRequestPermissionsResult(123, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Idling the main looper runs posted work, such as the toast and the fragment commit,
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("App need permission to load videos.", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FolderFragment"));

        activity.onRequestPermissionsResult(123, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // After the grant, the fragment tagged FolderFragment appears and holds the three folders.
        FolderFragment fragment = (FolderFragment) activity.getSupportFragmentManager().findFragmentByTag("FolderFragment");
        assertEquals(3, fragment.folders.size());
    }

    @Test
    public void loadRunningWhileTheScreenRotatesShowsTheListOnce() {
        // Work collected here runs only when runHeldWork is called after recreate, so whatever it
        // loads finishes after the rotation.
        List<Runnable> background = holdBackgroundWork();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        runHeldWork(background);
        // One back stack entry and three adapter items show the result was applied once, not once
        // for each activity instance.
        assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
        RecyclerView list = controller.get().findViewById(R.id.rv_folders);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /**
     * Opens the popup with its button (android:onClick="showPopUpMenu") and clicks the item.
     */
    private int clickPopupItem(MainActivity activity, int itemId) {
        // performClick returns true only when a click listener ran, here the handler bound to the
        // menu button.
        assertTrue(activity.findViewById(R.id.btn_menu).performClick());
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // The popup opens in its own window, so the last view the window manager holds is its
        // root. findList then searches that tree for the menu list.
        ListView list = findList(windows.getViews().get(windows.getViews().size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by menu id, not position, and clicked through the list's
            // item-click path with a null view.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the number of items in the popup so callers can check the menu's size.
        return list.getAdapter().getCount();
    }

    /**
     * Depth-first search that returns the first ListView, or null when the tree has none. A view
     * that is not a group ends the loop at once.
     */
    private ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void popupMenuExitFinishes() {
        MainActivity activity = startMain(true);
        // The popup holds three items, and choosing exit finishes the activity.
        assertEquals(3, clickPopupItem(activity, R.id.exit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popupMenuOpensAllVideosAndHistory() {
        MainActivity activity = startMain(true);
        // All videos sets the action bar title to Home and lists all four library videos.
        clickPopupItem(activity, R.id.all_videos);
        assertEquals("Home", activity.getSupportActionBar().getTitle().toString());
        RecyclerView videos = activity.findViewById(R.id.rv_videos);
        assertEquals(4, videos.getAdapter().getItemCount());

        // playing a video records it in the history
        tap(videos, videos.getChildAt(1));
        // The tap only starts the player intent. Creating VideoPlayerActivity from it is what
        // makes City appear in History.
        Intent play = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(VideoPlayerActivity.class, play).create();
        clickPopupItem(activity, R.id.history);
        assertEquals("History", activity.getSupportActionBar().getTitle().toString());
        videos = activity.findViewById(R.id.rv_videos);
        // Only the video played above is listed, City from row 1 of the all-videos list.
        assertEquals(1, videos.getAdapter().getItemCount());
        assertEquals("City", ((VideoListAdapter) videos.getAdapter()).videos.get(0).title);

        // Back from History returns the title to Home.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void rateFallsBackToTheWebPage() {
        MainActivity activity = startMain(true);
        String id = activity.getPackageName();
        // Robolectric does not check that a started intent resolves, so this first click records
        // the market details intent for this package as it is.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_rate));
        assertEquals("market://details?id=" + id, shadowOf(activity).getNextStartedActivity().getDataString());

        // From here on, an intent with no handler fails. The market link cannot open, and the rate
        // action falls back to the web page, which the browser registered below can open.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + id));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_rate));
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void policyAndShare() {
        MainActivity activity = startMain(true);
        // The policy item opens its page with ACTION_VIEW.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_policy));
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://policy.example/privacy-policy.html", policy.getDataString());
        // Share sends plain text whose link ends with this package's id.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + activity.getPackageName()));
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity activity = startMain(true);
        activity.onBackPressed();
        // Back opens a confirmation dialog that cannot be cancelled, so only its buttons close it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // The negative button closes the dialog and keeps the activity. A second back followed by
        // the positive button finishes it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
