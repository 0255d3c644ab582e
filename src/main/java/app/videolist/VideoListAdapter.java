/*
 * Binds a list of VideoItem entries to rows showing title, duration, resolution, size and a
 * thumbnail, and keeps selection flags by position. Each bind starts a ThumbnailLoader that turns
 * the video's file Uri into a path off the main thread and then hands that file to Picasso with a
 * default placeholder. The holder keeps its loader, so binding the row again cancels the earlier
 * one. Recycling cancels Picasso's pending request for the row and resets the image. Selected rows
 * get a highlighted background and the others a transparent one.
 */
package app.videolist;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.VideoItem;
import app.util.FileUriHelper;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.videoplayer.hd.video.player.songs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<VideoItem> videos;
    /**
     * Maps adapter position to true for selected rows; a missing key reads as not selected through
     * get(position, false).
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        VideoViewHolder holder = (VideoViewHolder) viewHolder;
        super.onViewRecycled(holder);
        // Cancelling first keeps a slow load for the old item from landing in the reused view; the
        // default image shows until the next bind.
        Picasso.get().cancelRequest(holder.thumbView);
        Picasso.get().load(R.drawable.default_video ).into(holder.thumbView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VideoViewHolder holder = (VideoViewHolder) viewHolder;
        // Any failure while binding, such as a position past the end of videos, is printed and
        // leaves the row partly filled.
        try {
            VideoItem videoFile = videos.get(position);
            holder.titleView.setText(videoFile.title);
            holder.durationView.setText(videoFile.duration);
            holder.resolutionView.setText(videoFile.resolution);
            holder.sizeView.setText(videoFile.sizeText);
            // The Uri goes to the loader, which turns it back into a path in the background.
            Uri uri = FileUriHelper.toUri(context, new File(videoFile.path));
            ThumbnailRequest thumbnailRequest = new ThumbnailRequest();
            thumbnailRequest.uri = uri;
            thumbnailRequest.target = holder.thumbView;
            // Cancelling the previous loader keeps its result from being drawn into this view once
            // it shows another position.
            if (holder.thumbnailTask == null) {
                holder.thumbnailTask = new ThumbnailLoader();
            } else {
                holder.thumbnailTask.cancel(true);
                holder.thumbnailTask = new ThumbnailLoader();
            }
            holder.thumbnailTask.execute(thumbnailRequest);
            // The background is set on every bind because recycled views keep the previous row's
            // background.
            if (selectedItems.get(position, false)) {
                holder.itemLayout.setBackgroundResource(R.drawable.selected_item);
            } else {
                holder.itemLayout.setBackgroundResource(R.color.colorTransparent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_list_item, parent, false);
        return new VideoViewHolder(view);
    }

    public VideoListAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Counts the keys stored in selectedItems.
     */
    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * SparseBooleanArray keeps keys sorted, so positions come out ascending; for example selecting
     * 5 then 2 yields [2, 5].
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> selectedPositions = new ArrayList<>(selectedItems.size());

        for (int i = 0; i < selectedItems.size(); ++i) {
            selectedPositions.add(selectedItems.keyAt(i));
        }

        return selectedPositions;
    }

    /**
     * Carries one thumbnail job: uri is set before execution, path is filled in the background,
     * and target is the view to draw into.
     */
    public class ThumbnailRequest {

        public Uri uri;
        public ImageView target;
        public String path;

    }

    public class ThumbnailLoader extends AsyncTask<ThumbnailRequest, Void, ThumbnailRequest> {


        @Override
        public void onPreExecute() {
        }

        @Override
        public ThumbnailRequest doInBackground(ThumbnailRequest... requests) {
            ThumbnailRequest request = requests[0];
            // The Uri-to-path conversion is the only work done off the main thread; Picasso loads
            // the image itself.
            request.path = FileUriHelper.toPath(context, request.uri);
            return request;
        }

        @Override
        public void onPostExecute(ThumbnailRequest request) {
            // A task cancelled by a rebind draws nothing.
            if (!isCancelled()) {
                Uri localUri = null;
                try{
                    // If path is null, new File throws, the exception is printed and localUri
                    // stays null.
                    localUri = Uri.fromFile(new File(request.path));
                }catch (Exception e){
                    e.printStackTrace();
                }
                RequestCreator requestCreator = Picasso.get().load(localUri);
                // default_video is shown as placeholder while the thumbnail loads
                requestCreator.placeholder(R.drawable.default_video);
                requestCreator.into(request.target);
            }
        }

    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;
        public RelativeLayout itemLayout;
        public TextView titleView, durationView, resolutionView, sizeView;
        /**
         * The loader currently running for this row, or null before its first bind.
         */
        public ThumbnailLoader thumbnailTask;


        public VideoViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.video_item_layout);
            titleView = itemView.findViewById(R.id.tv_title);
            durationView = itemView.findViewById(R.id.tv_duration);
            resolutionView = itemView.findViewById(R.id.tv_resolution);
            thumbView = itemView.findViewById(R.id.iv_video_thumb);
            sizeView = itemView.findViewById(R.id.tv_size);

        }

    }
}
