/*
 * Handles GiftAnimLayout callbacks for the live-room gift bar: it supplies each bar's view, binds
 * the avatar, gift image and name, and reports the count to display. Most callbacks only log. Once
 * an animation finishes, the model's show count is set to 3, and later count requests return
 * whatever the model holds. Both count callbacks cast to GiftDemoModel, so any other GiftModelI
 * implementation fails with a ClassCastException.
 */
package com.evnozo.zhongben.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qssq666.giftmodule.bean.GiftDemoModel;
import cn.qssq666.giftmodule.interfacei.GiftModelI;
import cn.qssq666.giftmodule.interfacei.UserInfoI;
import cn.qssq666.giftmodule.periscope.GiftAnimLayout;
import cn.qssq666.giftmodule.ui.StrokeTextView;

import com.evnozo.commoncore.utils.ImageUtils;
import com.evnozo.zhongben.R;

public class LookLiveGiftBarAdapter implements GiftAnimLayout.GiftCallBack {

    private static final String TAG = "GiftBarAdapter";
    /**
     * The activity passed in is kept as the context for image loading in onBindPic.
     */
    private Context mContext;

    public LookLiveGiftBarAdapter(Activity activity) {
        super();

        this.mContext = activity;

    }

    @Override
    public void onGiftAnimOver(GiftModelI giftModelI) {
        ((GiftDemoModel) giftModelI).setShowcount(3);
        Log.e(TAG, "onGiftAnimOver:" + giftModelI);
    }

    @Override
    public void onFindExistGiftAnim(GiftModelI giftModelI) {
        Log.e(TAG, "onFindExistGiftAnim:" + giftModelI);
    }

    @Override
    public void onAddNewGift(GiftModelI giftModelI) {
        Log.e(TAG, "onAddNewGift:" + giftModelI);
    }

    @Override
    public void onAddWaitUnique(GiftModelI giftModelI) {
        Log.e(TAG, "onAddWaitUnique:" + giftModelI);
    }

    @Override
    public int onRequestShowGiftCount(GiftModelI giftModelI, StrokeTextView strokeTextView) {
        // Returns the model's stored count unchanged; the stroke text view is not used here.
        int showCount = ((GiftDemoModel) giftModelI).getShowcount();
        Log.e(TAG, "onRequestShowGiftCount :showCount:" + showCount);
        return showCount;
    }

    @Override
    public ViewGroup getGiftLayout(GiftAnimLayout animationLayout) {
        // Inflated against animationLayout for layout params but not attached, so the animation
        // layout stays in charge of adding the bar.
        return (ViewGroup) LayoutInflater.from(animationLayout.getContext()).inflate(R.layout.layout_live_gift_bar_prescro, animationLayout, false);
    }

    @Override
    public boolean onBindPic(UserInfoI userInfoI, GiftModelI giftModelI, GiftAnimLayout.GiftHolder giftHolder) {

        // Avatar and gift image each fall back to their own default picture.
        ImageUtils.getPic(userInfoI.getFace(), giftHolder.ivFace, mContext, R.mipmap.icon_default_avatar);
        ImageUtils.getPic(giftModelI.getGiftImage(), giftHolder.ivGift, mContext, R.mipmap.ic_default_pic);
        // tv_gift_name is looked up on every bind because GiftHolder has no field for it.
        TextView tvGiftName = giftHolder.itemView.findViewById(R.id.tv_gift_name);
        // The label is a fixed "sent" prefix followed by the gift title, so a null title shows as
        // "null".
        tvGiftName.setText("送了" + giftModelI.getTitle());
        return true;
    }




}
