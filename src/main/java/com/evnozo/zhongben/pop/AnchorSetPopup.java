/*
 * Builds a bottom sheet with mute, kick and cancel buttons that share one click handler. Callers
 * set the user id and name and the listener, call initPopWindow once, then call showPopWindow for
 * each tap. showPopWindow writes the name into the header and dims the activity window to alpha
 * 0.7, and every kind of dismissal sets it back to 1.0. One static instance is kept and is rebuilt
 * when a different activity asks for it.
 */
package com.evnozo.zhongben.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnozo.zhongben.R;

/**
 * The anchor's choice for a viewer tapped in the chat list: mute (type 0) or kick (type 1).
 */
public class AnchorSetPopup {

    private Activity mContext;
    private PopupWindow mPopupWindow;
    private TextView tvName;
    private String mUserId;
    private String mUserName;
    private OnSetClickListener mOnSetClickListener;

    public interface OnSetClickListener {
        void onSetClick(String userId, String userName, int setType);
    }

    private static AnchorSetPopup mInstance;

    public AnchorSetPopup(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * Only OpenLiveActivity uses it and it never calls onDestory, so a new activity gets a new popup.
     */
    public static synchronized AnchorSetPopup getInstance(Activity activity) {
        // Compares activities by identity: after activity A, a request from activity B builds a
        // new popup and drops A's.
        if (mInstance == null || mInstance.mContext != activity)
            mInstance = new AnchorSetPopup(activity);
        return mInstance;
    }

    public void setOnSetClickListener(OnSetClickListener onSetClickListener) {
        mOnSetClickListener = onSetClickListener;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void initPopWindow() {
        View view = mContext.getLayoutInflater().inflate(R.layout.pop_anchor_set, null);
        tvName = view.findViewById(R.id.tv_anchor_set_name);
        View.OnClickListener listener = v -> {
            mPopupWindow.dismiss();
            int id = v.getId();
            // Cancel reports nothing. The mute id gives 0, and any other id, which here can only
            // be kick, gives 1.
            if (id != R.id.tv_anchor_set_cancel && mOnSetClickListener != null)
                mOnSetClickListener.onSetClick(mUserId, mUserName, id == R.id.tv_anchor_set_mute ? 0 : 1);
        };
        view.findViewById(R.id.tv_anchor_set_mute).setOnClickListener(listener);
        view.findViewById(R.id.tv_anchor_set_kick).setOnClickListener(listener);
        view.findViewById(R.id.tv_anchor_set_cancel).setOnClickListener(listener);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.BottomDialog);
        // Runs for buttons, outside touches and back alike, so the dim is always undone.
        mPopupWindow.setOnDismissListener(() -> setAlpha(1.0f));
    }

    private void setAlpha(float alpha) {
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha = alpha;
        mContext.getWindow().setAttributes(params);
    }

    public void showPopWindow(View parentView) {
        // Needs initPopWindow first, since tvName and mPopupWindow are null until then. The name
        // is read here, so setUserName must come before this call.
        tvName.setText(mUserName);
        setAlpha(0.7f);
        mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    public void onDestory() {
        if (mPopupWindow != null && mPopupWindow.isShowing())
            mPopupWindow.dismiss();
        // Clears the static so the next getInstance builds a fresh popup.
        mInstance = null;
    }
}
