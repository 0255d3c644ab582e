package app.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Turns a video file into a Uri and back into a file path.
 */
public class FileUriHelper {

    public static Uri toUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    public static String toPath(Context context, Uri uri) {
        return uri.getPath();
    }
}
