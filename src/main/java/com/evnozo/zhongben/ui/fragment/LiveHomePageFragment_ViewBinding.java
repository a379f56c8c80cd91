/*
 * Connects LiveHomePageFragment's four view fields to the views in its layout, looking up each by
 * id and checking its type. A required view that is missing makes binding fail at once rather than
 * leaving a null field. unbind sets the fields back to null, so the fragment keeps no references
 * to those views after that call.
 */
package com.evnozo.zhongben.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evnozo.zhongben.R;

public class LiveHomePageFragment_ViewBinding implements Unbinder {
  private LiveHomePageFragment target;

  public LiveHomePageFragment_ViewBinding(LiveHomePageFragment target, View source) {
    this.target = target;

    target.rlvLayout = Utils.findRequiredViewAsType(source, R.id.rlv_layout, "field 'rlvLayout'", RecyclerView.class);
    target.llytNoData = Utils.findRequiredViewAsType(source, R.id.llyt_no_data, "field 'llytNoData'", LinearLayout.class);
    target.srfLayout = Utils.findRequiredViewAsType(source, R.id.srf_layout, "field 'srfLayout'", SmartRefreshLayout.class);
    target.tvLiveNum = Utils.findRequiredViewAsType(source, R.id.tv_live_num, "field 'tvLiveNum'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveHomePageFragment target = this.target;
    // Unbinding twice throws, because the first call sets target to null; the fields are cleared
    // only after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlvLayout = null;
    target.llytNoData = null;
    target.srfLayout = null;
    target.tvLiveNum = null;
  }
}
