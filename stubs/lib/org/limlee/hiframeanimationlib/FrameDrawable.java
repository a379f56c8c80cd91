// Stand-in for org.limlee hiframeanimationlib FrameDrawable (not served): one frame, an image file path and its duration in ms.
package org.limlee.hiframeanimationlib;

public class FrameDrawable {
    final String path;
    final int duration;

    public FrameDrawable(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }
}
