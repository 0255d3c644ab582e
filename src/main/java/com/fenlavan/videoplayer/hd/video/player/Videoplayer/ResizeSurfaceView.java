/*
 * Sizes a video SurfaceView for a scale mode and then steps that size through zoom actions.
 * computeVideoSize turns screen metrics, the available area and the video dimensions into a target
 * size. applyScaleMode writes that size into the layout params, records it in
 * savedWidth/savedHeight and computes the zoom limits the first time it runs. zoomSurface then
 * grows or shrinks from the saved size, accepts a result only inside the min/max limits, and
 * refreshes zoomPercentage against the "100%" size. applyScaleMode must run before zooming,
 * because while the limits are still -1 no zoomed size passes the bounds check.
 */
package com.fenlavan.videoplayer.hd.video.player.Videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.fenlavan.videoplayer.hd.video.player.model.VideoSize;

public class ResizeSurfaceView extends SurfaceView {
    /**
     * These are zoom bounds in pixels, and -1 means not yet computed. applyScaleMode recomputes
     * them only while any of the four is negative, so they keep the values from the first screen
     * orientation and video they were computed for.
     */
    public int maxHeight = -1;
    public int maxWidth = -1;
    public int minHeight = -1;
    public int minWidth = -1;
    /**
     * This is the last accepted surface size, the starting point for each zoom step.
     */
    public int savedHeight = -1;
    public int savedWidth = -1;
    /**
     * The first zoom in Stretch mode sets this, and nothing here clears it, so only that first
     * zoom starts from the stretched size.
     */
    public boolean stretchApplied = false;
    public int zoomPercentage = -1;

    // Ratio between the video sides, oriented to match the current screen orientation.
    public final float getAspectRatio(int videoWidth, int videoHeight) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // For example, a 1920x1080 video gives 1.777 on a portrait screen and 0.5625 on a
        // landscape one. A square screen takes the height/width form.
        return displayMetrics.widthPixels < displayMetrics.heightPixels ? (float) videoWidth / videoHeight : (float) videoHeight / videoWidth;
    }

    // Computes the surface size for the given scale mode ("100%", "Fit Screen", "Stretch" or any other mode).
    public final VideoSize computeVideoSize(float availableWidth, float availableHeight, int videoWidth, int videoHeight, String scaleMode, boolean keepAspectRatio) {
        int percentage;
        VideoSize videoSize = new VideoSize();
        // The "100%" mode is computed as "Fit Screen" and then shrunk by the percentage step at
        // the end.
        if (scaleMode == "100%") {
            scaleMode = "Fit Screen";
            percentage = 100;
        } else {
            percentage = -1;
        }
        // With a zero or negative video side, the VideoSize is returned as constructed.
        if (videoWidth > 0 && videoHeight > 0) {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            // Density times 0 makes this offset 0, so every screenHeight - heightOffset below is
            // the full screen height.
            int heightOffset = (int) (getContext().getResources().getDisplayMetrics().density * 0.0f);
            float aspectRatio = getAspectRatio(videoWidth, videoHeight);
            if (scaleMode == "Stretch") {
                // Stretch fills the whole screen and ignores the available area; only with
                // keepAspectRatio is one side recomputed from the ratio.
                videoSize.height = screenHeight;
                videoSize.width = screenWidth;
                if (keepAspectRatio) {
                    if (videoWidth > videoHeight) {
                        // The ratio is height/width in landscape and width/height in portrait, so
                        // the screen height gives the matching width by division or multiplication.
                        videoSize.width = (int) (screenWidth > screenHeight ? videoSize.height / aspectRatio : videoSize.height * aspectRatio);
                    } else {
                        // For example, on a 2400x1080 landscape screen a 1080x1920 video has ratio
                        // 1.777, so the width stays 2400 and the height becomes 4266.
                        videoSize.height = (int) (screenWidth > screenHeight ? videoSize.width * aspectRatio : videoSize.width / aspectRatio);
                    }
                }
            } else if (screenWidth < screenHeight) {
                if (videoWidth > videoHeight) {
                    if (scaleMode == "Fit Screen") {
                        // Fit Screen with a wide video on a portrait screen fills the available
                        // width unless the derived height would overflow. For example, with
                        // 1080x2000 available and ratio 1.777, the height is 607 and the width
                        // 1080.
                        float fittedHeight = availableWidth / aspectRatio;
                        if (fittedHeight > availableHeight) {
                            videoSize.height = (int) availableHeight;
                            videoSize.width = (int) (availableHeight * aspectRatio);
                        } else {
                            videoSize.height = (int) fittedHeight;
                            videoSize.width = (int) availableWidth;
                        }
                    } else {
                        // Other modes fill the screen height, so a wide video gets a width beyond
                        // the screen, for example 2400 × 1.777 = 4266.
                        videoSize.height = screenHeight;
                        videoSize.width = (int) (screenHeight * aspectRatio);
                    }
                } else if (videoWidth <= videoHeight) {
                    if (scaleMode == "Fit Screen") {
                        // A tall video fills the available height unless the derived width
                        // overflows, in which case it fits the width instead.
                        float fittedWidth = availableHeight * aspectRatio;
                        if (fittedWidth > availableWidth) {
                            videoSize.height = (int) (availableWidth / aspectRatio);
                            videoSize.width = (int) availableWidth;
                        } else {
                            videoSize.height = (int) availableHeight;
                            videoSize.width = (int) fittedWidth;
                        }
                    } else {
                        videoSize.height = screenHeight;
                        videoSize.width = (int) (screenHeight * aspectRatio);
                    }
                }
            } else if (screenWidth > screenHeight) {
                if (videoWidth > videoHeight) {
                    // This is the height the video would have at full screen width; heightDiff is
                    // the space left over (positive) or the overflow (negative) against the screen
                    // height.
                    float scaledHeight = aspectRatio * screenWidth;
                    int heightDiff = screenHeight - ((int) scaledHeight);
                    if (scaleMode != "Fit Screen") {
                        // The sign factor makes this add 1.5 × |heightDiff| either way. On a
                        // 2400x1080 screen with a 1920x1080 video (ratio 0.5625), scaledHeight is
                        // 1350 and heightDiff is -270, giving a height of 1350 + 405 = 1755 and a
                        // width of 3120.
                        videoSize.height = (int) (((int) scaledHeight) + ((heightDiff < 0 ? -1 : 1) * 1.5d * heightDiff));
                        videoSize.width = (int) (videoSize.height / aspectRatio);
                    } else if (scaledHeight <= videoHeight) {
                        videoSize.height = screenHeight - heightOffset;
                        videoSize.width = (int) (videoSize.height / aspectRatio);
                    } else if (((int) scaledHeight) >= screenHeight) {
                        // The screen is wider than the video: fit the height, width from the ratio.
                        videoSize.height = screenHeight - heightOffset;
                        videoSize.width = (int) (videoSize.height / aspectRatio);
                    } else {
                        videoSize.height = (int) scaledHeight;
                        videoSize.width = screenWidth;
                    }
                } else if (videoWidth < videoHeight) {
                    if (scaleMode != "Fit Screen") {
                        // For a tall video on a landscape screen (ratio height/width), other modes
                        // fill the screen width and run past the screen height, while Fit Screen
                        // fills the height.
                        videoSize.height = (int) (screenWidth * aspectRatio);
                        videoSize.width = screenWidth;
                    } else {
                        videoSize.height = screenHeight - heightOffset;
                        videoSize.width = (int) (videoSize.height / aspectRatio);
                    }
                } else if (videoWidth >= videoHeight) {
                    // Only a square video reaches here, and it becomes a square the size of the
                    // screen height. On a portrait screen, square videos take the tall-video
                    // branch, and a square screen sets no size outside Stretch.
                    videoSize.height = screenHeight - heightOffset;
                    videoSize.width = videoSize.height;
                }
            }
            // "100%" halves the driving side on a landscape screen. On a portrait screen it sets
            // that side to the available size divided by 1.5, for example a width of 1080 / 1.5 =
            // 720 and a height of 720 / 1.777 = 405.
            if (percentage == 100) {
                if (videoWidth > videoHeight) {
                    if (screenWidth > screenHeight) {
                        videoSize.width = videoSize.width / 2;
                        videoSize.height = (int) (aspectRatio * videoSize.width);
                    } else {
                        videoSize.width = (int) (availableWidth / 1.5d);
                        videoSize.height = (int) (videoSize.width / aspectRatio);
                    }
                } else if (screenWidth > screenHeight) {
                    videoSize.height = videoSize.height / 2;
                    videoSize.width = (int) (videoSize.height / aspectRatio);
                } else {
                    videoSize.height = (int) (availableHeight / 1.5d);
                    videoSize.width = (int) (videoSize.height * aspectRatio);
                }
            }
        }
        return videoSize;
    }

    public void applyScaleMode(float availableWidth, float availableHeight, int videoWidth, int videoHeight, String scaleMode) {
        if (!(this.minHeight >= 0 && this.maxHeight >= 0 && this.minWidth >= 0 && this.maxWidth >= 0)) {
            computeZoomLimits(videoWidth, videoHeight);
        }
        VideoSize videoSize = computeVideoSize(availableWidth, availableHeight, videoWidth, videoHeight, scaleMode, false);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = videoSize.height;
        layoutParams.width = videoSize.width;
        this.savedHeight = layoutParams.height;
        this.savedWidth = layoutParams.width;
        setLayoutParams(layoutParams);
        // The buffer stays at the video's own resolution while the view size changes, so
        // SurfaceView scales the frames to the view.
        getHolder().setFixedSize(videoWidth, videoHeight);
        setVisibility(VISIBLE);
    }

    // Grows ("z_in") or shrinks the surface by 60 px, keeping it within the zoom limits.
    public void zoomSurface(float availableWidth, float availableHeight, int videoWidth, int videoHeight, String scaleMode, String zoomAction) {
        float aspectRatio = getAspectRatio(videoWidth, videoHeight);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (scaleMode == "Stretch" && !this.stretchApplied) {
            VideoSize videoSize = computeVideoSize(availableWidth, availableHeight, videoWidth, videoHeight, "Stretch", true);
            layoutParams.height = videoSize.height;
            layoutParams.width = videoSize.width;
            this.stretchApplied = true;
        } else {
            layoutParams.height = this.savedHeight;
            layoutParams.width = this.savedWidth;
        }
        if (zoomAction == "z_in") {
            if (videoWidth > videoHeight) {
                // Wide videos step the width and others step the height by 60 px, with the other
                // side following the ratio; any action other than "z_in" shrinks. For example, on
                // a landscape screen with ratio 0.5625, a width of 1920 becomes 1980 and the
                // height 1113.
                layoutParams.width += 60;
                layoutParams.height = (int) (screenWidth > screenHeight ? layoutParams.width * aspectRatio : layoutParams.width / aspectRatio);
            } else {
                layoutParams.height += 60;
                layoutParams.width = (int) (screenWidth > screenHeight ? layoutParams.height / aspectRatio : layoutParams.height * aspectRatio);
            }
        } else if (videoWidth > videoHeight) {
            layoutParams.width -= 60;
            layoutParams.height = (int) (screenWidth > screenHeight ? layoutParams.width * aspectRatio : layoutParams.width / aspectRatio);
        } else {
            layoutParams.height -= 60;
            layoutParams.width = (int) (screenWidth > screenHeight ? layoutParams.height / aspectRatio : layoutParams.height * aspectRatio);
        }
        int height = layoutParams.height;
        // A step that leaves the limits is discarded: the saved size and zoomPercentage stay as
        // they were, and setLayoutParams is not called.
        if (height <= this.maxHeight && height >= this.minHeight) {
            int width = layoutParams.width;
            if (width <= this.maxWidth && width >= this.minWidth) {
                this.savedHeight = height;
                this.savedWidth = width;
                updateZoomPercentage(availableWidth, availableHeight, videoWidth, videoHeight);
                setLayoutParams(layoutParams);
                getHolder().setFixedSize(videoWidth, videoHeight);
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The driving side ranges from a third of the video side up to three screen widths or four
     * screen heights, and the other side follows the ratio. For example, a 2400x1080 screen with a
     * 1920x1080 video gives widths 640–7200 and heights 360–4050.
     */
    public void computeZoomLimits(int videoWidth, int videoHeight) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        float aspectRatio = getAspectRatio(videoWidth, videoHeight);
        if (videoWidth > videoHeight) {
            if (screenWidth > screenHeight) {
                this.maxWidth = screenWidth * 3;
                this.minWidth = videoWidth / 3;
                this.minHeight = (int) (this.minWidth * aspectRatio);
                this.maxHeight = (int) (this.maxWidth * aspectRatio);
            } else {
                this.maxHeight = screenHeight * 4;
                this.minHeight = videoHeight / 3;
                this.minWidth = (int) (this.minHeight * aspectRatio);
                this.maxWidth = (int) (this.maxHeight * aspectRatio);
            }
            return;
        }
        if (screenWidth <= screenHeight) {
            this.maxWidth = screenWidth * 3;
            this.minWidth = videoWidth / 3;
            this.minHeight = (int) (this.minWidth / aspectRatio);
            this.maxHeight = (int) (this.maxWidth / aspectRatio);
        } else {
            this.maxHeight = screenHeight * 4;
            this.minHeight = videoHeight / 3;
            this.minWidth = (int) (this.minHeight / aspectRatio);
            this.maxWidth = (int) (this.maxHeight / aspectRatio);
        }
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    public int getMaxWidth() {
        return this.maxWidth;
    }

    public int getMinHeight() {
        return this.minHeight;
    }

    public int getMinWidth() {
        return this.minWidth;
    }

    public int getZoomPercentage() {
        return this.zoomPercentage;
    }

    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public ResizeSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Zoom level relative to the "100%" size.
    public void updateZoomPercentage(float availableWidth, float availableHeight, int videoWidth, int videoHeight) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        VideoSize videoSize = computeVideoSize(availableWidth, availableHeight, videoWidth, videoHeight, "100%", false);
        // Height is compared for a wide video on a portrait screen or a non-wide video on a
        // landscape one; otherwise width is compared. For example, on a 2400x1080 screen with a
        // 1920x1080 video, the "100%" width is 960, so a saved width of 1980 gives 206. A zero
        // reference side throws ArithmeticException.
        if ((videoWidth > videoHeight ? screenWidth <= screenHeight : screenWidth > screenHeight)) {
            this.zoomPercentage = (this.savedHeight * 100) / videoSize.height;
        } else {
            this.zoomPercentage = (this.savedWidth * 100) / videoSize.width;
        }
    }
}
