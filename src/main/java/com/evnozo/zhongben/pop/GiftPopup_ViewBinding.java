/*
 * Copies each view from the inflated popup layout into GiftPopup's bound fields, failing when a
 * required id is missing or of the wrong type, and unbind sets those fields back to null.
 */
package com.evnozo.zhongben.pop;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnozo.zhongben.R;

public class GiftPopup_ViewBinding implements Unbinder {
  private GiftPopup target;

  public GiftPopup_ViewBinding(GiftPopup target, View source) {
    this.target = target;

    // Throws if the id is absent or the view cannot be cast; the quoted field name appears in that
    // error.
    target.vpLiveGift = Utils.findRequiredViewAsType(source, R.id.vp_live_gift, "field 'vpLiveGift'", ViewPager.class);
    target.llDot = Utils.findRequiredViewAsType(source, R.id.ll_dot, "field 'llDot'", LinearLayout.class);
    target.tvLiveBalance = Utils.findRequiredViewAsType(source, R.id.tv_live_balance, "field 'tvLiveBalance'", TextView.class);
    target.tvLivePay = Utils.findRequiredViewAsType(source, R.id.tv_live_pay, "field 'tvLivePay'", TextView.class);
    target.tvLiveGiftSend = Utils.findRequiredViewAsType(source, R.id.tv_live_gift_send, "field 'tvLiveGiftSend'", TextView.class);
    target.rlltBottom = Utils.findRequiredViewAsType(source, R.id.rllt_bottom, "field 'rlltBottom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GiftPopup target = this.target;
    // target is cleared before the fields, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpLiveGift = null;
    target.llDot = null;
    target.tvLiveBalance = null;
    target.tvLivePay = null;
    target.tvLiveGiftSend = null;
    target.rlltBottom = null;
  }
}
