/*
 * Carries one video's metadata as public fields: getName takes the last segment of path, the other
 * two getters return date and mimeType as stored, and toJson writes every field under its own
 * name, the keys Utils.getHistory reads back.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;

/**
 * One video read from MediaStore; passed whole to the player in a Bundle and stored in the
 * history as JSON.
 */
public class VideoItem implements Serializable {
    public long id;
    public String displayName;
    public String title;
    public String date;
    public String duration;
    public String resolution;
    public long size;
    public String sizeText;
    public String path;
    public String mimeType;

    public String getName() {
        // path must be set, since new File(null) throws NullPointerException.
        return new File(path).getName();
    }

    public String getCreatedDate() {
        return date;
    }

    public String getVideoType() {
        return mimeType;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null String value makes JSONObject.put drop the key, so unset fields are absent
            // from the JSON and getHistory's optString(..., null) restores them as null.
            json.put("id", id).put("displayName", displayName).put("title", title).put("date", date)
                    .put("duration", duration).put("resolution", resolution).put("size", size)
                    .put("sizeText", sizeText).put("path", path).put("mimeType", mimeType);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
