package com.fenlavan.videoplayer.hd.video.player.model;

/**
 * A surface size in pixels, as computed by ResizeSurfaceView.
 */
public class VideoSize {
    public int width;
    public int height;
}
