package com.fenlavan.videoplayer.hd.video.player.Activities;

import static app.stubs.StartApp.host;
import static app.stubs.StartApp.rowText;
import static app.stubs.StartApp.startMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.folders.FolderFragment;
import app.model.FolderItem;

import com.videoplayer.hd.video.player.songs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void fillLibrary() throws Exception {
        host("stubs/videos.tsv");
    }

    @Test
    public void libraryLoadsFoldersSortedByName() {
        MainActivity activity = startMain(true);
        assertEquals("HD Video Player", activity.getSupportActionBar().getTitle().toString());
        // newest first
        assertEquals("Beach", MainActivity.videos.get(0).title);
        assertEquals("Clip", MainActivity.videos.get(3).title);
        assertEquals(3, MainActivity.folders.size());
        FolderItem movies = MainActivity.folders.get(1);
        assertEquals("Movies", movies.name);
        assertEquals("/storage/emulated/0/Movies", movies.path);
        assertEquals(2, movies.videoCount);
        assertEquals(15728640L + 5242880L, movies.size);
        RecyclerView list = activity.findViewById(R.id.rv_folders);
        assertEquals("Camera | 1 video", rowText(list.getChildAt(0)));
        assertEquals("Movies | 2 videos", rowText(list.getChildAt(1)));
        assertEquals("Movies2 | 1 video", rowText(list.getChildAt(2)));
    }

    @Test
    public void permissionAskedThenGrantedOrRefused() {
        MainActivity activity = startMain(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FolderFragment"));

        activity.onRequestPermissionsResult(123, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("App need permission to load videos.", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FolderFragment"));

        activity.onRequestPermissionsResult(123, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        FolderFragment fragment = (FolderFragment) activity.getSupportFragmentManager().findFragmentByTag("FolderFragment");
        assertEquals(3, fragment.folders.size());
    }
}
