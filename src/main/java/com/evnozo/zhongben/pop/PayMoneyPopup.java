/*
 * Builds a bottom sheet with Alipay, WeChat and cancel buttons that share one click handler.
 * Callers set the listener, call initPopWindow once and then showPopWindow. showPopWindow dims the
 * window to 0.7, and every dismissal restores it to 1.0. One static instance is kept until
 * onDestory.
 */
package com.evnozo.zhongben.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evnozo.zhongben.R;

/**
 * Recharge pay-type choice: Alipay (type 1) or WeChat (type 2).
 */
public class PayMoneyPopup {

    private Activity mContext;
    private PopupWindow mPopupWindow;
    private OnPayMoneyListener mOnPayMoneyListener;

    public interface OnPayMoneyListener {
        void onPayTypeClick(int type);
    }

    private static PayMoneyPopup mInstance;

    public PayMoneyPopup(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * Does not check the activity: the first one is kept until onDestory clears the instance.
     */
    public static synchronized PayMoneyPopup getInstance(Activity activity) {
        if (mInstance == null)
            mInstance = new PayMoneyPopup(activity);
        return mInstance;
    }

    public void setOnPayMoneyListener(OnPayMoneyListener onPayMoneyListener) {
        mOnPayMoneyListener = onPayMoneyListener;
    }

    public void initPopWindow() {
        View view = mContext.getLayoutInflater().inflate(R.layout.pop_pay_money, null);
        // Cancel reports nothing. The Alipay id gives 1, and any other id, which here can only be
        // WeChat, gives 2.
        View.OnClickListener listener = v -> {
            // The sheet is dismissed before the listener runs, so the dim is undone whichever
            // button was tapped.
            mPopupWindow.dismiss();
            int id = v.getId();
            if (id != R.id.tv_pay_cancel && mOnPayMoneyListener != null)
                mOnPayMoneyListener.onPayTypeClick(id == R.id.tv_pay_alipay ? 1 : 2);
        };
        view.findViewById(R.id.tv_pay_alipay).setOnClickListener(listener);
        view.findViewById(R.id.tv_pay_wechat).setOnClickListener(listener);
        view.findViewById(R.id.tv_pay_cancel).setOnClickListener(listener);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.BottomDialog);
        mPopupWindow.setOnDismissListener(() -> setAlpha(1.0f));
    }

    private void setAlpha(float alpha) {
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha = alpha;
        mContext.getWindow().setAttributes(params);
    }

    /**
     * Needs initPopWindow first, because mPopupWindow is null until then.
     */
    public void showPopWindow(View parentView) {
        setAlpha(0.7f);
        mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    public void onDestory() {
        if (mPopupWindow != null && mPopupWindow.isShowing())
            mPopupWindow.dismiss();
        // Clears the static so the next getInstance builds a new popup.
        mInstance = null;
    }
}
