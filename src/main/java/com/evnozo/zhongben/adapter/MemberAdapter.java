/*
 * Binds MemberBean items to the item_member row layout: for each row, Glide loads getHead_img into
 * iv_avatar and the nickname is shown in tv_name.
 */
package com.evnozo.zhongben.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evnozo.zhongben.R;
import com.evnozo.zhongben.bean.MemberBean;

public class MemberAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {


    public MemberAdapter() {
        super(R.layout.item_member);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberBean item) {
        ImageView img = helper.getView(R.id.iv_avatar);
        // The head image value goes to Glide unchanged, not through NetUrlUtils.createPhotoUrl, so
        // a relative path is not expanded here.
        Glide.with(getContext()).load(item.getHead_img()).into(img);


        helper.setText(R.id.tv_name, item.getUser_nickname());
    }



}
