/*
 * Attaches the photo image view of a home-page grid cell and detaches it on unbind. A missing id
 * fails at binding time, and a second unbind throws.
 */
package com.evnozo.zhongben.ui.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shehuan.niv.NiceImageView;
import com.evnozo.zhongben.R;

public class LiveHomePageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveHomePageAdapter.ViewHolder target;

  public LiveHomePageAdapter$ViewHolder_ViewBinding(LiveHomePageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", NiceImageView.class);
  }

  @Override
  public void unbind() {
    LiveHomePageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
  }
}
