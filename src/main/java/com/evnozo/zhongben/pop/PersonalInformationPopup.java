/*
 * setData stores the bean, records the follow flag it shows and fills in the views. showPopWindow
 * shows the card only when a bean is present. A follow tap passes the current flag to the listener
 * and leaves the card open. The caller answers through setNewData, which adjusts the fan count,
 * refreshes the views and forwards the bean to onNewBean. The home page and report buttons close
 * the card and hand the bean out.
 */
package com.evnozo.zhongben.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnozo.commoncore.utils.ImageUtils;
import com.evnozo.commoncore.utils.StringUtils;
import com.evnozo.commoncore.widget.CircleImageView;
import com.evnozo.zhongben.R;
import com.evnozo.zhongben.api.NetUrlUtils;
import com.evnozo.zhongben.ui.bean.LiveHomePageBean;

/**
 * The anchor's card: avatar, name, counts, follow, home page and report. The listener does the
 * work; setNewData brings the changed bean back. Call initPopWindow before anything else.
 */
public class PersonalInformationPopup {

    private Activity mContext;
    private PopupWindow mPopupWindow;
    private LiveHomePageBean mBean;
    /**
     * The follow flag as last shown. setNewData compares against it, so the same new bean arriving
     * twice changes the count only once.
     */
    private int mShownFollow;
    private CircleImageView civAvatar;
    private TextView tvName;
    private TextView tvCount;
    private TextView tvFollow;

    private OnPersonalInformationListener mListener;

    public interface OnPersonalInformationListener {
        void onIsAttention(int isFollow);

        void onHomePageClcik(LiveHomePageBean bean);

        void onReportClcik(LiveHomePageBean bean);

        void onNewBean(LiveHomePageBean bean);
    }

    public void setOnPersonalInformationListener(OnPersonalInformationListener listener) {
        mListener = listener;
    }

    public PersonalInformationPopup(Activity context) {
        mContext = context;
    }

    private static PersonalInformationPopup mInstance;

    public static synchronized PersonalInformationPopup getInstance(Activity activity) {
        if (mInstance == null)
            mInstance = new PersonalInformationPopup(activity);
        return mInstance;
    }

    /**
     * 初始化弹出框布局
     */
    public void initPopWindow() {
        View view = mContext.getLayoutInflater().inflate(R.layout.pop_personal_information, null);
        civAvatar = view.findViewById(R.id.civ_info_avatar);
        tvName = view.findViewById(R.id.tv_info_name);
        tvCount = view.findViewById(R.id.tv_info_count);
        tvFollow = view.findViewById(R.id.tv_info_follow);
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card stays open so the label can change when setNewData arrives.
                if (mBean != null && mListener != null)
                    mListener.onIsAttention(mBean.getIs_follow());
            }
        });
        view.findViewById(R.id.tv_info_home_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no bean, the tap does nothing and the card stays open.
                if (mBean == null) return;
                // The card is dismissed before the listener runs, which restores the alpha before
                // any navigation.
                mPopupWindow.dismiss();
                if (mListener != null) mListener.onHomePageClcik(mBean);
            }
        });
        view.findViewById(R.id.tv_info_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBean == null) return;
                mPopupWindow.dismiss();
                if (mListener != null) mListener.onReportClcik(mBean);
            }
        });

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Window window = mContext.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 1.0f;
                window.setAttributes(params);
            }
        });
    }

    public void setData(LiveHomePageBean bean) {
        mBean = bean;
        // A null bean clears mBean but leaves the old texts on screen; showPopWindow then refuses
        // to show the card.
        if (bean == null) return;
        mShownFollow = bean.getIs_follow();
        ImageUtils.getPic(NetUrlUtils.createPhotoUrl(bean.getLives_head_img()), civAvatar, mContext, R.mipmap.ic_header);
        // An empty name falls back to "昵称".
        tvName.setText(StringUtils.isEmpty(bean.getLives_user_name()) ? "昵称" : bean.getLives_user_name());
        // For example, follow_num 12 and view_num 300 give "粉丝 12    观看 300".
        tvCount.setText("粉丝 " + bean.getFollow_num() + "    观看 " + bean.getView_num());
        // Only 1 counts as followed; any other value shows "关注".
        tvFollow.setText(bean.getIs_follow() == 1 ? "已关注" : "关注");
    }

    /**
     * The bean after a follow or unfollow: the fan count follows the change and the bean is handed
     * back to the listener.
     */
    public void setNewData(LiveHomePageBean bean) {
        // The count changes only for the same user whose follow flag differs from the shown one.
        // For example, shown 0, new flag 1 and count 12 give 13. Unfollowing from 1 with count 0
        // gives max(0, -1) = 0. The bean is changed in place.
        if (bean != null && mBean != null && bean.getUser_id() == mBean.getUser_id() && bean.getIs_follow() != mShownFollow)
            bean.setFollow_num(Math.max(0, bean.getFollow_num() + (bean.getIs_follow() == 1 ? 1 : -1)));
        // Updates mShownFollow as well, so a repeat call with the same bean does not adjust the
        // count again.
        setData(bean);
        // The listener receives the same object, already adjusted, even when it is null.
        if (mListener != null) mListener.onNewBean(bean);
    }

    /**
     * 显示popWindow
     */
    public void showPopWindow(View parentView) {
        // With no bean there is no dim and no card.
        if (mBean == null) return;
        Window window = mContext.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.7f;
        window.setAttributes(params);
        mPopupWindow.setAnimationStyle(R.style.BottomDialog);
        mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    public void onDestory() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) mPopupWindow.dismiss();
        // Dropping the listener means that taps after destruction reach no one.
        mListener = null;
        mInstance = null;
    }
}
