/*
 * Binds and releases the three views of a PayMoneyAdapter.ViewHolder. The constructor looks up
 * each view by id in the row view and checks its type, failing if the layout lacks it. unbind sets
 * the fields back to null.
 */
package com.evnozo.zhongben.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnozo.zhongben.R;

public class PayMoneyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PayMoneyAdapter.ViewHolder target;

  public PayMoneyAdapter$ViewHolder_ViewBinding(PayMoneyAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.rlltBg = Utils.findRequiredViewAsType(source, R.id.rllt_bg, "field 'rlltBg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PayMoneyAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTop = null;
    target.tvMoney = null;
    target.rlltBg = null;
  }
}
