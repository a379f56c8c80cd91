// Stand-in for Tencent LiteAV TXLiveConstants (not served): the render constants the player is given.
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
    public static final int RENDER_ROTATION_PORTRAIT = 0;
}
