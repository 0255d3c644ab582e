/*
 * Shows a list of videos in one of three modes picked from the fragment arguments: with no
 * arguments it uses the list held by MainActivity, with no "history" key it queries MediaStore for
 * the videos directly inside "folder_path", and otherwise it loads the saved history. Touches on
 * the RecyclerView are fed to a gesture detector whose callbacks route back into onClick and the
 * action mode. A single tap plays a video, or toggles its selection while an action mode is open,
 * and a long press opens the action mode. The selection lives in the adapter, and the action
 * mode's menu reads it to show details, play or delete. Deletion removes rows from the adapter at
 * once, then deletes the MediaStore rows on a background task and asks MainActivity to reload its
 * videos, reaching it through a static weak reference set on attach.
 */
package app.folders;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.MediaStoreHelper;
import app.model.VideoItem;
import app.videolist.VideoListAdapter;
import app.util.Utils;

import com.fenlavan.videoplayer.hd.video.player.Activities.MainActivity;
import com.fenlavan.videoplayer.hd.video.player.Activities.VideoPlayerActivity;
import com.fenlavan.videoplayer.hd.video.player.Utils.MyRecyclerView;
import com.videoplayer.hd.video.player.songs.R;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class VideoListFragment extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {
    /**
     * Static, so every instance shares one reference and the most recently attached fragment's
     * host wins; the delete task reads it after the fragment may be gone.
     */
    public static WeakReference<MainActivity> activityRef;
    public Context context;
    public MyRecyclerView recyclerView;
    public VideoListAdapter adapter;
    public View rootView;
    public Bundle arguments;
    /**
     * In the no-arguments mode this is assigned, not copied, so it is the same list object as
     * MainActivity.videos.
     */
    public List<VideoItem> videos = new ArrayList<>();
    public GestureDetectorCompat gestureDetector;
    /**
     * Non-null only while selection mode is open; onClick uses this to choose between toggling a
     * selection and playing.
     */
    public ActionMode actionMode;

    public static WeakReference getActivityRef() {
        return activityRef;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host is not a MainActivity the cast throws, the exception is swallowed, and
            // the previous reference stays in place.
            activityRef = new WeakReference<>((MainActivity) getActivity());
        } catch (Exception ignored) {
        }
    }


    @Override
    @SuppressLint("WrongConstant")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_videos, container, false);
        arguments = this.getArguments();
        if (arguments == null) {
            videos = MainActivity.videos;
        } else if (arguments.getString("history") == null) {
            MediaStoreHelper mediaStoreHelper = new MediaStoreHelper(getActivity());
            String folderPath = arguments.getString("folder_path");
            List<VideoItem> list = new ArrayList<>();
            // A trailing % turns the folder path into a prefix match, so the query also returns
            // siblings such as "/sdcard/MoviesOld/c.mp4" for folder "/sdcard/Movies", and the
            // parent check below discards them too.
            String[] selectionArgs = new String[]{folderPath + "%"};

            // The LIKE match also returns subfolders, so only direct children of the folder are kept
            Cursor cursor = mediaStoreHelper.context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    mediaStoreHelper.projection,
                    MediaStore.Video.Media.DATA + " Like ?",
                    selectionArgs,
                    MediaStore.Video.Media.DATE_ADDED + " DESC");
            // Rows arrive newest first because of the DATE_ADDED DESC sort order, and that order
            // is kept in the list.
            while (cursor.moveToNext()) {
                if (new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))).getParent().equalsIgnoreCase(folderPath)) {
                    VideoItem video = new VideoItem();
                    video.id = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
                    video.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    video.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                    // DATE_ADDED is in seconds and is scaled to milliseconds before formatting,
                    // e.g. 1600000000 becomes 1600000000000.
                    video.date = Utils.formatDate(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED))) * 1000);
                    video.duration = Utils.formatDuration(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                    video.resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
                    video.size = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                    // The raw byte count is kept in size for summing in the details dialog, and
                    // sizeText holds the readable form for display.
                    video.sizeText = Utils.formatSize(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))), false);
                    video.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    video.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    list.add(video);
                }
            }
            cursor.close();
            videos = list;
        } else {
            // If no history is stored (null), the fragment keeps its initial empty list and shows
            // nothing.
            List<VideoItem> list = Utils.getHistory(context);
            if (list != null) {
                videos = list;
            }
        }

        adapter = new VideoListAdapter(context, videos);
        recyclerView = rootView.findViewById(R.id.rv_videos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The fragment is its own item-touch listener, and the gesture detector built on the next
        // line is what turns those raw touches into taps and long presses.
        recyclerView.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new GestureListener());
        return rootView;
    }

    /**
     * Flips one row in the adapter's selection, redraws only that row, and shows the new count in
     * the action mode title, so actionMode must already be non-null when this runs.
     */
    public final void toggleSelection(int position) {
        if (adapter.selectedItems.get(position, false)) {
            adapter.selectedItems.delete(position);
        } else {
            adapter.selectedItems.put(position, true);
        }
        adapter.notifyItemRangeChanged(position, 1);
        int count = this.adapter.getSelectedCount();
        actionMode.setTitle(getResources().getString(R.string.selected_count, count));
    }

    /**
     * The whole list is sent with the index so the player can move between videos; position -1
     * (RecyclerView.NO_POSITION, returned when a view is no longer bound) is skipped.
     */
    public final void playVideo(int position) {
        if (isAdded() && position >= 0) {
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            if (videos.get(position).path != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("video_index", position);
                bundle.putSerializable("video_list", (Serializable) videos);
                intent.putExtra("video_info", bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Handles the action mode menu; every branch reads positions from the adapter's current
     * selection, captured once before the switch.
     */
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        List<Integer> positions = adapter.getSelectedPositions();
        switch (item.getItemId()) {
            case R.id.menu_details:
                Dialog dialog;
                // One selected video gets a full field-by-field description; several get only a
                // count and a summed size.
                if (adapter.getSelectedCount() == 1) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                    alertBuilder.setTitle("Video Details");
                    VideoItem video = videos.get(positions.get(0));
                    StringBuilder sb = new StringBuilder();
                    String message = sb.append("Title : ").append(video.title).append("\n\nName : ").append(video.getName()).append("\n\nPath : ").append(video.path).append("\n\nCreated Date : ").append(video.getCreatedDate()).append("\n\nVideo Type : ").append(video.getVideoType()).append("\n\nResolution : ").append(video.resolution).append("\n\nDuration : ").append(video.duration).append("\n\nSize : ").append(video.sizeText).toString();
                    alertBuilder.setMessage(message);
                    alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog = alertBuilder.create();
                } else {
                    long selectedSize = 0;
                    // Sums raw byte sizes, e.g. two videos of 100 and 250 bytes give 350, which is
                    // then formatted once for display.
                    for (int i = positions.size() - 1; i >= 0; i--) {
                        selectedSize += videos.get(positions.get(i)).size;
                    }
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                    alertBuilder.setTitle("Video Details");
                    StringBuilder sb = new StringBuilder();
                    String message = sb.append("Selected Videos : ").append(adapter.getSelectedCount()).append("\nTotal Size : ").append(Utils.formatSize(selectedSize, false)).toString();
                    alertBuilder.setMessage(message);
                    alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog = alertBuilder.create();
                }
                dialog.show();
                break;
            case R.id.menu_delete:
                // Without write permission the request is sent and the method returns at once
                // without opening the delete dialog, so the user has to pick delete again after
                // granting.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this.getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        Log.e("MYTAG", "Permission Granted");
                    }
                    return true;
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.delete_video));
                    builder.setMessage(getResources().getString(R.string.this_will_delete_video));
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Ids are collected before rows are removed, because removal shifts
                            // the indexes that videos.get(position) depends on.
                            List<Long> toDeleteIds = new ArrayList<>();
                            // Going from the last position to the first means a removal only
                            // shifts entries after it; with positions in ascending order, the ones
                            // still to be handled stay valid.
                            for (int i = positions.size() - 1; i >= 0; i--) {
                                try {
                                    int position = positions.get(i);
                                    toDeleteIds.add(videos.get(position).id);
                                    adapter.videos.remove(position);
                                    adapter.notifyItemRangeRemoved(position, 1);
                                    // In the history list, drop the saved history entry at the same position
                                    JSONArray array = new JSONArray();
                                    // History is reloaded and rewritten once per deleted row,
                                    // which relies on the history order matching the displayed
                                    // order in history mode.
                                    List<VideoItem> list = Utils.getHistory(context);
                                    // The size check keeps list.remove inside bounds, e.g.
                                    // position 3 needs at least 4 stored entries; outside history
                                    // mode the stored history is left alone.
                                    if (arguments != null && arguments.getString("history") != null && list != null && list.size() >= position + 1) {
                                        list.remove(position);
                                        for (VideoItem videoItem : list) {
                                            array.put(videoItem.toJson());
                                        }
                                        Utils.saveHistory(context, array);
                                    }
                                } catch (IndexOutOfBoundsException ignored) {
                                }
                            }
                            // The MediaStore rows are deleted only after the adapter has been
                            // updated, so the list changes on screen before the storage work
                            // finishes.
                            new DeleteVideosTask().execute(toDeleteIds);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                return true;
            case R.id.menu_play:
                // Plays the first selected position, so with several selected only one video
                // starts.
                int position = positions.get(0);
                playVideo(position);
                return true;
        }
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The first menu entry is shown only for a single selection and hidden for two or more;
        // with zero selected its visibility is left unchanged.
        if (adapter.getSelectedCount() == 1) {
            menu.getItem(0).setVisible(true);
        } else if (1 < adapter.getSelectedCount()) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        adapter.selectedItems.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title follows the same three modes as onCreateView, picked by the same argument
        // checks.
        if (arguments == null) {
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.home));
        } else if (arguments.getString("history") == null) {
            ((MainActivity) getActivity()).setActionBarTitle(arguments.getString("folder_name"));
        } else {
            ((MainActivity) getActivity()).setActionBarTitle(context.getResources().getString(R.string.history));
        }
    }

    @Override
    public void onPause() {
        // Ending the mode here triggers onDestroyActionMode, so a selection does not survive the
        // fragment leaving the screen.
        if (actionMode != null)
            actionMode.finish();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getId() == R.id.video_item) {
            int position = recyclerView.getChildAdapterPosition(v);
            if (actionMode != null) {
                toggleSelection(position);
                // Invalidating re-runs onPrepareActionMode so the first menu entry matches the new
                // count, and the mode closes once nothing is left selected.
                actionMode.invalidate();
                if (adapter.getSelectedCount() == 0)
                    actionMode.finish();
            } else {
                playVideo(position);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Every touch goes to the gesture detector, and returning false lets the RecyclerView keep
        // handling scrolls and flings itself.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true keeps the mode open with the menu inflated from menu_cab_videos.
        mode.getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Turns the detector's events into row actions by finding the child view under the touch
     * point.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap fires only once the detector has ruled out a double tap, so
            // it does not also start on the second tap.
            onClick(recyclerView.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A long press while the mode is open, or on empty space, does nothing.
            if (actionMode != null || view == null)
                return;
            // actionMode is assigned before toggleSelection runs, because toggleSelection sets the
            // title on it.
            actionMode = getActivity().startActionMode(VideoListFragment.this);
            toggleSelection(recyclerView.getChildAdapterPosition(view));
            super.onLongPress(e);
        }
    }

    /**
     * Receives the ids of the videos to delete as its single list argument and deletes them off
     * the main thread.
     */
    public class DeleteVideosTask extends AsyncTask<List<Long>, Void, Void> {
        @Override
        public void onPreExecute() {
        }

        @SafeVarargs
        @Override
        public final Void doInBackground(List<Long>... params) {
            // Uses the static reference rather than this fragment, and does nothing if the
            // activity is gone or finishing.
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                MediaStoreHelper mediaStoreHelper = new MediaStoreHelper(activity);
                for (Long id : params[0]) {
                    // Each id becomes a content URI under the external video collection, and
                    // deleting it removes that MediaStore row.
                    Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    mediaStoreHelper.context.getContentResolver().delete(uri, null, null);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            // After deleting, MainActivity reloads its videos so its list matches storage again,
            // but only if the activity is still alive and not finishing.
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                ((MainActivity) activity).loadVideos(true);
            }
        }
    }


}
