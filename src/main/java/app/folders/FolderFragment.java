package app.folders;

import a.b.k.k;
import a.b.k.v;
import a.g.k.c_2;
import a.k.a.q;
import a.p.d.p;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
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

import androidx.appcompat.app.AlertController;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.model.FolderItem;
import app.util.MediaStoreHelper;
import app.videolist.SelectableAdapter;

import com.fenlavan.videoplayer.hd.video.player.Activities.MainActivity;
import com.fenlavan.videoplayer.hd.video.player.Utils.MyRecyclerView;
import com.videoplayer.hd.video.player.songs.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Folder list screen; a long press starts multi-select, and a tap opens the folder's videos or,
 * while selecting, toggles that row.
 */
public class FolderFragment extends Fragment implements
        p.r, View.OnClickListener, ActionMode.Callback {

    public Context context;
    public MyRecyclerView recyclerView;
    public SelectableAdapter folderAdapter;
    public List<FolderItem> folders = new ArrayList<>();
    public ActionMode actionMode;
    /**
     * Static and weak, so background tasks can tell the activity has finished without keeping it
     * alive.
     */
    public static WeakReference<MainActivity> activityRef;
    public View rootView;
    public c_2 gestureDetector;


    @Override
    public void a(boolean hidden) {

    }

    @Override
    public void A() {
        F = true;
        MainActivity objDashBoard = (MainActivity) g();
        objDashBoard.setToolbarTitle(r().getString(R.string.app_name));
    }

    @SuppressLint("WrongConstant")
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = g();
        rootView = inflater.inflate(R.layout.fragment_folders, container, false);
        // get folders array list
        folders = MainActivity.folderList;
        folderAdapter = new SelectableAdapter(context, folders);

        recyclerView = (MyRecyclerView) rootView.findViewById(R.id.rv_folders);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Sets the layout orientation to vertical.
        layoutManager.k(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(folderAdapter);
        recyclerView.a(this);
        gestureDetector = new c_2(context, new FolderGestureListener());
        return rootView;
    }

    @Override
    public boolean a(p rv, MotionEvent e) {
        // Touches are only fed to the gesture detector; returning false lets the list keep
        // scrolling normally.
        gestureDetector.a.a(e);
        return false;
    }

    @Override
    public void b(p rv, MotionEvent e) {

    }

    @Override
    public void onClick(View v) {

        // A tap in the gaps between rows finds no child view, so the click is ignored.
        if (v == null) {
            return;
        }

        if (v.getId() == R.id.folder_item) {
            final int index = recyclerView.e(v);
            if (actionMode != null) {
                toggleSelection(index);
                // if the selected items count is 0, we finish the action mode
                if (folderAdapter.getSelectedCount() == 0) {
                    actionMode.finish();
                }
            } else {

                Bundle args = new Bundle();
                args.putString("folder_path", folders.get(index).path);
                args.putString("folder_name", folders.get(index).name);

                Fragment fragmentTwo = new VideoListFragment();
                fragmentTwo.b(args);
                // Replaces the folder list with the video list and adds it to the back stack, so
                // Back returns here.
                q manager = s.a();
                manager.a(R.id.fragmentContainer,
                        fragmentTwo, "open_folder", 2);
                String _backStateName = VideoListFragment.class.getSimpleName();
                manager.a(_backStateName);
                manager.a();
            }
        }

    }

    public class FolderGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            View v = recyclerView.a(e.getX(), e.getY());
            // Only the first long press starts selection; later ones are ignored while the action
            // mode is open.
            if (actionMode == null) {
                if (v != null) {
                    actionMode = g().startActionMode(FolderFragment.this);
                    toggleSelection(recyclerView.e(v));
                    super.onLongPress(e);
                }
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps that come after the activity begins finishing are dropped.
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                onClick(recyclerView.a(e.getX(), e.getY()));
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Flips one row's selection, redraws only that row and shows the new count in the title. Needs
     * an active actionMode.
     */
    public final void toggleSelection(int position) {
        SelectableAdapter adapter = folderAdapter;
        if (adapter.selectedItems.get(position, false)) {
            adapter.selectedItems.delete(position);
        } else {
            adapter.selectedItems.put(position, true);
        }
        adapter.a.a(position, 1);
        actionMode.setTitle(r().
                getString(R.string.selected_count, folderAdapter.getSelectedCount()));
    }

    @TargetApi(21)
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_cab_folders, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false means the menu is never refreshed after it is created.
        return false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

        final List<Integer> selectedPositions = folderAdapter.getSelectedPositions();
        switch (item.getItemId()) {
            case R.id.menu_delete:
                k.a_2 builder = new k.a_2(g());
                builder.a_4.f = r().getString(R.string.delete_folder);
                builder.a_4.h = r().getString(R.string.this_will_delete_folder);
                builder.a_4.k = new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                List<String> folderPaths = new ArrayList<>();
                                // looping reversely for correct indexing of adapter
                                for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                                    int position = selectedPositions.get(i);
                                    folderPaths.add(folders.get(position).path);
                                    folderAdapter.items.remove(position);
                                    folderAdapter.a(position);
                                }
                                // The rows are removed from the list right away; the files and
                                // media entries are deleted afterwards in the background.
                                new DeleteFoldersTask().execute(folderPaths);
                                dialog.dismiss();
                                mode.finish();
                            }
                        };
                AlertController.b_2 params = builder.a_4;
                params.i = "Delete";

                builder.a_4.n = new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };
                params = builder.a_4;
                params.l = "Cancel";
                builder.a().show();
                return true;

            case R.id.menu_details:

                View view;
                Button btnOK;
                if (folderAdapter.getSelectedCount() == 1) {
                    view = LayoutInflater.from(g()).inflate
                            (R.layout.dialog_box_details_folder, null);
                    TextView title = (TextView) view.findViewById(R.id.folder_name);
                    TextView folder_path = (TextView) view.findViewById(R.id.folder_path);
                    TextView total_videos = (TextView) view.findViewById(R.id.total_videos);
                    TextView size = (TextView) view.findViewById(R.id.size);
                    btnOK = (Button) view.findViewById(R.id.btn_ok);
                    // Only one position is selected in this branch, so the loop fills the dialog
                    // once.
                    for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                        int position = selectedPositions.get(i);
                        title.setText(folders.get(position).name);
                        folder_path.setText(folders.get(position).path);
                        total_videos.setText(String
                                .format(Locale.US, "%d", folders.get(position).videoCount));
                        size.setText(v.a(folders.get(position).size, false));
                    }

                } else {
                    view = LayoutInflater.from(g()).inflate
                            (R.layout.dialog_box_details_multiple_folder, null);
                    TextView size = (TextView) view.findViewById(R.id.video_size);
                    btnOK = (Button) view.findViewById(R.id.btn_ok);
                    TextView totalSelectedFiles = (TextView) view.findViewById(R.id.total_selected);
                    totalSelectedFiles.setText("" + folderAdapter.getSelectedCount());
                    long video_size = 0;
                    for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                        int position = selectedPositions.get(i);
                        // Sizes are added as a long, so large folders together do not overflow.
                        video_size += folders.get(position).size;
                    }
                    size.setText(v.a(video_size, false));
                }

                final Dialog dialog = new Dialog(g(), R.style.CustomDialog);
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

    public class DeleteFoldersTask extends AsyncTask<List<String>, Void, Void> {


        @SafeVarargs
        @Override
        public final Void doInBackground(List<String>... params) {

            // Skips the deletion when the activity is gone or finishing.
            final Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            MediaStoreHelper mediaStoreHelper = new MediaStoreHelper(g());

            for (String path : params[0]) {
                File file = new File(path);
                if (file.exists() && file.isDirectory()) {
                    // remove the media store entries of the videos directly inside this folder
                    String[] selectionArgs = {path + "%"};
                    Cursor cursor = mediaStoreHelper.context.getContentResolver()
                            .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data"},
                                    "_data Like ?", selectionArgs, "date_added DESC");
                    while (cursor.moveToNext()) {
                        if (new File(cursor.getString(cursor.getColumnIndexOrThrow("_data"))).getParent()
                                .equalsIgnoreCase(path)) {
                            mediaStoreHelper.context.getContentResolver()
                                    .delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                            Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_id")))),
                                            null, null);
                        }
                    }
                    cursor.close();
                }
                // File.delete only removes an empty directory, or a plain file; failure is not
                // reported.
                file.delete();
            }

            return null;

        }

        @Override
        public void onPostExecute(Void result) {
            final Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Reloads the folder list so it matches the disk again after deleting.
                MainActivity mainActivity = (MainActivity) g();
                mainActivity.refresh(true);
            }
        }

        @Override
        public void onPreExecute() {

        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        SelectableAdapter adapter = folderAdapter;
        // Clears every selection and redraws the whole list so no highlight is left behind.
        adapter.selectedItems.clear();
        adapter.d();
    }

    @Override
    public void z() {
        // Closing the action mode when the view is torn down, so it does not outlive this screen.
        if (actionMode != null) {
            actionMode.finish();
        }
        F = true;
    }


    @Override
    public void a(Context context) {
        super.a(context);
        try {
            // The cast fails if the host is not a MainActivity; activityRef then keeps its old
            // value.
            activityRef = new WeakReference<MainActivity>((MainActivity) g());
        } catch (Exception e) {

        }
    }
}
