/*
 * Shows a bottom-anchored gift picker popup over an activity. initPopWindow inflates the layout
 * and binds the views. It then starts the gift list request, wires the pay and send buttons, and
 * builds the PopupWindow. showPopWindow dims the activity and shows the popup, and dismissing it
 * restores full brightness. The loaded gifts are split into pages of eight, each shown as a
 * four-column grid in a ViewPager with one dot per page. Selection is held as a flag on the gift
 * items, and setMoney stores the balance that sending checks against the gift's price.
 * initPopWindow must run before showPopWindow or setMoney, since both use the popup and the bound
 * views.
 */
package com.evnozo.zhongben.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnozo.commoncore.utils.JSONUtils;
import com.evnozo.commoncore.utils.StringUtils;
import com.evnozo.commoncore.utils.ToastUtils;
import com.evnozo.zhongben.PGPlugintest;
import com.evnozo.zhongben.R;
import com.evnozo.zhongben.adapter.AFinalRecyclerViewAdapter;
import com.evnozo.zhongben.api.NetUrlUtils;
import com.evnozo.zhongben.dialog.CommonDialog;
import com.evnozo.zhongben.http.BaseOkHttpClient;
import com.evnozo.zhongben.http.StringCallBack;
import com.evnozo.zhongben.pop.adapter.GiftAdapter;
import com.evnozo.zhongben.pop.adapter.ViewPagerAdapter;
import com.evnozo.zhongben.pop.bean.GiftBean;

import io.dcloud.common.util.JSUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;

public class GiftPopup {

    private Activity mContext;
    private PopupWindow mPopupWindow;
    /**
     * Set in the load callback, and setOvalLayout adds exactly this many dots.
     */
    private int pageCount; // 页数
    /**
     * Lets onPageSelected find and un-highlight the previously selected dot.
     */
    private int curIndex = 0; // 当前显示的页
    /**
     * Parsed with Double.parseDouble when sending, so it must hold a number string.
     */
    private String mMoney = "0";
    /**
     * Null until a request succeeds; the send button scans these items for the selected flag.
     */
    private GiftBean giftBean;
    /**
     * One adapter per page, in page order; the item click handler walks all of them so selection
     * spans every page.
     */
    private List<GiftAdapter> mGiftList = new ArrayList<>();

    @BindView(R.id.vp_live_gift)
    ViewPager vpLiveGift;
    @BindView(R.id.ll_dot)
    LinearLayout llDot;
    @BindView(R.id.tv_live_balance)
    TextView tvLiveBalance; // 播币
    @BindView(R.id.tv_live_pay)
    TextView tvLivePay; // 充值
    @BindView(R.id.tv_live_gift_send)
    TextView tvLiveGiftSend; // 赠送礼物
    @BindView(R.id.rllt_bottom)
    RelativeLayout rlltBottom;

    /**
     * Only stores the activity; no views or popup exist until initPopWindow runs.
     */
    public GiftPopup(Activity mContext) {
        this.mContext = mContext;
    }

    private OnGiftListener mOnGiftListener;
    /**
     * onGiftSend receives the chosen gift only after the selection and balance checks pass.
     */
    public interface OnGiftListener {
        void onGiftSend(GiftBean.DataBean giftBean);
        void onGiftPay(String money);
    }
    public void setOnGiftListener(OnGiftListener onGiftListener) {
        this.mOnGiftListener = onGiftListener;
    }

    private static GiftPopup mInstance;
    /**
     * Later calls return the cached instance and ignore the activity passed in; onDestory clears
     * the cache so the next call builds a new popup.
     */
    public static synchronized GiftPopup getInstance(Activity activity) {
        if (mInstance == null)
            mInstance = new GiftPopup(activity);
        return mInstance;
    }

    /**
     * 初始化弹出框布局
     */
    public void initPopWindow() {
        // 获取布局文件
        View view = mContext.getLayoutInflater().inflate(R.layout.pop_live_gift, null);
        // Fills the @BindView fields through GiftPopup_ViewBinding; this must happen before the
        // listeners below or the request callback touch those views.
        ButterKnife.bind(this, view);

        // The request is asynchronous, so the pages and dots may be built after the popup is
        // already shown.
        getLiveGiftData();

        tvLivePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the fixed array [1, 2] to the script callback held by PGPlugintest. It
                // then waits 600 ms on the calling thread before closing the popup and finishing
                // the activity.
                JSONArray result = new JSONArray();
                result.put(1);
                result.put(2);
                JSUtil.execCallback(PGPlugintest.mWebview, PGPlugintest.mCallBackID, result, JSUtil.OK, false);
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mPopupWindow.dismiss();
                mContext.finish();
            }
        });
        tvLiveGiftSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If more than one item were flagged, the loop would keep the last one; the item
                // click handler leaves at most one flagged.
                GiftBean.DataBean dataBean = null;
                // 礼物列表可能尚未加载
                if (giftBean != null && giftBean.getData() != null) {
                    for (int i = 0; i < giftBean.getData().size(); i++) {
                        if (giftBean.getData().get(i).isSelected()) {
                            dataBean = giftBean.getData().get(i);
                        }
                    }
                }

                if (dataBean == null) {
                    ToastUtils.show(mContext, "请选择礼物");
                    return;
                }
                // Example: a balance of "5" and a price of "10" gives 5.0 < 10.0, so the recharge
                // dialog opens and the listener is not called; an equal balance passes.
                if (Double.parseDouble(mMoney) < Double.parseDouble(dataBean.getMoney())) {
                    CommonDialog dialog = new CommonDialog(mContext);
                    dialog.setMessage("播币不足，快去充值")
                            .setSingle(false)
                            .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    // 回调js 唤起支付页面
                                    JSONArray result = new JSONArray();
                                    result.put(1);
                                    result.put(2);
                                    JSUtil.execCallback(PGPlugintest.mWebview, PGPlugintest.mCallBackID, result, JSUtil.OK, false);
                                    try {
                                        Thread.sleep(600);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // Closes the dialog, then the popup, then the activity, the
                                    // same way the pay button does.
                                    dialog.dismiss();
                                    mPopupWindow.dismiss();
                                    mContext.finish();
                                }

                                @Override
                                public void onNegtiveClick() {
                                    // Cancel closes only the dialog; the popup stays open with the
                                    // selection kept.
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    return;
                }

                // Without a listener, send does nothing once the checks pass.
                if (mOnGiftListener != null)
                    mOnGiftListener.onGiftSend(dataBean);
            }
        });

        // 实例化一个PopupWindow
        mPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow可获得焦点
        mPopupWindow.setFocusable(true);
        // 设置PopupWindow是否能响应外部点击事件
        mPopupWindow.setOutsideTouchable(true);

        // Undoes the 0.7 dim from showPopWindow however the popup closes, whether by button, back
        // key or an outside touch.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Window window = mContext.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 1.0f;
                mContext.getWindow().setAttributes(params);
            }
        });
    }

    public void getLiveGiftData() {
        BaseOkHttpClient.newBuilder()
                .url(NetUrlUtils.LIVE_GIFT_LIST)
                .form()
                .get()
                .build()
                .enqueue(mContext, new StringCallBack() {
                    @Override
                    public void onSuccess(String code, String info, String msg) {
                        giftBean = JSONUtils.jsonString2Bean(info, GiftBean.class);
                        // An empty or unparsable response returns before the pager is touched, so
                        // pages from an earlier load stay on screen.
                        if (giftBean == null || giftBean.getData() == null || giftBean.getData().size() <= 0)
                            return;
                        // Eight gifts per page, e.g. 19 gifts gives ceil(2.375) = 3 pages.
                        pageCount = (int) Math.ceil(giftBean.getData().size() * 1.0 / 8);
                        Map<Integer, List<GiftBean.DataBean>> listMap = new HashMap<>();
                        for (int i = 0; i < pageCount; i++) { // 每页多少个数据
                            List<GiftBean.DataBean> giftList = new ArrayList<>();
                            // Full pages take indices i*8 to i*8+7, and the last page takes the
                            // remainder; with 19 gifts, page 2 holds items 16 to 18.
                            if ((i + 1) * 8 <= giftBean.getData().size()) {
                                for (int j = i * 8; j < (i + 1) * 8; j++) {
                                    giftList.add(giftBean.getData().get(j));
                                }
                                listMap.put(i, giftList);
                            } else {
                                for (int j = i * 8; j < giftBean.getData().size(); j++) {
                                    giftList.add(giftBean.getData().get(j));
                                }
                                listMap.put(i, giftList);
                            }
                        }

                        // Drops adapters from an earlier load so the selection sweep only touches
                        // the current pages.
                        mGiftList.clear();
                        List<View> viewList = new ArrayList<>();
                        for (int i = 0; i < pageCount; i++) {
                            View layout = LayoutInflater.from(mContext)
                                    .inflate(R.layout.pop_live_gift_list, vpLiveGift, false);
                            viewList.add(layout);

                            RecyclerView rlvLayout = layout.findViewById(R.id.rlv_layout);
                            // Four columns, so a full page of eight shows as two rows.
                            rlvLayout.setLayoutManager(new GridLayoutManager(mContext, 4));
                            GiftAdapter giftAdapter = new GiftAdapter(mContext);
                            mGiftList.add(giftAdapter);
                            rlvLayout.setAdapter(giftAdapter);
                            giftAdapter.refreshList(listMap.get(i));
                            giftAdapter.setOnItemClickListener(new AFinalRecyclerViewAdapter.OnItemClickListener<GiftBean.DataBean>() {
                                @Override
                                public void onItemClick(View view, int position, GiftBean.DataBean dataBean) {
                                    // Matches by id across every page, flags the match and clears
                                    // every other item, then redraws each page.
                                    for (int vp = 0; vp < mGiftList.size(); vp++) {
                                        List<GiftBean.DataBean> dataList = mGiftList.get(vp).getList();
                                        for (int j = 0; j < dataList.size(); j++) {
                                            if (dataList.get(j).getId() == dataBean.getId()) {
                                                dataList.get(j).setSelected(true);
                                            } else {
                                                dataList.get(j).setSelected(false);
                                            }
                                        }
                                        mGiftList.get(vp).notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onItemLongClick(View view, int position, GiftBean.DataBean dataBean) {

                                }
                            });
                        }

                        vpLiveGift.setAdapter(new ViewPagerAdapter(viewList, mContext));
                        // Removes dots from an earlier load before setOvalLayout adds one per
                        // page, and resets curIndex to the first page.
                        llDot.removeAllViews();
                        curIndex = 0;
                        setOvalLayout();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.show(mContext, "onError = " + msg);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtils.show(mContext, "onFailure = " + e.toString());
                    }
                });
    }

    public void setOvalLayout() {
        // Needs at least one page, because the first dot is highlighted right after; the success
        // callback only calls this when pageCount is 1 or more.
        for (int i = 0; i < pageCount; i++) {
            llDot.addView(LayoutInflater.from(mContext).inflate(R.layout.pop_live_gift_dot, null));
        }
        // 默认显示第一页
        llDot.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
        // setOnPageChangeListener replaces any earlier listener, so repeated loads do not stack
        // handlers.
        vpLiveGift.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Resets the old dot before marking the new one, then records the new page for the
                // next change.
                llDot.getChildAt(curIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_normal);
                llDot.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
                curIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
    }

    /**
     * 显示popWindow
     */
    public void showPopWindow(View parentView) {
        // Dims the activity window to 70% alpha; the dismiss listener set in initPopWindow
        // restores it to 1.0.
        Window window = mContext.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.7f;
        window.setAttributes(params);
        mPopupWindow.setAnimationStyle(R.style.BottomDialog);
        // 底部显示
        mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * An empty value or "0" shows the pay button and stores "0". Any other value hides the pay
     * button and is stored as given, e.g. "12.5" shows 播币：12.5.
     */
    public void setMoney(String money) {
        if (StringUtils.isEmpty(money) || "0".equals(money)) {
            tvLivePay.setVisibility(View.VISIBLE);
            tvLiveBalance.setText("播币：" + 0);
            mMoney = "0";
        } else {
            tvLivePay.setVisibility(View.GONE);
            tvLiveBalance.setText("播币：" + money);
            mMoney = money;
        }
    }

    /**
     * Clears the selected flag on every page, redraws them, empties the adapter list and drops the
     * cached instance; the popup and bound views stay on this object.
     */
    public void onDestory() {
        pageCount = 0; // 页数
        curIndex = 0; // 当前显示的页
        for (int i = 0; i < mGiftList.size(); i++) {
            List<GiftBean.DataBean> dataBeanList = mGiftList.get(i).getList();
            for (int j = 0; j < dataBeanList.size(); j++) {
                dataBeanList.get(j).setSelected(false);
            }
            mGiftList.get(i).notifyDataSetChanged();
        }
        mGiftList.clear();
        mInstance = null;
    }

}
