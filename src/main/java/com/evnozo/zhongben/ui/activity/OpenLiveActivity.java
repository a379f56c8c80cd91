/*
 * Runs the anchor's side of a live broadcast: it previews the camera, pushes video to the RTMP
 * address carried in the launching intent, and joins a socket room whose broadcasts drive the chat
 * list, the viewer, follow and like labels, and the gift animations. Socket callbacks parse each
 * broadcast into SocketResponseHeaderBean entries, append the ones worth showing to a shared
 * LinkedList under that list's lock, and post what-codes to mHandler, which changes views on the
 * main thread. initData runs initRecyclerView before initLiveData, and that order is required
 * because initRecyclerView creates mLivePusher and mLivePushConfig, which initLivePush then
 * reuses. Leaving always goes through a confirmation dialog that reports the stop to the server
 * before finishing, and onDestroy stops the pusher, the preview, the socket and the frame
 * animation.
 */
package com.evnozo.zhongben.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qssq666.giftmodule.bean.GiftDemoModel;
import cn.qssq666.giftmodule.bean.UserDemoInfo;
import cn.qssq666.giftmodule.interfacei.UserInfoI;
import cn.qssq666.giftmodule.periscope.GiftAnimLayout;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.evnozo.commoncore.utils.JSONUtils;
import com.evnozo.commoncore.utils.LogUtils;
import com.evnozo.commoncore.utils.ScreenUtils;
import com.evnozo.commoncore.utils.SoftInputUtils;
import com.evnozo.commoncore.utils.StatusBarUtils;
import com.evnozo.commoncore.utils.StringUtils;
import com.evnozo.commoncore.utils.StyledDialogUtils;
import com.evnozo.zhongben.MyApplication;
import com.evnozo.zhongben.R;
import com.evnozo.zhongben.adapter.AFinalRecyclerViewAdapter;
import com.evnozo.zhongben.api.NetUrlUtils;
import com.evnozo.zhongben.base.BaseActivity;
import com.evnozo.zhongben.bean.socket.SendMessageUtils;
import com.evnozo.zhongben.config.SystemDir;
import com.evnozo.zhongben.http.BaseOkHttpClient;
import com.evnozo.zhongben.http.StringCallBack;
import com.evnozo.zhongben.pop.AnchorSetPopup;
import com.evnozo.zhongben.ui.adapter.LiveChatMessageAdapter;
import com.evnozo.zhongben.ui.adapter.LookLiveGiftBarAdapter;
import com.evnozo.zhongben.ui.bean.CTMessageBean;
import com.evnozo.zhongben.ui.bean.LiveHomePageBean;
import com.evnozo.zhongben.ui.bean.LiveRoomBean;
import com.evnozo.zhongben.ui.bean.SocketResponseBodyBean;
import com.evnozo.zhongben.ui.bean.SocketResponseHeaderBean;
import com.evnozo.zhongben.utils.FileUtils2;
import com.evnozo.zhongben.utils.SocketCallbackListener;
import com.evnozo.zhongben.utils.SocketIoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.weyye.hipermission.PermissionItem;

import okhttp3.Call;

import org.apache.commons.lang3.StringEscapeUtils;
import org.limlee.hiframeanimationlib.FrameAnimationView;
import org.limlee.hiframeanimationlib.FrameDrawable;

/**
 * Implements SocketCallbackListener to receive socket connect and broadcast events, and
 * AnchorSetPopup.OnSetClickListener to receive the mute or kick choice the anchor makes on a chat
 * member.
 */
public class OpenLiveActivity extends BaseActivity implements SocketCallbackListener, AnchorSetPopup.OnSetClickListener {

    @BindView(R.id.view_status_bar)
    View viewStatusBar;
    @BindView(R.id.tv_open_live_look_num)
    TextView tvOpenLiveLookNum;
    @BindView(R.id.tv_open_live_collect_num)
    TextView tvOpenLiveCollectNum;
    @BindView(R.id.tv_open_live_like_num)
    TextView tvOpenLiveLikeNum;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_open_live_refresh)
    ImageView ivOpenLiveRefresh;
    @BindView(R.id.rlv_chat_info)
    RecyclerView rlvChatInfo;
    @BindView(R.id.image_send)
    ImageView ImgSend;
    @BindView(R.id.edt_input_content)
    EditText edtInputContent;
    @BindView(R.id.llyt_options)
    RelativeLayout llytOptions;
    @BindView(R.id.rllt_root)
    RelativeLayout rlltRoot;
    @BindView(R.id.frame_animation)
    FrameAnimationView frameAnimation;
    @BindView(R.id.galt_little_gift)
    GiftAnimLayout galtLittleGift;
    @BindView(R.id.video_view)
    TXCloudVideoView videoView;
    @BindView(R.id.iv_live_shopping)
    ImageView ivLiveShopping;
    @BindView(R.id.iv_disconnect_show)
    ImageView ivDisconnectShow;
    /**
     * Both pusher objects are created in initRecyclerView, so any method that touches them must
     * run after that call.
     */
    private TXLivePusher mLivePusher;
    private TXLivePushConfig mLivePushConfig;
    /**
     * Starts true and is turned off only on devices below API 18 (JELLY_BEAN_MR2), where hardware
     * encoding is not requested.
     */
    private boolean mHWVideoEncode = true;
    // 是否是前置摄像头
    private boolean mFrontCamera = true;
    /**
     * What-codes for mHandler. They only need to be distinct from each other; the socket side
     * posts them and handleMessage switches on them.
     */
    private static final int REFRESH_RECYCLERVIEW = 0;
    private static final int SHOW_GIFT_ANMITION = 2;
    private static final int ADD_VIEWER = 11;
    private static final int ADD_LIKE = 55;
    private static final int SUB_VIEWER = 22;
    private static final int ADD_FOLLOW = 33;
    private static final int REFRESH_HEART_INFO = 5;//收到心跳刷新
    private static final int REFRESH_UI = 1;
    private LookLiveGiftBarAdapter lookLiveGiftBarAdapter;
    /**
     * Running tally kept on the socket side: it goes up by one for each SendMsg entry with msgtype
     * "0" and down by one for each qualifying disconnect entry, and the decrement is guarded so it
     * never drops below zero.
     */
    private long mLookNum = 0;
    /**
     * Goes up by one for every "light" entry with action "2" and msgtype "0".
     */
    private long mHeartNum = 0;

    /**
     * Reads the room description that the launching screen put under the "model" extra.
     * initLiveData only goes ahead when it is non-null, and the later callers dereference it
     * without checking, so they rely on that same condition.
     */
    private LiveHomePageBean getLiveHomePage() {
        return (LiveHomePageBean) getIntent().getSerializableExtra("model");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_live;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.transparent;
    }

    @Override
    protected void initData() {
        //设置状态栏透明的效果
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(mContext);
        // Sizes the spacer view to the status bar height so the content starts below the
        // transparent status bar requested by getStatusBarColor.
        viewStatusBar.getLayoutParams().height = statusBarHeight;
        //初始化聊天列表
        initRecyclerView();
        //初始化后台数据
        initLiveData();
        //礼物显示初始化

        lookLiveGiftBarAdapter = new LookLiveGiftBarAdapter(mContext);
        // Gift bars get their views from LookLiveGiftBarAdapter. Three is used both as the maximum
        // shown and as the cached view count, and showNewGift in showGiftAnimation feeds bars into
        // this layout.
        galtLittleGift.setGiftAdapterAndCallBack(lookLiveGiftBarAdapter);
        galtLittleGift.setMaxShowCount(3);
        galtLittleGift.setHidenAnim(R.anim.follow_anim_from_left_vertical_hidden);
        galtLittleGift.setShowDuration(6000);
        galtLittleGift.setMustAnimHide(true);
        galtLittleGift.setAllowAcrossAnimBug(false);
        galtLittleGift.setThanQueueClearFirstAndNotAddQueue(false);
        galtLittleGift.setCacheVewCount(3);
        galtLittleGift.setThanMaxShowClearZero(true);
        galtLittleGift.setOnGiftBarFaceClick(new GiftAnimLayout.OnGiftBarFaceClick() {
            @Override
            public void onClick(UserInfoI userInfoI) {

            }
        });


        //设置frameAnimation的相关参数
        frameAnimation.setOneShot(true);
        //监听动画播放情况
        frameAnimation.setOnFrameListener(new FrameAnimationView.OnFrameListener() {

            // With setOneShot(true) the animation plays once; it becomes visible when it starts
            // and INVISIBLE when it ends, so it keeps its layout space while hidden.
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


    }

    /**
     * Registers this activity on the popup singleton so that the mute or kick choices made in the
     * popup reach onSetClick. When the intent has no model, nothing else happens: the labels keep
     * their layout text, and neither the socket nor the pusher is started.
     */
    private void initLiveData() {
        AnchorSetPopup.getInstance(mContext).initPopWindow();
        AnchorSetPopup.getInstance(mContext).setOnSetClickListener(this);
        LiveHomePageBean homePage = getLiveHomePage();
        LogUtils.e("TAG", "homePage=" + JSONUtils.toJsonString(getLiveHomePage()));
        if (homePage != null) {
            // Stores the anchor's user id in the app-wide preference provider before the socket
            // connection is opened.
            MyApplication.mPreferenceProvider.setUId("" + homePage.getUser_id());
            // The viewer label's text is later parsed with Integer.parseInt by ADD_VIEWER and
            // SUB_VIEWER, so whatever is written here has to be a plain integer for those updates
            // to work.
            if (!StringUtils.isEmpty("" + homePage.getView_num())) {
                tvOpenLiveLookNum.setText("" + homePage.getView_num());
            } else {
                tvOpenLiveLookNum.setText("0");
            }
            if (!StringUtils.isEmpty("" + homePage.getCollect_num())) {
                tvOpenLiveCollectNum.setText("" + homePage.getFollow_num());
            } else {
                tvOpenLiveCollectNum.setText("0");
            }
            if (!StringUtils.isEmpty("" + homePage.getFollow_num())) {
                tvOpenLiveLikeNum.setText("" + homePage.getCollect_num());
            } else {
                tvOpenLiveLikeNum.setText("0");
            }

            // Reached only when the model is present, so the socket URL and push URL that
            // startLiveRoom reads are available.
            startLiveRoom();
        }
    }

    private void getData() {
        BaseOkHttpClient.newBuilder()
                .url(NetUrlUtils.MSG_LIST)
                .addParam("stream", getLiveHomePage().getStream())
                .addParam("type", 1)
                .addParam("author_id", getLiveHomePage().getUser_id())
                .get()
                .build()
                .enqueueNoDialog(mContext, new StringCallBack() {
                    @Override
                    public void onError(int errorType, String msg) {
                        toast(msg);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onSuccess(String code, String data, String msg) {

                    }
                });
    }

    /**
     * Besides the chat list, this method also builds the pusher, starts the camera preview, checks
     * permissions and wires the keyboard's send action, so it has to run before initLiveData.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rlvChatInfo.setLayoutManager(manager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 20 recycled holders of view type 1 instead of RecyclerView's default of five
        // per type, so a fast-scrolling chat reuses rows rather than inflating new ones.
        viewPool.setMaxRecycledViews(1, 20);
        rlvChatInfo.setRecycledViewPool(viewPool);
        mLiveChatMessageAdapter = new LiveChatMessageAdapter(mContext, false);
        rlvChatInfo.setAdapter(mLiveChatMessageAdapter);
        mLiveChatMessageAdapter.setOnItemClickListener(new AFinalRecyclerViewAdapter.OnItemClickListener<SocketResponseHeaderBean>() {
            @Override
            public void onItemClick(View view, int viewType, SocketResponseHeaderBean data) {
                int id = view.getId();
                // A tap on a row's message area hides the keyboard, copies the uid and uname of
                // the row's first msg entry into the popup, and shows the popup anchored to the
                // root layout. This assumes getMsg() holds at least one entry.
                if (id == R.id.rlyt_message) {//点击聊天列表人员头像
                    SoftInputUtils.hideSoftInput(mContext);
                    AnchorSetPopup.getInstance(mContext).setUserId(data.getMsg().get(0).getUid());
                    AnchorSetPopup.getInstance(mContext).setUserName(data.getMsg().get(0).getUname());
                    AnchorSetPopup.getInstance(mContext).showPopWindow(rlltRoot);
                }
            }

            @Override
            public void onItemLongClick(View view, int viewType, SocketResponseHeaderBean data) {

            }
        });

        // The preview is started here before the permission check runs. judgePermission(0) then
        // either starts it again right away when the camera is already granted, or requests
        // permissions and lets onRequestPermissionsResult start it under code 300.
        mLivePusher = new TXLivePusher(mContext);
        mLivePushConfig = new TXLivePushConfig();
        // The same GOP value and quality settings are applied again in initLivePush just before
        // pushing begins.
        mLivePushConfig.setVideoEncodeGop(5);
        //设置本地预览镜像效果
        mLivePusher.setMirror(false);
        //开启预览
        mLivePusher.startCameraPreview(videoView);
        mLivePusher.setVideoQuality(2, true, true);
        if (mHWVideoEncode) {
            if (mLivePushConfig != null && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mHWVideoEncode = false;
            }
        }
        // Passes 1 to request hardware acceleration and 0 to turn it off, based on the API check
        // just above.
        mLivePushConfig.setHardwareAcceleration(mHWVideoEncode ? 1 : 0);
        mLivePusher.setConfig(mLivePushConfig);
        judgePermission(0);
        edtInputContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is handled. Returning true consumes it, so the keyboard
                // does not run its default action; any other action returns false and falls
                // through to normal handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = v.getText().toString();
                    ScreenUtils.closeKeybord(edtInputContent, mContext);
                    String chatMsgBean = SendMessageUtils.getSendChatMsgBean(content, mContext);
                    // The text is wrapped by SendMessageUtils and emitted as a "broadcast" event,
                    // then the field is cleared and its hint is restored.
                    SocketIoUtils.getInstance().sendMsg("broadcast", chatMsgBean);
                    edtInputContent.setText("");
                    edtInputContent.setHint("跟主播聊什么？");
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Created in initRecyclerView; mHandler's REFRESH_RECYCLERVIEW case rebuilds its contents from
     * mResponseHeaderBeanList.
     */
    private LiveChatMessageAdapter mLiveChatMessageAdapter;

    /**
     * Code 300 comes from judgePermission(0) and code 336 from judgePermission called with any
     * other value. Any other request code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 300:
                // CAMERA is first in the requested array, so grantResults[0] is the camera result.
                // Denying it, or a cancelled request with no results, closes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLivePusher.startCameraPreview(videoView);
                } else {
                    finish();
                }
                break;
            case 336:
                // For code 336, a granted camera permission carries on with the camera switch that
                // was asked for; a denial or an empty result closes the activity, just as it does
                // for code 300.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    switchCamera();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the CAMERA permission decides whether to ask. When it is already granted, the action
     * runs at once and the other three permissions are not requested here. The request value picks
     * the action: 0 starts the preview, and any other value switches the camera.
     */
    private void judgePermission(int request) {

        List<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "相机", R.drawable.permission_ic_camera));
        permissionItems.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "录音", R.drawable.permission_ic_micro_phone));
        permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", R.drawable.permission_ic_storage));
        permissionItems.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "存储", R.drawable.permission_ic_storage));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (request == 0) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 300);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 336);
            }
        } else {
            if (request == 0) {
                mLivePusher.startCameraPreview(videoView);
            } else {
                switchCamera();
            }
        }

    }

    /**
     * Back goes through onBackPressed, so it shows the stop confirmation. The three counter labels
     * open member lists with types 1, 2 and 3 for the anchor's id and stream, and the viewer label
     * opens MemberListActivity2 rather than MemberListActivity.
     */
    @OnClick({R.id.iv_back, R.id.tv_open_live_look_num, R.id.tv_open_live_collect_num,
            R.id.tv_open_live_like_num, R.id.iv_open_live_refresh, R.id.iv_live_shopping, R.id.image_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_open_live_refresh:
                // Switches the camera directly, without going through judgePermission.
                switchCamera();
                break;
            case R.id.tv_open_live_look_num:
                MemberListActivity2.start(mContext, 1, "" + getLiveHomePage().getUser_id(), getLiveHomePage().getStream());
                break;
            case R.id.tv_open_live_collect_num:
                MemberListActivity.start(mContext, 2, "" + getLiveHomePage().getUser_id(), getLiveHomePage().getStream());
                break;
            case R.id.tv_open_live_like_num:
                MemberListActivity.start(mContext, 3, "" + getLiveHomePage().getUser_id(), getLiveHomePage().getStream());
                break;
            case R.id.image_send:
                String content = edtInputContent.getText().toString();
                // Content that StringUtils reports as empty is not sent, and the keyboard stays
                // open.
                if (StringUtils.isEmpty(content)) {
                    return;
                }
                ScreenUtils.closeKeybord(edtInputContent, mContext);
                String chatMsgBean = SendMessageUtils.getSendChatMsgBean(content, mContext);
                SocketIoUtils.getInstance().sendMsg("broadcast", chatMsgBean);
                edtInputContent.setText("");
                edtInputContent.setHint("跟主播聊什么？");
                break;
        }
    }

    /**
     * Flips mFrontCamera so that it tracks which camera the pusher toggles to. Each call
     * alternates between the two, so two calls return to the starting camera.
     */
    private void switchCamera() {
        if (mFrontCamera) {
            mFrontCamera = false;
        } else {
            mFrontCamera = true;
        }
        mLivePusher.switchCamera();
    }

    @Override
    public void onConnect(Object... args) {
        // Once the socket connects, sends the room's socket_handle serialized to JSON as a "conn"
        // event. This is why the listener must be set before connect in startLiveRoom.
        String msg = JSONUtils.toJsonString(getLiveHomePage().getSocket_handle());
        SocketIoUtils.getInstance().sendMsg("conn", msg);
    }

    @Override
    public void onDisConnect(Object... args) {

    }

    @Override
    public void onHandShakeListener(Object... args) {

    }

    /**
     * Each argument is handled on its own. The exact text ["stopplay"], a JSON array holding that
     * one string, shows a toast and finishes the activity on the UI thread. Any other non-empty
     * text is unescaped and parsed while holding the same lock that the handler's list rebuild
     * takes.
     */
    @Override
    public void onBroadCastingListener(Object... args) {
        for (int i = 0; i < args.length; i++) {
            LogUtils.e("TAG", "广播信息 " + args[i]);
            if (!StringUtils.isEmpty(args[i].toString())) {
                if ("[\"stopplay\"]".equals(args[i].toString())) {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast("您被超管强制下播了");
                            OpenLiveActivity.this.finish();
                        }
                    });
                } else {
                    String json = getUnescapeJson(args[i].toString());
                    Log.e("TAG", "onBroadCastingListener:  json=" + json);
                    // Locking on mResponseHeaderBeanList keeps REFRESH_RECYCLERVIEW from copying
                    // the list while entries are being appended to it.
                    synchronized (mResponseHeaderBeanList) {
                        disposeBroadCastMessage(json);
                    }
                }
            }
        }
    }

    /**
     * Dispatches on the _method_ of each entry's first msg item and posts REFRESH_RECYCLERVIEW
     * once more after every entry. For example, a SendMsg entry with msgtype "0" and action "0" is
     * appended, raises mLookNum by one, and posts REFRESH_RECYCLERVIEW twice and ADD_VIEWER once.
     */
    private void disposeBroadCastMessage(String json) {
        // Overwrites the previous batch on each call. A null or empty parse result leaves the chat
        // list and the labels untouched.
        this.mLastResponseHeaderBeanList = JSONUtils.jsonString2Beans(json, SocketResponseHeaderBean.class);//转化json
        if (mLastResponseHeaderBeanList != null && !mLastResponseHeaderBeanList.isEmpty()) {
            for (int i = 0; i < mLastResponseHeaderBeanList.size(); i++) {
                String _method_ = mLastResponseHeaderBeanList.get(i).getMsg().get(0).get_method_();
                if ("SendMsg".equals(_method_)) {//普通消息或者进场消息、送礼物消息
                    if ("2".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getMsgtype())) {//左下消息
                        mResponseHeaderBeanList.addLast(mLastResponseHeaderBeanList.get(i));
                    } else if ("0".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getMsgtype())) {
                        mResponseHeaderBeanList.addLast(mLastResponseHeaderBeanList.get(i));
                        mLookNum += 1;
                        mHandler.sendEmptyMessage(REFRESH_RECYCLERVIEW);
                    }
                    if ("0".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getAction())) {//进场消息

                        mHandler.sendEmptyMessage(ADD_VIEWER);
                    }
                    if ("1".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getAction())) {//离场消息
                        mHandler.sendEmptyMessage(SUB_VIEWER);
                    }
                } else if ("SystemNot".equals(_method_)) {//系统消息
                    mResponseHeaderBeanList.addLast(mLastResponseHeaderBeanList.get(i));
                } else if ("disconnect".equals(_method_) && "1".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getAction())
                        && "0".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getMsgtype())) {
                    if (mLookNum > 0) {
                        mLookNum -= 1;
                    }
                    mHandler.sendEmptyMessage(REFRESH_UI);
                    mHandler.sendEmptyMessage(SUB_VIEWER);
                } else if ("ShutUpUser".equals(_method_)) {//禁言
                    // Only entries with action "1" and msgtype "4" appear in the chat; other
                    // ShutUpUser entries are dropped.
                    if ("1".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getAction())
                            && "4".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getMsgtype())) {
                        mResponseHeaderBeanList.addLast(mLastResponseHeaderBeanList.get(i));
                    }
                } else if ("SendGift".equals(_method_)) {
                    if (mLastResponseHeaderBeanList == null || mLastResponseHeaderBeanList.size() <= 0) return;
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    // The body bean crosses to the handler as a Serializable under
                    // "gift_info_list"; SHOW_GIFT_ANMITION reads it back under that same key. The
                    // entry is also appended to the chat list.
                    bundle.putSerializable("gift_info_list", mLastResponseHeaderBeanList.get(i).getMsg().get(0));
                    message.setData(bundle);
                    message.what = SHOW_GIFT_ANMITION;
                    mHandler.sendMessage(message);
                    mResponseHeaderBeanList.addLast(mLastResponseHeaderBeanList.get(i));
                } else if ("SendRedEnvelopes".equals(_method_)) {//发送红包
                    // Action "81" with msgtype "2" is shown in the chat. Action "80" with msgtype
                    // "1" parses the entry's ct text into a CTMessageBean and goes no further.
                    if ("81".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getAction())
                            && "2".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getMsgtype())) {
                        mResponseHeaderBeanList.addLast(mLastResponseHeaderBeanList.get(i));
                    } else if ("80".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getAction())
                            && "1".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getMsgtype())) {
                        CTMessageBean ctMessageBean = JSONUtils.jsonString2Bean(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getCt(), CTMessageBean.class);
                    }
                } else if ("light".equals(_method_)) {//点亮
                    if ("2".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getAction())
                            && "0".equals(mLastResponseHeaderBeanList.get(i).getMsg().get(0).getMsgtype())) {
                        mHeartNum += 1;
                        mHandler.sendEmptyMessage(REFRESH_HEART_INFO);
                    }
                } else if ("GuanZhu".equals(_method_)) {//关注
                    // The entry's ct text is passed as is and becomes the new text of the collect
                    // label in ADD_FOLLOW.
                    Message message = new Message();
                    message.what = ADD_FOLLOW;
                    message.obj = mLastResponseHeaderBeanList.get(i).getMsg().get(0).getCt();
                    mHandler.sendMessage(message);
                } else if ("like".equals(_method_)) {//点赞
                    // The entry's ct text becomes the new text of the like label in ADD_LIKE.
                    Message message = new Message();
                    message.what = ADD_LIKE;
                    message.obj = mLastResponseHeaderBeanList.get(i).getMsg().get(0).getCt();
                    mHandler.sendMessage(message);
                }
                mHandler.sendEmptyMessage(REFRESH_RECYCLERVIEW);
            }
        }
    }


    //需要对"进行转义去掉多余字符串，取出最中间的消息数组部分
    private String getUnescapeJson(String str) {
        //注意这里的下标替换哦
        String replaceStr = StringEscapeUtils.unescapeJson("\"[" + str.substring(2, str.length() - 2) + "]\"").replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");
        // Trace: for str ["{\"m\":1}"], substring(2, len-2) gives {\"m\":1}. Wrapping that gives
        // "[{\"m\":1}]", and unescapeJson turns it into "[{"m":1}]". The replaceAll calls drop
        // quotes that surround embedded objects, and the final substring removes the outer quotes,
        // leaving [{"m":1}]. Input shorter than four characters makes the first substring throw.
        return replaceStr.substring(1, replaceStr.length() - 1);
    }

    /**
     * 开使直播推流
     */
    private void startLiveRoom() {
        // The listener is registered before connect so that onConnect, and with it the "conn" join
        // message, reaches this activity. Pushing starts right after the connect call.
        SocketIoUtils.getInstance().setSocketCallbackListener(this).connect("" + getLiveHomePage().getSocket_url());
        initLivePush();
    }

    /**
     * Depends on the pusher and config created in initRecyclerView. It reapplies the same encode
     * settings and then starts pushing to the intent's rtmp address with sound on.
     */
    private void initLivePush() {
        mLivePushConfig.setVideoEncodeGop(5);
        mLivePusher.setConfig(mLivePushConfig);
        mLivePusher.setVideoQuality(2, true, true);
        if (mHWVideoEncode) {
            if (mLivePushConfig != null && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mHWVideoEncode = false;
            }
        }
        mLivePushConfig.setHardwareAcceleration(mHWVideoEncode ? 1 : 0);
        mLivePusher.setConfig(mLivePushConfig);
        String pushUrl = getLiveHomePage().getRtmp();
        // Logs only a label; the push URL itself is not written to the log.
        LogUtils.e(OpenLiveActivity.class.getSimpleName(), " 推流地址 ");
        mLivePusher.startPusher(pushUrl);
        mLivePusher.setMute(false);
    }

    /**
     * Full chat history shared between the socket side, which appends to it, and mHandler, which
     * copies it into the adapter. Every access synchronizes on this list object.
     */
    private LinkedList<SocketResponseHeaderBean> mResponseHeaderBeanList = new LinkedList<>();
    /**
     * Holds the latest parsed broadcast batch; it is replaced on every call to
     * disposeBroadCastMessage.
     */
    private List<SocketResponseHeaderBean> mLastResponseHeaderBeanList;
    private LiveRoomBean mLiveRoomBean = new LiveRoomBean();
    /**
     * A Handler built with no Looper argument binds to the thread that constructs it, here the
     * activity's main thread, so every view change posted from socket callbacks runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_RECYCLERVIEW:
                    synchronized (mResponseHeaderBeanList) {
                        // Rebuilds the whole adapter from the shared list instead of inserting
                        // single rows, then scrolls to the newest entry; with 12 entries it
                        // scrolls to position 11.
                        mLiveChatMessageAdapter.clear();
                        mLiveChatMessageAdapter.appendToList(mResponseHeaderBeanList);
                        if (!mResponseHeaderBeanList.isEmpty()) {
                            rlvChatInfo.smoothScrollToPosition(mResponseHeaderBeanList.size() - 1);
                        }
                    }
                    break;
                case SHOW_GIFT_ANMITION:
                    SocketResponseBodyBean socketResponseBodyBean = (SocketResponseBodyBean) msg.getData().getSerializable("gift_info_list");
                    showGiftAnimation(socketResponseBodyBean);
                    break;
                case ADD_VIEWER:
                    // Reads the current label, adds one and writes it back, so "7" becomes "8".
                    // Label text that is not an integer makes parseInt throw.
                    int looknuma = Integer.parseInt(tvOpenLiveLookNum.getText().toString().trim());
                    looknuma += 1;
                    tvOpenLiveLookNum.setText("" + looknuma);
                    break;
                case SUB_VIEWER:
                    // Same parse as ADD_VIEWER but subtracts one, so "8" becomes "7".
                    int looknumb = Integer.parseInt(tvOpenLiveLookNum.getText().toString().trim());
                    looknumb -= 1;
                    tvOpenLiveLookNum.setText("" + looknumb);
                    break;
                case ADD_FOLLOW:
                    String followMsg = (String) msg.obj;
                    // Shows the server-sent ct text unchanged rather than adding to the old value.
                    tvOpenLiveCollectNum.setText(followMsg);
                    break;
                case ADD_LIKE:
                    String likeMsg = (String) msg.obj;
                    tvOpenLiveLikeNum.setText(likeMsg);
                    break;
            }
        }
    };

    private void refreshUI() {
        if (!StringUtils.isEmpty("" + mLiveRoomBean.getView_num())) {
            tvOpenLiveLookNum.setText("" + mLiveRoomBean.getView_num());
        } else {
            tvOpenLiveLookNum.setText("0");
        }
        if (!StringUtils.isEmpty("" + mLiveRoomBean.getCollect_num())) {
            tvOpenLiveCollectNum.setText("" + mLiveRoomBean.getCollect_num());
        } else {
            tvOpenLiveCollectNum.setText("0");
        }
        if (!StringUtils.isEmpty("" + mLiveRoomBean.getFollow_num())) {
            tvOpenLiveLikeNum.setText("" + mLiveRoomBean.getFollow_num());
        } else {
            tvOpenLiveLikeNum.setText("0");
        }
        tvOpenLiveCollectNum.setText("" + mLiveRoomBean.getCollect_num());
        tvOpenLiveLikeNum.setText("" + mLiveRoomBean.getHeart_num());
    }

    /**
     * 停止推流
     */
    public void stopRtmpPublish() {
        // Asks for confirmation before leaving. The first button shows a loading dialog,
        // broadcasts the close message, and then either reports the stop to the server through
        // closeLiveRoom or, when there is no model, simply finishes. The second button does
        // nothing, so the broadcast keeps running.
        StyledDialog.init(mContext);
        StyledDialog.buildIosAlert("", "您是否确认下播？", new MyDialogListener() {
            @Override
            public void onFirst() {
                StyledDialogUtils.getInstance().loading(mContext);
                SocketIoUtils.getInstance().sendMsg("broadcast", SendMessageUtils.getCloseLiveMsgBean1(mContext));
                if (getLiveHomePage() != null) {
                    closeLiveRoom();
                } else {
                    finish();
                }
            }

            @Override
            public void onSecond() {

            }
        }).show();
    }

    /**
     * Sends the anchor id, the current epoch time in milliseconds as "second", and the stream to
     * the stop endpoint. The activity finishes only on success; onError and onFailure just show a
     * toast and leave it open.
     */
    private void closeLiveRoom() {
        BaseOkHttpClient.newBuilder()
                .url(NetUrlUtils.LIVE_STOP)
                .addParam("anchor_id", "" + getLiveHomePage().getUser_id())
                .addParam("second", "" + System.currentTimeMillis())
                .addParam("stream", getLiveHomePage().getStream())
                .get()
                .build()
                .enqueue(mContext, new StringCallBack() {
                    @Override
                    public void onSuccess(String code, String data, String msg) {
                        toast(msg);
                        String closeLiveMsgBean1 = SendMessageUtils.getCloseLiveMsgBean1(mContext);
                        // On a successful stop, the close message is broadcast to the room before
                        // the activity finishes.
                        SocketIoUtils.getInstance().sendMsg("broadcast", closeLiveMsgBean1);
                        finish();
                    }

                    @Override
                    public void onError(int errorType, String msg) {
                        toast(msg);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        toast("网络异常，请稍后再试");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mLivePusher is null only when initRecyclerView never ran. Otherwise pushing and the
        // camera preview are both stopped before the socket is closed.
        if (mLivePusher != null) {
            mLivePusher.stopPusher();
            mLivePusher.stopCameraPreview(true);
        }
        //关闭socket
        SocketIoUtils.getInstance().onDestory();
        //销毁FrameAnimation
        frameAnimation.stop();
        // Clearing the listener stops onFrameStart and onFrameEnd from touching the view once the
        // activity is gone.
        frameAnimation.setOnFrameListener(null);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key never closes the screen directly; it always opens
        // the stop confirmation.
        stopRtmpPublish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen stays awake only while the activity is in the foreground; onPause clears the
        // flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Builds the sender from uname and uid and the avatar from the ct JSON. When ct cannot be
     * parsed, no gift bar or frame animation is shown. gift_id must be numeric, because
     * Integer.parseInt throws otherwise.
     */
    private void showGiftAnimation(SocketResponseBodyBean socketResponseBodyBean) {
        UserDemoInfo userDemoInfo = new UserDemoInfo();
        userDemoInfo.setName(socketResponseBodyBean.getUname());
        userDemoInfo.setUserId(socketResponseBodyBean.getUid());
        CTMessageBean ctMessageBean = JSONUtils.jsonString2Bean(socketResponseBodyBean.getCt(), CTMessageBean.class);
        if (ctMessageBean == null) {
            return;
        }
        userDemoInfo.setPortraitUri(NetUrlUtils.createPhotoUrl(ctMessageBean.getAvatar()));


        GiftDemoModel giftModel = new GiftDemoModel();
        giftModel.setId(Integer.parseInt(ctMessageBean.getGift_id()));
        giftModel.setImage(ctMessageBean.getGift_thumb());
        giftModel.setTitle(ctMessageBean.getGift_name());
        galtLittleGift.showNewGift(mContext, userDemoInfo, giftModel);//显示动画
        //播放帧动画
        if (!StringUtils.isEmpty(ctMessageBean.getZip_addr())) {
            List<FrameDrawable> myDrawables = new ArrayList<>();
            // Frames are read from SystemDir.DIR_GIFT_FILE + "/" + zip_name + "/icon". For
            // example, zip_name "rocket" reads the "rocket/icon" folder under that directory, and
            // each picture becomes one frame with the value 100.
            List<String> pictures = FileUtils2.getPictures(SystemDir.DIR_GIFT_FILE + "/" + ctMessageBean.getZip_name() + "/icon");
            if (pictures != null) {
                for (String path : pictures) {
                    myDrawables.add(new FrameDrawable(path, 100));
                }
                // Stops a running animation before the new frames are added and playback restarts,
                // so the new gift's frames start from the beginning.
                if (frameAnimation.isRunning()) {
                    frameAnimation.stop();
                }
                frameAnimation.addFrameDrawable(myDrawables);
                frameAnimation.setVisibility(View.VISIBLE);
                frameAnimation.start();
            }
        }
    }

    /**
     * Handles the choice made in the popup. It sends the anchor id, the target user, 300 as
     * "second", and setType to the shut-up endpoint. On success, setType 0 broadcasts a shut-up
     * message and any other value, such as 1, broadcasts a kick message. onError shows a toast,
     * while a network failure is silent.
     */
    @Override
    public void onSetClick(String userId, String userName, int setType) {
        BaseOkHttpClient.newBuilder()
                .url(NetUrlUtils.LIVE_SHUTUP)
                .addParam("anchor_id", "" + getLiveHomePage().getUser_id())
                .addParam("user_id", userId)
                .addParam("second", 300)
                .addParam("type", setType)
                .get()
                .build()
                .enqueue(mContext, new StringCallBack() {
                    @Override
                    public void onSuccess(String code, String data, String msg) {
                        toast(msg);
                        if (setType == 0) {
                            SocketIoUtils.getInstance().sendMsg("broadcast", SendMessageUtils.getShutUpUserMsgBean(userId, userName));
                        } else {
                            SocketIoUtils.getInstance().sendMsg("broadcast", SendMessageUtils.sendKickUserMsg(userId, userName));
                        }
                    }

                    @Override
                    public void onError(int errorType, String msg) {
                        toast(msg);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {

                    }
                });
    }
}
