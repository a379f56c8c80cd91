/*
 * Connects OpenLiveActivity's fields to views in its layout and wires the clicks of seven of those
 * views to the activity's onViewClicked. Each clickable view is kept in its own field here so that
 * unbind can later detach its listener. The other views are only assigned to the activity. unbind
 * works once: it nulls the activity's fields, then removes each stored listener and reference, and
 * a second call throws IllegalStateException.
 */
package com.evnozo.zhongben.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.qssq666.giftmodule.periscope.GiftAnimLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.evnozo.zhongben.R;

import org.limlee.hiframeanimationlib.FrameAnimationView;

public class OpenLiveActivity_ViewBinding implements Unbinder {
  private OpenLiveActivity target;

  /**
   * Held only so that unbind can reach the views whose click listeners were set. Each one is
   * assigned in the constructor when its listener is attached.
   */
  private View lookNumView;
  private View collectNumView;
  private View likeNumView;
  private View backView;
  private View refreshView;
  private View shoppingView;
  private View imageSendView;

  /**
   * Uses the window's decor view as the search root, so the views may sit anywhere in the
   * activity's window.
   */
  public OpenLiveActivity_ViewBinding(OpenLiveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OpenLiveActivity_ViewBinding(final OpenLiveActivity target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", TXCloudVideoView.class);
    target.ivDisconnectShow = Utils.findRequiredViewAsType(source, R.id.iv_disconnect_show, "field 'ivDisconnectShow'", ImageView.class);
    // Bound as a plain View with no type check, so any view type is accepted.
    target.viewStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'viewStatusBar'");
    View view;
    // For a view with both a field and a click handler, the view is found once. It is then cast to
    // the field's type, remembered for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_open_live_look_num, "field 'tvOpenLiveLookNum' and method 'onViewClicked'");
    target.tvOpenLiveLookNum = Utils.castView(view, R.id.tv_open_live_look_num, "field 'tvOpenLiveLookNum'", TextView.class);
    lookNumView = view;
    // Every click handler forwards the clicked view to the same onViewClicked, which has to tell
    // the views apart. The debouncing listener drops repeat clicks that arrive in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_live_collect_num, "field 'tvOpenLiveCollectNum' and method 'onViewClicked'");
    target.tvOpenLiveCollectNum = Utils.castView(view, R.id.tv_open_live_collect_num, "field 'tvOpenLiveCollectNum'", TextView.class);
    collectNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_live_like_num, "field 'tvOpenLiveLikeNum' and method 'onViewClicked'");
    target.tvOpenLiveLikeNum = Utils.castView(view, R.id.tv_open_live_like_num, "field 'tvOpenLiveLikeNum'", TextView.class);
    likeNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views get no listener, so no reference to them is stored.
    target.rlvChatInfo = Utils.findRequiredViewAsType(source, R.id.rlv_chat_info, "field 'rlvChatInfo'", RecyclerView.class);
    target.edtInputContent = Utils.findRequiredViewAsType(source, R.id.edt_input_content, "field 'edtInputContent'", EditText.class);
    target.galtLittleGift = Utils.findRequiredViewAsType(source, R.id.galt_little_gift, "field 'galtLittleGift'", GiftAnimLayout.class);
    target.frameAnimation = Utils.findRequiredViewAsType(source, R.id.frame_animation, "field 'frameAnimation'", FrameAnimationView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_open_live_refresh, "field 'ivOpenLiveRefresh' and method 'onViewClicked'");
    target.ivOpenLiveRefresh = Utils.castView(view, R.id.iv_open_live_refresh, "field 'ivOpenLiveRefresh'", ImageView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_live_shopping, "field 'ivLiveShopping' and method 'onViewClicked'");
    target.ivLiveShopping = Utils.castView(view, R.id.iv_live_shopping, "field 'ivLiveShopping'", ImageView.class);
    shoppingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llytOptions = Utils.findRequiredViewAsType(source, R.id.llyt_options, "field 'llytOptions'", RelativeLayout.class);
    target.rlltRoot = Utils.findRequiredViewAsType(source, R.id.rllt_root, "field 'rlltRoot'", RelativeLayout.class);
    // The activity must declare the field with exactly the name ImgSend.
    view = Utils.findRequiredView(source, R.id.image_send, "field 'ImgSend' and method 'onViewClicked'");
    target.ImgSend = Utils.castView(view, R.id.image_send, "field 'ImgSend'", ImageView.class);
    imageSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local first, then nulls the stored target so that any later call
    // fails the check.
    OpenLiveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields lets the activity drop its references to the views.
    target.videoView = null;
    target.ivDisconnectShow = null;
    target.viewStatusBar = null;
    target.tvOpenLiveLookNum = null;
    target.tvOpenLiveCollectNum = null;
    target.tvOpenLiveLikeNum = null;
    target.rlvChatInfo = null;
    target.edtInputContent = null;
    target.galtLittleGift = null;
    target.frameAnimation = null;
    target.ivBack = null;
    target.ivOpenLiveRefresh = null;
    target.ivLiveShopping = null;
    target.llytOptions = null;
    target.rlltRoot = null;
    target.ImgSend = null;

    // The listeners capture the activity, so removing them stops the views from keeping it
    // reachable. The stored view fields are then cleared too.
    lookNumView.setOnClickListener(null);
    lookNumView = null;
    collectNumView.setOnClickListener(null);
    collectNumView = null;
    likeNumView.setOnClickListener(null);
    likeNumView = null;
    backView.setOnClickListener(null);
    backView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
    shoppingView.setOnClickListener(null);
    shoppingView = null;
    imageSendView.setOnClickListener(null);
    imageSendView = null;
  }
}
