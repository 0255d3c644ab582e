// Stand-in (stubs/): the start command, doing the host's part under Robolectric; see README.
package app.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlavan.videoplayer.hd.video.player.Activities.MainActivity;
import com.squareup.picasso.PicassoProvider;
import com.videoplayer.hd.video.player.songs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start: does the host's part (Picasso's provider, the media provider stand-in filled from a
 * tab-separated list of videos, the storage permission), starts MainActivity under Robolectric and
 * prints the action bar title and each row. Run: mvn -q test -Dtest=StartApp [-Dvideos=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Sets up the providers the host would create and fills the media stand-in from the file
     * (first line: column names). AsyncTask work runs at once; its results still wait for the main
     * looper.
     */
    public static MediaStoreProvider host(String videosFile) throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(PicassoProvider.class);
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        List<String> lines = Files.readAllLines(Paths.get(videosFile));
        String[] columns = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split("\t");
            ContentValues values = new ContentValues();
            for (int i = 0; i < columns.length; i++) {
                values.put(columns[i], cells[i]);
            }
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        return media;
    }

    public static MainActivity startMain(boolean permitted) {
        Application application = RuntimeEnvironment.getApplication();
        if (permitted) {
            shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The texts of one row, joined with " | ".
     */
    public static String rowText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = rowText(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() == 0 ? "" : " | ").append(child);
                }
            }
        }
        return text.toString();
    }

    @Test
    public void start() throws IOException {
        host(System.getProperty("videos", "stubs/videos.tsv"));
        MainActivity activity = startMain(true);
        System.out.println(activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.rv_folders);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(rowText(list.getChildAt(i)));
        }
    }
}
