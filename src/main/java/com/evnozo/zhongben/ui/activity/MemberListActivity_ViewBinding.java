/*
 * Ties MemberListActivity's five view fields to views with matching ids in its layout, and later
 * releases them. Passing just the activity searches from its window's decor view. Once unbind has
 * cleared the target reference, a repeat call finds it null and throws IllegalStateException.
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

public class MemberListActivity_ViewBinding implements Unbinder {
  private MemberListActivity target;

  public MemberListActivity_ViewBinding(MemberListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MemberListActivity_ViewBinding(MemberListActivity target, View source) {
    this.target = target;

    // These lookups are required. A missing id or a view of another type stops binding with an
    // exception, and the quoted string names the field in that message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvMember = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvMember'", RecyclerView.class);
    target.tvBar = Utils.findRequiredViewAsType(source, R.id.tv_bar, "field 'tvBar'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MemberListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.rvMember = null;
    target.tvBar = null;
    target.refreshLayout = null;
  }
}
