/*
 * Plays a single video URL passed in through start(). initVideo gives the URL to a JzvdStd with an
 * empty title, loads a poster from the same URL plus a frame query, and starts playback. A back
 * press first goes to the player, and onPause releases every player.
 */
package com.evnozo.zhongben.ui.activity;

import android.content.Context;
import android.content.Intent;

import butterknife.BindView;

import cn.jzvd.JzvdStd;

import com.evnozo.commoncore.utils.ImageUtils;
import com.evnozo.zhongben.R;
import com.evnozo.zhongben.api.NetUrlUtils;
import com.evnozo.zhongben.base.BaseActivity;

public class PlayVideoActivity extends BaseActivity {


    @BindView(R.id.video)
    JzvdStd video;

    @Override
    protected void initData() {
        initVideo();
    }

    private void initVideo() {
        // The empty string is the player title.
        video.setUp(getVideoPath(), "");
        // The poster is loaded from the same video URL with a fixed query suffix.
        ImageUtils.getPic(NetUrlUtils.createPhotoUrl(getVideoPath() + "?vframe/jpg/offset/1/h/180"), video.posterImageView, this);
        video.startVideo();
    }


    /**
     * This is the entry point that sets the "videoPath" extra; a launch without that extra makes
     * getVideoPath return null.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra("videoPath", url);
        context.startActivity(intent);
    }

    private String getVideoPath() {
        return getIntent().getStringExtra("videoPath");
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player used the event itself, such as leaving
        // fullscreen, so the activity stays open.
        if(JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every JzvdStd player, not just this one, so playback stops whenever the screen
        // is paused.
        JzvdStd.releaseAllVideos();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.play_video_layout;
    }
}
