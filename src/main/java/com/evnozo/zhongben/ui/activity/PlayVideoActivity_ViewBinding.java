/*
 * ButterKnife binding that puts the view with id video into PlayVideoActivity.video and clears it
 * on unbind; a second unbind throws.
 */
package com.evnozo.zhongben.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

import com.evnozo.zhongben.R;

public class PlayVideoActivity_ViewBinding implements Unbinder {
  private PlayVideoActivity target;

  public PlayVideoActivity_ViewBinding(PlayVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlayVideoActivity_ViewBinding(PlayVideoActivity target, View source) {
    this.target = target;

    // The lookup fails with an exception if the view is missing or is not a JzvdStd.
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", JzvdStd.class);
  }

  @Override
  public void unbind() {
    PlayVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.video = null;
  }
}
