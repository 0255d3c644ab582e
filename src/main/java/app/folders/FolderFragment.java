/*
 * Shows the folder list in a vertical RecyclerView and turns touches on it into opening a folder
 * or selecting several folders. Every touch goes through the item-touch listener into a gesture
 * detector. A confirmed single tap reaches onClick, which opens a VideoListFragment for the
 * folder, or toggles the row while the contextual action mode is active. A long press starts that
 * action mode. Its menu either deletes the selected folders or shows a details dialog. Deletion
 * removes the rows at once, then a background task clears the folders' MediaStore video entries
 * and asks MainActivity to reload videos.
 */
package app.folders;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.model.FolderItem;
import app.util.MediaStoreHelper;
import app.videolist.SelectableAdapter;
import app.util.Utils;

import com.fenlavan.videoplayer.hd.video.player.Activities.MainActivity;
import com.fenlavan.videoplayer.hd.video.player.Utils.MyRecyclerView;
import com.videoplayer.hd.video.player.songs.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FolderFragment extends Fragment implements
        RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {

    public Context context;
    public MyRecyclerView recyclerView;
    public SelectableAdapter folderAdapter;
    /**
     * Replaced in onCreateView by the list held in MainActivity.folders, so reads here go to that
     * shared list object.
     */
    public List<FolderItem> folders = new ArrayList<>();
    /**
     * Non-null while selection mode is active; onClick and onLongPress branch on it, and
     * onDestroyActionMode sets it back to null.
     */
    public ActionMode actionMode;
    /**
     * Static, so it is shared by every instance and outlives any single fragment; set in onAttach,
     * and the gesture listener and DeleteFoldersTask skip their work when it yields no activity or
     * a finishing one.
     */
    public static WeakReference<MainActivity> activityRef;
    public View rootView;
    public GestureDetectorCompat gestureDetector;


    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Runs each time the fragment becomes visible, including when it returns from the back stack,
     * so the action bar shows the app name again.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setActionBarTitle(getResources().getString(R.string.app_name));
    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_folders, container, false);
        // get folders array list
        folders = MainActivity.folders;
        folderAdapter = new SelectableAdapter(context, folders);

        recyclerView = rootView.findViewById(R.id.rv_folders);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Declares that adapter changes never resize the RecyclerView itself, so single-row
        // updates such as toggleSelection's avoid a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(folderAdapter);
        // From here on every touch on the list reaches onInterceptTouchEvent, which feeds
        // gestureDetector; the detector is created on the next line, before any touch can arrive.
        recyclerView.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new FolderGestureListener());
        return rootView;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector only observes the event; returning false leaves scrolling and flinging to
        // the RecyclerView itself.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    /**
     * Not reached, because onInterceptTouchEvent never claims a gesture.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    /**
     * Called with the row view found under a confirmed tap, not through a View click listener set
     * here.
     */
    @Override
    public void onClick(View v) {

        // A tap between or below rows gives null from findChildViewUnder.
        if (v == null) {
            return;
        }

        if (v.getId() == R.id.folder_item) {
            final int index = recyclerView.getChildAdapterPosition(v);
            // In selection mode a tap toggles the row; when that leaves nothing selected,
            // finishing the mode runs onDestroyActionMode, which clears the state.
            if (actionMode != null) {
                toggleSelection(index);
                // if the selected items count is 0, we finish the action mode
                if (folderAdapter.getSelectedCount() == 0) {
                    actionMode.finish();
                }
            } else {

                // The video list reads the folder to show from these two arguments.
                Bundle args = new Bundle();
                args.putString("folder_path", folders.get(index).path);
                args.putString("folder_name", folders.get(index).name);

                Fragment videoListFragment = new VideoListFragment();
                videoListFragment.setArguments(args);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragmentContainer,
                        videoListFragment, "open_folder");
                // Adding to the back stack makes Back return to this folder list, which then runs
                // onResume again.
                transaction.addToBackStack(VideoListFragment.class.getSimpleName());
                transaction.commit();
            }
        }

    }

    /**
     * Turns raw touches into taps and long presses; both act on the row under the touch point.
     */
    public class FolderGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A long press starts selection mode only when none is running and the press lands on
            // a row; the pressed row becomes the first selection.
            if (actionMode == null) {
                if (v != null) {
                    actionMode = getActivity().startActionMode(FolderFragment.this);
                    toggleSelection(recyclerView.getChildAdapterPosition(v));
                    super.onLongPress(e);
                }
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps are ignored once the shared activity reference is cleared or the activity is
            // finishing.
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                onClick(recyclerView.findChildViewUnder(e.getX(), e.getY()));
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Flips the row's selected flag, redraws only that row and puts the new count in the action
     * mode title. actionMode must be non-null, which holds because both callers run this only
     * after a mode has started. Example: with rows 0 and 2 selected, toggling 2 leaves row 0 and a
     * title built from count 1.
     */
    public final void toggleSelection(int position) {
        if (folderAdapter.selectedItems.get(position, false)) {
            folderAdapter.selectedItems.delete(position);
        } else {
            folderAdapter.selectedItems.put(position, true);
        }
        folderAdapter.notifyItemRangeChanged(position, 1);
        actionMode.setTitle(getResources().
                getString(R.string.selected_count, folderAdapter.getSelectedCount()));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_cab_folders, menu);
        // Returning true lets the action mode start with the inflated menu.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False reports that the menu was not changed.
        return false;
    }

    /**
     * Positions are taken once, before any row is removed. Delete returns true as handled; details
     * and unknown items fall through to false after any dialog is shown.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

        final List<Integer> selectedPositions = folderAdapter.getSelectedPositions();
        switch (item.getItemId()) {
            case R.id.menu_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.delete_folder));
                builder.setMessage(getResources().getString(R.string.this_will_delete_folder));
                builder.setPositiveButton("Delete", new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Each path is read before its row is removed, while the entry at
                                // that position is still the selected folder. If the positions
                                // come in ascending order, such as 1 and 3, removing 3 first keeps
                                // 1 pointing at the same folder.
                                List<String> folderPaths = new ArrayList<>();
                                // looping reversely for correct indexing of adapter
                                for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                                    int position = selectedPositions.get(i);
                                    folderPaths.add(folders.get(position).path);
                                    folderAdapter.items.remove(position);
                                    folderAdapter.notifyItemRemoved(position);
                                }
                                // Rows vanish from the list right away; the MediaStore and disk
                                // work runs off the main thread afterwards.
                                new DeleteFoldersTask().execute(folderPaths);
                                dialog.dismiss();
                                // Ending the mode runs onDestroyActionMode, which clears the
                                // selection; that must follow the loop, which still uses the
                                // positions.
                                mode.finish();
                            }
                        });

                builder.setNegativeButton("Cancel", new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                return true;

            case R.id.menu_details:

                View view;
                Button btnOK;
                // A single selection gets the full layout with name, path, video count and size;
                // several get only their count and combined size.
                if (folderAdapter.getSelectedCount() == 1) {
                    view = LayoutInflater.from(getActivity()).inflate
                            (R.layout.dialog_box_details_folder, null);
                    TextView title = view.findViewById(R.id.folder_name);
                    TextView folder_path = view.findViewById(R.id.folder_path);
                    TextView total_videos = view.findViewById(R.id.total_videos);
                    TextView size = view.findViewById(R.id.size);
                    btnOK = view.findViewById(R.id.btn_ok);
                    // Fills the fields from each selected position in turn, so the last one
                    // processed sets the text.
                    for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                        int position = selectedPositions.get(i);
                        title.setText(folders.get(position).name);
                        folder_path.setText(folders.get(position).path);
                        total_videos.setText(String
                                .format(Locale.US, "%d", folders.get(position).videoCount));
                        size.setText(Utils.formatSize(folders.get(position).size, false));
                    }

                } else {
                    view = LayoutInflater.from(getActivity()).inflate
                            (R.layout.dialog_box_details_multiple_folder, null);
                    TextView size = view.findViewById(R.id.video_size);
                    btnOK = view.findViewById(R.id.btn_ok);
                    TextView totalSelectedFiles = view.findViewById(R.id.total_selected);
                    totalSelectedFiles.setText("" + folderAdapter.getSelectedCount());
                    // Sizes are summed as long before formatting; for example folders of 1000 and
                    // 2500 bytes pass 3500 to Utils.formatSize.
                    long video_size = 0;
                    for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                        int position = selectedPositions.get(i);
                        video_size += folders.get(position).size;
                    }
                    size.setText(Utils.formatSize(video_size, false));
                }

                final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                dialog.setContentView(view);
                dialog.show();
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Takes a list of folder paths, removes the MediaStore records of videos directly inside each,
     * deletes the folder, and then has MainActivity reload its videos.
     */
    public class DeleteFoldersTask extends AsyncTask<List<String>, Void, Void> {


        @SafeVarargs
        @Override
        public final Void doInBackground(List<String>... params) {

            // Stops before touching MediaStore when there is no usable activity to supply a
            // context.
            final Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            MediaStoreHelper mediaStoreHelper = new MediaStoreHelper(activity);

            // Only the first argument list is read; execute is called with one list.
            for (String path : params[0]) {
                File file = new File(path);
                if (file.exists() && file.isDirectory()) {
                    // remove the media store entries of the videos directly inside this folder
                    String[] selectionArgs = {path + "%"};
                    // The LIKE pattern matches every path that starts with the folder path,
                    // including subfolders and sibling folders sharing that prefix, so the loop
                    // below filters the rows.
                    Cursor cursor = mediaStoreHelper.context.getContentResolver()
                            .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data"},
                                    "_data Like ?", selectionArgs, "date_added DESC");
                    while (cursor.moveToNext()) {
                        // Compares the file's parent directory with the folder path, ignoring
                        // case. Example: for /a/Movies, /a/Movies/x.mp4 matches, while
                        // /a/Movies/sub/y.mp4 and /a/Movies2/z.mp4 do not.
                        if (new File(cursor.getString(cursor.getColumnIndexOrThrow("_data"))).getParent()
                                .equalsIgnoreCase(path)) {
                            // Deletes the single record by appending its _id to the video content
                            // URI.
                            mediaStoreHelper.context.getContentResolver()
                                    .delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                            Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_id")))),
                                            null, null);
                        }
                    }
                    cursor.close();
                }
                // java.io.File.delete removes a directory only if it is empty; paths that are not
                // existing directories skip the MediaStore step but still reach this call.
                file.delete();
            }

            return null;

        }

        @Override
        public void onPostExecute(Void result) {
            final Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                MainActivity mainActivity = (MainActivity) activity;
                // Reloading rebuilds the video and folder data after the removals.
                mainActivity.loadVideos(true);
            }
        }

        @Override
        public void onPreExecute() {

        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Resetting to null lets the next long press start a new mode; clearing the flags and
        // redrawing every row removes all highlights.
        actionMode = null;
        folderAdapter.selectedItems.clear();
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // Leaving the screen ends selection mode, which runs onDestroyActionMode and clears the
        // selection.
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onPause();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A failed cast is swallowed, leaving activityRef with whatever value it held before.
        try {
            activityRef = new WeakReference<MainActivity>((MainActivity) getActivity());
        } catch (Exception e) {

        }
    }
}
