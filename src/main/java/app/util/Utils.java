package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

import app.model.VideoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's own static helpers: text for dates, sizes and durations, the play history, and the
 * screen size.
 */
public class Utils {

    /**
     * Date text from milliseconds, e.g. "14/11/2023".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(millis));
    }

    /**
     * Size text from bytes, e.g. 1536 gives "1.5 KB"; si counts in 1000s instead of 1024s.
     */
    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exponent = (int) (Math.log(bytes) / Math.log(unit));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exponent), "KMGTPE".charAt(exponent - 1));
    }

    /**
     * Duration text from milliseconds, e.g. "1:05" or "1:01:05".
     */
    public static String formatDuration(String millis) {
        long seconds = Long.parseLong(millis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Records a played video at the top of the history.
     */
    public static void addToHistory(Context context, VideoItem video) {
        List<VideoItem> history = getHistory(context);
        JSONArray array = new JSONArray();
        array.put(video.toJson());
        if (history != null) {
            for (VideoItem item : history) {
                array.put(item.toJson());
            }
        }
        saveHistory(context, array);
    }

    /**
     * The stored history, newest first, or null when none is stored.
     */
    public static List<VideoItem> getHistory(Context context) {
        String stored = context.getSharedPreferences("history", Context.MODE_PRIVATE).getString("history", null);
        if (stored == null) {
            return null;
        }
        List<VideoItem> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                VideoItem item = new VideoItem();
                item.id = json.getLong("id");
                item.displayName = json.optString("displayName", null);
                item.title = json.optString("title", null);
                item.date = json.optString("date", null);
                item.duration = json.optString("duration", null);
                item.resolution = json.optString("resolution", null);
                item.size = json.getLong("size");
                item.sizeText = json.optString("sizeText", null);
                item.path = json.optString("path", null);
                item.mimeType = json.optString("mimeType", null);
                list.add(item);
            }
        } catch (JSONException e) {
            return null;
        }
        return list;
    }

    public static void saveHistory(Context context, JSONArray history) {
        context.getSharedPreferences("history", Context.MODE_PRIVATE).edit().putString("history", history.toString()).apply();
    }

    /**
     * Screen width in pixels, or in dp for any other unit.
     */
    public static int getScreenWidth(Context context, String unit) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return "pixel".equals(unit) ? metrics.widthPixels : (int) (metrics.widthPixels / metrics.density);
    }

    /**
     * Screen height in pixels, or in dp for any other unit.
     */
    public static int getScreenHeight(Context context, String unit) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return "pixel".equals(unit) ? metrics.heightPixels : (int) (metrics.heightPixels / metrics.density);
    }
}
