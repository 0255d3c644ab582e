/*
 * Checks the text formatting helpers and the stored watch history, using Robolectric's application
 * context, where history is absent until something is stored.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void sizeAndDurationTexts() {
        // With false, sizes step by 1024: 1023 stays in bytes, 1536 / 1024 = 1.5 KB and 2 << 30
        // gives 2.0 GB. With true, the step is 1000, so 1500 also gives 1.5 KB.
        assertEquals("1023 B", Utils.formatSize(1023, false));
        assertEquals("1.5 KB", Utils.formatSize(1536, false));
        assertEquals("2.0 GB", Utils.formatSize(2L << 30, false));
        assertEquals("1.5 KB", Utils.formatSize(1500, true));
        // The input is a millisecond string. 9999 ms shows as 0:09, so part seconds are dropped,
        // and 3600000 ms adds an hour field.
        assertEquals("0:09", Utils.formatDuration("9999"));
        assertEquals("1:00:00", Utils.formatDuration("3600000"));
    }

    @Test
    public void historyIsNullUntilStoredThenNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        // Before anything is stored, the result is null, not an empty list.
        assertNull(Utils.getHistory(context));
        for (String title : new String[]{"old", "new"}) {
            VideoItem video = new VideoItem();
            video.title = title;
            video.path = "/sdcard/" + title + ".mp4";
            Utils.addToHistory(context, video);
        }
        assertEquals("new", Utils.getHistory(context).get(0).title);
        assertEquals("/sdcard/old.mp4", Utils.getHistory(context).get(1).path);
    }
}
