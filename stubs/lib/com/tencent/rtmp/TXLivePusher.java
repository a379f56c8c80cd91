// Stand-in for Tencent LiteAV TXLivePusher (not served): no camera or encoder; keeps and logs what it is told.
package com.tencent.rtmp;

import android.content.Context;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private static final String TAG = "TXLivePusher";
    private TXCloudVideoView mPreviewView;
    private boolean mFrontCamera = true;
    private boolean mMute;
    private String mPushUrl;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        Log.i(TAG, "setConfig " + config);
    }

    public void setMirror(boolean mirror) {
        Log.i(TAG, "setMirror " + mirror);
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        Log.i(TAG, "setVideoQuality " + quality);
    }

    public void startCameraPreview(TXCloudVideoView view) {
        mPreviewView = view;
        Log.i(TAG, "startCameraPreview " + view);
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        mPreviewView = null;
        Log.i(TAG, "stopCameraPreview");
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
        Log.i(TAG, "switchCamera front=" + mFrontCamera);
    }

    public int startPusher(String url) {
        mPushUrl = url;
        Log.i(TAG, "startPusher " + url);
        // Always 0 whatever the URL and nothing is sent, whereas the library answers a bad URL
        // with a negative code.
        return 0;
    }

    public void setMute(boolean mute) {
        mMute = mute;
        Log.i(TAG, "setMute " + mute);
    }

    public void stopPusher() {
        mPushUrl = null;
        Log.i(TAG, "stopPusher");
    }

    public String getPushUrl() {
        return mPushUrl;
    }

    public TXCloudVideoView getPreviewView() {
        return mPreviewView;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }
}
