package app.folders;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.stubs.StartApp;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers: the sample library as real files under a folder, a user's touches on a list, and
 * background work held back.
 */
public final class Library {

    /**
     * Creates the files of stubs/videos.tsv under root (in place of /storage/emulated/0) and fills
     * the media stand-in with them.
     */
    public static void fill(File root) throws IOException {
        String tsv = new String(Files.readAllBytes(Paths.get("stubs/videos.tsv")))
                .replace("/storage/emulated/0", root.getPath());
        for (String line : tsv.split("\n")) {
            String path = line.split("\t")[6];
            if (path.startsWith("/")) {
                new File(path).getParentFile().mkdirs();
                new File(path).createNewFile();
            }
        }
        File list = new File(root, "videos.tsv");
        Files.write(list.toPath(), tsv.getBytes());
        StartApp.host(list.getPath());
    }

    private static void touch(View list, View row, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void tap(View list, View row) {
        touch(list, row, MotionEvent.ACTION_DOWN);
        touch(list, row, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Holds AsyncTask work back, as a slow background does, until runHeldWork runs it.
     */
    public static List<Runnable> holdBackgroundWork() {
        List<Runnable> work = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        return work;
    }

    public static void runHeldWork(List<Runnable> work) {
        while (!work.isEmpty()) {
            work.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void longPress(View list, View row) {
        touch(list, row, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(list, row, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
