/*
 * Binds the views of MemberListActivity2's layout to its fields by id and clears them again. The
 * one-argument constructor searches the activity's whole window through its decor view. unbind
 * drops the fields and the stored target, and a second unbind call throws IllegalStateException.
 */
package com.evnozo.zhongben.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evnozo.zhongben.R;

public class MemberListActivity2_ViewBinding implements Unbinder {
  private MemberListActivity2 target;

  public MemberListActivity2_ViewBinding(MemberListActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public MemberListActivity2_ViewBinding(MemberListActivity2 target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given type, so the layout
    // must contain all five ids.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvMember = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvMember'", RecyclerView.class);
    target.tvBar = Utils.findRequiredViewAsType(source, R.id.tv_bar, "field 'tvBar'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MemberListActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.rvMember = null;
    target.tvBar = null;
    target.refreshLayout = null;
  }
}
