package a.b.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void sizeAndDurationTexts() {
        assertEquals("1023 B", v.a(1023, false));
        assertEquals("1.5 KB", v.a(1536, false));
        assertEquals("2.0 GB", v.a(2L << 30, false));
        assertEquals("1.5 KB", v.a(1500, true));
        assertEquals("0:09", v.d("9999"));
        assertEquals("1:00:00", v.d("3600000"));
    }

    @Test
    public void historyIsNullUntilStoredThenNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(v.a(context));
        for (String title : new String[]{"old", "new"}) {
            VideoItem video = new VideoItem();
            video.title = title;
            video.path = "/sdcard/" + title + ".mp4";
            v.a(context, video);
        }
        assertEquals("new", v.a(context).get(0).title);
        assertEquals("/sdcard/old.mp4", v.a(context).get(1).path);
    }
}
