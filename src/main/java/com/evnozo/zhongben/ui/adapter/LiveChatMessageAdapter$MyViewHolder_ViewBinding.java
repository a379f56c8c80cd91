/*
 * Wires the chat row holder's message text view and its container to the views inside an inflated
 * row, then clears both again on unbind. A missing id makes construction fail, and the target is
 * dropped before the fields are cleared.
 */
package com.evnozo.zhongben.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnozo.zhongben.R;

public class LiveChatMessageAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private LiveChatMessageAdapter.MyViewHolder target;

  public LiveChatMessageAdapter$MyViewHolder_ViewBinding(LiveChatMessageAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.tvMessageContent = Utils.findRequiredViewAsType(source, R.id.tv_message_content, "field 'tvMessageContent'", TextView.class);
    target.rlytMessage = Utils.findRequiredViewAsType(source, R.id.rlyt_message, "field 'rlytMessage'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LiveChatMessageAdapter.MyViewHolder target = this.target;
    // A second unbind lands here, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessageContent = null;
    target.rlytMessage = null;
  }
}
