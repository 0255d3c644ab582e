package app.util;

import android.content.Context;

import app.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the video loaders need to query MediaStore: a context and the columns they read.
 */
public class MediaStoreHelper {
    public Context context;
    public String[] projection = {"_id", "_display_name", "title", "date_added", "duration",
            "resolution", "_size", "_data", "mime_type"};
    public List<VideoItem> videos = new ArrayList<>();

    public MediaStoreHelper(Context context) {
        this.context = context;
    }
}
