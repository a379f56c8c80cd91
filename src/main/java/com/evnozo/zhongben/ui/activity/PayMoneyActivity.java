/*
 * Shows a grid of recharge amounts loaded from the server, lets the user pick one, then places an
 * order and hands it to Alipay or WeChat Pay. initData shows the balance from the "money" extra,
 * registers a local receiver, prepares the shared PayMoneyPopup and requests the amount list. The
 * submit button opens the popup; its pay-type callback stores mPayType and calls onPay, which
 * posts the order for the selected amount. A JSON reply is routed by mPayType to aliPay or
 * weiChatPay. The Alipay result reaches mHandler as message 1 and the WeChat broadcast as message
 * 2.
 */
package com.evnozo.zhongben.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.evnozo.commoncore.utils.JSONUtils;
import com.evnozo.commoncore.utils.LogUtils;
import com.evnozo.commoncore.utils.StringUtils;
import com.evnozo.zhongben.MyApplication;
import com.evnozo.zhongben.R;
import com.evnozo.zhongben.adapter.AFinalRecyclerViewAdapter;
import com.evnozo.zhongben.api.NetUrlUtils;
import com.evnozo.zhongben.base.BaseActivity;
import com.evnozo.zhongben.http.BaseOkHttpClient;
import com.evnozo.zhongben.http.StringCallBack;
import com.evnozo.zhongben.pop.PayMoneyPopup;
import com.evnozo.zhongben.ui.adapter.PayMoneyAdapter;
import com.evnozo.zhongben.ui.bean.PayMoneyBean;
import com.evnozo.zhongben.ui.bean.WeiChatPayInfo;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PayMoneyActivity extends BaseActivity implements AFinalRecyclerViewAdapter.OnItemClickListener<PayMoneyBean>,PayMoneyPopup.OnPayMoneyListener {

    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.rlv_layout)
    RecyclerView rlvLayout;
    @BindView(R.id.llyt_root)
    LinearLayout llytRoot;
    /**
     * The adapter's list is the only record of the selection: onItemClick writes the select flag
     * on its PayMoneyBean items and onPay reads it back.
     */
    private PayMoneyAdapter mPayMoneyAdapter;
    private WeiChatPayReceiver weiChatPayReceiver;
    /**
     * Sent as the "type" order parameter; onPayTypeClick overwrites it before every onPay, so only
     * "al" or "wx" is ever sent.
     */
    private String mPayType = "al";


    /**
     * Read from the launching intent on each call rather than cached.
     */
    private String getMoney() {
        return getIntent().getStringExtra("money");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_money;
    }

    @Override
    protected boolean needStatusBarDarkText() {
        return true;
    }

    @Override
    protected void initData() {
        initTitle("播币充值");
        viewLine.setVisibility(View.VISIBLE);
        tvBalance.setText(getMoney() + "");
        // The receiver must exist before any WeChat request is sent, because the WeChat result
        // only comes back as a local broadcast.
        registerReceiver();
        initRecyclerView();
        // initPopWindow runs before the listener is attached and before the submit button can call
        // showPopWindow.
        PayMoneyPopup.getInstance(mContext).initPopWindow();
        PayMoneyPopup.getInstance(mContext).setOnPayMoneyListener(this);
        // Called after initRecyclerView so that mPayMoneyAdapter exists when onSuccess calls
        // refreshList.
        getData();
    }

    private void initRecyclerView() {
        // Three amounts per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        rlvLayout.setLayoutManager(gridLayoutManager);
        mPayMoneyAdapter = new PayMoneyAdapter(mContext);
        rlvLayout.setAdapter(mPayMoneyAdapter);
        mPayMoneyAdapter.setOnItemClickListener(this);
    }

    /**
     * 获取充值金额
     */
    private void getData() {
        // A GET request whose dataStr is parsed as a JSON array of PayMoneyBean.
        BaseOkHttpClient.newBuilder().url(NetUrlUtils.LIVE_GOLDS_LIST)
                .form().get().build()
                .enqueue(mContext, new StringCallBack() {

                    @Override
                    public void onSuccess(String code, String dataStr, String message) {
                        List<PayMoneyBean> moneyBeanList = JSONUtils.jsonString2Beans(dataStr, PayMoneyBean.class);
                        // An empty or unparseable list leaves the grid as it was and only shows a
                        // toast.
                        if (moneyBeanList != null && moneyBeanList.size() > 0) {
                            mPayMoneyAdapter.refreshList(moneyBeanList);
                        }else {
                            toast("暂无数据");
                        }
                    }
                    @Override
                    public void onError(int errorCode, String message) {
                        toast(message);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {

                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views and the tv_submit click through PayMoneyActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tv_submit)
    public void onViewClicked() {
         // The popup is anchored to the root layout, and the chosen channel comes back through
         // onPayTypeClick.
         PayMoneyPopup.getInstance(mContext).showPopWindow(llytRoot);
    }

    @Override
    public void onItemClick(View view, int position, PayMoneyBean data) {
        // This keeps a single selection: every item is cleared, then the tapped one is marked, and
        // the whole grid is redrawn so the old highlight disappears.
        List<PayMoneyBean> moneyBeans = mPayMoneyAdapter.getList();
        for (int i =0; i<moneyBeans.size(); i++){
            moneyBeans.get(i).setSelect(false);
        }
        data.setSelect(true);
        mPayMoneyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(View view, int position, PayMoneyBean data) {

    }

    @Override
    public void onPayTypeClick(int type) {
        // Only 1 selects Alipay; any other value, for example 2, selects WeChat.
        if (type == 1){
            mPayType = "al";
        }else {
            mPayType = "wx";
        }
        onPay();
    }
    /**
     * 去支付
     */
    private void onPay() {
        List<PayMoneyBean> moneyBeans = mPayMoneyAdapter.getList();
        if (moneyBeans != null && moneyBeans.size() == 0) {
            toast("请选择充值金额");
            return;
        }
        // If several items were flagged, the loop keeps the last one, but onItemClick leaves at
        // most one item flagged.
        String selectStr = "";
        for (int i =0; i<moneyBeans.size(); i++){
            if (moneyBeans.get(i).isSelect()){
                selectStr = moneyBeans.get(i).getMoney();
            }
        }
        // With nothing selected, selectStr stays empty and no order is sent.
        if (StringUtils.isEmpty(selectStr)) {
            toast("请选择充值金额");
            return;
        }
        // The amount goes under the parameter name "monery" and the channel under "type"; these
        // names must match what the server reads.
        BaseOkHttpClient.newBuilder().url(NetUrlUtils.LIVE_ADDPRDER)
                .addParam("monery", selectStr)
                .addParam("type", mPayType)
                .form().post().build()
                .enqueue(mContext, new StringCallBack() {
                    @Override
                    public void onSuccess(String code, String dataStr, String message) {
                        // The order data arrives in message, not dataStr. A message that is not
                        // valid JSON is treated as plain text: it is shown and the flow stops.
                        if (!JSONUtils.isJSONValid(message)) {
                            toast(message);
                            return;
                        }
                        if ("al".equals(mPayType)) {//支付宝
                            toast(message);
                            aliPay(message);
                        } else if ("wx".equals(mPayType)) {//微信
                            // A reply that does not parse into WeiChatPayInfo ends the flow
                            // without a toast.
                            WeiChatPayInfo weiChatPayInfo = JSONUtils.jsonString2Bean(message, WeiChatPayInfo.class);
                            if (weiChatPayInfo != null) {
                                weiChatPay(weiChatPayInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        toast(message);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {

                    }
                });
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo 支付宝支付AppInfo
     */
    private void aliPay(String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and passes
        // its result map to mHandler as message 1.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = new PayTask(PayMoneyActivity.this).payV2(orderInfo, true);
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * 微信支付
     */
    private void weiChatPay(WeiChatPayInfo weiChatPayInfo) {
        // The IWXAPI is taken from the application; if it is null, no request is sent.
        IWXAPI weChartApi = ((MyApplication) getApplication()).getWeiChartApi();
        PayReq request = new PayReq();
        //appid
        request.appId = weiChatPayInfo.getAppid();
        //商户号id
        request.partnerId = weiChatPayInfo.getPartnerid();
        //预支付交易会话ID
        request.prepayId = weiChatPayInfo.getPrepayid();
        //扩展字段,暂填写固定值Sign=WXPay
        request.packageValue = "Sign=WXPay";
        //随机字符串
        request.nonceStr = weiChatPayInfo.getNoncestr();
        // The timestamp is turned into a string by concatenation because PayReq holds it as a
        // String.
        request.timeStamp = weiChatPayInfo.getTimestamp() + "";
        //签名
        request.sign = weiChatPayInfo.getSign();
        if (weChartApi != null ){
            // The boolean from sendReq is only logged; the payment outcome arrives later through
            // WeiChatPayReceiver.
            LogUtils.e("TAG",weChartApi.sendReq(request)+"");
        }

    }

    //监听微信向应用传递的内容
    public class WeiChatPayReceiver extends BroadcastReceiver {

        /**
         * The intent's contents are not inspected, so any broadcast with the registered action is
         * handled as a WeChat success and posts message 2.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("TAG", "微信支付成功");
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent in-process through that manager with the
     * WEICHATPAY action reach the receiver.
     */
    public void registerReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentWeixinFilter = new IntentFilter();
        intentWeixinFilter.addAction("com.evnozo.zhongben.WEICHATPAY");
        weiChatPayReceiver = new WeiChatPayReceiver();
        localBroadcastManager.registerReceiver(weiChatPayReceiver, intentWeixinFilter);
    }

    /**
     * Created on the main thread as a field, so both the Alipay worker thread and the receiver
     * hand results over to the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    if (result.get("resultStatus").equals("9000")) {
                        return;
                    }
                    return;
                }
                case 2: {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    return;
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the shared popup instance release what it holds when this screen goes away.
        PayMoneyPopup.getInstance(mContext).onDestory();
    }
}
