/*
 * Wires LookLiveFragment to its layout. The constructor looks up thirty-one views by id under the
 * given root and stores each one in a field of the fragment. For seven of them it also installs a
 * debounced click listener that forwards to target.onViewClicked. Those seven views are also kept
 * in this object's own fields, so unbind can take their listeners off again. Build one binding for
 * each inflated root and call unbind once when the views go away; a second call throws.
 */
package com.evnozo.zhongben.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.qssq666.giftmodule.periscope.GiftAnimLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.evnozo.commoncore.widget.CircleImageView;
import com.evnozo.zhongben.R;
import com.evnozo.zhongben.ui.widget.LoveLayout;
import com.evnozo.zhongben.ui.widget.RollAdsLayout;

import org.limlee.hiframeanimationlib.FrameAnimationView;

/**
 * Binds LookLiveFragment's views and sends clicks from seven of them to onViewClicked.
 */
public class LookLiveFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a repeated unbind is detected.
   */
  private LookLiveFragment target;
  /**
   * Kept separately from the fragment's fields because unbind nulls those first and still needs
   * these views to clear their listeners.
   */
  private View rlytCloseView;
  private View ivLiveShareView;
  private View ivLiveLikeView;
  private View ivLiveGiftView;
  private View ivLiveShoppingView;
  private View rlytGuanzhuView;
  private View civUserPhotoView;

  /**
   * Every lookup is required. If the layout under source lacks one of these ids, or the view has a
   * different type, the Utils call throws and binding fails before the fragment uses any view. The
   * string argument only names the field and method in that error message.
   */
  public LookLiveFragment_ViewBinding(final LookLiveFragment target, View source) {
    this.target = target;

    // A scratch variable reused for each clickable view: the view is found once, cast into the
    // fragment field, kept for unbind, and then given its listener.
    View view;
    target.llytRoot = Utils.findRequiredViewAsType(source, R.id.llyt_root, "field 'llytRoot'", RelativeLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", TXCloudVideoView.class);
    target.tvOtherInfo = Utils.findRequiredViewAsType(source, R.id.tv_other_info, "field 'tvOtherInfo'", TextView.class);
    // Clickable views are found as plain View and then cast, so the same object serves both as the
    // typed fragment field and as the saved listener target.
    view = Utils.findRequiredView(source, R.id.rlyt_close, "field 'rlytClose' and method 'onViewClicked'");
    target.rlytClose = Utils.castView(view, R.id.rlyt_close, "field 'rlytClose'", RelativeLayout.class);
    rlytCloseView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs its posted
    // re-enable, and that flag is shared by all such listeners. A quick double tap on any of the
    // seven therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is the only thing that tells the seven sources apart, since all seven
        // call the same method.
        target.onViewClicked(p0);
      }
    });
    target.rlytTop = Utils.findRequiredViewAsType(source, R.id.rlyt_top, "field 'rlytTop'", RelativeLayout.class);
    target.ivHuodong = Utils.findRequiredViewAsType(source, R.id.iv_huodong, "field 'ivHuodong'", ImageView.class);
    target.rollAdsMsg = Utils.findRequiredViewAsType(source, R.id.roll_ads_msg, "field 'rollAdsMsg'", RollAdsLayout.class);
    target.rlvChatInfo = Utils.findRequiredViewAsType(source, R.id.rlv_chat_info, "field 'rlvChatInfo'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_live_share, "field 'ivLiveShare' and method 'onViewClicked'");
    target.ivLiveShare = Utils.castView(view, R.id.iv_live_share, "field 'ivLiveShare'", ImageView.class);
    ivLiveShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_live_like, "field 'ivLiveLike' and method 'onViewClicked'");
    target.ivLiveLike = Utils.castView(view, R.id.iv_live_like, "field 'ivLiveLike'", ImageView.class);
    ivLiveLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_live_gift, "field 'ivLiveGift' and method 'onViewClicked'");
    target.ivLiveGift = Utils.castView(view, R.id.iv_live_gift, "field 'ivLiveGift'", ImageView.class);
    ivLiveGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_live_shopping, "field 'ivLiveShopping' and method 'onViewClicked'");
    target.ivLiveShopping = Utils.castView(view, R.id.iv_live_shopping, "field 'ivLiveShopping'", ImageView.class);
    ivLiveShoppingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llytOptions = Utils.findRequiredViewAsType(source, R.id.llyt_options, "field 'llytOptions'", RelativeLayout.class);
    target.edtInputContent = Utils.findRequiredViewAsType(source, R.id.edt_input_content, "field 'edtInputContent'", EditText.class);
    target.imageSend = Utils.findRequiredViewAsType(source, R.id.image_send, "field 'imageSend'", ImageView.class);
    target.tvGuanzhu = Utils.findRequiredViewAsType(source, R.id.tv_guanzhu, "field 'tvGuanzhu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlyt_guanzhu, "field 'rlytGuanzhu' and method 'onViewClicked'");
    target.rlytGuanzhu = Utils.castView(view, R.id.rlyt_guanzhu, "field 'rlytGuanzhu'", RelativeLayout.class);
    rlytGuanzhuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_user_photo, "field 'civUserPhoto' and method 'onViewClicked'");
    target.civUserPhoto = Utils.castView(view, R.id.civ_user_photo, "field 'civUserPhoto'", CircleImageView.class);
    civUserPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvUserNickname = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tvUserNickname'", TextView.class);
    target.llytUserInfo = Utils.findRequiredViewAsType(source, R.id.llyt_user_info, "field 'llytUserInfo'", LinearLayout.class);
    target.tvJinbi = Utils.findRequiredViewAsType(source, R.id.tv_jinbi, "field 'tvJinbi'", TextView.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tvCountDown'", TextView.class);
    target.llytJinbiInfo = Utils.findRequiredViewAsType(source, R.id.llyt_jinbi_info, "field 'llytJinbiInfo'", LinearLayout.class);
    target.rlytRedEnvelopesInfo = Utils.findRequiredViewAsType(source, R.id.rlyt_red_envelopes_info, "field 'rlytRedEnvelopesInfo'", RelativeLayout.class);
    target.ivDisconnectShow = Utils.findRequiredViewAsType(source, R.id.iv_disconnect_show, "field 'ivDisconnectShow'", ImageView.class);
    // Bound as plain View, so no cast happens and any view type with this id is accepted.
    target.viewStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'viewStatusBar'");
    // Custom view classes: the layout must declare these ids with exactly these types, or the
    // required-view cast throws during construction.
    target.galtLittleGift = Utils.findRequiredViewAsType(source, R.id.galt_little_gift, "field 'galtLittleGift'", GiftAnimLayout.class);
    target.loveLayout = Utils.findRequiredViewAsType(source, R.id.love_layout, "field 'loveLayout'", LoveLayout.class);
    target.loveLyt = Utils.findRequiredView(source, R.id.love_lyt, "field 'loveLyt'");
    target.frameAnimation = Utils.findRequiredViewAsType(source, R.id.frame_animation, "field 'frameAnimation'", FrameAnimationView.class);
    target.imgThumb = Utils.findRequiredViewAsType(source, R.id.img_thumb, "field 'imgThumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local before nulling the field, so the fragment's views can still be
    // cleared after this binding marks itself unbound.
    LookLiveFragment target = this.target;
    // Stops a second unbind here, before it reaches the saved views, which are already null by
    // then and would fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields releases the old view tree while the fragment lives on, and
    // any later use of a view fails fast instead of touching a detached layout.
    target.llytRoot = null;
    target.videoView = null;
    target.tvOtherInfo = null;
    target.rlytClose = null;
    target.rlytTop = null;
    target.ivHuodong = null;
    target.rollAdsMsg = null;
    target.rlvChatInfo = null;
    target.ivLiveShare = null;
    target.ivLiveLike = null;
    target.ivLiveGift = null;
    target.ivLiveShopping = null;
    target.llytOptions = null;
    target.edtInputContent = null;
    target.imageSend = null;
    target.tvGuanzhu = null;
    target.rlytGuanzhu = null;
    target.civUserPhoto = null;
    target.tvUserNickname = null;
    target.llytUserInfo = null;
    target.tvJinbi = null;
    target.tvCountDown = null;
    target.llytJinbiInfo = null;
    target.rlytRedEnvelopesInfo = null;
    target.ivDisconnectShow = null;
    target.viewStatusBar = null;
    target.galtLittleGift = null;
    target.loveLayout = null;
    target.loveLyt = null;
    target.frameAnimation = null;
    target.imgThumb = null;

    // The listeners are removed as well, because each one holds the fragment as its target and
    // would keep it reachable from the views.
    rlytCloseView.setOnClickListener(null);
    rlytCloseView = null;
    ivLiveShareView.setOnClickListener(null);
    ivLiveShareView = null;
    ivLiveLikeView.setOnClickListener(null);
    ivLiveLikeView = null;
    ivLiveGiftView.setOnClickListener(null);
    ivLiveGiftView = null;
    ivLiveShoppingView.setOnClickListener(null);
    ivLiveShoppingView = null;
    rlytGuanzhuView.setOnClickListener(null);
    rlytGuanzhuView = null;
    civUserPhotoView.setOnClickListener(null);
    civUserPhotoView = null;
  }
}
