/*
 * Binds MemberBean2 items to the item_member row layout: for each row, Glide loads the avatar into
 * iv_avatar and the nickname is shown in tv_name.
 */
package com.evnozo.zhongben.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evnozo.zhongben.R;
import com.evnozo.zhongben.bean.MemberBean2;

public class Member2Adapter extends BaseQuickAdapter<MemberBean2, BaseViewHolder> {


    public Member2Adapter() {
        super(R.layout.item_member);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberBean2 item) {
        ImageView img = helper.getView(R.id.iv_avatar);
        // The avatar value goes to Glide unchanged, not through NetUrlUtils.createPhotoUrl, so a
        // relative path is not expanded here.
        Glide.with(getContext()).load(item.getAvatar()).into(img);


        helper.setText(R.id.tv_name, item.getUser_nickname());
    }



}
