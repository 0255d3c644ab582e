/*
 * Binds FolderItem rows to folder_list_item views, showing each folder's name and video count, and
 * a highlighted background for positions set in selectedItems. The adapter only reads
 * selectedItems, either as a count or as sorted positions.
 */
package app.videolist;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.FolderItem;

import com.videoplayer.hd.video.player.songs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the folder list; selectedItems keys are adapter positions, as in VideoListAdapter.
 */
public class SelectableAdapter extends RecyclerView.Adapter<SelectableAdapter.FolderViewHolder> {

    public Context context;
    public List<FolderItem> items;
    public SparseBooleanArray selectedItems = new SparseBooleanArray();

    public SelectableAdapter(Context context, List<FolderItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.folder_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        FolderItem folder = items.get(position);
        holder.nameView.setText(folder.name);
        // Singular only for exactly one: 1 gives "1 video", while 0 or 2 give "0 videos" or "2
        // videos".
        holder.countView.setText(folder.videoCount + (folder.videoCount == 1 ? " video" : " videos"));
        // The highlight is set or cleared only here, so a selection change shows only after the
        // row is bound again.
        holder.itemView.setBackgroundResource(selectedItems.get(position, false)
                ? R.drawable.selected_item : R.color.colorTransparent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedCount() {
        // Counts every stored key whatever its value, so a position holding false would count as
        // selected while showing unhighlighted.
        return selectedItems.size();
    }

    /**
     * Selected positions in ascending order.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> selectedPositions = new ArrayList<>(selectedItems.size());
        // SparseBooleanArray keeps its keys sorted, so reading keyAt in index order yields
        // ascending positions.
        for (int i = 0; i < selectedItems.size(); ++i) {
            selectedPositions.add(selectedItems.keyAt(i));
        }
        return selectedPositions;
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, countView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_folder_name);
            countView = itemView.findViewById(R.id.tv_video_count);
        }
    }
}
