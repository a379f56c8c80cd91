// Stand-in for Tencent LiteAV TXLivePushConfig (not served): keeps the encoder settings it is given.
package com.tencent.rtmp;

public class TXLivePushConfig {
    int videoEncodeGop;
    int hardwareAcceleration;

    public void setVideoEncodeGop(int gop) {
        videoEncodeGop = gop;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }

    @Override
    public String toString() {
        return "gop=" + videoEncodeGop + " hw=" + hardwareAcceleration;
    }
}
