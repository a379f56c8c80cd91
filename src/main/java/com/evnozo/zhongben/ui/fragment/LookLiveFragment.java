/*
 * Runs the viewer side of a live room: it loads the room by HTTP, plays its RTMP stream and joins
 * a socket channel for chat, gifts and viewer events. initView wires the views and the shared
 * popups, and initData starts getLiveData, which connects the socket and starts the player once
 * the room data arrives. Socket callbacks parse each broadcast in disposeBroadCastMessage, which
 * appends chat entries to mResponseHeaderBeanList under its own lock and posts message codes to
 * mHandler for all view updates. Like, follow and gift actions call HTTP endpoints and update the
 * cached mLiveHomePageBean, and onDestroy releases the popups, the player and the socket.
 */
package com.evnozo.zhongben.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qssq666.giftmodule.bean.GiftDemoModel;
import cn.qssq666.giftmodule.bean.UserDemoInfo;
import cn.qssq666.giftmodule.interfacei.UserInfoI;
import cn.qssq666.giftmodule.periscope.GiftAnimLayout;

import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.evnozo.commoncore.utils.ImageUtils;
import com.evnozo.commoncore.utils.JSONUtils;
import com.evnozo.commoncore.utils.LogUtils;
import com.evnozo.commoncore.utils.SoftInputUtils;
import com.evnozo.commoncore.utils.StatusBarUtils;
import com.evnozo.commoncore.utils.StringUtils;
import com.evnozo.commoncore.utils.ToastUtils;
import com.evnozo.commoncore.widget.CircleImageView;
import com.evnozo.zhongben.MyApplication;
import com.evnozo.zhongben.R;
import com.evnozo.zhongben.api.NetUrlUtils;
import com.evnozo.zhongben.base.LazyBaseFragments;
import com.evnozo.zhongben.bean.GifUserInfoBean;
import com.evnozo.zhongben.bean.socket.GiftCategoryInfoBean;
import com.evnozo.zhongben.bean.socket.SendGiftBean;
import com.evnozo.zhongben.bean.socket.SendMessageUtils;
import com.evnozo.zhongben.config.SystemDir;
import com.evnozo.zhongben.http.BaseCallBack;
import com.evnozo.zhongben.http.BaseOkHttpClient;
import com.evnozo.zhongben.http.StringCallBack;
import com.evnozo.zhongben.pop.AnchorSetPopup;
import com.evnozo.zhongben.pop.GiftPopup;
import com.evnozo.zhongben.pop.GoodsPopup;
import com.evnozo.zhongben.pop.PersonalInformationPopup;
import com.evnozo.zhongben.pop.bean.GiftBean;
import com.evnozo.zhongben.ui.activity.LiveHomePageActivity;
import com.evnozo.zhongben.ui.activity.PayMoneyActivity;
import com.evnozo.zhongben.ui.adapter.LiveChatMessageAdapter;
import com.evnozo.zhongben.ui.adapter.LookLiveGiftBarAdapter;
import com.evnozo.zhongben.ui.bean.CTMessageBean;
import com.evnozo.zhongben.ui.bean.CommodityBean;
import com.evnozo.zhongben.ui.bean.LiveHomePageBean;
import com.evnozo.zhongben.ui.bean.LiveInfoBean;
import com.evnozo.zhongben.ui.bean.LiveRoomBean;
import com.evnozo.zhongben.ui.bean.SocketResponseBodyBean;
import com.evnozo.zhongben.ui.bean.SocketResponseHeaderBean;
import com.evnozo.zhongben.ui.widget.LoveLayout;
import com.evnozo.zhongben.ui.widget.RollAdsLayout;
import com.evnozo.zhongben.utils.ArithUtils;
import com.evnozo.zhongben.utils.FileUtils2;
import com.evnozo.zhongben.utils.SocketCallbackListener;
import com.evnozo.zhongben.utils.SocketIoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang3.StringEscapeUtils;
import org.limlee.hiframeanimationlib.FrameAnimationView;
import org.limlee.hiframeanimationlib.FrameDrawable;

/**
 * 功能：观看直播
 */

public class LookLiveFragment extends LazyBaseFragments implements GiftPopup.OnGiftListener, PersonalInformationPopup.OnPersonalInformationListener, SocketCallbackListener {

    /**
     * Views bound by ButterKnife from frag_look_live; they are only usable after the base class
     * has inflated and bound that layout, so initView and later methods may touch them.
     */
    @BindView(R.id.llyt_root)
    RelativeLayout llytRoot;
    @BindView(R.id.video_view)
    TXCloudVideoView videoView;
    @BindView(R.id.tv_other_info)
    TextView tvOtherInfo;
    @BindView(R.id.rlyt_close)
    RelativeLayout rlytClose;
    @BindView(R.id.rlyt_top)
    RelativeLayout rlytTop;
    @BindView(R.id.iv_huodong)
    ImageView ivHuodong;
    @BindView(R.id.roll_ads_msg)
    RollAdsLayout rollAdsMsg;
    @BindView(R.id.rlv_chat_info)
    RecyclerView rlvChatInfo;
    @BindView(R.id.iv_live_share)
    ImageView ivLiveShare;
    @BindView(R.id.iv_live_like)
    ImageView ivLiveLike;
    @BindView(R.id.iv_live_gift)
    ImageView ivLiveGift;
    @BindView(R.id.iv_live_shopping)
    ImageView ivLiveShopping;
    @BindView(R.id.llyt_options)
    RelativeLayout llytOptions;
    @BindView(R.id.edt_input_content)
    EditText edtInputContent;
    @BindView(R.id.image_send)
    ImageView imageSend;
    @BindView(R.id.tv_guanzhu)
    TextView tvGuanzhu;
    @BindView(R.id.rlyt_guanzhu)
    RelativeLayout rlytGuanzhu;
    @BindView(R.id.civ_user_photo)
    CircleImageView civUserPhoto;
    @BindView(R.id.tv_user_nickname)
    TextView tvUserNickname;
    @BindView(R.id.llyt_user_info)
    LinearLayout llytUserInfo;
    @BindView(R.id.tv_jinbi)
    TextView tvJinbi;
    @BindView(R.id.tv_count_down)
    TextView tvCountDown;
    @BindView(R.id.llyt_jinbi_info)
    LinearLayout llytJinbiInfo;
    @BindView(R.id.rlyt_red_envelopes_info)
    RelativeLayout rlytRedEnvelopesInfo;
    @BindView(R.id.iv_disconnect_show)
    ImageView ivDisconnectShow;
    @BindView(R.id.view_status_bar)
    View viewStatusBar;
    @BindView(R.id.galt_little_gift)
    GiftAnimLayout galtLittleGift;
    @BindView(R.id.love_layout)
    LoveLayout loveLayout;
    @BindView(R.id.love_lyt)
    View loveLyt;
    @BindView(R.id.frame_animation)
    FrameAnimationView frameAnimation;
    @BindView(R.id.img_thumb)
    ImageView imgThumb;

    /**
     * Guard for initTxPlayer; when true, a repeated call returns before a second TXLivePlayer is
     * created.
     */
    private boolean mPlaying = false;

    private TXLivePlayer mLivePlayer;         //腾讯直播播放器

    /**
     * Room details from the enter-room call; it drives the header, like and follow state and the
     * balance, and it can be replaced through onNewBean. Like, follow, light and the gift button
     * each check it for null before use.
     */
    private LiveHomePageBean mLiveHomePageBean;          //直播详情实体类

    /**
     * Declared but not assigned anywhere in this class.
     */
    private LiveInfoBean mLiveInfoBean;

    private LookLiveGiftBarAdapter lookLiveGiftBarAdapter;//礼物条形适配器
    /**
     * The same enter-room JSON parsed a second time into a different bean, used for the socket
     * address and handle, the pull URL, and the stream and anchor id that gifts need.
     */
    private LiveRoomBean mLiveRoomBean;     //直播详情

    private List<GiftCategoryInfoBean> mGiftCategoryInfoBeanList;         //礼物列表

    private LiveChatMessageAdapter mLiveChatMessageAdapter;       //聊天适配器

    /**
     * Points to this fragment and is handed to SocketIoUtils so socket events come back to the
     * callbacks below.
     */
    private SocketCallbackListener mSocketCallbackListener;
    /**
     * The batch most recently parsed from one broadcast frame; it is overwritten on every call to
     * disposeBroadCastMessage.
     */
    private List<SocketResponseHeaderBean> mLastResponseHeaderBeanList;
    /**
     * Set from a red-envelope notice in disposeBroadCastMessage.
     */
    private int mRedEnvelopesId = 0;
    /**
     * Chat history shown in the message list. Writers and the handler's copy step both synchronize
     * on this list, so the adapter is never filled from a half-appended list.
     */
    private LinkedList<SocketResponseHeaderBean> mResponseHeaderBeanList = new LinkedList<>();
    /**
     * Users seen entering the room, added on enter events and removed by id on disconnect events;
     * onDisConnect empties it.
     */
    private List<CTMessageBean> mEnterRoomUserList = new ArrayList<>();
    /**
     * What codes for mHandler; disposeBroadCastMessage and the socket callbacks post them, and
     * handleMessage picks the branch by this value.
     */
    private static final int REFRESH_RECYCLERVIEW = 0;
    private static final int REFRESH_ENTER_ROOM_USER = 1;
    private static final int SHOW_GIFT_ANMITION = 2;
    private static final int SHOW_RED_ENVELOPES_VIEW = 3;
    private static final int SHOW_JINYAN_TOAST = 4;
    private static final int REFRESH_HEART_INFO = 5;
    private static final int CLOSE_VIDEO = 6;
    private static final int ADD_VIEWER = 11;
    private static final int SUB_VIEWER = 22;

    List<CommodityBean> mCommodityBeanList = new ArrayList<>();

    /**
     * 观看人数
     */
    private long mLookNum = 0;
    /**
     * 心数
     */
    private long mHeartNum = 0;

    /**
     * Argument key under which the caller passes the live id; getLiveId sends it as lives_id, and
     * getArguments must be non-null when it is read.
     */
    public static final String USER_ID  = "USER_ID";

    private String getLiveId() {
        return getArguments().getString(USER_ID);
    }

    /**
     * Time of the last counted tap on the love layout, in milliseconds; 0 means no first tap is
     * pending.
     */
    private long mStartTime = 0;

    /**
     * Inflates without a parent, so the returned view has no layout params from a container until
     * the base class attaches it.
     */
    @Override
    public View bindLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.frag_look_live, null);
    }

    /**
     * Runs before initData, and each view field used here must already be bound. It sets up the
     * views and the shared popup instances, and it registers this fragment as the listener for
     * gifts and personal-information events.
     */
    @Override
    public void initView() {

        // Kept in a field so the anonymous HTTP callback in getLiveData can register this fragment
        // with the socket.
        mSocketCallbackListener = this;

        //状态栏
        int height = StatusBarUtils.getStatusBarHeight(mContext);
        // Sizes the spacer view to the status bar height so the top bar sits below it.
        viewStatusBar.getLayoutParams().height = height;

        //初始化popWindow
        GoodsPopup.getInstance(mContext).initPopWindow();
        GiftPopup.getInstance(mContext).initPopWindow();
        GiftPopup.getInstance(mContext).setOnGiftListener(this);
        PersonalInformationPopup.getInstance(mContext).initPopWindow();
        PersonalInformationPopup.getInstance(mContext).setOnPersonalInformationListener(this);

        //消息列表数据配置
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlvChatInfo.setLayoutManager(layoutManager);

        // A pool of its own for the chat list that keeps up to 20 spare views of view type 1
        // instead of the default count.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(1, 20);
        rlvChatInfo.setRecycledViewPool(viewPool);
        // The second argument is passed as false for this viewer screen; its effect lies inside
        // LiveChatMessageAdapter.
        mLiveChatMessageAdapter = new LiveChatMessageAdapter(getActivity(), false);
        rlvChatInfo.setAdapter(mLiveChatMessageAdapter);

        //礼物数据配置

        lookLiveGiftBarAdapter = new LookLiveGiftBarAdapter(mContext);

        /*
         添加数据适配器
         */
        galtLittleGift.setGiftAdapterAndCallBack(lookLiveGiftBarAdapter);
        /*
         最大显示数量
         */
        galtLittleGift.setMaxShowCount(3);
        /*
         隐藏动画
         */
        galtLittleGift.setHidenAnim(R.anim.follow_anim_from_left_vertical_hidden);
        /*
         显示停留时长(毫秒)
         */
        galtLittleGift.setShowDuration(6000);
        /*
         强制动画隐藏
         */
        galtLittleGift.setMustAnimHide(true);
        /*
         是否允许跨UI隐藏
         */
        galtLittleGift.setAllowAcrossAnimBug(false);
        /*
         thank队列时是否清空数据并停止第一个动画
         */
        galtLittleGift.setThanQueueClearFirstAndNotAddQueue(false);
        /*
         缓存view数量
         */
        galtLittleGift.setCacheVewCount(3);
        /*
         超过最大显示数量后清零
         */
        galtLittleGift.setThanMaxShowClearZero(true);

        galtLittleGift.setOnGiftBarFaceClick(new GiftAnimLayout.OnGiftBarFaceClick() {
            @Override
            public void onClick(UserInfoI userInfoI) {//头像点击事件
            }
        });

        // One-shot play with onFrameEnd hiding the view means each gift animation plays once and
        // then disappears until showGiftAnimation starts it again.
        frameAnimation.setOneShot(true);

        frameAnimation.setOnFrameListener(new FrameAnimationView.OnFrameListener() {
            @Override
            public void onFrameStart() {
                LogUtils.e("TAG", "帧动画播放开始！");
                frameAnimation.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFrameEnd() {
                LogUtils.e("TAG", "帧动画播放结束！");
                frameAnimation.setVisibility(View.INVISIBLE);
            }
        });


        loveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLight();
                // Each tap lights once via addLight. A second tap less than 300 ms after the
                // stored time counts as a double tap: taps at 1000 and 1250 ms give 250, which
                // triggers a like if none exists yet; a slower tap becomes the new stored time.
                if (mStartTime == 0) {
                    mStartTime = System.currentTimeMillis();
                } else {
                    long interval = System.currentTimeMillis() - mStartTime;
                    LogUtils.e("TAG", "--------------" + System.currentTimeMillis() + "----" + mStartTime + "----" + interval);
                    if (interval < 300) {
                        LogUtils.e("TAG", "--------------------------------------");
                        mStartTime = 0;
                        if (mLiveHomePageBean != null && mLiveHomePageBean.getIs_like() == 0) {
                            onLike();
                        }
                    } else {
                        mStartTime = System.currentTimeMillis();
                    }
                }
            }
        });
    }

    /**
     * Reads mLiveHomePageBean, so it does nothing until getLiveData has set it.
     */
    private void addLight()
    {
        if (mLiveHomePageBean == null) {
            return;
        }
        // Only onError shows a toast; a network failure is dropped without feedback, and a success
        // is only logged.
        BaseOkHttpClient.newBuilder()
                .url(NetUrlUtils.ADD_LIGHT)
                .addParam("stream",mLiveHomePageBean.getStream())
                .addParam("fuid",mLiveHomePageBean.getUser_id())
                .get().build().enqueueNoDialog(mContext, new StringCallBack() {
            @Override
            public void onSuccess(String code, String data, String msg) {
                Log.i("LookLiveFragment","addLight");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LookLiveFragment.this.toast(errorMsg);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * The room request starts first; the send handlers are attached at once, but sendTextComment
     * does not wait for the room or socket to be ready.
     */
    @Override
    public void initData() {

        getLiveData();
        // Lets the keyboard's send action post the comment; returning true consumes that action,
        // and any other action id falls through to the default handling.
        edtInputContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEND) {
                    sendTextComment();
                    return true;
                }
                return false;
            }
        });
        imageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTextComment();
            }
        });
    }

    /**
     * A comment trimmed to empty is ignored. Otherwise it is wrapped by SendMessageUtils and
     * emitted on the "broadcast" event, and the input is cleared at once with no wait for a reply.
     */
    private void sendTextComment() {
        String content = edtInputContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String jsonInfo = SendMessageUtils.getSendChatMsgBean(content);
        SocketIoUtils.getInstance().sendMsg("broadcast", jsonInfo);
        edtInputContent.setText("");
    }

    /**
     * 进入直播间，获取直播数据
     */
    private void getLiveData() {
        // Success fills both beans from the same result, connects the socket and starts the
        // player, then fills the header. An error or failure closes the host activity, so the
        // screen is never left without room data.
        BaseOkHttpClient.newBuilder()
                .addParam("lives_id", getLiveId())
                .url(NetUrlUtils.LIVE_ENTER_ROOM)
                .get()
                .build()
                .enqueueNoDialog(mContext, new BaseCallBack<String>() {
                    @Override
                    public void onSuccess(String result, String msg) {
                        LogUtils.e("TAG", "onSuccess: LookLiveActivity进入直播间 ：" + result);
                        // Both beans come from one JSON string; either may be null on its own, and
                        // the two branches below check them separately.
                        mLiveHomePageBean = JSONUtils.jsonString2Bean(result, LiveHomePageBean.class);
                        mLiveRoomBean = JSONUtils.jsonString2Bean(result, LiveRoomBean.class);

                        //连接socket
                        if (mLiveRoomBean != null) {
                            //设置当前用户昵称
                            mLiveRoomBean.getSocket_handle().setNickname(MyApplication.mPreferenceProvider.getUserName());
                            // The nickname is set on the socket handle before connect because
                            // onConnect serializes this same handle into the conn message; the
                            // player starts only when the room bean exists.
                            SocketIoUtils.getInstance().setSocketCallbackListener(mSocketCallbackListener).connect(mLiveRoomBean.getSocket_url());
                            // Stores the uid from the socket handle and then overwrites the stored
                            // user name with the room's nickname, both appended to "" so a null
                            // becomes the text "null".
                            MyApplication.mPreferenceProvider.setUId(mLiveRoomBean.getSocket_handle().getUid() + "");
                            MyApplication.mPreferenceProvider.setUserName(mLiveRoomBean.getNickname() + "");
                            //连接拉流
                            initTxPlayer();
                        }
                        // A missing home bean ends the screen with the server message, even if the
                        // socket and player were already started above.
                        if (mLiveHomePageBean != null) {

                            //设置商品用户id
                            GoodsPopup.getInstance(mContext).setmUserId(mLiveHomePageBean.getUser_id() + "");
                            GoodsPopup.getInstance(mContext).setmStream(mLiveHomePageBean.getStream() + "");
                            ImageUtils.getPic(NetUrlUtils.createPhotoUrl(mLiveHomePageBean.getLives_head_img()), civUserPhoto, mContext, R.mipmap.ic_header);
                            if (!StringUtils.isEmpty(mLiveHomePageBean.getLives_user_name())) {
                                tvUserNickname.setText(mLiveHomePageBean.getLives_user_name() + "");
                            } else {
                                tvUserNickname.setText("昵称");
                            }
                            //设置人数

                            if (!StringUtils.isEmpty(mLiveHomePageBean.getNums())) {
                                tvOtherInfo.setText(mLiveHomePageBean.getNums());
                            } else {
                                tvOtherInfo.setText("0");
                            }

                            //设置是否已关注
                            if (mLiveHomePageBean.getIs_follow() == 1) {
                                rlytGuanzhu.setVisibility(View.GONE);
                            } else {
                                rlytGuanzhu.setVisibility(View.VISIBLE);
                            }

                            //设置是否已点赞
                            if (mLiveHomePageBean.getIs_like() == 1) {
                                ivLiveLike.setImageResource(R.mipmap.icon_has_attention);
                            } else {
                                ivLiveLike.setImageResource(R.mipmap.ic_live_like);
                            }

                            // Hands the bean to the profile popup and loads this stream's goods
                            // list, so both popups are ready before the user opens them.
                            PersonalInformationPopup.getInstance(mContext).setData(mLiveHomePageBean);

                            GoodsPopup.getInstance(mContext).getLiveGoodsData(mLiveHomePageBean.getStream());

                        } else {
                            toast(msg);
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(int errorNo, String strMsg) {
                        toast(strMsg);
                        mContext.finish();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        toast("网络异常，请稍后再试");
                        mContext.finish();
                    }
                });
    }

    /**
     * Reloads the gift list on every resume, including returning from the recharge screen started
     * by onGiftPay.
     */
    @Override
    public void onResume() {
        super.onResume();
        GiftPopup.getInstance(mContext).getLiveGiftData();
    }

    /**
     * The keyboard is hidden before any branch so a popup or action never opens under it.
     */
    @OnClick({R.id.iv_live_gift, R.id.civ_user_photo, R.id.rlyt_close, R.id.iv_live_shopping, R.id.iv_live_share, R.id.iv_live_like, R.id.rlyt_guanzhu})
    public void onViewClicked(View view) {
        SoftInputUtils.hideKeyboard(edtInputContent);
        switch (view.getId()) {
            case R.id.civ_user_photo:
                PersonalInformationPopup.getInstance(mContext).showPopWindow(llytRoot);
                break;
            case R.id.iv_live_gift:
                if (mLiveHomePageBean == null) {
                    break;
                }
                GiftPopup.getInstance(mContext).setMoney(mLiveHomePageBean.getLives_money() + "");
                GiftPopup.getInstance(mContext).showPopWindow(llytRoot);
                break;
            case R.id.iv_live_shopping:
                //显示购物弹出框
                GoodsPopup.getInstance(mContext).showPopWindow(llytRoot);
                break;
            // A tap on share falls through to the like branch. A like is only sent while is_like
            // is 0, and once onLike succeeds it becomes 1, so later taps send nothing.
            case R.id.iv_live_share:
            case R.id.iv_live_like:
                if (mLiveHomePageBean != null && mLiveHomePageBean.getIs_like() == 0) {
                    onLike();
                }
                break;
            // Passes the current follow flag; onFollow flips the button and the flag based on this
            // value once the request succeeds.
            case R.id.rlyt_guanzhu:
                //关注
                if (mLiveHomePageBean != null) {
                    onFollow(mLiveHomePageBean.getIs_follow());
                }
                break;
            // Closing goes through the activity's back handling rather than finishing directly.
            case R.id.rlyt_close:
                getActivity().onBackPressed();
                break;
            default:
        }
    }

    /**
     * 点赞
     */
    private void onLike() {
        // Liking is one way: the request is only made from is_like 0, and on success the icon and
        // flag switch to liked, with no branch that undoes it.
        if (mLiveHomePageBean == null) {
            return;
        }
        BaseOkHttpClient.newBuilder()
                .url(NetUrlUtils.LIVE_ADD_HEART)
                .addParam("stream", mLiveHomePageBean.getStream())
                .form()
                .get()
                .build().enqueueNoDialog(mContext, new StringCallBack() {
            @Override
            public void onSuccess(String code, String data, String msg) {
                ivLiveLike.setImageResource(R.mipmap.icon_has_attention);
                mLiveHomePageBean.setIs_like(1);
                toast(msg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                toast(errorMsg);
            }

            // Network failures are ignored here, so the icon stays unliked and the user sees
            // nothing.
            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * 关注
     */
    private void onFollow(final int isFollow) {
        if (mLiveHomePageBean == null) {
            return;
        }
        // One endpoint serves both follow and unfollow; the server decides by its own state, and
        // the client flips its view by the isFollow passed in.
        BaseOkHttpClient.newBuilder()
                .url(NetUrlUtils.LIVE_ADD_FOLLOW)
                .addParam("fuid", mLiveHomePageBean.getUser_id())
                .form()
                .get()
                .build().enqueueNoDialog(mContext, new StringCallBack() {
            @Override
            public void onSuccess(String code, String data, String msg) {

                // An isFollow of 1 means the user was following: success shows the follow button
                // again and stores 0; otherwise it hides the button and stores 1. The updated bean
                // is then pushed to the profile popup.
                if (isFollow == 1) {
                    rlytGuanzhu.setVisibility(View.VISIBLE);
                    mLiveHomePageBean.setIs_follow(0);
                } else {
                    rlytGuanzhu.setVisibility(View.GONE);
                    mLiveHomePageBean.setIs_follow(1);
                }
                toast(msg);
                PersonalInformationPopup.getInstance(mContext).setNewData(mLiveHomePageBean);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * The popups come from shared getInstance calls, so they are released here along with the
     * player and the socket singleton. Frame playback is stopped and its listener cleared so
     * onFrameEnd cannot reach a destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GoodsPopup.getInstance(mContext).onDestory();
        GiftPopup.getInstance(mContext).onDestory();
        AnchorSetPopup.getInstance(mContext).onDestory();
        PersonalInformationPopup.getInstance(mContext).onDestory();

        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }
        videoView.onDestroy();

        //关闭socket
        SocketIoUtils.getInstance().onDestory();
        frameAnimation.stop();
        frameAnimation.setOnFrameListener(null);
    }

    //充值
    @Override
    public void onGiftPay(String money) {
        // The amount goes as a string extra under "money" for PayMoneyActivity.
        Bundle bundle = new Bundle();
        bundle.putString("money", "" + money);
        MyApplication.openActivity(mContext, PayMoneyActivity.class, bundle);
    }

    //赠送礼物
    @Override
    public void onGiftSend(GiftBean.DataBean model) {
        // Called by GiftPopup when the user picks a gift.
        sendGift(model);
    }

    /**
     * Called by the profile popup, so the follow button there and the one in the top bar share
     * onFollow.
     */
    @Override
    public void onIsAttention(int isFollow) {
        onFollow(isFollow);
    }

    /**
     * 赠送礼物
     */
    private void sendGift(final GiftBean.DataBean giftInfoBean) {

        // The guard checks only the room bean, while the request also reads the user id from
        // mLiveHomePageBean, so both beans must have loaded.
        if (mLiveRoomBean == null || mLiveRoomBean.getUser_id() == null || mLiveRoomBean.getStream() == null) {
            toast("赠送失败，请刷新直播间再试。");
            return;
        }
        // Each request sends one gift (number 1, type 0) from the viewer to the anchor of this
        // stream.
        BaseOkHttpClient.newBuilder()
                .addParam("user_id", mLiveHomePageBean.getUser_id())
                .addParam("gift_id", giftInfoBean.getId())
                .addParam("stream", mLiveRoomBean.getStream())
                .addParam("anchor_id", mLiveRoomBean.getUser_id())
                .addParam("type", 0)
                .addParam("number", 1)
                .url(NetUrlUtils.LIVE_ADD_RANKING)
                .get()
                .build()
                .enqueueNoDialog(mContext, new BaseCallBack<String>() {
                    @Override
                    public void onSuccess(String result, String msg) {
                        LogUtils.e("TAG", "赠送礼物----onSuccess: result=" + result + "----msg=" + msg);
                        // A non-null SendGiftBean counts as success; its gift token is what the
                        // socket broadcast carries to the room.
                        SendGiftBean sendGiftBean = JSONUtils.jsonString2Bean(result, SendGiftBean.class);
                        if (sendGiftBean != null) {
                            // The balance is recomputed on the client with ArithUtils.sub from the
                            // gift's money instead of being fetched again, and the new value is
                            // pushed to GiftPopup so its display matches.
                            mLiveHomePageBean.setLives_money(ArithUtils.sub(mLiveHomePageBean.getLives_money(), giftInfoBean.getMoney()));
                            String jsonInfo = SendMessageUtils.getSendGiftBean(sendGiftBean.getGift_token(), mContext);
                            SocketIoUtils.getInstance().sendMsg("broadcast", jsonInfo);
                            GiftPopup.getInstance(mContext).setMoney(mLiveHomePageBean.getLives_money() + "");
                        } else {
                            ToastUtils.show(mContext, "发送礼物失败");
                        }
                    }

                    @Override
                    public void onError(int errorNo, String strMsg) {
                        LogUtils.e("TAG", strMsg);
                        toast(strMsg);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e("TAG", e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Opens the anchor's home page with the bean passed as the Serializable extra "model".
     */
    @Override
    public void onHomePageClcik(LiveHomePageBean model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        MyApplication.openActivity(mContext, LiveHomePageActivity.class, bundle);
    }

    @Override
    public void onReportClcik(LiveHomePageBean model) {

    }

    /**
     * Lets the profile popup replace the cached bean, so later like, follow and gift calls use its
     * fields.
     */
    @Override
    public void onNewBean(LiveHomePageBean newBean) {
        mLiveHomePageBean = newBean;
    }


    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that constructs the
     * fragment. Socket-side code posts what codes here so that views are touched only in
     * handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_RECYCLERVIEW://刷新消息列表
                    // Rebuilds the whole adapter from the shared list under its lock, then scrolls
                    // to the newest entry; an empty list skips the scroll so no position of -1 is
                    // requested.
                    synchronized (mResponseHeaderBeanList) {
                        mLiveChatMessageAdapter.clear();
                        mLiveChatMessageAdapter.appendToList(mResponseHeaderBeanList);
                        if (!mResponseHeaderBeanList.isEmpty()) {
                            rlvChatInfo.smoothScrollToPosition(mResponseHeaderBeanList.size() - 1);
                        }
                    }
                    break;
                case SHOW_GIFT_ANMITION://展示礼物的动画
                    // The socket body travels in the message Bundle as a Serializable under
                    // "gift_info_list".
                    SocketResponseBodyBean giftInfoBean = (SocketResponseBodyBean) msg.getData().getSerializable("gift_info_list");
                    showGiftAnimation(giftInfoBean);
                    break;
                case SHOW_JINYAN_TOAST:
                    toast(getString(R.string.text_limit_talk));
                    break;
                // Live-ended events all come here; the host activity is finished after a toast.
                case CLOSE_VIDEO:
                    ToastUtils.show(mContext,"直播已结束，请观看其他直播");
                    mContext.finish();
                    break;
                // The viewer label is counted up from its own text, not from mLookNum. An empty
                // label becomes "1", and "12" becomes 13; parseInt needs a plain integer, and any
                // other text throws NumberFormatException.
                case ADD_VIEWER:

                    String viewer = tvOtherInfo.getText().toString().trim();
                    if (TextUtils.isEmpty(viewer)) {
                        viewer = "1";
                        tvOtherInfo.setText("" + viewer);
                    } else {
                        int viewer_i = Integer.parseInt(viewer);
                        viewer_i++;
                        tvOtherInfo.setText("" + viewer_i);
                    }
                    break;
                // Counts down the same way: "5" becomes 4, an empty label is set to "1", and no
                // lower bound is applied here, unlike mLookNum.
                case SUB_VIEWER:
                    String subviewer = tvOtherInfo.getText().toString().trim();
                    if (TextUtils.isEmpty(subviewer)) {
                        subviewer = "1";
                        tvOtherInfo.setText("" + subviewer);
                    } else {
                        int viewer_i = Integer.parseInt(subviewer);
                        viewer_i--;
                        tvOtherInfo.setText("" + viewer_i);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示礼物动画
     */
    private void showGiftAnimation(SocketResponseBodyBean giftInfoBean) {
        // The body's ct field is a JSON string that is parsed twice, once for the sender's avatar
        // and once for the gift fields; a null user bean stops both the gift bar and the frame
        // animation.
        UserDemoInfo userDemoInfo = new UserDemoInfo();
        userDemoInfo.setName(giftInfoBean.getUname());     //用户名称
        userDemoInfo.setUserId(giftInfoBean.getUid());     //用户id
        GifUserInfoBean giftUserInfoBean = JSONUtils.jsonString2Bean(giftInfoBean.getCt(), GifUserInfoBean.class);
        if (giftUserInfoBean == null) {
            return;
        }
        userDemoInfo.setPortraitUri(NetUrlUtils.createPhotoUrl(giftUserInfoBean.getAvatar()));
        CTMessageBean ctMessageBean = JSONUtils.jsonString2Bean(giftInfoBean.getCt(), CTMessageBean.class);
        GiftDemoModel giftDemoModel = new GiftDemoModel();
        // gift_id must be a plain integer string, or parseInt throws NumberFormatException.
        giftDemoModel.setId(Integer.parseInt(ctMessageBean.getGift_id()));
        giftDemoModel.setImage(ctMessageBean.getGift_thumb());
        giftDemoModel.setTitle(ctMessageBean.getGift_name());
        galtLittleGift.showNewGift(mContext, userDemoInfo, giftDemoModel);

        // A gift with a zip address also plays a full-screen frame animation from the files under
        // DIR_GIFT_FILE/<zip_name>/icon, each file becoming one frame with a duration value of
        // 100. If no picture list comes back, only the bar animation shows.
        if (!StringUtils.isEmpty(ctMessageBean.getZip_addr())) {
            List<FrameDrawable> frameDrawables = new ArrayList<>();
            List<String> imageList;
            String dirPath = SystemDir.DIR_GIFT_FILE + "/" + ctMessageBean.getZip_name() + "/icon";
            Log.e("TAG", "handleMessage: dirPath = " + dirPath);
            if ((imageList = FileUtils2.getPictures(dirPath)) != null) {
                Log.e("TAG", "handleMessage: imageList = " + imageList);
                for (String path : imageList) {
                    frameDrawables.add(new FrameDrawable(path, 100));
                }
                Log.e("TAG", "handleMessage: add(frameDrawable) ");
                // A running animation is stopped before the new frames are added, so a new gift
                // cuts off the one on screen.
                if (frameAnimation.isRunning()) {
                    frameAnimation.stop();
                }
                frameAnimation.addFrameDrawable(frameDrawables);
                frameAnimation.setVisibility(View.VISIBLE);
                frameAnimation.start();
            }
        }
    }

    /**
     * Called from getLiveData once the room bean is set; it reads pull.rtmp from that bean and
     * starts live RTMP playback into videoView, filling the screen in portrait.
     */
    private void initTxPlayer() {

        if (mPlaying) {
            return;
        }
        mLivePlayer = new TXLivePlayer(mContext);

        mLivePlayer.setPlayerView(videoView);
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);

        String flvUrl = mLiveRoomBean.getPull().getRtmp();
        mLivePlayer.startPlay(flvUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);

        LogUtils.e("TAG", " 流地址 ：" + flvUrl);
    }

    /**
     * On every socket connect this sends the room's socket handle, including the nickname set in
     * getLiveData, as the "conn" message. It needs mLiveRoomBean, which holds because connect is
     * only called after that bean is set.
     */
    @Override
    public void onConnect(Object... args) {
        String jsonInfo = JSONUtils.toJsonString(mLiveRoomBean.getSocket_handle());
        SocketIoUtils.getInstance().sendMsg("conn", jsonInfo);
    }

    /**
     * A disconnect empties the entered-user list.
     */
    @Override
    public void onDisConnect(Object... args) {
        mEnterRoomUserList.clear();
        mHandler.sendEmptyMessage(REFRESH_ENTER_ROOM_USER);
    }

    /**
     * Each argument is one frame. Empty frames and the literal stopplay frame are skipped, and the
     * others are unescaped and parsed under the chat-list lock. A frame that fails to parse or
     * dispatch is logged and dropped, and the loop goes on to the next argument.
     */
    @Override
    public void onBroadCastingListener(Object... args) {
        for (int i = 0; i < args.length; i++) {
            if (StringUtils.isEmpty(args[i].toString()) || "[\"stopplay\"]".equals(args[i].toString())) {

            } else {
                try {
                    String json = getUnescapeJson(args[i].toString());
                    LogUtils.e("TAG", "onBroadCastingListener: json= " + json);
                    synchronized (mResponseHeaderBeanList) {
                        disposeBroadCastMessage(json);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Dispatches one frame's batch by the _method_ of the first body of each header. Entries meant
     * for the chat are appended to mResponseHeaderBeanList, and side effects go to mHandler as
     * what codes. Callers must hold the mResponseHeaderBeanList lock.
     */
    private void disposeBroadCastMessage(String json) {
        mLastResponseHeaderBeanList = JSONUtils.jsonString2Beans(json, SocketResponseHeaderBean.class);
        if (mLastResponseHeaderBeanList == null || mLastResponseHeaderBeanList.isEmpty()) {
            return;
        }
        // Every entry that reaches the end of the loop body posts REFRESH_RECYCLERVIEW, so a batch
        // of three entries posts three full list rebuilds.
        for (int i = 0; i < mLastResponseHeaderBeanList.size(); i++) {
            // A 409002 retcode on any entry posts the limit-talk toast and returns at once, so the
            // later entries of that batch are neither handled nor refreshed.
            if ("409002".equals(mLastResponseHeaderBeanList.get(i).getRetcode())) {
                mHandler.sendEmptyMessage(SHOW_JINYAN_TOAST);
                return;
            }
            if ("SendMsg".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).get_method_())) {
                if ("409002".equals(mLastResponseHeaderBeanList.get(i).getRetcode())) {
                    mHandler.sendEmptyMessage(SHOW_JINYAN_TOAST);
                } else if ("2".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getMsgtype())) {//普通消息
                    mResponseHeaderBeanList.addLast(mLastResponseHeaderBeanList.get(i));
                } else if ("0".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getMsgtype())) {//进入直播间
                    // An enter event records the user, adds a line to the chat and raises
                    // mLookNum. The on-screen count is changed separately by the action checks
                    // below: action "0" adds a viewer and "1" removes one.
                    mEnterRoomUserList.add(JSONUtils.jsonString2Bean(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getCt(), CTMessageBean.class));
                    mResponseHeaderBeanList.addLast(mLastResponseHeaderBeanList.get(i));
                    mLookNum = mLookNum + 1;
                    mHandler.sendEmptyMessage(REFRESH_ENTER_ROOM_USER);
                }
                if("0".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getAction())){
                    mHandler.sendEmptyMessage(ADD_VIEWER);
                }
                if("1".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getAction())){
                    mHandler.sendEmptyMessage(SUB_VIEWER);
                }
            } else if ("SystemNot".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).get_method_())) {//系统通知

                mResponseHeaderBeanList.addLast(mLastResponseHeaderBeanList.get(i));
            } else if ("disconnect".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).get_method_())) {
                // Only action "1" with msgtype "0" counts as a user leaving. mLookNum stops at
                // zero, the label is counted down, and the user is removed by the id parsed from
                // ct.
                if("1".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getAction())) {
                    if("0".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getMsgtype())) {
                        if(mLookNum > 0) {
                            mLookNum = mLookNum - 1;
                        }
                        mHandler.sendEmptyMessage(SUB_VIEWER);

                        CTMessageBean ctMessageBean = JSONUtils.jsonString2Bean(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getCt(), CTMessageBean.class);
                        removeUser(ctMessageBean.getId());
                        mHandler.sendEmptyMessage(REFRESH_ENTER_ROOM_USER);
                    }
                }
            } else if ("SendGift".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).get_method_())) {//赠送礼物
                if (mLastResponseHeaderBeanList == null || mLastResponseHeaderBeanList.size() <= 0) {
                    return;
                }
                // The gift body is sent to the handler in a fresh Message so the animation runs on
                // the handler thread; the entry is also added to the chat.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("gift_info_list", mLastResponseHeaderBeanList.get(i).getMsg().get(0));
                message.setData(bundle);
                message.what = SHOW_GIFT_ANMITION;
                mHandler.sendMessage(message);
                mResponseHeaderBeanList.addLast(mLastResponseHeaderBeanList.get(i));
            } else if ("SendRedEnvelopes".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).get_method_())) {//金币红包
                // Action 81 with msgtype 2 is only shown in the chat. Action 80 with msgtype 1
                // also stores the envelope id, whose string must parse as an integer.
                if ("81".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getAction()) && "2".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getMsgtype())) {
                    mResponseHeaderBeanList.addLast(mLastResponseHeaderBeanList.get(i));
                } else if ("80".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getAction()) && "1".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getMsgtype())) {//显示红包
                    CTMessageBean ctMessageBean = JSONUtils.jsonString2Bean(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getCt(), CTMessageBean.class);
                    mRedEnvelopesId = Integer.parseInt(ctMessageBean.getRed_envelopes_id());
                    mHandler.sendEmptyMessage(SHOW_RED_ENVELOPES_VIEW);
                    mResponseHeaderBeanList.addLast(mLastResponseHeaderBeanList.get(i));
                }
            } else if ("ShutUpUser".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).get_method_())) {//通知禁言用户
                if ("1".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getAction()) && "4".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getMsgtype())) {
                    mResponseHeaderBeanList.addLast(mLastResponseHeaderBeanList.get(i));
                }
            } else if ("KickUser".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).get_method_())) {//踢出当前用户
                if ("2".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getAction()) && "4".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getMsgtype())) {
                    mResponseHeaderBeanList.addLast(mLastResponseHeaderBeanList.get(i));
                }
            } else if ("light".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).get_method_())) {//点赞
                // Only action "2" with msgtype "0" adds a heart to mHeartNum.
                if ("2".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getAction()) && "0".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getMsgtype())) {

                    mHeartNum = mHeartNum + 1;
                    mHandler.sendEmptyMessage(REFRESH_HEART_INFO);
                }
            } else if ("StartEndLive".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).get_method_())) {
                //不做处理
            } else if ("CloseLive".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).get_method_())) {//直播结束
                // Several end-of-live methods post the same CLOSE_VIDEO code, which ends the
                // screen.
                mHandler.sendEmptyMessage(CLOSE_VIDEO);
            } else if ("CloseVideo".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).get_method_())) {
                mHandler.sendEmptyMessage(CLOSE_VIDEO);
            } else if ("StartEndLive".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).get_method_())) {
                mHandler.sendEmptyMessage(CLOSE_VIDEO);
            } else if ("sendGoodsNum".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).get_method_())) {
                //商品数量变化，不做处理
            } else if ("stoplives".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).get_method_())) {
                mHandler.sendEmptyMessage(CLOSE_VIDEO);
            }
            mHandler.sendEmptyMessage(REFRESH_RECYCLERVIEW);
        }
    }

    /**
     * Removes every entry whose id matches, so a user recorded twice is dropped entirely; uid must
     * be non-null, because equals is called on it.
     */
    private void removeUser(String uid) {
        Iterator<CTMessageBean> sListIterator = mEnterRoomUserList.iterator();
        while (sListIterator.hasNext()) {
            CTMessageBean ctMessageBean = sListIterator.next();
            if (uid.equals(ctMessageBean.getId())) {
                sListIterator.remove();
            }
        }
    }

    /**
     * Only logs the successful handshake; no state changes here.
     */
    @Override
    public void onHandShakeListener(Object... args) {
        LogUtils.e("TAG", "握手成功");
    }

    /**
     * Turns a frame into a plain JSON array. A frame such as ["{\"a\":1}"] loses its two outer
     * characters on each side, is rewrapped as "[{\"a\":1}]", and is unescaped to "[{"a":1}]".
     */
    private String getUnescapeJson(String json) {
        json = "\"[" + json.substring(2, json.length() - 2) + "]\"";
        json = StringEscapeUtils.unescapeJson(json);
        // Strips the quotes around any object still held as a string, so "{...}" becomes a nested
        // {...}.
        json = json.replaceAll("\"\\{", "\\{");
        json = json.replaceAll("\\}\"", "\\}");
        // Drops the outer quotes added above and leaves [{"a":1}] for jsonString2Beans.
        return json.substring(1, json.length() - 1);
    }

}
