/*
 * Holds a static sheet made of a RecyclerView backed by GoodsAdapter and a "no goods" label.
 * showPopWindow asks the server for the goods of mStream, then dims the window and shows the
 * sheet. On success the data text is parsed into CommodityBean items, which replace the adapter's
 * list, and the empty label is toggled. Errors and network failures are ignored, so the sheet
 * keeps whatever the last successful load put there. Dismissing the sheet restores the window
 * alpha.
 */
package com.evnozo.zhongben.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnozo.commoncore.utils.ImageUtils;
import com.evnozo.commoncore.utils.JSONUtils;
import com.evnozo.zhongben.R;
import com.evnozo.zhongben.adapter.AFinalRecyclerViewAdapter;
import com.evnozo.zhongben.adapter.BaseRecyclerViewHolder;
import com.evnozo.zhongben.api.NetUrlUtils;
import com.evnozo.zhongben.http.BaseOkHttpClient;
import com.evnozo.zhongben.http.StringCallBack;
import com.evnozo.zhongben.ui.bean.CommodityBean;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * Bottom sheet listing the room's goods (LIVE_GOODS_LIST of the anchor's stream). Call
 * initPopWindow first; the list is loaded again each time the sheet is shown.
 */
public class GoodsPopup {

    private Activity mContext;
    private PopupWindow mPopupWindow;
    private String mUserId;
    private String mStream;
    private GoodsAdapter mGoodsAdapter;
    private TextView tvNoGoods;

    public GoodsPopup(Activity context) {
        mContext = context;
    }

    private static GoodsPopup mInstance;

    /**
     * Keeps the first activity it was given. Unlike AnchorSetPopup it does not check the activity,
     * so a later activity gets the old instance until onDestory clears it.
     */
    public static synchronized GoodsPopup getInstance(Activity activity) {
        if (mInstance == null)
            mInstance = new GoodsPopup(activity);
        return mInstance;
    }

    /**
     * Sent as user_id with every goods request.
     */
    public void setmUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Read by showPopWindow; if it is never set, no request is made.
     */
    public void setmStream(String stream) {
        mStream = stream;
    }

    /**
     * 初始化弹出框布局
     */
    public void initPopWindow() {
        View view = mContext.getLayoutInflater().inflate(R.layout.pop_live_goods, null);
        tvNoGoods = view.findViewById(R.id.tv_no_goods);
        RecyclerView rlvGoods = view.findViewById(R.id.rlv_goods);
        rlvGoods.setLayoutManager(new LinearLayoutManager(mContext));
        // Each call to initPopWindow builds a new window and adapter, dropping the ones built
        // before.
        mGoodsAdapter = new GoodsAdapter(mContext);
        rlvGoods.setAdapter(mGoodsAdapter);

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Sets the activity window back to full opacity however the sheet closes.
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

    /**
     * 直播间商品列表
     */
    public void getLiveGoodsData(String stream) {
        // Uses the stream argument rather than mStream, although showPopWindow always passes
        // mStream.
        BaseOkHttpClient.newBuilder()
                .url(NetUrlUtils.LIVE_GOODS_LIST)
                .addParam("stream", stream)
                .addParam("user_id", mUserId)
                .get()
                .build()
                .enqueueNoDialog(mContext, new StringCallBack() {
                    @Override
                    public void onSuccess(String code, String data, String msg) {
                        List<CommodityBean> list = JSONUtils.jsonString2Beans(data, CommodityBean.class);
                        mGoodsAdapter.refreshList(list);
                        // Reads the count after the refresh: an empty result gives 0, which shows
                        // the label and hides nothing else.
                        tvNoGoods.setVisibility(mGoodsAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }

                    // Left empty on purpose: the list and the label stay as the last success set
                    // them.
                    @Override
                    public void onError(int code, String msg) {
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                });
    }

    /**
     * 显示popWindow
     */
    public void showPopWindow(View parentView) {
        // The request runs asynchronously, so the sheet opens at once, possibly with the previous
        // list, and fills in when the answer arrives.
        if (mStream != null) getLiveGoodsData(mStream);
        Window window = mContext.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.7f;
        window.setAttributes(params);
        // The animation is set on every show, just before showAtLocation, so it applies to this
        // appearance.
        mPopupWindow.setAnimationStyle(R.style.BottomDialog);
        mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    public void onDestory() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) mPopupWindow.dismiss();
        // Clears the static so the next getInstance builds a new popup.
        mInstance = null;
    }

    /**
     * Static nested adapter, so it holds no reference to the popup. Each row shows an image, a
     * name and a price.
     */
    static class GoodsAdapter extends AFinalRecyclerViewAdapter<CommodityBean> {

        GoodsAdapter(Context context) {
            super(context);
        }

        @Override
        protected BaseRecyclerViewHolder onCreateCustomerViewHolder(ViewGroup parent, int viewType) {
            return new BaseRecyclerViewHolder(m_Inflater.inflate(R.layout.item_live_goods, parent, false));
        }

        @Override
        protected void onBindCustomerViewHolder(BaseRecyclerViewHolder holder, int position) {
            CommodityBean item = getItem(position);
            View itemView = holder.itemView;
            // The image falls back to ic_default_pic. The price on the next lines gets a "¥"
            // prefix: for example, "9.90" is shown as "¥9.90".
            ImageUtils.getPic(NetUrlUtils.createPhotoUrl(item.getGoods_img()), (ImageView) itemView.findViewById(R.id.iv_goods), m_Activity, R.mipmap.ic_default_pic);
            ((TextView) itemView.findViewById(R.id.tv_goods_name)).setText(item.getGoods_name());
            ((TextView) itemView.findViewById(R.id.tv_goods_price)).setText("¥" + item.getGoods_price());
        }
    }
}
