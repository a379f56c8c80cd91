// Stand-in for Tencent LiteAV TXLivePlayer (not served): no decoder; keeps and logs the view, URL and state.
package com.tencent.rtmp;

import android.content.Context;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    private static final String TAG = "TXLivePlayer";
    private TXCloudVideoView mPlayerView;
    private String mPlayUrl;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayerView = view;
    }

    public void setRenderMode(int mode) {
        Log.i(TAG, "setRenderMode " + mode);
    }

    public void setRenderRotation(int rotation) {
        Log.i(TAG, "setRenderRotation " + rotation);
    }

    public int startPlay(String url, int type) {
        mPlayUrl = url;
        Log.i(TAG, "startPlay " + url + " type=" + type + " view=" + mPlayerView);
        // Always 0 and no stream is opened, whereas the library returns a negative code for an
        // empty or unsupported URL.
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mPlayUrl = null;
        Log.i(TAG, "stopPlay");
        return 0;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }
}
