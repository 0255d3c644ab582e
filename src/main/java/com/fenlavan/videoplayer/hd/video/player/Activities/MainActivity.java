/*
 * Runs the home screen. Once storage read permission is held, it starts LoadVideosTask, which
 * queries the MediaStore on a background thread. The task stores the videos, and the parent
 * folders grouped from them, in the static videos and folders lists. Unless the load was silent,
 * it then adds FolderFragment to the fragment container. Options and popup menu items open
 * VideoListFragment, share or rate the app, or finish the activity. Back navigation pops fragments
 * while more than one entry is stacked and asks for confirmation before exiting otherwise.
 */
package com.fenlavan.videoplayer.hd.video.player.Activities;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.videoplayer.hd.video.player.songs.R;

import app.folders.FolderFragment;
import app.folders.VideoListFragment;
import app.util.MediaStoreHelper;
import app.model.FolderItem;
import app.model.VideoItem;
import app.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Set to the newest instance in onCreate. onPostExecute compares against it, so a task started
     * by an older instance shows no fragment.
     */
    public static WeakReference<MainActivity> activityRef = null;

    /**
     * Shared results of the latest load. LoadVideosTask replaces each list as a whole rather than
     * editing it in place, and folders ends up sorted by name.
     */
    public static List<FolderItem> folders = new ArrayList<>();
    public static List<VideoItem> videos = new ArrayList<>();

    /**
     * The single Boolean argument passed to execute is the silent flag.
     */
    public class LoadVideosTask extends AsyncTask<Boolean, Void, Void> {

        public boolean silent;

        @Override
        public Void doInBackground(Boolean... params) {
            // Kept on the task because onPostExecute receives no parameters but still needs the
            // flag.
            silent = params[0];
            MediaStoreHelper msh = new MediaStoreHelper(MainActivity.this);
            // Queries with no selection, so every external video row is returned, newest first by
            // date_added.
            Cursor cursor = msh.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    msh.projection, null, null, "date_added DESC");
            if (cursor != null) {
                List<VideoItem> loadedVideos = new ArrayList<>();
                while (cursor.moveToNext()) {
                    VideoItem videoItem = new VideoItem();
                    // Numeric columns are read as strings and parsed. A null or non-numeric value
                    // makes Long.parseLong throw, which ends the whole background run.
                    videoItem.id = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
                    videoItem.displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    videoItem.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    // date_added is stored in seconds, so it is multiplied by 1000 to get the
                    // milliseconds formatDate expects, e.g. 1000 becomes 1,000,000.
                    videoItem.date = Utils.formatDate(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("date_added"))) * 1000L);
                    try {
                        // Only the duration is guarded. A failure here leaves the field unset and
                        // the row is still added.
                        videoItem.duration = Utils.formatDuration(cursor.getString(cursor.getColumnIndexOrThrow("duration")));
                    } catch (Exception e) {
                        // the duration stays unset when it cannot be read
                    }
                    videoItem.resolution = cursor.getString(cursor.getColumnIndexOrThrow("resolution"));
                    videoItem.size = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_size")));
                    // The same column is parsed twice: size keeps the raw byte count for folder
                    // totals, and sizeText holds the formatted form for display.
                    videoItem.sizeText = Utils.formatSize(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_size"))), false);
                    videoItem.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    videoItem.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
                    loadedVideos.add(videoItem);
                }
                // Replaced only when the query returned a cursor.
                msh.videos = loadedVideos;
                cursor.close();
            }
            // Assigned even when there was no cursor, in which case it takes whatever msh.videos
            // already held.
            videos = msh.videos;
            List<FolderItem> tempFolders = new ArrayList<>();
            for (VideoItem vi : msh.videos) {
                // Each video's parent directory is its folder key: for "/sdcard/Movies/a.mp4",
                // path is "/sdcard/Movies" and name is "Movies".
                String path = new File(vi.path).getParent();
                String name = new File(path).getName();
                FolderItem folderItem = new FolderItem();
                folderItem.name = name;
                folderItem.path = path;
                // The new item is counted with this video before the lookup. If contains finds an
                // equal item via FolderItem.equals, the new item is dropped and the existing one
                // is counted instead, so each video adds to exactly one folder.
                folderItem.incrementCount();
                folderItem.addSize(vi.size);
                if (tempFolders.contains(folderItem)) {
                    tempFolders.get(tempFolders.indexOf(folderItem)).incrementCount();
                    tempFolders.get(tempFolders.indexOf(folderItem)).addSize(vi.size);
                } else {
                    tempFolders.add(folderItem);
                }
            }
            folders = tempFolders;
            // String.compareTo is case-sensitive, so "Zoom" sorts before "apps".
            Collections.sort(folders, new FolderNameComparator());
            return null;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(Void result) {
            // Checked on the main thread after loading, since the activity may have been recreated
            // or closed in the meantime.
            MainActivity activity = activityRef.get();
            // A silent load only refreshes the static lists. The fragment is also skipped when the
            // activity is gone, replaced or finishing, so no transaction runs on a dead activity.
            if (activity != MainActivity.this || activity.isFinishing() || silent) return;
            // The folder list goes onto the back stack as its first entry. That is why both back
            // handlers treat a count above one as something to pop.
            FragmentTransaction ft = MainActivity.this.getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragmentContainer, new FolderFragment(), FolderFragment.class.getSimpleName());
            ft.addToBackStack(FolderFragment.class.getSimpleName());
            ft.commit();
        }

        public class FolderNameComparator implements Comparator<FolderItem> {

            @Override
            public int compare(FolderItem f1, FolderItem f2) {
                return f1.name.compareTo(f2.name);
            }
        }
    }

    public void loadVideos(boolean silent) {
        // Each call starts a fresh task, and the boolean becomes params[0] in doInBackground.
        new LoadVideosTask().execute(new Boolean[]{silent});
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activityRef = new WeakReference<MainActivity>(this);

        // Videos load only through this permission path, either at once or after the user grants
        // the request.
        checkStoragePermission();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.option_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Opens the store app for this package. When no app handles the market URI, it falls
            // back to the web store page.
            case R.id.action_rate:
                String KEY_APP_PNAME = getPackageName();
                try {
                    Uri uri = Uri.parse("market://details?id=" + KEY_APP_PNAME);
                    Intent googlePlay = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(googlePlay);
                } catch (ActivityNotFoundException anfe) {
                    Intent webPlay = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + KEY_APP_PNAME));
                    startActivity(webPlay);
                }
                return true;
            case R.id.action_policy:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/privacy-policy.html"));
                startActivity(browserIntent);
                return true;
            // Shares a plain-text link built from this app's package name through the system
            // chooser of send targets.
            case R.id.action_share:
                String appPackageName = getPackageName();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "Check out the App at: https://play.google.com/store/apps/details?id=" + appPackageName);
                intent.setType("text/plain");
                startActivity(intent);
                return true;
            // The Up button pops like back does. At the root, however, it calls
            // super.onBackPressed directly, which skips the exit dialog.
            case android.R.id.home:
                FragmentManager fm = getSupportFragmentManager();
                if (fm.getBackStackEntryCount() > 1) {
                    Log.i("MainActivity", "popping backstack");
                    // pop the top back stack entry
                    fm.popBackStack();
                } else {
                    Log.i("MainActivity", "nothing on backstack, calling super");
                    super.onBackPressed();
                }
                return true;

            default:
                // Returning false leaves unhandled items to other handlers.
                return false;
        }
    }

    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();
        // More than one entry means a fragment sits above the initial folder list.
        if (fm.getBackStackEntryCount() > 1) {
            Log.i("MainActivity", "popping backstack");
            // pop the top back stack entry
            fm.popBackStack();
        } else {
            // Any leftover fragment tagged "dialog" is queued for removal in this transaction.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?");
            // Not cancelable, so only Yes or No closes the dialog. Yes finishes the activity, and
            // No, with its null listener, just dismisses it.
            builder.setCancelable(false);
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            };
            builder.setPositiveButton("Yes", dialogClickListener);
            builder.setNegativeButton("No", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    public void checkStoragePermission() {
        // Only the read permission is checked, but read and write are requested together under
        // request code 123, which onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadVideos(false);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadVideos(false);
                } else {
                    // On denial nothing is loaded and no new request is made until
                    // checkStoragePermission runs again.
                    Toast.makeText(MainActivity.this, "App need permission to load videos.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public void showPopUpMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(MainActivity.this, v);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Exit finishes the activity. All videos opens the list with null arguments, and
                // history passes a "history" argument to the same fragment.
                switch (item.getItemId()) {
                    case R.id.exit:
                        finish();
                        return true;
                    case R.id.all_videos:
                        openVideoList(null);
                        return true;
                    case R.id.history:
                        Bundle args = new Bundle();
                        args.putString("history", "history");
                        openVideoList(args);
                        return true;
                }
                return false;
            }
        });
        popupMenu.getMenuInflater().inflate(R.menu.pop_up_menu, popupMenu.getMenu());
        popupMenu.show();
    }

    /**
     * Opens the video list on the back stack: every video without arguments, the history with a
     * "history" argument.
     */
    public void openVideoList(Bundle args) {
        Fragment fragment = new VideoListFragment();
        fragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace takes out the current fragment, but because the transaction is on the back
        // stack, popping it restores that fragment.
        ft.replace(R.id.fragmentContainer, fragment, VideoListFragment.class.getSimpleName());
        ft.addToBackStack(VideoListFragment.class.getSimpleName());
        ft.commit();
    }

    public void setActionBarTitle(String title) {
        // Skipped when the title is null or there is no action bar.
        if (title != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
