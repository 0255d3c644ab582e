/*
 * Checks the size the resizing surface computes for each scale mode, and checks that zoom steps
 * stay within limits. The screen is 1080x1920 pixels, or 1920x1080 in landscape. computeVideoSize
 * takes the surface size, the video size, the mode name and a flag, and returns a VideoSize. After
 * applyScaleMode, the view reports minimum and maximum heights, and zoomSurface steps between
 * them, updating savedWidth, savedHeight and the layout params.
 */
package com.fenlavan.videoplayer.hd.video.player.Videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.fenlavan.videoplayer.hd.video.player.model.VideoSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * On a 1080x1920 pixel screen (1920x1080 in landscape).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ResizeSurfaceViewTest {

    private ResizeSurfaceView view() {
        ResizeSurfaceView view = new ResizeSurfaceView(RuntimeEnvironment.getApplication());
        // Zoom results are read back from these layout params, so every view gets them up front.
        view.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        return view;
    }

    private void assertSize(int width, int height, VideoSize size) {
        assertEquals(width + "x" + height, size.width + "x" + size.height);
    }

    @Test
    public void fitAnd100PercentInPortrait() {
        ResizeSurfaceView view = view();
        // Fit Screen scales the 16:9 video to the full 1080 width: 1080 * 1080 / 1920 = 607.5,
        // kept as 607. A video that already matches fills 1080x1920, and a zero video width gives
        // 0x0.
        assertSize(1080, 607, view.computeVideoSize(1080, 1920, 1920, 1080, "Fit Screen", false));
        assertSize(1080, 1920, view.computeVideoSize(1080, 1920, 1080, 1920, "Fit Screen", false));
        // 100% in portrait gives 720x405, which is still 16:9.
        assertSize(720, 405, view.computeVideoSize(1080, 1920, 1920, 1080, "100%", false));
        assertSize(0, 0, view.computeVideoSize(1080, 1920, 0, 1080, "Fit Screen", false));
    }

    @Test
    public void fitAnd100PercentInLandscape() {
        RuntimeEnvironment.setQualifiers("+land");
        ResizeSurfaceView view = view();
        assertSize(1920, 1080, view.computeVideoSize(1920, 1080, 1920, 1080, "Fit Screen", false));
        // In landscape, 100% gives 960x540, half of 1920x1080.
        assertSize(960, 540, view.computeVideoSize(1920, 1080, 1920, 1080, "100%", false));
        RuntimeEnvironment.setQualifiers("+w800dp"); // 2400x1080, wider than 16:9
        // On a screen wider than 16:9, Fit Screen is limited by height, so the video stays
        // 1920x1080 and does not fill the 2400 width.
        assertSize(1920, 1080, view().computeVideoSize(2400, 1080, 1920, 1080, "Fit Screen", false));
    }

    @Test
    public void stretchKeepingTheAspectRatioInPortrait() {
        ResizeSurfaceView view = view();
        // Stretch with true fills the 1920 height and widens to 1920 * 1920 / 1080 = 3413.3, kept
        // as 3413, which runs past the screen width.
        assertSize(3413, 1920, view.computeVideoSize(1080, 1920, 1920, 1080, "Stretch", true));
        assertSize(1080, 1920, view.computeVideoSize(1080, 1920, 1080, 1920, "Stretch", true));
    }

    @Test
    public void zoomStaysWithinItsLimits() {
        ResizeSurfaceView view = view();
        view.applyScaleMode(1080, 1920, 1920, 1080, "Fit Screen");
        assertEquals(360, view.getMinHeight());
        assertEquals(7680, view.getMaxHeight());
        // Ten zoom-out steps cannot take the saved height below 360, and it stops less than 60 px
        // above it. One zoom in then writes savedWidth to the layout params and reads 100%.
        for (int i = 0; i < 10; i++) {
            view.zoomSurface(1080, 1920, 1920, 1080, "Fit Screen", "z_out");
        }
        assertTrue(view.savedHeight >= 360 && view.savedHeight < 360 + 60);
        view.zoomSurface(1080, 1920, 1920, 1080, "Fit Screen", "z_in");
        assertEquals(view.savedWidth, view.getLayoutParams().width);
        assertEquals(100, view.getZoomPercentage());
    }
}
